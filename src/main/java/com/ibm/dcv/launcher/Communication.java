package com.ibm.dcv.launcher;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;

/*
 * Communication is the 'glue' between the client (dashboard) and 
 * RVN.  It listens on a port for RVN to connect, and then hooks up
 * the client to RVN.  send_defaults sends all the stored configuration 
 * information over to RVN.
 * 
 * All communication with RVN, including sending data, occurs over 
 * this socket.  
 */

public class Communication extends Thread
{
	private static final String LICENSE_TEXT =
		"C-S 0-6045-002\n" +
		"Licensed Materials - Property of IBM\n"  +
		"Program 5724-K69\n" +
		"Copyright IBM Corp. 2004,2008 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    static 
    {
    	// The native library is loaded only on Linux. The other platforms use java.net sockets, so
    	// the native methods must not be called there.
    	if (System.getProperty("os.name").startsWith("Lin"))
    	{
    		System.load("/opt/IBM/dcv/rvn/gui/libsock.so");
    	}
    }
    native public void setEnv(String a, String b);
    native public int newSocket();
    native public void newSocket(String socketName, int sockFd);
    native public int createSocket(String socketName, int sockType);
    native public int acceptSocket(int sockFd);
    native public void connectSocket(String socketName, int sockFd);
    native public void listenSocket(int numPending, int sockFd) throws Exception;
    native public int readSocket(StringBuffer buffer, int len, int fd);
    native public int writeBytesToSocket(byte[] bytes, int len, int fd) throws Exception;
    native public int writeSocket(String str, int len, int fd) throws Exception;
    native public void closeSocket(int fd) throws Exception;
    native public String tempName();
    native public void setUpAtom(String atomName);
    native public String exGetWindowProperty(String atomName);
    native public void exDeleteProperty();
	
    public int final_port = 99999;
    /*
     * Needs access to various configuration bits in the Dashboard, hence
     * its path to the dashboard.
     */
    public Dashboard dashboard;
    /*
     * port is the port we're listening to for RVN
     * clientSockets keeps a list of all clientSockets, which is 
     * important because they need to be updated.
     */
    int port;
    int test = 0;
    Vector clientSockets = new Vector();
    
    DataInputStream pin;
    ServerSocket serverSocket;
    // accept loop runs until this is set
    boolean allClosed = false;
    // have we gotten one yet
    boolean got_one = false;
    /*
     * When we get a socket connection, a new launcher dashboard tab
     * is created on this display.
     */
    Display display;
    LauncherDash savedLD;
    
    int sockFd;
    
    public Communication (Dashboard dash, Display disp)
    {
	dashboard = dash;
	display = disp;
	sockFd = -1;
    }
    
    public synchronized void send_defaults()
    {
	if(dashboard.bShowOnServer)
	    dashboard.UpdateRVN(Dashboard.Command.RVN_HOST_SHOW_PIXELS, 1);
	else
	    dashboard.UpdateRVN(Dashboard.Command.RVN_HOST_SHOW_PIXELS, 0);
	dashboard.UpdateRVN(Dashboard.Command.RVN_IMAGE_QUALITY, (int)dashboard.dblDynamicCompression);
	if(dashboard.bInteractiveMode)
	    dashboard.UpdateRVN(Dashboard.Command.RVN_INTERACT_MODE, 1);
	else
	    dashboard.UpdateRVN(Dashboard.Command.RVN_INTERACT_MODE, 0);
	// Type 5 is sent a second time, after the interactive-mode value, and with the opposite sense:
	// paced sends 0.
	if(dashboard.bPaced)
	    dashboard.UpdateRVN(Dashboard.Command.RVN_INTERACT_MODE, 0);
	else
	    dashboard.UpdateRVN(Dashboard.Command.RVN_INTERACT_MODE, 1);
	// The delay is divided by 4 and sent only if the result is 0 to 251, so it fits one data byte.
	// For example, 1000 sends 250, 1008 is skipped, and 10 truncates to 2.
	double d = 0;
	if (dashboard.dblPacedDelay != 0)
	    d = dashboard.dblPacedDelay / 4;
	if ((d >= 0) && (d <= 251))
	    dashboard.UpdateRVN(Dashboard.Command.RVN_PACING_TIME, (int)d);
	if(dashboard.bStaticImageBoost)
	    dashboard.UpdateRVN(Dashboard.Command.RVN_QUALITY_UPDATE, 1);
	else
	    dashboard.UpdateRVN(Dashboard.Command.RVN_QUALITY_UPDATE, 0);
	dashboard.UpdateRVN(Dashboard.Command.RVN_UPDATE_QUALITY, (int)dashboard.dblStaticBoostQuality);
	// Mode 0 sends only type 13; modes 1 and 2 also send long quality and partial display. Any
	// other value sends nothing.
	switch(dashboard.iLowBandwidth)
	{
		case 0:
		    dashboard.UpdateRVN(Dashboard.Command.RVN_UDP, 0);
		    break;
		case 1:
		    dashboard.UpdateRVN(Dashboard.Command.RVN_UDP, 1);
		    dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_QUALITY, (int)dashboard.dblLongQuality);
		    if(dashboard.bShowPartial)
		    	dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_SHOW_PARTIAL, 1);
		    else
		    	dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_SHOW_PARTIAL, 0);
		    break;
		case 2:
		    dashboard.UpdateRVN(Dashboard.Command.RVN_UDP, 2);
		    dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_QUALITY, (int)dashboard.dblLongQuality);
		    if(dashboard.bShowPartial)
		    	dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_SHOW_PARTIAL, 1);
		    else
		    	dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_SHOW_PARTIAL, 0);
		    break;
		default:
		    break;
	}
    }
    
    public void run()
    {
	// Wait for a socket connection
	if(System.getProperty("os.name").startsWith("Lin"))
	{
		// On Linux no accept loop runs: the descriptor already held in sockFd is registered once
		// as an Integer, and the thread returns after this single connection. It starts as -1 from
		// the constructor.
		Integer sockFdInt = new Integer(sockFd);
		clientSockets.add(sockFdInt);
		// Tab setup touches SWT widgets, so it is queued to the display's UI thread instead of
		// running on this thread.
		display.asyncExec(new Runnable() {
		    public void run() {
		    	dashboard.launcherDash.ld.dashModel.add(dashboard.launcherDash);
		    	// The new dashboard was just appended, so its index is the last position in
		    	// dashModel.
		    	dashboard.index = dashboard.launcherDash.ld.dashModel.size()-1;
		    	dashboard.launcherDash.ld.InitNewTab(dashboard.launcherDash);
		    }
		});
		got_one = true;
		return;
	}
	while (!allClosed)
	{
	    try
	    {
		// block until a socket connection is established
		Socket socket = serverSocket.accept();
		AddClientSocket(socket);
		display.asyncExec(new Runnable() {
		    public void run() {
		    	dashboard.launcherDash.ld.dashModel.add(dashboard.launcherDash);
		    	dashboard.index = dashboard.launcherDash.ld.dashModel.size()-1;
		    	dashboard.launcherDash.ld.InitNewTab(dashboard.launcherDash);
		    }
		});
		got_one = true;
	    }
	    catch(IOException IOE)
	    {
	    	// A failed accept is only logged at debugging level 2 or higher, and the loop keeps
	    	// accepting.
	    	if(Dashboard.debugging_level > 1)
	    	{
	    		System.out.println("EXCEPTION in accept");
	    		IOE.printStackTrace();
	    	}
	    }
	}
    }
    /* 
     * Add a new client socket, if we get one.
     */
    public synchronized void AddClientSocket(Socket new_socket)
    {
	clientSockets.add(new_socket);
    }
    /*
     * Send data through the socket to RVN.
     */
    public synchronized void send_data(byte[] bytes)
    {
	if(System.getProperty("os.name").startsWith("Lin"))
	{
		for(int i = 0; i < clientSockets.size(); ++i)
	    {
			try
	 		{
	 			// On Linux clientSockets holds Integer descriptors; elsewhere it holds Socket
	 			// objects, so each branch casts to its own type. Only the first two bytes, one
	 			// type/value pair, are written.
	 			writeBytesToSocket(bytes, 2, (Integer)clientSockets.elementAt(i));
	 		}
	 		catch (Exception exc)
	 		{
	 			/* Try to close the socket, remove it from the list,
	 			 * and continue to the next client.
	 			 */
	 			try
				{
					closeSocket((Integer)clientSockets.elementAt(i));
				}
				catch(Exception e)
				{
					System.out.println("Error closing socket");
				}
				clientSockets.removeElementAt(i);
				// Step back so the element that shifted into slot i after the removal is not
				// skipped.
				--i;
	 		}
	    }
	}
	else
	{
	    /* Same as above, just using the java sockets
	     * instead of the JNI sockets.
	     */
	    for(int i = 0; i < clientSockets.size(); ++i)
	    {
			try
	 		{
	 			((Socket)clientSockets.elementAt(i)).getOutputStream().write(bytes);
	 		}
	 		catch (IOException e)
	 		{
	 			try
				{
					((Socket)clientSockets.elementAt(i)).close();
				}
				catch(IOException exc)
				{
					System.out.println("Error closing socket");
				}
				clientSockets.removeElementAt(i);
				--i;
	 		}
	    }
	}
	return;
    }
    /*
     * Like send_data, except that it only sends to one
     * socket, instead of all sockets.
     */
    public synchronized void send_data(byte[] bytes, Socket socket)
    {
	try
	{
	    socket.getOutputStream().write(bytes);
	}
	catch(IOException IOE)
	{
	    try
	    {
	    	socket.close();
	    }
	    catch(IOException exc)
	    {
	    	System.out.println("Error closing socket");
	    }
	}
    }
    public synchronized boolean is_created()
    {
	return got_one;
    }
    /**
     * This is distinct from the allClosed field, which ends the accept loop. This one reports
     * whether the client list is empty.
     */
    public synchronized boolean allClosed()
    {
	return (clientSockets.size()==0);
    }
    /*
     * Writes a probe to every client socket, dropping the ones that fail.
     * Returns true if no connection has been made yet or if there was
     * at least one client to probe.
     */
    public synchronized boolean check_socket()
    {
	// Before any connection exists this reports true, so a client that has not connected yet is
	// not treated as gone.
	boolean return_this = true;
	if(got_one == false)
	    return return_this;
	if(System.getProperty("os.name").startsWith("Lin"))
	{
		byte[] bytes = new byte[2];
		bytes[0] = Dashboard.Command.RVN_ALIVE;
		bytes[1] = 1;
		return_this = false;
		for(int i = 0; i < clientSockets.size(); ++i)
	    {
			try
	 		{
	 			// Set before the write, so one attempted client makes the result true even if that
	 			// write then fails and the socket is dropped.
	 			return_this = true;
	 			writeBytesToSocket(bytes, bytes.length, (Integer)clientSockets.elementAt(i));
	 		}
	 		catch (Exception exc)
	 		{
	 			try
				{
					closeSocket((Integer)clientSockets.elementAt(i));
				}
				catch(Exception e)
				{
					System.out.println("Error closing socket");
				}
				clientSockets.removeElementAt(i);
				--i;
	 		}
	    }
	}
	else
	{
	    int real_count = 0;
	    byte[] bytes = new byte[2];
	    bytes[0] = Dashboard.Command.RVN_ALIVE;
	    bytes[1] = 1;
	    return_this = false;
	    for(int i = 0; i < clientSockets.size(); ++i)
	    {
			try
	 		{
			    real_count++;
				return_this = true;
	 			((Socket)clientSockets.elementAt(i)).getOutputStream().write(bytes);
	 		}
	 		catch (IOException e)
	 		{
	 			try
				{
					((Socket)clientSockets.elementAt(i)).close();
				}
				catch(IOException exc)
				{
					System.out.println("Error closing socket");
				}
				clientSockets.removeElementAt(i);
				--i;
				if(clientSockets.isEmpty())
				    return_this = false;
	 		}
	    }
	    // real_count also counts failed writes, so the result is true whenever the list was
	    // non-empty at the start, overriding the value set on emptying.
	    if(real_count > 0)
	    	return_this = true;
	    else
	    	return_this = false;
	}
        return return_this;
    }
    public void UpdateRVN(int type, int data, Socket socket)
    {
		byte[] bytes = new byte[2];
		// The byte cast keeps only the low 8 bits, so a data value of 300 is sent as 44.
		bytes[0] = (byte)type;
		bytes[1] = (byte)data;
		send_data(bytes, socket);
	}
}
