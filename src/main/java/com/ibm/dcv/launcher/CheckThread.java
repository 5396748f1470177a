package com.ibm.dcv.launcher;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Runnable for Display.timerExec. It runs on the UI thread, which lets it dispose tab items
 * directly.
 */
public class CheckThread implements Runnable
{
	private static final String COPYRIGHT = "C-S 0-6045-002\n" +
    "Licensed Materials - Property of IBM\n" +
    "Program 5724-K69\n" +
    "Copyright IBM Corp. 2004,2008 All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with IBM Corp.";
	Shell sShell;
	Communication my_socket;
	LauncherDashBoard launcherdash;
	int count;

	/**
	 * Creates a checker for the sessions of the given dashboard.
	 *
	 * @param launcherdash the dashboard whose sessions are checked
	 */
	public CheckThread(LauncherDashBoard launcherdash)
	{
		this.launcherdash = launcherdash;
	}

	/**
	 * Removes the tab and model entry of every session whose socket is no
	 * longer alive, then schedules itself to run again.
	 */
	public void run()
	{
		int i = 0;
		boolean live = false;
		// Index i addresses both dashModel and the tabFolder items. After a removal i is not
		// advanced, because the next entry moves into slot i; with the shell gone nothing is
		// removed, and i moves on.
		while (i < launcherdash.dashModel.size())
		{
			LauncherDash ld = (LauncherDash) (launcherdash.dashModel.get(i));
			if (ld.dashboard.my_socket != null)
			{
				if (ld.dashboard.my_socket.is_created() == false)
				{
					i++;
					continue;
				}
				live = ld.dashboard.my_socket.check_socket();
				if (live == true)
				{
					i++;
					continue;
				}
				if ((launcherdash.sShell != null) && (!launcherdash.sShell.isDisposed()))
				{
					launcherdash.tabFolder.getItem(i).dispose();
					launcherdash.dashModel.remove(i);
					Display.getDefault().timerExec(1000, this);
					continue;
				}
			}
			i++;
		}
		// Reschedules the check every 1000 ms, one second.
		Display.getDefault().timerExec(1000, this);
	}
}
