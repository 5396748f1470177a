/*
 * Lets a later launch hand its request to an already running dashboard or console instead of
 * opening a second window. The thread's run method listens until the process ends, except when the
 * port cannot be bound. On Linux it uses the native socket calls from libsock.so on a socket file
 * whose name is published through a window property; elsewhere it uses a loopback ServerSocket.
 * Each connection's first line names the request: "dashboard" passes the next line to ProcessArgs
 * or raises the console, while a library request carries tag-per-line values that ParseParam loads
 * into a new LauncherDash before a tab is set up for it. Widget work is handed to the display
 * thread with asyncExec, and ParseParam with its value helpers is also reused to read settings
 * files.
 */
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

/**
 * Started as a thread; whether it serves the dashboard or the console depends only on which
 * constructor filled launcherGui.
 */
public class NewLaunchListener extends Thread
{
	private static final String COPYRIGHT = "C-S 0-6045-002\n" + 
											"Licensed Materials - Property of Example\n" + 
											"Program 5724-K69\n" + 
											"Copyright Example Corp. 2004,2008 All Rights Reserved.\n" + 
											"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	ServerSocket serverSocket;
	LauncherDashBoard ld;
	Display display;
	/**
	 * Shared by every connection of the loop, so each loop iteration starts it afresh before
	 * reading.
	 */
	StringBuffer line = new StringBuffer();
	String strtoSend;
	String strReceived;
	Shell shell;
	public String sockfilename = "";
	public com.ibm.dcv.launcher.LauncherGui launcherGui;
	
	static
	{
		// Runs once when the class loads; on other systems the native methods stay unlinked, and
		// calling one would throw UnsatisfiedLinkError, so every native call below sits behind the
		// same Linux check.
		if((System.getProperty("os.name")).startsWith("Lin"))
			System.load("/opt/IBM/dcv/rvn/gui/libsock.so");
	}
	
	public native boolean RVNSetDllDirectory(boolean value);
	
	//Provided by libsock.so on Linux
	public native void setEnv(String env,String path);
	/**
	 * run calls newSocket() for a descriptor, then newSocket(name, fd), then listenSocket, then
	 * acceptSocket once per client.
	 */
	public native int newSocket();
	public native void newSocket(String socketName,int sockfd);
	public native int createSocket(String socketName,int sockType);
	public native int acceptSocket(int sockfd);
	public native void connectSocket(String socketName,int sockfd);
	public native void listenSocket(int numPending,int sockfd);
	/**
	 * Callers pass size 1 and read an empty buffer as end of input; the returned int is not
	 * checked.
	 */
	public native int readSocket(StringBuffer buffer,int size,int sockfd);
	public native int writeSocket(String msg,int size,int sockfd);
	public native void closeSocket(int sockfd);
	public native String tempName();
	public native void setUpAtom(String value,String atomName);
	public native String exGetWindowProperty(String propertyName);
	public native void exDeleteProperty(String propertyName);
	public native void exDeleteProperty();
	
	/**
	 * launcherGui stays null, so run takes the dashboard path and writes ld.sockfilename rather
	 * than this object's sockfilename.
	 */
	public NewLaunchListener(LauncherDashBoard ld,Display display)
	{	
		this.ld = ld;
		this.display =display;
	}

	public NewLaunchListener(Display display) {
	}

	public NewLaunchListener(com.ibm.dcv.launcher.LauncherGui launcherGui,
			Display display, Shell shell) {
		this.display = display;
		this.shell = shell;
		this.launcherGui = launcherGui;
	}
	
	public void run()
	{
		// built for the console: its own listening; else the dashboard's below
		if (launcherGui != null) {
			runConsole();
			return;
		}
		
		// A system property, not an environment variable, and read only on the non-Linux path.
		String port = System.getProperty("RVN_PORT");
		int portValue;
		
		if(System.getProperty("os.name").startsWith("Lin"))
		{
			int socketId;
			// Same publish-and-read-back steps as the console, but under RVN_DASHBOARD_SOCKET, so
			// the dashboard and console listeners never share a socket file.
			ld.sockfilename = tempName();
			setUpAtom(ld.sockfilename,"RVN_DASHBOARD_SOCKET");
			ld.sockfilename = exGetWindowProperty("RVN_DASHBOARD_SOCKET");

			socketId = newSocket();
			newSocket(ld.sockfilename,socketId);
			listenSocket(1000,socketId);
			
			for(;;)
			{
				line = new StringBuffer();
				
				int clientId = acceptSocket(socketId);
				StringBuffer inputString = new StringBuffer();
				readSocket(inputString,1,clientId);// read 1 character in the Buffer inputString
				// Stops at a newline or at end of input; the newline is not appended, so
				// "dashboard\n" leaves line equal to "dashboard".
				while(inputString.length() > 0 && inputString.charAt(0) != '\n')// until we reach end of line
				{
					line.append(inputString);
					inputString = new StringBuffer();
					readSocket(inputString,1,clientId);
				}
				if(line.toString().compareTo("dashboard") == 0)
				{
					line = new StringBuffer();
					inputString = new StringBuffer();
					readSocket(inputString,1,clientId);// read 1 character in the Buffer inputString
					while(inputString.length() > 0 && inputString.charAt(0) != '\n')// until we reach end of line
					{
						line.append(inputString);
						inputString = new StringBuffer();
						readSocket(inputString,1,clientId);
					}
					
					// The reply and close happen before ProcessArgs runs, because asyncExec only
					// queues the call for the display thread.
					writeSocket("received",8,clientId);
					// Final so the Runnable can capture it; it hides the strtoSend field, which
					// stays unset here.
					final String strtoSend = line.toString();
			    		closeSocket(clientId);
					display.asyncExec(new Runnable(){
						public void run() 
						{
							ld.ProcessArgs(strtoSend);
						}
					});
				}
				else if(line.toString().compareTo("RVN 1.4 library") == 0)
				{
					// Line two is the application name; the line after it is only compared with
					// </Update> and never parsed, so values start on line four.
					StringBuffer receivedString;
					LauncherDash ldash = new LauncherDash(ld);
					line = new StringBuffer();
					inputString = new StringBuffer();
					readSocket(inputString,1,clientId);// read 1 character in the Buffer inputString
					while(inputString.length() > 0 && inputString.charAt(0) != '\n')// until we reach end of line
					{
						line.append(inputString);
						inputString = new StringBuffer();
						readSocket(inputString,1,clientId);
					}
					ldash.dashboard.strAppName =  line.toString();
					inputString = new StringBuffer();
					readSocket(inputString,1,clientId);
					line = new StringBuffer();
					while(inputString.length() > 0 && inputString.charAt(0) != '\n')// until we reach end of line
					{
						line.append(inputString);
						inputString = new StringBuffer();
						readSocket(inputString,1,clientId);
					}
					receivedString = line;
					// a client that has gone before </Update> ends the loop and gets no tab
					while(inputString.length() > 0 && receivedString.toString().compareTo("</Update>") != 0)
					{
						line = new StringBuffer();
						// Drops the newline left in inputString by the previous line before the
						// next character is read into it.
						inputString.deleteCharAt(0);
						readSocket(inputString,1,clientId);
						while(inputString.length() > 0 && inputString.charAt(0) != '\n')// until we reach end of line
						{
							line.append(inputString);
							inputString.deleteCharAt(0);
							readSocket(inputString,1,clientId);
						}
						receivedString = line;
						// A line cut off by end of input is not parsed; a "</Update>" line is, and
						// getArgName gives "/Update", which matches no branch.
						if(inputString.length() > 0)
							ParseParam(ldash, receivedString.toString());
					}
					if((System.getProperty("os.name")).startsWith("Lin"))
					{
						// With no title yet, the name after the last separator becomes the title,
						// e.g. "/usr/bin/glxgears" has its last '/' at 8 and gives "glxgears".
						if(ldash.dashboard.title == null)
							if(findSlash(ldash.dashboard.strAppName)==-1)	
								ldash.dashboard.title =ldash.dashboard.strAppName;
							else
								ldash.dashboard.title =ldash.dashboard.strAppName.substring(findSlash(ldash.dashboard.strAppName)+1);
					}
					if(ld.SavedAllFile != null)
					{
						ld.SavedAllFile = null;
					}
					// An empty inputString means the client left before </Update>; the descriptor
					// passes to SetupTabFromLib only on success and is closed otherwise.
					if(inputString.length() > 0 && ldash.dashboard.title.compareTo("svn_server") != 0)
					{
						ldash.dashboard.SetupTabFromLib(clientId);
					}
					else
						closeSocket(clientId);
				}
				else
					closeSocket(clientId);
			}
		}
		
		else
		{
			// A non-numeric RVN_PORT throws NumberFormatException, which ends this thread before
			// any socket exists.
			if(port != null)
				portValue = Integer.parseInt(port);
			else
				portValue = 2000;
			
			serverSocket = null;
			try 
			{
				// Backlog 0 lets ServerSocket pick its default; getByName(null) is the loopback
				// address.
				serverSocket = new ServerSocket(portValue, 0, InetAddress.getByName(null));
			} 
			catch (IOException e) 
			{
				System.out.println("EXCEPTION in accept");
				e.printStackTrace();
				return;
			}		
		
			for(;;)
			{
			Socket clientSocket = null;
			try 
			{
				serverSocket.setSoTimeout(0);
				clientSocket = serverSocket.accept();
				//Process line coming from client
				line = new StringBuffer();
				
				BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
				PrintWriter out_socket = new PrintWriter(clientSocket.getOutputStream(), true);
				// readLine gives null at end of stream, which appends "null" and matches neither
				// request.
				line.append(in.readLine());
				if(line.toString().compareTo("dashboard") == 0)
				{
					// valueOf turns a missing second line into the text "null", which is still
					// passed to ProcessArgs.
					final String strtoSend = String.valueOf(in.readLine());
					out_socket.println("received");
				
					display.asyncExec(new Runnable(){
						public void run() 
						{
							ld.ProcessArgs(strtoSend);
						}
					});
				
				}
				else if(line.toString().compareTo("ibmRvnOglApp") == 0)
				{
					LauncherDash ldash = new LauncherDash(ld);
					ServerSocket dataServerSocket = null;				
					boolean canConnect = false; 
					int port_tmp = 2000; 
					// Unlike the Linux path, every line from the third on is parsed, including
					// </Update> itself; a closed stream throws, so the finally closes the
					// connection and no tab appears.
					String appName = in.readLine();
					String str = in.readLine();
					if(str == null)
						throw new IOException("connection closed before </Update>");
					ParseParam(ldash,str);
					while(str.compareTo("</Update>") != 0)
					{
						str = in.readLine();
						if(str == null)
							throw new IOException("connection closed before </Update>");
						ParseParam(ldash,str);
					}
					//create socket to transfer the data
					while (!canConnect && port_tmp < 65535) 
					{
						try 
						{
							dataServerSocket = new ServerSocket(port_tmp, 0, InetAddress.getByName(null));
							dataServerSocket.setSoTimeout(0);
							if(dataServerSocket.isBound()) 
								canConnect = true;
							else
								port_tmp++;
						}
						catch (IOException e2) 
						{
							port_tmp++;
						}
					}
					
					// Stays null only when no port below 65535 could be bound; the client then
					// gets no reply at all.
					if(dataServerSocket != null)
					{
						// The client reads an acknowledgement line and then the port number on its
						// own line.
						out_socket.println("receivedIbmDcvOglAppName");
						//send port to library
						out_socket.println(port_tmp);
						ldash.dashboard.strAppName = appName;
						if(ldash.dashboard.title == null)
							if(findSlash(ldash.dashboard.strAppName)==-1)	
								ldash.dashboard.title =ldash.dashboard.strAppName;
							else
								ldash.dashboard.title =ldash.dashboard.strAppName.substring(findSlash(ldash.dashboard.strAppName)+1);
						if(ld.SavedAllFile != null)
						{
							ld.SavedAllFile = null;
						}
						if(ldash.dashboard.title.compareTo("winsvn_server.exe") != 0)
						{
							// The data socket goes to the tab; for "winsvn_server.exe" it is
							// closed here instead.
							ldash.dashboard.SetupTabFromLib(dataServerSocket);
						}
						else
							dataServerSocket.close();
					}
				}
			}
			catch (IOException e) 
			{
				// An error ends only the current connection; the loop goes on accepting.
				System.out.println("IOException in NewLaunchListener");
			}
			finally
			{
				// each connection carries one request; a library's values then go through its own port
				if(clientSocket != null)
					try
					{
						clientSocket.close();
					}
					catch (IOException e)
					{
						System.out.println("IOException in NewLaunchListener");
					}
			}
		
			}
		
		}
	}
	/**
	 * Serves only "dashboard" requests and raises the console window; any argument line that
	 * follows is never read.
	 */
	private void runConsole() {
		
		if (System.getProperty("os.name").startsWith("Lin")) {	
			int socketId;
			int clientId;
			// The socket file name is published through a window property
			// so that other launches can find this listener.
			sockfilename = tempName();
			setUpAtom(sockfilename,"SVN_DASHBOARD_SOCKET");
			// The name is read back from the window property instead of kept from tempName, so the
			// listener binds to whatever name the property holds.
			sockfilename = exGetWindowProperty("SVN_DASHBOARD_SOCKET");			
			socketId = newSocket();
			newSocket(sockfilename, socketId);
			listenSocket(1000, socketId);
			while (true) {				
				line = new StringBuffer();
				clientId = acceptSocket(socketId);
				StringBuffer str = new StringBuffer();
				// Read one character at a time up to the newline.
				readSocket(str, 1, clientId);
				// Ends only on a newline; the newline itself is never appended to line.
				while (str.length() > 0 && str.charAt(0) != '\n') {
					line = line.append(str);
					str = new  StringBuffer();
					readSocket(str, 1, clientId);
				}
				if (line.toString().compareTo("dashboard") == 0) {
					// 8 is the length of "received".
					writeSocket("received", 8, clientId);
					strtoSend = line.toString();
					closeSocket(clientId);
					// forceActive runs on the SWT display thread through asyncExec, because SWT
					// widgets may only be touched from that thread.
					display.asyncExec(new Runnable() {
						public void run() {
							launcherGui.forceActive();
						}
					});
				}
				else
					closeSocket(clientId);
			}
			
		}
		else {

		String port = System.getProperty("SVN_PORT");
		// Defaults to 3001 unless the SVN_PORT system property is set; a non-numeric value throws
		// NumberFormatException.
		int portValue = 3001;
		if (port != null)
			portValue = Integer.parseInt(port);
		serverSocket = null;
		try {
			// getByName(null) yields the loopback address, so only local clients can connect.
			serverSocket = new ServerSocket(portValue, 50, InetAddress.getByName(null));
		} catch (IOException e) {
			System.out.println("EXCEPTION in accept");
			e.printStackTrace();
			return;
		}

		Socket clientSocket = null;
		BufferedReader in = null;
		PrintWriter out = null;
		while (true) {
			try {
				// A timeout of 0 makes accept block with no limit.
				serverSocket.setSoTimeout(0);
				clientSocket = serverSocket.accept();
				line = new StringBuffer();
				in = new BufferedReader(new InputStreamReader(clientSocket
						.getInputStream()));
				out = new PrintWriter(clientSocket.getOutputStream(), true);

				// readLine returns null at end of stream, which appends "null" and so never
				// matches "dashboard".
				line = line.append(in.readLine());
				if (line.toString().compareTo("dashboard") == 0) {
					out.println("received");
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
					// Reset so that if the next accept throws, the finally does not close this
					// socket a second time.
					clientSocket = null;
				}
			}
		}
		}
	}

	/**
	 * Gives the index of the last path separator for the platform, or -1 when there is none.
	 */
	public int findSlash(String str)
	{
		if(System.getProperty("os.name").startsWith("Win"))
			return str.lastIndexOf('\\');
		else
			return str.lastIndexOf('/');
	}
	/**
	 * Takes one line of the form <Name>value</Name>; unknown names are ignored, and X11Mode is
	 * stored inverted, so "<X11Mode>1</X11Mode>" sets bVNCMode to false. A SettingName of
	 * "fast.rvn" is stored as "fast".
	 */
	public void ParseParam(LauncherDash ldash, String str)
	{
		String strname,strvalue;
		boolean valueboolean;
		int valueint;
		
		strname = getArgName(str);
		if(strname.compareTo("Profile") == 0)
		{
			valueboolean= getValueBoolean(str);
			ldash.dashboard.blnDashRunning = valueboolean;
		}
		else if(strname.compareTo("SettingName") == 0)
		{
			strvalue= getValueString(str);
			ldash.dashboard.SettingName = strvalue;
			if(ldash.dashboard.SettingName!=null && ldash.dashboard.SettingName.endsWith(".rvn"))
				ldash.dashboard.SettingName = ldash.dashboard.SettingName.substring(0, ldash.dashboard.SettingName.lastIndexOf("."));
		}
		else if(strname.compareTo("ExternalTransport") == 0)
		{
			valueboolean= getValueBoolean(str);
			ldash.dashboard.blnExternalTransport = valueboolean;
		}
		else if(strname.compareTo("X11Mode") == 0)
		{
			valueboolean= getValueBoolean(str);
			ldash.dashboard.bVNCMode = !valueboolean;
		}
		else if(strname.compareTo("ShowOnServer") == 0)
		{
			valueboolean= getValueBoolean(str);
			ldash.dashboard.bShowOnServer = valueboolean;
		}
		else if(strname.compareTo("DynamicCompression") == 0)
		{
			valueint = getValue(str);
			ldash.dashboard.dblDynamicCompression= valueint;
		}
		else if(strname.compareTo("InteractiveMode") == 0)
		{
			valueboolean= getValueBoolean(str);	
			ldash.dashboard.bInteractiveMode = valueboolean; 
		}
		else if(strname.compareTo("PacedMode") == 0)
		{
			valueboolean= getValueBoolean(str);	
			ldash.dashboard.bPaced = valueboolean;
		}
		else if(strname.compareTo("PacingTime") == 0)
		{	
			valueint = getValue(str);
			// Integer values land in the dbl fields, so PacingTime 40 becomes 40.0.
			ldash.dashboard.dblPacedDelay = valueint;
		}
		else if(strname.compareTo("StaticImageBoost") == 0)
		{
			valueboolean= getValueBoolean(str);	
			ldash.dashboard.bStaticImageBoost = valueboolean;
		}
		else if(strname.compareTo("UDP") == 0)
		{
			valueint = getValue(str);
			ldash.dashboard.iLowBandwidth = valueint;
		}
		else if(strname.compareTo("UDPQuality") == 0)
		{
			valueint = getValue(str);
			ldash.dashboard.dblLongQuality = valueint;
		}
		else if(strname.compareTo("ShowPartial") == 0)
		{
			valueboolean= getValueBoolean(str);	
			ldash.dashboard.bShowPartial = valueboolean;
		}
		else if(strname.compareTo("UpdateQuality") == 0)
		{
			valueint = getValue(str);	
			ldash.dashboard.dblStaticBoostQuality = valueint;
		}
	}
	public String getArgName(String str)
	{
		// Assumes the line starts with '<'; a line with no '>' makes substring throw
		// StringIndexOutOfBoundsException.
		return str.substring(1, str.indexOf(">"));
	}
	public int getValue(String str)
	{
		String valueStr = "";
		// The value is the text between the first '>' and the next '<'; "<UDP>3</UDP>" gives 3,
		// and an empty or non-numeric value throws NumberFormatException.
		valueStr = str.substring(str.indexOf(">")+1, str.indexOf("<", str.indexOf(">")+1));
		return Integer.parseInt(valueStr);
	}
	public boolean getValueBoolean(String str)
	{
		String valueStr = "";
		
		valueStr = str.substring(str.indexOf(">")+1, str.indexOf("<", str.indexOf(">")+1));
		// An empty value counts as false; any non-zero number counts as true, so "2" gives true.
		if(valueStr.compareTo("") != 0) 
		{	
			if(Integer.parseInt(valueStr) == 0)
				return false;
			else
				return true;
		}
		return false;
	}
	public String getValueString(String str)
	{
		String strvalue = "";
		
		strvalue = str.substring(str.indexOf(">")+1, str.indexOf("<", str.indexOf(">")+1));
		if(strvalue.compareTo("") != 0) 
			return strvalue;
		else
			return null;
	}
}
