package com.ibm.dcv.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class Launcher
{
	private static final String COPYRIGHT = "C-S 0-6045-002\nLicensed Materials - Property of IBM\nProgram 5724-K69\nCopyright IBM Corp. 2004,2008 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Only Linux loads the native library, so isSameDisplay can only be called there;
	 * TestDesktopIso checks the OS before calling it.
	 */
	static
	{
		if(System.getProperty("os.name").startsWith("Lin") == true)
		{
			System.load("/opt/IBM/dcv/rvn/gui/libsock.so");
		}
	}

	public native int isSameDisplay(String dispa, String dispb);

	/**
	 * This is what the default values are actually set to for all the environment variables 
	 * that the launch needs in order to start an application.
	 */
	final static public String[] env_variables = {"RVN_SYSTEM_OPENGL_LIB",     
												  "RVN_LOCAL_DISPLAY",         
												  "RVN_DASHBOARD_DISPLAY",     
												  "RVN_DASHBOARD_PERMIT_CLOSE",
												  "RVN_USE_VNC",                                     
												  "RVN_EXTERNAL_TRANSPORT",                        
												  "RVN_USE_COMPRESSION",       
												  "RVN_ALTERNATE_VISUALS",     
												  "RVN_SUPPRESS_SINGLE_SIGN_ON",
												  "RVN_SUPPRESS_XINITTHREADS", 
												  "RVN_IGNORE_XINITTHREADS",   
								 				  "RVN_IMAGE_QUALITY",	       
								 				  "RVN_UPDATE_QUALITY",        
								 				  "RVN_UDP_QUALITY",		   
												  "RVN_HOST_SHOW_PIXELS",      
												  "RVN_ACCEL_GRAPHIC", 		   
												  "RVN_ALIVE",      
												  "RVN_EXIT",      
												  "RVN_INTERACT_MODE",      
												  "RVN_IMAGE_TILE",      
												  "RVN_PACING_TIME",      
												  "RVN_QUALITY_UPDATE",      
												  "RVN_UDP",      
												  "RVN_UDP_QUALITY",      
												  "RVN_UDP_SHOW_PARTIAL",      
												  "RVN_EVENT_VERBOSE",      
												  "RVN_STRIPES",      
												  "RVN_THROTTLE_MS",      
												  "RVN_SUBSAMPLING",      
												  "RVN_PASSTHROUGH_X11",
												  "RVN_OVERLOAD_MODE",
												  "RVN_DEBUG_WAIT",
												  "RVN_ENABLE_TU",
												  "RVN_PORT",
												  "RVN_SUPPRESS_DASHBOARD",
												  "RVN_ENABLE_ALL_GUI_CONTROLS",
												  "RVN_APPDIR",
												  "RVN_DASHBOARD_SKIP"};

	/**
	 * Paired by index with env_variables: value i is the default for name i, so both arrays must
	 * keep the same length and order.
	 */
	final static public String[] env_values = {"/usr/lib/libGL.so.1",
											   ":0.0",   
											   ":0.0",    
											   "0",   
											   "0",                                     
											   "0",                                     
											   "1",
											   "0",
											   "0",
											   "0",
											   "0",
											   "60",
											   "95",
											   "10",
											   "0",
											   "0",
											   "1",
											   "0",
											   "1", 
											   "1",
											   "100",
											   "0",
											   "0",
											   "20",
											   "1",
											   "0",
											   "4",
											   "0",
											   "0",
											   "0",
											   "0",
											   "0",
											   "0",
											   "2000",
											   "0",
											   "0",
											   "null",
											   "0"};
			  
	public static String[] env_values_tmp = null;
	public static int debugging_level = 0;

	public boolean bVNCMode;

	public String strAppName =""; // The executable name
	public String strAppArgs; // any arguments after the executable name
	public String strAppDir; // extracted from arguments.
	public String conf;
	public String key;
	public String rod;
	public boolean blnDisableLauncher;
	public String appname;
	public boolean showLauncher;
	public boolean showDashboard;
//this is the directory where opengl32.dll is to be copied in Windows
	public String DLLDestination;
	public boolean bDLLDestination;
	public String profileFile;
	public boolean bLaunch;
	public boolean b64Bit;

	ResourceBundle resourceB;
	public String strWorkingDir;

	public boolean blnUseDefault;
	public boolean blnShowProfileD;
	public boolean blnDesktopIso = false;
	
	/**
	 * ReadEnvVars runs before readArgs, so command-line options such as -rod and -disableLauncher
	 * override the environment.
	 */
	public Launcher(String[] parameters)
	{
		strAppArgs="";
		DLLDestination="";
		conf="";
		blnShowProfileD=true;
		strWorkingDir="";
		blnDisableLauncher=false;
		bDLLDestination=true;
		blnUseDefault=true;
		bVNCMode=true;
		key="";

		args=parameters;
		bLaunch = false;
		
		try
		{
			// If the default-locale lookup throws, retry with English; a failure there propagates
			// out of the constructor.
			resourceB=ResourceBundle.getBundle("rvn");
		}
		catch(Exception e1)
		{
			resourceB=ResourceBundle.getBundle("rvn", new Locale("en"));
		}
		
		ReadEnvVars();
		readArgs(parameters);
	}

	public Launcher()
	{
		strAppArgs = "";
		profileFile ="";
		DLLDestination = "";
		conf = "";
		key = "";
		blnUseDefault = true;
		bVNCMode = true;
		blnShowProfileD = true;
		strWorkingDir = "";
		bDLLDestination = true;
		blnDisableLauncher = false;
		
		bLaunch = false;
		blnDesktopIso = false;
		try
		{
			resourceB=ResourceBundle.getBundle("rvn");
		}
		catch(Exception e1)
		{
			resourceB=ResourceBundle.getBundle("rvn", new Locale("en"));
		}
		
		ReadEnvVars();
	}

	/**
	 * Copies only the fields listed; profileFile, args and the others keep this instance's values.
	 */
	public void SetVals(Launcher c)
	{
		blnDesktopIso = c.blnDesktopIso;
		strAppName = c.strAppName;
		strAppArgs = c.strAppArgs;
		DLLDestination = c.DLLDestination;
		conf = c.conf;
		blnShowProfileD = c.blnShowProfileD;
		rod = c.rod;
		strWorkingDir = c.strWorkingDir;
		key = c.key;
		blnUseDefault = c.blnUseDefault;
		blnDisableLauncher = c.blnDisableLauncher;
		bDLLDestination = c.bDLLDestination;
		
		bLaunch = c.bLaunch;
		
		bVNCMode = c.bVNCMode;	
		 
		b64Bit = c.b64Bit;
	}
	
	public String[] args;
	public String appdir;
	public Output app_output;
	public String DCVROOT = null;
	public String RVNHOME = null;
	public boolean VNC = false;
	public StringBuffer buf = new StringBuffer();
	boolean really_close = true;

	String fn; // filename to edit.

	public boolean readArgs(String[] args)
	{
		// Slot i holds the property value found before defaults were applied, or the text "null"
		// if it was unset.
		env_values_tmp = new String[39];
		
		try
		{
			resourceB=ResourceBundle.getBundle("rvn");
		}
		catch(Exception e1)
		{
			resourceB=ResourceBundle.getBundle("rvn", new Locale("en"));
		}

		// Override the default values.
		for(int ii = 0; ii < env_variables.length; ii++)
		{
			// A default is written only when the property is unset, so a value given with -D on
			// the JVM command line wins.
			String propertyValue = System.getProperty(env_variables[ii]); 
			if(propertyValue == null)
			{
				System.setProperty(env_variables[ii], env_values[ii]); // set up for "run"
				env_values_tmp[ii] = "null";
			}
			else
			{
				env_values_tmp[ii] = propertyValue; // keep untouched for saving later.
			}
		}
		bVNCMode = true;
		
		// Options that take a value read the next element, so such an option given last throws
		// ArrayIndexOutOfBoundsException.
		for(int ii=0;ii < args.length;ii++)
		{
			if(args[ii].compareTo("-v") == 0)
			{
				bVNCMode = true;
			}
			else if(args[ii].compareTo("-conf") == 0)
			{
				ii++;
				conf = args[ii];
			}
			else if(args[ii].compareTo("-y") == 0)
			{
				blnShowProfileD = false;
			}
			else if(args[ii].compareTo("-disableLauncher") == 0)
			{
				blnDisableLauncher=true;
			}
			else if(args[ii].compareTo("-key") == 0)
			{
				ii++;
				key = args[ii];
			}
			else if(args[ii].compareTo("-rod") == 0)
			{
				ii++;
				rod  = args[ii];
			}
			else if(args[ii].compareTo("-profile") == 0)
			{
				ii++;
				profileFile = args[ii];
			}
			else if(args[ii].compareTo("-dll") == 0)
			{
				ii++;
				DLLDestination  = args[ii];
			}
			else
			{
				// The first unrecognised token is the application, and every later token becomes
				// its arguments joined by single spaces, so options must come first. Example: "-y
				// /bin/run a b" gives strAppName "/bin/run" and strAppArgs "a b".
				strAppName = args[ii];
				ii++;
				strAppArgs=""; // Wipe out the initial value.
				while(ii < args.length)
				{
					strAppArgs=strAppArgs.concat(args[ii]);
	
					if(ii+1 < args.length)
						strAppArgs=strAppArgs.concat(" ");
					ii++;
				}

				// A name ending in ".rvn" is a profile, not an executable; the length check means
				// ".rvn" alone stays an application name.
				if((strAppName.length() > 4) && (strAppName.substring(strAppName.length() - 4, strAppName.length()).compareTo(".rvn") == 0))
				{
					profileFile=strAppName;
					strAppName = "";
					strAppArgs = "";
				}
			}
		}

		// Any non-empty -conf turns VNC mode off.
		if(conf.compareTo("") != 0)
		{
			bVNCMode = false;
		}

		// The directory is everything before the last separator: "/opt/x/run" gives "/opt/x". With
		// no separator strAppDir keeps its previous value, possibly null.
		if((strAppName.compareTo("") != 0) && (findSlash(strAppName) != -1))
		{
			strAppDir = strAppName.substring(0, findSlash(strAppName));
			strWorkingDir = strAppDir;
		}
		if(DLLDestination.compareTo("") == 0)
			DLLDestination = strAppDir;

		ReadEnv();
		TestDesktopIso();

		return true;
	}

	/**
	 * Isolation is on only when DISPLAY and RVN_LOCAL_DISPLAY (default ":0.0") are different
	 * displays. Outside Linux VNC mode blnDesktopIso keeps its current value.
	 */
	public void TestDesktopIso()
	{
		String localDisplay=":0.0";
		
		if(System.getProperty("os.name").startsWith("Lin") && bVNCMode)
		{
			if(System.getenv("RVN_LOCAL_DISPLAY") != null)
			{
				localDisplay=System.getenv("RVN_LOCAL_DISPLAY");
			}
			
			// Test to see if they are the same display, and if so set the desktop isolation to off
			// Right now, it can only handle VNC mode.
			 if(isSameDisplay(System.getenv("DISPLAY"), localDisplay) == 1)
			 {
				 blnDesktopIso=false;
			 }
			 else
			 {
				 blnDesktopIso=true;
			 }
		}
	}

	public void ReadEnvVars()
	{
		if(System.getenv("RVN_USE_VNC") != null)
		{
			// A non-numeric value throws NumberFormatException; any number other than 1 means off.
			if(Integer.parseInt(System.getenv("RVN_USE_VNC")) == 1)
			{
				bVNCMode=true;
			}
			else
			{
				bVNCMode=false;
			}
		}
		
		if(System.getenv("RVN_DISABLE_LAUNCHER") != null)
		{
			if(Integer.parseInt(System.getenv("RVN_DISABLE_LAUNCHER")) == 1)
			{
				blnDisableLauncher=true;
			}
			else
			{
				blnDisableLauncher=false;
			}
		}
		
		if((System.getenv("RVN_ORIGINAL_DISPLAY") != null) && (System.getenv("RVN_ORIGINAL_DISPLAY").length() >= 5))
		{
			// Drops the first five characters, so "abcde:1" gives ":1"; a shorter value is ignored.
			rod = System.getenv("RVN_ORIGINAL_DISPLAY").substring(5);
		}
	}

	public void ReadEnv()
	{
		String programFiles;

		// Get the DCV home directory.
		DCVROOT = System.getenv("DCV_ROOT");
		if(DCVROOT == null)
		{
			if(System.getProperty("os.name").startsWith("Lin"))
			{
				System.setProperty("DCV_ROOT", "/opt/IBM/dcv");
				DCVROOT = "/opt/IBM/dcv";
			}
			else
			{
				programFiles = System.getenv("ProgramFiles");
				// The field keeps a trailing backslash but the DCV_ROOT property does not.
				DCVROOT = programFiles + "\\IBM\\IBM Deep Computing Visualization\\";
				System.setProperty("DCV_ROOT", programFiles + "\\IBM\\IBM Deep Computing Visualization");
			}
		}

		// Get the RVN home directory for look ups.
		RVNHOME = System.getenv("RVN_HOME");
		if(System.getenv("RVN_HOME") == null)
		{
			if(System.getProperty("os.name").startsWith("Lin"))
			{
				System.setProperty("RVN_HOME", DCVROOT + "/rvn");
				RVNHOME = DCVROOT + "/rvn";
			}
			else
			{
				RVNHOME = DCVROOT;
				System.setProperty("RVN_HOME", DCVROOT);
			}
		}
		else if(RVNHOME.startsWith("\""))
		{
			// The field and the RVN_HOME property both lose the quotes.
			RVNHOME = RVNHOME.replaceAll("\"","");
			System.setProperty("RVN_HOME", RVNHOME);
		}
	}
	
	// Handle the input arguments.
	public boolean readArgs(String s)
	{
		env_values_tmp = new String[39];
		
		// Set this to true on default, 
		blnShowProfileD = true;
		// Override the default values.
		for(int ii = 0; ii < env_variables.length; ii++)
		{
			String propertyValue = System.getProperty(env_variables[ii]); 
			if(propertyValue == null)
			{
				System.setProperty(env_variables[ii], env_values[ii]); // set up for "run"
				env_values_tmp[ii] = "null";
			}
			else
			{
				env_values_tmp[ii] = propertyValue; // keep untouched for saving later.
			}
		}
		
		// Parse the arguments.
		if(s.lastIndexOf("-v") != -1)
			bVNCMode = true;
		
		if(s.lastIndexOf("-y") != -1)
			blnShowProfileD = false;
		
		if(s.lastIndexOf("-disableLauncher") != -1)
			blnDisableLauncher = true;

		if(s.lastIndexOf("-conf") != -1)
			conf = parseArgument(s, s.lastIndexOf("-conf") + "-conf".length());
		
		if(s.lastIndexOf("-key") != -1)
			key = parseArgument(s, s.lastIndexOf("-key") + "-key".length());
		
		if(s.lastIndexOf("-rod") != -1)
			rod = parseArgument(s, s.lastIndexOf("-rod") + "-rod".length());
		
		if(s.lastIndexOf("-profile") != -1)
			 profileFile = parseArgument(s, s.lastIndexOf("-profile") + "-profile".length());
		
		if(s.lastIndexOf("-dll") != -1)
			DLLDestination  = parseArgument(s, s.lastIndexOf("-dll") + "-dll".length());
		
		// The trailing space keeps "-appargs" from matching here.
		if(s.lastIndexOf("-app ") != -1)
			strAppName  = parseArgument(s, s.lastIndexOf("-app ") + "-app".length());
		
		if(s.lastIndexOf("-appargs") != -1)
			strAppArgs  = parseArgument(s, s.lastIndexOf("-appargs") + "-appargs".length());
		
		if((strAppName.length() > 4) && (strAppName.substring(strAppName.length() - 4, strAppName.length()).compareTo(".rvn") == 0))
		{
			profileFile=strAppName;
			strAppName = "";
			strAppArgs = "";
		}

		// Find the directory, if not already there.
		if((strAppName.compareTo("") != 0) && (findSlash(strAppName) != -1))
		{
			strAppDir = strAppName.substring(0, findSlash(strAppName));
			strWorkingDir = strAppDir;
		}
		
		// Assume that opengl32.dll sits in the same directory as the application
		if(DLLDestination.compareTo("") == 0)
			DLLDestination = strAppDir;

		ReadEnv();
		TestDesktopIso();

		return true;
	}

	/**
	 * index points just past the option name, and exactly one separator character is skipped.
	 * Example: for "-key abc -y" and index 4 the result is "abc". A quoted value runs to the next
	 * quote, so "-conf \"a b\"" gives "a b", and one with no closing quote
	 * runs to the end of s. An unquoted value stops at a space, a '-' or the end, so "a-b" gives
	 * "a". An option at the very end of s gives "".
	 */
	public String parseArgument(String s, int index)
	{
		String snippet = "";
		index++; // get past space before argument
		boolean foundQuote = false;
		
		if(index < s.length() && s.charAt(index) == '\"')
		{
			foundQuote = true;
			index++;
		}

		if(foundQuote)
		{
			while(index < s.length() && s.charAt(index) != '\"')
			{
				snippet += s.charAt(index);
				index++;
			}
		}
		else
		{
			while((index < s.length()) && (s.charAt(index) != '-') && (s.charAt(index) != ' '))
			{
				snippet += s.charAt(index);
				index++;
			}
		}
		
		return snippet;
	}

	public void Save()
	{
	}

	public void Load()
	{
	}

	// Copies opengl32.dll into the DLL destination directory on Windows.
	public boolean launcher_setup()
	{		
		ReadEnv();
		
		// nothing to do if no DLL destination is wanted
		if(!bDLLDestination)
			return true; 
		
		// must copy dll over for Windows

		if(System.getProperty("os.name").startsWith("Win"))
		{
			// Check if the file already exists
			try
			{
				ReadEnv();
				String path = DLLDestination + "\\opengl32.dll";
				File file = new File(path);
				
				if(file.exists())
				{
					Shell shell = new Shell();
					MessageBox mb = null;
					int rc = 0;
					
					mb = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_WARNING);
					mb.setMessage(resourceB.getString("OverwriteYN"));
					mb.setText(resourceB.getString("Warning"));
					rc = mb.open();
					
					// Try to delete the existing opengl32.dll from the directory
					if(rc == SWT.YES)
					{
						if(!file.delete())
						{
							mb = new MessageBox(shell, SWT.OK | SWT.ICON_WARNING);
							mb.setMessage(resourceB.getString("FailedDelete"));
							mb.setText(resourceB.getString("Warning"));
							rc = mb.open();
						}
					}
					else if(rc == SWT.NO)
					{
						shell.dispose();
						return false;
					}
					shell.dispose();
				}
			}
			catch(SecurityException e)
			{
				System.out.println("Application directory did not contain a prior dll file");
			}
			
			File source = null;
			File dest = null;
			
			// b64Bit chooses between the x86_64 and x86 builds under RVNHOME.
			if(b64Bit)
			{
				source = new File(RVNHOME + "\\x86_64" + "\\opengl32.dll"); 
			}
			else
			{
				source = new File(RVNHOME + "\\x86" + "\\opengl32.dll"); 
			}

			dest = new File(DLLDestination + "\\opengl32.dll");

			// Copy opengl32.dll from the RVN home directory into the destination directory.
			try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest))
			{
				byte[] buf = new byte[65536];
				int len;
				
				// read returns -1 at end of stream, which ends the loop.
				while((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
			}
			catch(IOException e)
			{
				Shell shell = new Shell();
				MessageBox mb = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR);
				mb.setMessage(resourceB.getString("FailedCopy"));
				mb.setText(resourceB.getString("Error"));
				mb.open();
				shell.dispose();
			}
			
		}
		return true;
	}

	/**
	 * Uses the separator of the running OS and returns -1 when there is none.
	 */
	public int findSlash(String s)
	{
		if(System.getProperty("os.name").startsWith("Win"))
		{
			return s.lastIndexOf('\\');
		}

		return s.lastIndexOf('/');
	}
}
