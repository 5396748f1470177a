package com.ibm.dcv.launcher;

/**
 * 
 * Holds the product copyright legend.
 *
 */
public class Copyright {
	/**
	 * AboutBox reads this legend through its LEGEND constant.
	 */
	public static final String LEGEND = "C-S 0-6045-002\nLicensed Materials - Property of Acme\nProgram 5724-K69\nCopyright Acme Ltd. 2004,2008 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";
}
