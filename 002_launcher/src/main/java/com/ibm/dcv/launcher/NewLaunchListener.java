package com.ibm.dcv.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class NewLaunchListener extends Thread {
	private static final String LICENSE = "C-S 0-6045-002\n"
		+ "Licensed Materials - Property of Example Corp\n"
		+ "Program 5724-K69\n"
		+ "Copyright Example Corp. 2004,2008 All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Corp.";

	ServerSocket serverSocket;
	Display display;
	Shell shell;
	StringBuffer line = new StringBuffer();
	String strtoSend;
	String strReceived;
	public String sockfilename = "";
	public com.ibm.dcv.launcher.LauncherGui launcherGui;

	public NewLaunchListener(Display display) {
	}

	public NewLaunchListener(com.ibm.dcv.launcher.LauncherGui launcherGui,
			Display display, Shell shell) {
		this.display = display;
		this.shell = shell;
		this.launcherGui = launcherGui;
	}

	public native boolean RVNSetDllDirectory(boolean flag);

	public native void setEnv(String name, String value);

	public native int newSocket();

	public native void newSocket(String sockfilename, int sockfd);

	public native int createSocket(String sockname, int port);

	public native int acceptSocket(int sockfd);

	public native void connectSocket(String sockname, int sockfd);

	public native void listenSocket(int backlog, int sockfd);

	public native int readSocket(StringBuffer s, int nfirst, int sockfd);

	public native int writeSocket(String s, int nchar, int sockfd);

	public native void closeSocket(int sockfd);

	public native String tempName();
	public native void setUpAtom(String sockfilename,String propname);
	public native String exGetWindowProperty (String propname);
	public native void exDeleteProperty();

	public void run() {
		
		if (System.getProperty("os.name").startsWith("Lin")) {	
			int sockfdNew;
			int sockfd2Rcv;
			// The socket file name is published through a window property
			// so that other launches can find this listener.
			sockfilename = tempName();
			setUpAtom(sockfilename,"SVN_DASHBOARD_SOCKET");
			// The name is read back from the window property instead of kept from tempName, so the
			// listener binds to whatever name the property holds.
			sockfilename = exGetWindowProperty("SVN_DASHBOARD_SOCKET");			
			sockfdNew = newSocket();
			newSocket(sockfilename, sockfdNew);
			listenSocket(1000, sockfdNew);
			while (true) {				
				line = new StringBuffer();
				sockfd2Rcv = acceptSocket(sockfdNew);
				StringBuffer str = new StringBuffer();
				// Read one character at a time up to the newline.
				readSocket(str, 1, sockfd2Rcv);
				// Ends only on a newline; the newline itself is never appended to line.
				while (str.charAt(0) != '\n') {
					line = line.append(str);
					str = new  StringBuffer();
					readSocket(str, 1, sockfd2Rcv);
				}
				if (line.toString().compareTo("dashboard") == 0) {
					// 8 is the length of "received".
					writeSocket("received", 8, sockfd2Rcv);
					strtoSend = line.toString();
					closeSocket(sockfd2Rcv);
					// forceActive runs on the SWT display thread through asyncExec, because SWT
					// widgets may only be touched from that thread.
					display.asyncExec(new Runnable() {
						public void run() {
							launcherGui.forceActive();
						}
					});
				}				
			}
			
		}
		else {

		String spt = System.getProperty("SVN_PORT");
		// Defaults to 3001 unless the SVN_PORT system property is set; a non-numeric value throws
		// NumberFormatException.
		int NEWLav = 3001;
		if (spt != null)
			NEWLav = Integer.parseInt(spt);
		serverSocket = null;
		try {
			// getByName(null) yields the loopback address, so only local clients can connect.
			serverSocket = new ServerSocket(NEWLav, 50, InetAddress.getByName(null));
		} catch (IOException e) {
			System.out.println("EXCEPTION in accept");
			e.printStackTrace();
		}

		Socket clientSocket = null;
		BufferedReader newin = null;
		PrintWriter newout = null;
		while (true) {
			try {
				// A timeout of 0 makes accept block with no limit.
				serverSocket.setSoTimeout(0);
				clientSocket = serverSocket.accept();
				line = new StringBuffer();
				newin = null;
				newout = null;
				newin = new BufferedReader(new InputStreamReader(clientSocket
						.getInputStream()));
				newout = new PrintWriter(clientSocket.getOutputStream(), true);

				// readLine returns null at end of stream, which appends "null" and so never
				// matches "dashboard".
				line = line.append(newin.readLine());
				if (line.toString().compareTo("dashboard") == 0) {
					newout.println("received");
					display.asyncExec(new Runnable() {
						public void run() {
							launcherGui.forceActive();
						}
					});
				}
			} catch (IOException IOexception) {
				System.out.println("IOException in NewLaunchListener");
			} finally {
				// Each connection carries one request and is closed here, whether or not it
				// matched.
				if (clientSocket != null) {
					try {
						clientSocket.close();
					} catch (IOException closeException) {
						System.out.println("IOException in NewLaunchListener");
					}
					clientSocket = null;
				}
			}
		}
		}
	}


	public int findSlash(String pathName) {
		int k;
		if (System.getProperty("os.name").startsWith("Win"))
			k = pathName.lastIndexOf('\\');
		else
			k = pathName.lastIndexOf('/');
		return k;
	}

	public void ParseParam(String pathName) {
	}

	/**
	 * For "<width>42</width>" this returns "width"; the text must start with the tag's first
	 * character and contain '>'.
	 */
	public String getArgName(String line1) {
		String k;
		k = line1.substring(1, line1.indexOf(">"));
		return k;
	}

	public int getValue(String line1) {
		int k;
		// For "<width>42</width>" this returns 42.
		k = Integer.parseInt(line1.substring(line1.indexOf(">") + 1, line1
				.indexOf("<", line1.indexOf(">") + 1)));
		return k;
	}

	public boolean getValueBoolean(String line1) {
		boolean k;
		String temp = (line1.substring(line1.indexOf(">") + 1,
				line1.indexOf("<", line1.indexOf(">") + 1)));
		// Empty text gives false, any nonzero number true, e.g. "<on>2</on>" is true.
		if (temp.compareTo("") != 0) {
			if (Integer.parseInt(temp) == 0) {
				k = false;
			} else {
				k = true;
			}
		} else {
			k = false;
		}
		return k;
	}

	
	static {
		// The native library is loaded only on Linux, the only branch that calls the native
		// methods.
		if (System.getProperty("os.name").startsWith("Lin")) {
			System.load("/opt/IBM/dcv/rvn/gui/libsock.so");
			
		}
	}
}
