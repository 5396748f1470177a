/*
 * Runs the dashboard's command on a background thread. On Linux it passes the command array to a
 * native method from a library loaded when the class initializes. On other systems it starts the
 * process with error output merged into normal output, then copies that stream to standard output
 * in 16-byte chunks until the stream ends. The dashboard's cmd must be set before the thread
 * starts.
 */
package com.ibm.dcv.launcher;

import java.io.IOException;
import java.io.InputStream;

public class Output extends Thread
{
	private static final String COPYRIGHT = "C-S 0-6045-002\n" + 
											"Licensed Materials - Property of Example\n" + 
											"Program 5724-K69\n" + 
											"Copyright Example Corp. 2004,2008 All Rights Reserved.\n" + 
											"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public Dashboard dashboard;
	int test = 0;
	public Process p;
	String text = null;
	
	//native call to launch the exe on Linux
	public native void Exec(String []cmd);
	
	static
	{
		if((System.getProperty("os.name")).startsWith("Lin"))
			System.load("/opt/IBM/dcv/rvn/gui/libsock.so");
	}
	
	public Output(Dashboard dashboard)
	{	
		this.dashboard = dashboard;
	}
	
	public void run()
	{
		if((System.getProperty("os.name")).startsWith("Lin"))
		{
			Exec(dashboard.cmd);
		}
		else
		{
			try 
			{
				// the error output is echoed with the output, so neither pipe fills up
				p = new ProcessBuilder(dashboard.cmd).redirectErrorStream(true).start();
		
			} 
			catch (Exception e) 
			{  
				System.out.print("exception");
				e.printStackTrace(); 
				// If the process fails to start, p stays null, so the method returns before
				// reading from it.
				return;
			}
		
			byte[] buf=new byte[16];
			try (InputStream input=p.getInputStream())
			{
				// read returns -1 only at end of stream, and each chunk is flushed so output
				// appears as it arrives.
				for (int count=input.read(buf);count!=-1;count=input.read(buf)) 
				{
				System.out.print(new String(buf,0,count));
				System.out.flush();
				}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		}
	}
}
