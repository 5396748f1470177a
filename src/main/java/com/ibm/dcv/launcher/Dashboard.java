/*
 * Holds the display and network settings for one remote visualization session, starts them from a
 * built-in preset, overlays values from environment variables and a profile argument, and once
 * launched forwards changes over a Communication link. Every constructor applies preset 1 through
 * initVals. The argv constructor and both readArgs overloads then call ReadEnvVars and, in
 * readArgs, TestDesktopIso. Copy, Set and savedDashboard let a caller snapshot the settings fields
 * and restore them, and checkNetPerf maps the current values back to a preset number. UpdateRVN
 * sends anything only after SetupTabFromLib has created my_socket and set bLaunched. The query
 * methods run helper programs or check a library file to report what is installed.
 */
package com.ibm.dcv.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.widgets.Display;

public class Dashboard  {

    private static final String COPYRIGHT_NOTICE =
        "C-S 0-6045-002\nLicensed Materials - Property of IBM\nProgram 5724-K69\nCopyright IBM Corp. 2004,2008 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Constants numbered 0 to 18 with no gaps, so each one can index command_values directly.
     */
    public interface Command {
        int RVN_ACCEL_GRAPHIC      	      =      0;
        int RVN_ALIVE                         =      1;
        int RVN_EXIT 			              =      2;
        int RVN_EXTERNAL_TRANSPORT            =      3;
        int RVN_HOST_SHOW_PIXELS              =      4;
        int RVN_INTERACT_MODE                 =      5;
        int RVN_IMAGE_QUALITY                 =      6;
        int RVN_IMAGE_TILE                    =      7;
        int RVN_LOCAL_DISPLAY                 =      8;
        int RVN_PACING_TIME                   =      9;
        int RVN_QUALITY_UPDATE                =     10;
        int RVN_SUPPRESS_XINITTHREADS         =     11;
        int RVN_SUPPRESS_DASHBOARD            =     12;
        int RVN_UDP                           =     13;
        int RVN_UDP_QUALITY                   =     14;
        int RVN_UDP_SHOW_PARTIAL              =     15;
        int RVN_UPDATE_QUALITY                =     16;
        int RVN_USE_VNC                       =     17;
        int RVN_v1r3                          =     18;

    }

   	/**
   	 * Holds one string per Command constant at that constant's index, 19 in all; for example
   	 * command_values[Command.RVN_PACING_TIME] is command_values[9], which is "100".
   	 */
   	public static final String command_values[] =
   	  {"0", "1",        "0", "0", "0","1","60","1", "0", "100", "0", "0", "0"	,"0", "20", "1", "95", "0", "1.3"};

    ResourceBundle resourceB;
    
	public String args[];
	public String appargs = null;
	public String appdir;

    public static String[] env_values_tmp = null;

    public static int debugging_level = 0;

    int paced_scale_value;
    int static_scaled_value;
    int dyn_scaled_value;
    int udp_scaled_value;
    int new_paced_scale_value;
	
    public int initial_quality;

    public String appname;
    public String rod;
  
    public static String [] command_values_tmp = null;
    public String[] cmd=null;
    public boolean bAcceleratedGraphics = true;
    public boolean bShowOnServer;

    public double dblDynamicCompression;
    public int iNetworkPerf;
    public boolean bInteractiveMode;
    public boolean bPaced;
    public double dblPacedDelay;
    public boolean bStaticImageBoost;
    public double dblStaticBoostQuality;
    public int iLowBandwidth;
    public double dblLongQuality;
    public boolean blnDashRunning;
    public boolean bShowPartial;
	/**
	 * Two-byte message buffer that UpdateRVN fills and sends; every constructor creates it, and
	 * each send reuses it.
	 */
	private byte[] output;
	/**
	 * Set only by SetupTabFromLib; until then UpdateRVN drops every update.
	 */
	private boolean bLaunched;
	/**
	 * Snapshot made by DashboardSaveInit through Copy, so later edits to this object leave it
	 * unchanged.
	 */
	public Dashboard savedDashboard;
	public String strEncoding;
	public int index;
	boolean bVNCMode;
	boolean blnDesktopIso;
    public String profileFile;
    public String strAppName;
    public String strAppArgs;
    public String SettingName;
    public boolean blnExternalTransport;
    public boolean isAdmin;

	/**
	 * Returns the network performance preset (1-3) matching the current
	 * settings, or 4 when they match none of the presets.
	 */
	public int checkNetPerf()
	{
		if (dblDynamicCompression == 80.0 && bInteractiveMode && !bPaced && dblPacedDelay == 10.0 && bStaticImageBoost
				&& dblStaticBoostQuality == 95.0 && iLowBandwidth == 2 && dblLongQuality == 10.0 && !bShowPartial)
		{
			return 1;
		}
		if (dblDynamicCompression == 50.0 && bInteractiveMode && !bPaced && dblPacedDelay == 10.0 && bStaticImageBoost
				&& dblStaticBoostQuality == 95.0 && iLowBandwidth == 2 && dblLongQuality == 10.0 && !bShowPartial)
		{
			return 2;
		}
		if (dblDynamicCompression == 20.0 && bInteractiveMode && !bPaced && dblPacedDelay == 10.0 && bStaticImageBoost
				&& dblStaticBoostQuality == 80.0 && iLowBandwidth == 2 && dblLongQuality == 10.0 && bShowPartial)
		{
			return 3;
		}
		return 4;
	}

	/**
	 * Type 1, 2 or 3 writes a whole preset and records that number in iNetworkPerf, so
	 * checkNetPerf returns the same number right afterwards. Any other type, including 4, leaves
	 * every field unchanged.
	 */
	public void SetValues(int type)
	{
		switch (type)
		{
			case 1:
			    dblDynamicCompression = 80.0;
		        iNetworkPerf = 1;
		        bInteractiveMode = true;
		        bPaced = false;
		        dblPacedDelay = 10.0;
		        bStaticImageBoost = true;
		        dblStaticBoostQuality = 95.0;
		        iLowBandwidth = 2;
		        dblLongQuality = 10.0;
		        bShowPartial = false;
				break;
			case 2:
			    dblDynamicCompression = 50.0;
			    iNetworkPerf = 2;
		        bInteractiveMode = true;
		        bPaced = false;
		        dblPacedDelay = 10.0;
		        bStaticImageBoost = true;
		        dblStaticBoostQuality = 95.0;
		        iLowBandwidth = 2;
		        dblLongQuality = 10.0;
		        bShowPartial = false;
				break;
			case 3:
			    dblDynamicCompression = 20.0;
			    iNetworkPerf = 3;
		        bInteractiveMode = true;
		        bPaced = false;
		        dblPacedDelay = 10.0;
		        bStaticImageBoost = true;
		        dblStaticBoostQuality = 80.0;
		        iLowBandwidth = 2;
		        dblLongQuality = 10.0;
		        bShowPartial = true;
				break;
		}
	}
	

	public void initVals()
	{
		SetValues(1);
	}


	/**
	 * Call this before the user edits the settings, so that Set(savedDashboard) can restore them
	 * later.
	 */
	public void DashboardSaveInit()
	{
		savedDashboard = Copy();

	}

	/**
	 * Leaves resourceB null and reads no environment variables, so the object holds only the
	 * preset 1 values. Copy relies on this to get a plain object.
	 */
	public Dashboard()
	{

    	bShowOnServer = false;
    	bVNCMode = true;
		profileFile = "";
  		initVals();
  		bLaunched = false;
  		output = new byte[2];
  		
	}
	/**
	 * Creating the Dashboard with the argv from Console.
     */
	public Dashboard(String[] argv) {
    	bShowOnServer = false;
    	bVNCMode = true;
  		initVals();
  		bLaunched = false;
  		profileFile = "";
  		output = new byte[2];


		// The default-locale bundle is tried first. If it is missing, the English bundle is
		// loaded, and if that also fails the exception leaves the constructor.
		try
		{
	        resourceB = ResourceBundle.getBundle("rvn");
		}
		catch(Exception e)
		{
			resourceB = ResourceBundle.getBundle("rvn", new Locale("en"));
		}
		
  		ReadEnvVars();
        // readArgs loads the bundle again and calls ReadEnvVars a second time. The second pass
        // reads the same environment, so it sets the same values.
        readArgs(argv);

	}
	/**
	 * Build the Dashboard for the given LauncherDash.
	 */
	public Dashboard(LauncherDash launcherDash) 
	{
	    bVNCMode = true;
  		initVals();
	    this.launcherDash = launcherDash;
  		profileFile = "";
  		bLaunched = false;
    	bShowOnServer = false;
  		output = new byte[2];

	}

	public Dashboard Copy()
	{
		// The new object starts from the no-argument constructor defaults, and only the settings
		// fields assigned below are carried over from this one.
		Dashboard copy = new Dashboard();

		copy.bAcceleratedGraphics = this.bAcceleratedGraphics;
	    copy.bShowOnServer=this.bShowOnServer;
		copy.dblDynamicCompression = this.dblDynamicCompression;
	    copy.iNetworkPerf = this.iNetworkPerf;
	    copy.bInteractiveMode = this.bInteractiveMode;
	    copy.bPaced = this.bPaced;
	    copy.bVNCMode = this.bVNCMode;
	    copy.blnDashRunning = this.blnDashRunning;
	    copy.isAdmin = this.isAdmin;
	    copy.dblPacedDelay = this.dblPacedDelay;
	    copy.blnDesktopIso=this.blnDesktopIso;
		copy.profileFile = this.profileFile;
	    copy.SettingName=this.SettingName;
	    copy.bStaticImageBoost = this.bStaticImageBoost;
	    copy.dblStaticBoostQuality = this.dblStaticBoostQuality;
	    copy.iLowBandwidth = this.iLowBandwidth;
	    copy.dblLongQuality = this.dblLongQuality;
	    copy.bShowPartial = this.bShowPartial;

	    
		return copy;
	}
	
	/**
	 * Copies the same set of settings fields that Copy does, in the opposite direction, so
	 * Set(Copy()) leaves those fields as they were.
	 */
	public void Set(Dashboard dsb)
	{
		this.bShowOnServer=dsb.bShowOnServer;
		this.bAcceleratedGraphics = dsb.bAcceleratedGraphics;
		this.dblDynamicCompression = dsb.dblDynamicCompression;
	    this.iNetworkPerf = dsb.iNetworkPerf;
	    this.bInteractiveMode   = dsb.bInteractiveMode;
	    this.bPaced = dsb.bPaced;
	    this.blnDesktopIso=dsb.blnDesktopIso;
	    this.bVNCMode = dsb.bVNCMode;
	    this.SettingName=dsb.SettingName;
	    this.isAdmin = dsb.isAdmin;
	    this.blnDashRunning = dsb.blnDashRunning;
		this.profileFile = dsb.profileFile;
	    this.dblPacedDelay = dsb.dblPacedDelay;
		this.bStaticImageBoost = dsb.bStaticImageBoost;
	    this.dblStaticBoostQuality = dsb.dblStaticBoostQuality;
	    this.iLowBandwidth = dsb.iLowBandwidth;
	    this.dblLongQuality = dsb.dblLongQuality;
	    this.bShowPartial = dsb.bShowPartial;

	}
		
	public boolean readArgs(String[] argv)
	{
	    // The static array is replaced on each call, so the last Dashboard to parse arguments owns
	    // it.
	    env_values_tmp=new String[39];



       try
		{
	        resourceB = ResourceBundle.getBundle("rvn");
		}
		catch(Exception e)
		{
			resourceB = ResourceBundle.getBundle("rvn", new Locale("en"));
		}

	    // Turned on again here even if Set had turned it off earlier.
	    bVNCMode = true;

	    // the last argument is taken as the profile file
	    for (int i = 0; i < argv.length; i++)
	    {
	    	profileFile = argv[i];
	    }

        // Runs after profileFile is chosen. With an empty argv, profileFile keeps its earlier
        // value and only the environment and desktop isolation are refreshed.
        ReadEnvVars();

	    TestDesktopIso();
		return true;
	}

	public boolean readArgs(String argline)
	{
	    env_values_tmp=new String[39];

		// The last "-profile" in the line wins. For example, in "-profile a -profile \"b c\"",
		// parseArgument starts at the space after the second option, steps onto the quote and
		// returns "b c". A null argline throws NullPointerException.
		if(argline.lastIndexOf("-profile")!=-1)
		{
			profileFile=parseArgument(argline,argline.lastIndexOf("-profile")+"-profile".length());
		}
	
         ReadEnvVars();
         TestDesktopIso();
 
		return true;
	}
	
	/**
	 * index points just past the option name, and the first increment skips one separator
	 * character. An unquoted value stops at a space or a hyphen, so "-profile my-file" yields
	 * "my". A quoted value that is not closed runs to the end of the line, and an option that
	 * ends the line yields "".
	 */
	public String parseArgument(String argline,int index)
	{
		String cStr="";
		index++;
		if(index<argline.length() && argline.charAt(index)=='\"')
		{
			// Steps past the opening quote; the closing quote is never added to the result.
			index++;
			while(index<argline.length() && argline.charAt(index)!='\"') 
			{
				cStr+=argline.charAt(index);
				index++;
			}
			
		}
		else
		{
		while(index<argline.length() && argline.charAt(index) != '-' && argline.charAt(index) != ' ') 
				{
						cStr+=argline.charAt(index);
						index++;
				}
		}
		return cStr;
	}
	/**
	 * Only variables that are set take effect; an unset variable leaves the field at its current
	 * value, normally preset 1. The flag variables are true only for an integer equal to 1, so
	 * "1.0" fails to parse and counts as false. Whenever a value is set that moves the settings
	 * off the presets, iNetworkPerf is set to 4, the same number checkNetPerf returns for no
	 * match.
	 */
	public void ReadEnvVars()
	{
	    if (System.getenv ("RVN_HOST_SHOW_PIXELS") !=null)	
	    {
	    	try
	    	{
	    		if (Integer.parseInt(System.getenv("RVN_HOST_SHOW_PIXELS")) == 1)	
	    	{
	    		bShowOnServer=true;
	    		iNetworkPerf = 4;
	    	}
	    	else
	    		bShowOnServer=false;
	    	}
	    	  catch (NumberFormatException nfe)
	  	    {
		    	bShowOnServer=false;
		    }
	    }

	    
	    if (System.getenv ("RVN_EXTERNAL_TRANSPORT") !=null)	
	    {
	    	try
	    	{
	    		if (Integer.parseInt(System.getenv("RVN_EXTERNAL_TRANSPORT")) == 1)	
	    		{
	    			blnExternalTransport = true;
	    		}
	    		else blnExternalTransport = false;
	    	}
	    	catch (NumberFormatException nfe)
	  	    {
	    		blnExternalTransport = false;
		    }
	    }
	    
	    if (System.getenv ("RVN_ACCEL_GRAPHIC") !=null)	
	    {
	    	try
	    	{
	    		if (Integer.parseInt(System.getenv("RVN_ACCEL_GRAPHIC")) == 1)	
	    	{
	    		 		bAcceleratedGraphics=true;
	    		
	    	}
	    	else
	    	{
	    		bAcceleratedGraphics=false;
	    		iNetworkPerf = 4;
	    	}
	    	
	    }

	    catch (NumberFormatException nfe)
  	    {
		    	bAcceleratedGraphics=false;
		    }
	    }
	    if (System.getenv ("RVN_IMAGE_QUALITY") !=null)	
	    {
	    	try
	    	{
	    		// Values are clamped to 0 through 100, so "150" gives 100, "-5" gives 0, and text
	    		// that is not a number also gives 0.
	    		dblDynamicCompression=Double.parseDouble(System.getenv("RVN_IMAGE_QUALITY"));
	    		if(dblDynamicCompression<0)		dblDynamicCompression=0;
	    		if(dblDynamicCompression>100)	dblDynamicCompression=100;
	    	}
	    	catch (NumberFormatException nfe)
	  	    {
		    	dblDynamicCompression=0;
		    }
	    }

	    if (System.getenv ("RVN_INTERACT_MODE") !=null)	
	    {
	    	try
	    	{
	    		if (Integer.parseInt(System.getenv("RVN_INTERACT_MODE")) == 1)	
	    	{
	    		bInteractiveMode =true;
	    	}
	    	else
	    	{
	    		bInteractiveMode=false;
	    		iNetworkPerf = 4;
	    	}
	    	
	    }

	    catch (NumberFormatException nfe)
  	    {
		    	bInteractiveMode=false;
		    }
	    }
	    // Runs even when RVN_INTERACT_MODE is unset, so bPaced always ends up as the opposite of
	    // bInteractiveMode. With preset 1 kept, that gives false.
	    bPaced=!bInteractiveMode;

	    if (System.getenv ("RVN_PACING_TIME") !=null)	
	    {
	    	try
	    	{
	    		// A negative delay becomes 1, and a delay above 1000 becomes 1000; for example
	    		// "-3" gives 1 and "2500" gives 1000.
	    		dblPacedDelay=Double.parseDouble(System.getenv("RVN_PACING_TIME"));
	    		if(dblPacedDelay<0)		dblPacedDelay=1;
	    		if(dblPacedDelay>1000)	dblPacedDelay=1000;
	    	}
	    	catch (NumberFormatException nfe)
	  	    {
		    	dblPacedDelay=1;
		    }
	    }

	    if (System.getenv ("RVN_QUALITY_UPDATE") !=null)	
	    {
	    	try
	    	{
	    		if (Integer.parseInt(System.getenv("RVN_QUALITY_UPDATE")) == 1)	
	    	{
	    		bStaticImageBoost=true;
	    	}
	    	else
	    	{
	    		bStaticImageBoost=false;
	    		iNetworkPerf = 4;
	    	}
	    	
	    }

	    catch (NumberFormatException nfe)
  	    {
		    	bStaticImageBoost=false;
		    }
	    }

	    if (System.getenv ("RVN_UPDATE_QUALITY") !=null)	
	    {
	    	try
	    	{
	    		dblStaticBoostQuality=Double.parseDouble(System.getenv("RVN_UPDATE_QUALITY"));
	    		if(dblStaticBoostQuality<0)		dblStaticBoostQuality=1;
	    		if(dblStaticBoostQuality>100)	dblStaticBoostQuality=100;
	    	}
	    	catch (NumberFormatException nfe)
	  	    {
	    		dblStaticBoostQuality=1;
		    }
	    }

	    if (System.getenv ("RVN_UDP") !=null)	
	    {
	    	try
	    	{
	    		// Clamped to 0 through 2, so "5" gives 2. A value that is not an integer gives 0.
	    		iLowBandwidth=Integer.parseInt(System.getenv("RVN_UDP"));
	    		if(iLowBandwidth<0)		iLowBandwidth=0;
	    		if(iLowBandwidth>2)		iLowBandwidth=2;
	    	}
	    	catch (NumberFormatException nfe)
	  	    {
		    	iLowBandwidth=0;
		    }
	    }

	    if (System.getenv ("RVN_UDP_QUALITY") !=null)	
	    {
	    	try
	    	{
	    		// A negative value becomes 0, while text that is not a number becomes 1.
	    		dblLongQuality=Double.parseDouble(System.getenv("RVN_UDP_QUALITY"));
	    		if(dblLongQuality<0)		dblLongQuality=0;
	    		if(dblLongQuality>100)		dblLongQuality=100;
	    	}
	    	catch (NumberFormatException nfe)
	  	    {
	    		dblLongQuality=1;
		    }
	    }

	    if (System.getenv ("RVN_UDP_SHOW_PARTIAL") !=null)	
	    {
	    	try
	    	{
	    		if (Integer.parseInt(System.getenv("RVN_UDP_SHOW_PARTIAL")) == 1)	
	    	{
	    		bShowPartial=true;
	    		iNetworkPerf = 4;
	    	}
	    	else
	    		bShowPartial=false;
	    		
	    	
	    }

	    catch (NumberFormatException nfe)
  	    {
		    	bShowPartial=false;
		    }
	    }

	    if (System.getenv ("RVN_ORIGINAL_DISPLAY") !=null)	
	    {
	    	// The first five characters are dropped; a shorter value is ignored.
	    	if (System.getenv ("RVN_ORIGINAL_DISPLAY").length()>=5)
	    		rod=System.getenv ("RVN_ORIGINAL_DISPLAY").substring(5);
	    	
	    }
	}
	
	/**
	 * Both arguments are cast to byte, so only their low 8 bits are sent; for example value 200
	 * arrives as -56. Nothing is sent before launch or while my_socket is null.
	 */
	public void UpdateRVN(int cmd,int value)
	{
		if(bLaunched)
		{
			output[0]= (byte)cmd;
			output[1]= (byte)value;

	    	if(my_socket!=null)
			  my_socket.send_data(output);
		}

	}

	/**
	 * Unlike UpdateRVN, this does not check bLaunched, only whether my_socket exists.
	 */
	public void UpdateAll()
	{
		if(my_socket!=null)
			my_socket.send_defaults();
	  
	}

	/**
	 * The link is built on the launcher's display, given the descriptor, started, and only then
	 * marked launched. checkThread is static, so only the first launch in the process creates and
	 * schedules it. The timerExec call runs inside asyncExec because SWT accepts timerExec only on
	 * the UI thread.
	 */
	public void SetupTabFromLib(int sock_fd)
	{		
		
	  	Display display = launcherDash.ld.display;
        my_socket = new Communication(this, display);
        my_socket.sockFd = sock_fd;
        my_socket.start();
        bLaunched = true;
		    
	    if (checkThread== null)
		{
		    checkThread =new CheckThread(launcherDash.ld);
		    launcherDash.ld.sShell.getDisplay().asyncExec(new Runnable()
		    				     {
		    				      public void run()
		    				      {
		    				    	  Display.getDefault().timerExec (1000, checkThread);
		    				      }
		    				     });
		}
	}
	
	/**
	 * Same sequence as the descriptor overload, but the link listens on the given server socket
	 * and takes its display from LauncherDashBoard.display. launcherDash must still be set to
	 * build checkThread.
	 */
	public void SetupTabFromLib(ServerSocket server_sock)
	{		
        my_socket = new Communication(this, LauncherDashBoard.display);
        my_socket.serverSocket = server_sock;
        my_socket.start();
        bLaunched = true;
		    
	    if (checkThread== null)
		{
		    checkThread =new CheckThread(launcherDash.ld);
		    launcherDash.ld.sShell.getDisplay().asyncExec(new Runnable()
		    				     {
		    				      public void run()
		    				      {
		    				    	  Display.getDefault().timerExec (1000, checkThread);
		    				      }
		    				     });
		}
	}
	
    //These are only used in the DesktopISO Check routine---

    public native int isSameDisplay(String dis,String ldis);
    
	/**
	 * Runs only on Linux and only when DISPLAYNUM is set; on other systems blnDesktopIso is left
	 * as it was. DISPLAY is compared with ":0.0", or with RVN_LOCAL_DISPLAY when that is set, and
	 * isolation is on whenever isSameDisplay does not return 1.
	 */
	public void TestDesktopIso()
	{

	    String local_display = ":0.0";

		if (System.getProperty("os.name").startsWith("Lin"))
		{
			if (System.getenv ("DISPLAYNUM") !=null)
			{
			    if (System.getenv ("RVN_LOCAL_DISPLAY") !=null)
			    	//This is used for Desktop Isolation...
			    	local_display=System.getenv("RVN_LOCAL_DISPLAY");
				
			    if (isSameDisplay(System.getenv("DISPLAY"),local_display)==1)
			    	blnDesktopIso=false;
			    else
			    	blnDesktopIso=true;
			}
			else
			    blnDesktopIso=false;
		}
	}

    public void InitInterface(LauncherDashBoard ld)
    {
    }


    
	/**
	 * When DCV_ROOT is not in the environment, a default is stored as a JVM system property. The
	 * environment stays unchanged, so each call repeats this step. On Linux the query is started
	 * by name, which relies on the program search path.
	 */
	public boolean isEnabled()
	{
		String dcvQuery = null;
		int exitVal = -1;
		Process process = null;
		DCVROOT = System.getenv("DCV_ROOT");
	    if(DCVROOT==null)
	    {
	    	if (System.getProperty("os.name").startsWith("Lin"))
	    	{
	    		System.setProperty("DCV_ROOT","/opt/IBM/dcv");
	    		DCVROOT = System.getProperty("DCV_ROOT");
	    	}
	    	else
	    	{
	    		System.setProperty("DCV_ROOT",System.getenv("ProgramFiles")+"\\IBM\\IBM Deep Computing Visualization");
	    		DCVROOT = System.getProperty("DCV_ROOT");
	    	}
	    }
		
    	if (System.getProperty("os.name").startsWith("Lin"))
    	{
    		dcvQuery = "rvn_query";
    	}
    	else
    	{
    		dcvQuery = DCVROOT+"\\bin\\rvn_query.exe";
    	}

		try {
		    
		    
		    process = Runtime.getRuntime().exec(new String[]{dcvQuery});
		    BufferedReader q = new BufferedReader(new InputStreamReader(process.getInputStream()));
		    // Reads the child's output to its end so that the child cannot block on a full pipe
		    // before it exits.
		    while (q.readLine() != null) {
			// discard the query's output
		    }
		    
		    q.close();
		    // The end of its output can come before the query has exited, so its exit is awaited.
		    exitVal = process.waitFor();
		    
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
		// Only exit code 1 counts as enabled. A failure to start or wait leaves exitVal at -1,
		// which gives false.
		if ( exitVal==1 ) return true;
		else return false;
	}

    /**
     * On Linux no process is run; the answer is only whether that library file exists. On other
     * systems it runs dcv_query.exe from the DCV_ROOT bin folder and, as in isEnabled, treats exit
     * code 1 as enabled.
     */
    public boolean isDCVEnabled()
    {
	Process process = null;
	String dcvQuery = null;
	int exitVal=-1;
	DCVROOT = System.getenv("DCV_ROOT");
    if(DCVROOT==null)
    {
    	if (System.getProperty("os.name").startsWith("Lin"))
    	{
    		System.setProperty("DCV_ROOT","/opt/IBM/dcv");
    		DCVROOT = System.getProperty("DCV_ROOT");
    	}
    	else
    	{
    		System.setProperty("DCV_ROOT",System.getenv("ProgramFiles")+"\\IBM\\IBM Deep Computing Visualization");
    		DCVROOT = System.getProperty("DCV_ROOT");
    	}
    }
	if (System.getProperty("os.name").startsWith("Lin")) {
	    if (new File("/var/lib/dcv/lib/libGL_SYS.so.1.0.0").exists()) {
		return true;
	    }
	    else
	    {
		return false;
	    }
	} else {
	    dcvQuery = DCVROOT+"\\bin\\dcv_query.exe";
	    
	    try {
		
		exitVal=-1;
		
		
		process = Runtime.getRuntime().exec(new String[]{dcvQuery});
		BufferedReader q = new BufferedReader(new InputStreamReader(process.getInputStream()));
		while (q.readLine() != null) {
		    // discard the query's output
		}
		q.close();
		exitVal = process.waitFor();
		
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	    if ( exitVal==1 ) return true;
	    else {
		return false;
	    }
	}
    }

	/**
	 * Follows the same steps as isEnabled with the svn_query program: DCV_ROOT fallback, output
	 * drained, exit code 1 as the only positive result.
	 */
	public boolean isSVNEnabled()
	{
		String svnQuery = null;
		int exitVal = -1;
		Process process = null;
		DCVROOT = System.getenv("DCV_ROOT");
	    if(DCVROOT==null)
	    {
	    	if (System.getProperty("os.name").startsWith("Lin"))
	    	{
	    		System.setProperty("DCV_ROOT","/opt/IBM/dcv");
	    		DCVROOT = System.getProperty("DCV_ROOT");
	    	}
	    	else
	    	{
	    		System.setProperty("DCV_ROOT",System.getenv("ProgramFiles")+"\\IBM\\IBM Deep Computing Visualization");
	    		DCVROOT = System.getProperty("DCV_ROOT");
	    	}
	    }
		
    	if (System.getProperty("os.name").startsWith("Lin"))
    	{
    		svnQuery = "svn_query";
    	}
    	else
    	{
    		svnQuery = DCVROOT+"\\bin\\svn_query.exe";
    	}

		try {
		    
		    
		    process = Runtime.getRuntime().exec(new String[]{svnQuery});
		    BufferedReader q = new BufferedReader(new InputStreamReader(process.getInputStream()));
		    while (q.readLine() != null) {
			// discard the query's output
		    }
		    
		    q.close();
		    exitVal = process.waitFor();
		    
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
		if ( exitVal==1 ) return true;
		else return false;
	}

    public String tFileName;
    String RVN_PORT;
    int port;
    Socket socket = null;
    /**
     * Null until a SetupTabFromLib overload creates it, and UpdateRVN and UpdateAll check for
     * that.
     */
    public Communication my_socket=null;
    /**
     * Shared by every Dashboard and scheduled at most once, by whichever SetupTabFromLib call
     * first finds it null.
     */
    public static CheckThread checkThread;
	public String title;
	public String conf;
	public LauncherDash  launcherDash;
	public String key;
	   /**
	    * Overwritten by each of the three query methods with the environment value or the default
	    * they choose.
	    */
	   public String DCVROOT = null;
	    public String RVNHOME = null;
	    public boolean VNC = false;
	    
	    
	    public StringBuffer buf = new StringBuffer();
		String fn;
		boolean really_close = true;

		public Output app_output;


}
