/*
 * Wraps a Dashboard together with an optional LauncherDashBoard reference and a view number; each
 * constructor builds the Dashboard, then calls DashboardSaveInit on it before returning.
 */
package com.ibm.dcv.launcher;

public class LauncherDash
{
	private static final String COPYRIGHT = "C-S 0-6045-002\nLicensed Materials - Property of IBM\nProgram 5724-K69\nCopyright IBM Corp. 2004,2008 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public Dashboard dashboard;
	public int view;	
	public String savedFile;
	
	public LauncherDashBoard ld;
	
	public LauncherDash(String[] parameters, LauncherDashBoard ldb)
	{
		ld = ldb;
		dashboard = new Dashboard(parameters);
		dashboard.DashboardSaveInit();
		view = 2;
	}

	/**
	 * Leaves view at its default 0, while the other two constructors set it to 2.
	 */
	public LauncherDash(LauncherDashBoard ldb)
	{
		ld = ldb;
		// The dashboard receives this wrapper, and ld is assigned first so it is already set while
		// that constructor runs.
		dashboard = new Dashboard(this);
		dashboard.DashboardSaveInit();
	}

	public LauncherDash()
	{
		// This form leaves ld null.
		dashboard = new Dashboard();
		dashboard.DashboardSaveInit();
		view = 2;
	}
}
