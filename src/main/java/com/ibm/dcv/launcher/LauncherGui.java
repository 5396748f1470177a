/*
 * Runs a settings console window that switches an external feature on and off by launching enable
 * and disable programs. It also edits options that DefaultsManager keeps in a per-user preferences
 * file. main first checks whether another console is already running: on Windows it tries to bind
 * a TCP port, and on Linux it reads an X window property. If one is found, it hands over and
 * normally exits; otherwise it builds the shell, starts NewLaunchListener, loads the defaults into
 * the widgets and runs the SWT event loop. Most widgets write their value straight into
 * defaultsManager fields, and the text of cmdEnable ("Enable " with a trailing space, or
 * "Disable") records which state is on. The advanced widgets are created and disposed on demand,
 * so every method that touches them first checks comAdvanced.
 */
package com.ibm.dcv.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LauncherGui {
  private static final String LICENSE_TEXT = 
    "C-S 0-6045-002\n" +
    "Licensed Materials - Property of Example Vendor\n" +
    "Program 5724-K69\n" +
    "Copyright Example Vendor 2004,2008 All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";  


	
	/**
	 * Help set name that ShowHelp passes to LauncherDashBoard.ShowHelp together with each widget's
	 * topic key.
	 */
	static final String helpsetName = "DcvHelp";
	
	private final boolean showTimes = false;
	public Shell sShell = null;
	private Composite composite = null;
	private Button cmdEnable = null;
	private Button cmdDisable = null;
	private Composite composite1 = null;
	private Button chkUseRender = null;
	private Button chkShowPointer = null;
	private Group grpDisplay = null;
	private Text txtDisplay = null;
	private Button cmdBrowseWall = null;
	private Group grpSyncOnSwap = null;
	private Button rdoNoSync = null;
	private Button rdoSync = null;
	private Button rdoWait = null;
	private Button rdoWaitAll = null;
	private Button chkWindows = null;
	private Button chkFrameLock = null;
	private Group grpOptions = null;
	private Composite comAdvanced = null;
	private Group grpTransport = null;
	private Button rdoSocket = null;
	private Button rdoMPI = null;
	private Group grpSocket = null;
	private Group grpMPI = null;
	private Label lblAddr = null;
	private Text txtAddr = null;
	private Label lblMpiBin = null;
	private Text txtMpiBin = null;
	private Label lblMpiComm = null;
	private Text txtMpiComm = null;
	private Button cmdSaveAs = null;
	private Button cmdAdvanced = null;
	private CLabel cLabel = null;
  public Menu menuBar = null;
  public MenuItem menuItemFile = null;
  public MenuItem menuItemHelp = null;
  public MenuItem menuItemAbout = null;
  public MenuItem menuItemExit = null;
  public Menu menuFile = null;
  public Menu menuHelp = null;
  public MenuItem fileItem = null;
  public MenuItem helpItem = null;

  /**
   * The single instance created by main. Anonymous listeners, the Exit menu item and AboutBox
   * reach the live GUI through this static field.
   */
  static LauncherGui thisClass = null;
  
  AboutBox aboutBox = null;
  ResourceBundle resourceB = null;
  DefaultsManager defaultsManager = null;
  /**
   * Install root resolved in createSShell, from the DCV_ROOT environment variable or an OS
   * default. From then on it always ends with the platform separator, so "bin\\svn_enable.exe" can
   * be appended directly.
   */
  String DCVROOT = null;
  private static DirectoryDialog dirDlg = null;
  private static FileDialog dlg = null;
  private NewLaunchListener newLaunchListener = null;
  /**
   * Socket file name read from the X property by CheckInstanceRunningUnix. It is the target of the
   * Unix hand-off and is deleted when the shell closes.
   */
  String sockfilename = null;
  
  public Socket sendSocket = null;
  /**
   * Set only when the Unix hand-off cannot connect and no other user's socket is listed. main then
   * skips System.exit and this process goes on to become the running console.
   */
  private boolean notExitedProperly = false;
  public Display display;
  /**
   * Written only by isDCVEnabled. The Enable button handler and main read it right after
   * CheckDCVEnabled has refreshed it.
   */
  public boolean dcvEnabled;

  static{
     // The native library is loaded only on Linux, so the native methods below can be called only
     // there; elsewhere they would throw UnsatisfiedLinkError. All calls in this class are guarded
     // by the same os.name test.
     if (System.getProperty("os.name").startsWith("Lin"))
       System.load("/opt/IBM/dcv/rvn/gui/libsock.so");
  }
  
  /**
   * Native helpers for X window properties and for a socket addressed by file path. The
   * single-instance hand-off and the shell-close cleanup use them.
   */
  public native String exGetWindowProperty(String name);
  public native void exDeleteProperty(String name);
  public native int newSocket();
  public native int readSocket(StringBuffer buf, int len, int socket); 
  public native int writeSocket(String data, int len, int socket); 
  public native void closeSocket(int socket); 
  public native void connectSocket(String file, int socket) throws Exception;

  /**
   * Builds the top row: the Enable/Disable toggle, the Advanced toggle, a CLabel that grabs the
   * spare width, and Save Defaults aligned to the right end.
   */
  private void createComposite() {
		GridData cLabelData = new GridData();
		cLabelData.horizontalAlignment = GridData.FILL;
		cLabelData.grabExcessHorizontalSpace = true;
		cLabelData.verticalAlignment = GridData.CENTER;
		GridData cmdSaveData = new GridData();
		cmdSaveData.horizontalAlignment = GridData.END;
		cmdSaveData.verticalAlignment = GridData.CENTER;
		
		GridData compositeData = new GridData();
		compositeData.horizontalAlignment = GridData.FILL;
		compositeData.grabExcessHorizontalSpace = true;
		compositeData.verticalAlignment  = GridData.CENTER;
		GridLayout layout = new GridLayout();
		layout.numColumns = 5;
		composite = new Composite(sShell, SWT.NONE);
		composite.setLayout(layout);
		composite.setLayoutData(compositeData);

		cmdEnable = new Button(composite, SWT.NONE);
		cmdEnable.setText("Enable "); //$NON-NLS-1$


		// As on every widget here, F1 opens the matching help topic through ShowHelp instead of
		// acting on the key.
		cmdEnable.addKeyListener(
		        new KeyAdapter()
		        {
		        	public void keyPressed(
		        			KeyEvent event)
		            {
		                if(event.keyCode == SWT.F1)
		                {
		                	ShowHelp("svnmain.enabledis");
		                	return;
		                }
		            }
		        }
		    );
				
		// Re-checks availability first, since CheckDCVEnabled may show a warning and refreshes
		// dcvEnabled. If the feature is unavailable, the disable program runs and the UI is locked
		// whatever the button says. Otherwise the button text chooses the action: "Enable " runs
		// the enable program and flips the label to "Disable", and any other text does the
		// reverse. Runtime.exec does not wait, so the label changes as soon as the process starts,
		// not when it finishes.
		cmdEnable.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				CheckDCVEnabled();			    
				if(!dcvEnabled)
				{
					cmdEnable.setText("Enable "); //$NON-NLS-1$
					// In the unavailable case the toggle stays greyed out after this click.
					cmdEnable.setEnabled(false);
					
					try 
					{
						// The preferences file is rewritten from the widgets before each program
						// starts, so the file on disk matches the screen at that moment.
						saveDefaults();			  	
						// Linux uses a fixed absolute path. Windows builds the path from DCVROOT,
						// which already ends in a backslash.
						if(System.getProperty("os.name").startsWith("Lin")) 
							Runtime.getRuntime().exec("/opt/IBM/dcv/wrapper/bin/svn_disable");			  	
						else 
							Runtime.getRuntime().exec(new String[]{DCVROOT + "bin\\svn_disable.exe"}); //$NON-NLS-1$
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}			  
					cmdEnable.setText("Enable "); //$NON-NLS-1$	    
					DisableInterface();
				}
				else
				{
					if(cmdEnable.getText().compareTo("Enable ") == 0) //$NON-NLS-1$
					{ 
						try 
						{
							saveDefaults();			  	
							if(System.getProperty("os.name").startsWith("Lin")) 
								Runtime.getRuntime().exec("/opt/IBM/dcv/wrapper/bin/svn_enable");
							else
								Runtime.getRuntime().exec(new String[]{DCVROOT + "bin\\svn_enable.exe"}); //$NON-NLS-1$
						} 
						catch (Exception e)
						{
							e.printStackTrace();
							// Returning here leaves the label and the enabled state untouched, so
							// they still show the state before the failed launch.
							return;
						}			  
						cmdEnable.setText("Disable"); //$NON-NLS-1$	    
						EnableInterface();    
					} 
					else 
					{
						try 
						{
							saveDefaults();			  	
							if(System.getProperty("os.name").startsWith("Lin")) 
								Runtime.getRuntime().exec("/opt/IBM/dcv/wrapper/bin/svn_disable");
							else
								Runtime.getRuntime().exec(new String[]{DCVROOT + "bin\\svn_disable.exe"}); //$NON-NLS-1$
						} 
						catch (Exception e)
						{
							e.printStackTrace();
							return;
						}			  
						cmdEnable.setText("Enable "); //$NON-NLS-1$	    
						DisableInterface();
					}
				}
			}
		});
		cmdAdvanced = new Button(composite, SWT.NONE);
		
		cmdAdvanced.addKeyListener(
		        new KeyAdapter()
		        {
		        	public void keyPressed(
		        			KeyEvent event)
		            {
		                if(event.keyCode == SWT.F1)
		                {
		                	ShowHelp("svnconsole.svnadv");
		                	return;
		                }
		            }
		        }
		    );
		cmdAdvanced.setText("Advanced >>"); //$NON-NLS-1$
		// Expanding adds the sync group and the advanced composite at the bottom of the shell's
		// single-column grid, fills them from the defaults, and matches their enabled state to the
		// toggle label. Collapsing copies their values out first, then disposes them and shrinks
		// the window.
		cmdAdvanced.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				String s = null;
				
				if(cmdAdvanced.getText().startsWith("Advanced >>"))
				{
					createGrpSyncOnSwap();
					createComAdvanced();
					cmdAdvanced.setText("<< Advanced"); //$NON-NLS-1$
					// The wall path is swapped for eleven spaces during pack, so a long path
					// cannot widen the packed window, and is then put back. Each setText also
					// fires checkDisplay, so strWallcfg briefly holds the spaces.
					s = txtDisplay.getText();		    
					txtDisplay.setText("           "); //$NON-NLS-1$
					sShell.pack();
					
					// Must run after the controls exist and before the enable state is applied,
					// because EnableInterface and DisableInterface read the radio selections it
					// sets.
					initInterfaceAdvanced();
					
					txtDisplay.setText(s);
					
					if(cmdEnable.getText().compareTo("Enable ") == 0) //$NON-NLS-1$
					{
						//svn is disabled
						DisableInterface();
					}
					else
					{
						EnableInterface();		    
					}
					
					// Raises the minimum size to the new packed size, so the user cannot shrink
					// the window until the advanced controls are cut off.
					sShell.setMinimumSize(sShell.computeSize(SWT.DEFAULT,
					    SWT.DEFAULT));
					
				}
				else
				{
					// The minimum has to drop before pack, or the shell could not shrink back
					// after the advanced controls are removed.
					sShell.setMinimumSize(1, 1);
					// the values go to the defaults before their controls go
					SetfromGuiAdvanced();
					grpSyncOnSwap.dispose();
					comAdvanced.dispose();
					cmdAdvanced.setText("Advanced >>"); //$NON-NLS-1$
					s = txtDisplay.getText();
					txtDisplay.setText("           "); //$NON-NLS-1$
					sShell.pack();
					txtDisplay.setText(s);
					sShell.setMinimumSize(sShell.getSize().x, sShell
					    .getSize().y);
				}
			}
			
		});
		
		cLabel = new CLabel(composite, SWT.NONE);
		cLabel.setText(""); //$NON-NLS-1$
		cLabel.setLayoutData(cLabelData);
		
		cmdSaveAs = new Button(composite, SWT.NONE);
		cmdSaveAs.setText("Save Defaults"); //$NON-NLS-1$
		
		cmdSaveAs.addKeyListener(
		        new KeyAdapter()
        {
            public void keyPressed(
            		KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnmain.svnsavedefaults");
                	return;
                }
            }
        }
    );
		
		cmdSaveAs.setLayoutData(cmdSaveData);
		cmdSaveAs.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				saveDefaults();
			}
		});
		
	}
	

	private void createComposite1() {
	}
	
	/**
	 * Creates the wall configuration group as a six-column grid, with the text spanning five
	 * columns and the Browse button in the sixth.
	 */
	private void createGrpDisplay() {
		GridData txtData = new GridData();
		txtData.horizontalSpan = 5;
		txtData.verticalAlignment = GridData.CENTER;
		txtData.grabExcessHorizontalSpace = true;
		txtData.horizontalAlignment = GridData.FILL;
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 6;
		GridData grpDisplayData = new GridData();
		grpDisplayData.horizontalAlignment = GridData.FILL;
		grpDisplayData.grabExcessHorizontalSpace = true;
		grpDisplayData.verticalAlignment = GridData.CENTER;
		grpDisplay = new Group(sShell, SWT.NONE);
		grpDisplay.setLayoutData(grpDisplayData);
		grpDisplay.setLayout(layout2);
		grpDisplay.setText("Wall Configuration File"); //$NON-NLS-1$
		txtDisplay = new Text(grpDisplay, SWT.BORDER);
		txtDisplay.setLayoutData(txtData);
		
		txtDisplay.addKeyListener(
		        new KeyAdapter()
        {
            public void keyPressed(
            		KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnmain.wall");
                	return;
                }
            }
        }
    );
		
		txtDisplay.getAccessible().addAccessibleListener(

				new AccessibleAdapter()
				{
					public void getName(
							AccessibleEvent event)
					{
						event.result = "Wall config file";
					}
				}

				);
		
		// Every edit, including programmatic setText, goes through checkDisplay, which copies the
		// text into defaultsManager.strWallcfg. The file-exists result is ignored here, and
		// defaultsManager must already exist when the first change arrives.
		txtDisplay.addModifyListener(
				new ModifyListener()
				{
					public void modifyText(
							ModifyEvent event)
					{
						checkDisplay();
					}
				}
				);
		
		cmdBrowseWall = new Button(grpDisplay, SWT.NONE);
		cmdBrowseWall.setText("Browse..."); //$NON-NLS-1$
		
		cmdBrowseWall.addKeyListener(
		        new KeyAdapter()
        {
            public void keyPressed(
            		KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnmain.wall");
                	return;
                }
            }
        }
    );




		// Opens a file dialog that starts at the current text, with "*.cfg" listed first so it is
		// the default filter. If SWT rejects that start path with SWTException, a fresh dialog
		// opens with no start path. A chosen file is rebuilt as filter path + separator + first
		// name, for example "/etc/wall" + "/" + "a.cfg" gives "/etc/wall/a.cfg". Setting the text
		// then updates the defaults through checkDisplay.
		cmdBrowseWall.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				String[] dlgRet = null;
				String sdlgRet = null;
				StringBuffer sB = new StringBuffer();
				dlg = new FileDialog(sShell, SWT.OPEN);
				dlg.setFilterPath(txtDisplay.getText());
				String[] filters = new String[2];
				filters[0] = "*.cfg"; //$NON-NLS-1$
				filters[1] = "*.*"; //$NON-NLS-1$
				dlg.setFilterExtensions(filters);
				
				try
				{  
					sdlgRet = dlg.open();      
				}
				catch(SWTException e)
				{		    
					dlg = new FileDialog(sShell, SWT.OPEN);
					dlg.setFilterPath(null);
					sdlgRet = dlg.open();      		    
				}	    
				
				if(sdlgRet != null)
				{
					dlgRet = dlg.getFileNames();
					sB.append(dlg.getFilterPath());
					sB.append(File.separator);
					sB.append(dlgRet[0]);
					
					txtDisplay.setText(sB.toString());
				}
			}
		});
		
		sShell.pack();
	}
	
	/**
	 * The four radio buttons map to syncOnSwap values 0 to 3 in creation order.
	 * initInterfaceAdvanced and SetfromGuiAdvanced use the same mapping.
	 */
	private void createGrpSyncOnSwap() {
		GridData grpSyncOnSwapData = new GridData();
		grpSyncOnSwapData.horizontalAlignment = GridData.FILL;
		grpSyncOnSwapData.grabExcessHorizontalSpace = true;
		grpSyncOnSwapData.verticalAlignment = GridData.CENTER;
		grpSyncOnSwap = new Group(sShell, SWT.NONE);
		grpSyncOnSwap.setLayout(new GridLayout()); 
		grpSyncOnSwap.setLayoutData(grpSyncOnSwapData);
		grpSyncOnSwap.setText("Synchronisation"); //$NON-NLS-1$
		rdoNoSync = new Button(grpSyncOnSwap, SWT.RADIO);
		rdoNoSync.setText("None"); //$NON-NLS-1$
		
		rdoNoSync.addKeyListener(
		        new KeyAdapter()
        {
            public void keyPressed(
            		KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnadv.sync");
                	return;
                }
            }
        }
    );
		


		rdoNoSync.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{		
				// SWT sends widgetSelected to the radio being deselected as well, so the
				// getSelection guard lets only the newly chosen button write its value.
				if(rdoNoSync.getSelection()) defaultsManager.syncOnSwap = 0;
			}
		});
		
		rdoSync = new Button(grpSyncOnSwap, SWT.RADIO);
		rdoSync.setText("SwapBuffers"); //$NON-NLS-1$
		
		rdoSync.addKeyListener(
		        new KeyAdapter()
        {
            public void keyPressed(
            		KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnadv.sync");
                	return;
                }
            }
        }
    );
		
		rdoSync.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				if(rdoSync.getSelection()) defaultsManager.syncOnSwap = 1;
			}
		});
		
		rdoWait = new Button(grpSyncOnSwap, SWT.RADIO);
		rdoWait.setText("Wait Receive"); //$NON-NLS-1$
		
		rdoWait.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				if(rdoWait.getSelection()) defaultsManager.syncOnSwap = 2;
			}
		});
		rdoWaitAll = new Button(grpSyncOnSwap, SWT.RADIO);
		rdoWaitAll.setText("Wait Receive All"); //$NON-NLS-1$
		
		rdoWaitAll.addKeyListener(
		        new KeyAdapter()
        {
            public void keyPressed(
            		KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnadv.sync");
                	return;
                }
            }
        }
    );
		


		rdoWaitAll.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				if(rdoWaitAll.getSelection()) defaultsManager.syncOnSwap = 3;
			}
		});
		
	}
	
	/**
	 * Builds the Options group. Each of the four checkboxes copies its state into a boolean on
	 * defaultsManager as soon as it is clicked.
	 */
	private void createGrpOptions() {
		GridData chkFrameLockData = new GridData();
		chkFrameLockData.horizontalAlignment = GridData.FILL;
		chkFrameLockData.grabExcessHorizontalSpace = true;
		chkFrameLockData.verticalAlignment = GridData.CENTER;
		
		GridData chkWindowsData = new GridData();
		chkWindowsData.horizontalAlignment = GridData.FILL;
		chkWindowsData.grabExcessHorizontalSpace = true;
		chkWindowsData.verticalAlignment = GridData.CENTER;
		
		GridData chkShowPointerData = new GridData();
		chkShowPointerData.horizontalAlignment = GridData.FILL;
		chkShowPointerData.grabExcessHorizontalSpace = true;
		chkShowPointerData.verticalAlignment = GridData.CENTER;
		
		GridData chkUseRenderData = new GridData();
		chkUseRenderData.horizontalAlignment = GridData.FILL;
		chkUseRenderData.grabExcessHorizontalSpace = true;
		chkUseRenderData.verticalAlignment = GridData.CENTER;
		
		GridData grpOptionsData = new GridData();
		grpOptionsData.horizontalAlignment = GridData.FILL;
		grpOptionsData.grabExcessHorizontalSpace = true;
		grpOptionsData.verticalAlignment = GridData.CENTER;
		grpOptions = new Group(sShell, SWT.NONE);
		grpOptions.setText("Options "); //$NON-NLS-1$
		grpOptions.setLayoutData(grpOptionsData);
		grpOptions.setLayout(new GridLayout());
		GridData data = new GridData();
	  data.horizontalAlignment = GridData.FILL;
	  data.grabExcessHorizontalSpace = true;
	  data.grabExcessVerticalSpace = false;
	  data.verticalAlignment = GridData.CENTER;
		chkUseRender = new Button(grpOptions, SWT.CHECK);
		chkUseRender.setText("Clientless Rendering "); //$NON-NLS-1$
		chkUseRender.setLayoutData(chkUseRenderData);
		
		chkUseRender.addKeyListener(
		        new KeyAdapter()
        {
            public void keyPressed(
            		KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnmain.client");
                	return;
                }
            }
        }
    );
		
		chkUseRender.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				if(chkUseRender.getSelection())
				{
					defaultsManager.blnClientlessRendering = true;
				}
				else defaultsManager.blnClientlessRendering = false;
			}
		});
		
		chkShowPointer = new Button(grpOptions, SWT.CHECK);
		chkShowPointer.setText("Show Pointer "); //$NON-NLS-1$
		chkShowPointer.setLayoutData(chkShowPointerData);
		
		chkShowPointer.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				if(chkShowPointer.getSelection()) defaultsManager.blnShowPointer = true;
				else defaultsManager.blnShowPointer = false;
			}
		});
		
		chkShowPointer.addKeyListener(
		        new KeyAdapter()
        {
            public void keyPressed(
            		KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnmain.pointer");
                	return;
                }
            }
        }
    );




		chkWindows = new Button(grpOptions, SWT.CHECK);
		chkWindows.setText("Window Selector "); //$NON-NLS-1$
		chkWindows.setLayoutData(chkWindowsData);
		
		chkWindows.addKeyListener(
		        new KeyAdapter()
        {
            public void keyPressed(
            		KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnmain.sel");
                	return;
                }
            }
        }
    );
		
		chkWindows.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				if(chkWindows.getSelection()) defaultsManager.blnWindowsSelector = true;
				else defaultsManager.blnWindowsSelector = false;
			}
		});
		
		chkFrameLock = new Button(grpOptions, SWT.CHECK);
		chkFrameLock.setText("Frame Lock Support "); //$NON-NLS-1$
		chkFrameLock.setLayoutData(chkFrameLockData);
		
		chkFrameLock.addKeyListener(
		        new KeyAdapter()
        {
            public void keyPressed(
            		KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnmain.frame");
                	return;
                }
            }
        }
    );
		
		chkFrameLock.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				if(chkFrameLock.getSelection()) defaultsManager.blnFrameLock = true;
				else defaultsManager.blnFrameLock = false;
			}
		});
		
	}
	/**
	 * Both branches set two columns. On Linux the transport group spans two rows in the first
	 * column, and the socket and MPI groups stack in the second column. On other systems only the
	 * socket group is created.
	 */
	private void createComAdvanced() {
		GridLayout comAdvancedLayout = new GridLayout();
		if(System.getProperty("os.name").startsWith("Lin"))
		{
			comAdvancedLayout.numColumns = 2;
		}
		else comAdvancedLayout.numColumns = 2;
		
		GridData comAdvancedData = new GridData();
		comAdvancedData.horizontalAlignment = GridData.FILL;
		comAdvancedData.grabExcessHorizontalSpace = true;
		comAdvancedData.verticalAlignment = GridData.CENTER;
		comAdvanced = new Composite(sShell, SWT.NONE);
		comAdvanced.setLayoutData(comAdvancedData);
		
		if(System.getProperty("os.name").startsWith("Lin"))
		{
			createGrpTransport(); 	
		}
		createGrpSocket();
		comAdvanced.setLayout(comAdvancedLayout);
		if(System.getProperty("os.name").startsWith("Lin"))
			createGrpMPI();  
	}
	
	/**
	 * The transport group holds Socket and MPI radios, which decide which of the two option groups
	 * can be edited.
	 */
	private void createGrpTransport() {
		GridData grpTransportData = new GridData();
		grpTransportData.verticalSpan = 2;
		grpTransportData.verticalAlignment = GridData.FILL;
		grpTransportData.horizontalAlignment = GridData.BEGINNING;
		
		GridLayout comTransportLayout = new GridLayout();		
		comTransportLayout.verticalSpacing = 40;
		comTransportLayout.marginHeight = 8;
		comTransportLayout.marginWidth = 5;
		
		grpTransport = new Group(comAdvanced, SWT.NONE);
		grpTransport.setLayout(comTransportLayout);
		grpTransport.setLayoutData(grpTransportData);
		grpTransport.setText("Transport"); //$NON-NLS-1$
		rdoSocket = new Button(grpTransport, SWT.RADIO);
		rdoSocket.setText("Socket"); //$NON-NLS-1$
		
		rdoSocket.addKeyListener(
	        new KeyAdapter()
    		{
    			public void keyPressed(
    					KeyEvent event)
    			{
    				if(event.keyCode == SWT.F1)
                	{
                		ShowHelp("svnadv.socket");
                		return;
                	}
    			}
    		}
		);
		
		// This handler also runs when Socket is deselected, so both branches are needed to keep
		// exactly one option group enabled.
		rdoSocket.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				if(rdoSocket.getSelection())
				{
					grpSocket.setEnabled(true);
					txtAddr.setEnabled(true);
					grpMPI.setEnabled(false);
					txtMpiBin.setEnabled(false);
					txtMpiComm.setEnabled(false);
				}
				else
				{
					grpSocket.setEnabled(false);
					txtAddr.setEnabled(false);
					grpMPI.setEnabled(true);
					txtMpiBin.setEnabled(true);
					txtMpiComm.setEnabled(true);			    
				}
			}
		});
		
		rdoMPI = new Button(grpTransport, SWT.RADIO);
		rdoMPI.setText("MPI"); //$NON-NLS-1$
		
		rdoMPI.addKeyListener(
		        new KeyAdapter()
        {
            public void keyPressed(
            		KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnadv.mpi");
                	return;
                }
            }
        }
    );
		
		// Mirror of the Socket handler. Both radios fire on each change, and they set the same
		// enabled state.
		rdoMPI.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				if(rdoMPI.getSelection())
				{
					grpSocket.setEnabled(false);
					txtAddr.setEnabled(false);
					grpMPI.setEnabled(true);
					txtMpiBin.setEnabled(true);
					txtMpiComm.setEnabled(true);
				}
				else
				{
					grpSocket.setEnabled(true);
					txtAddr.setEnabled(true);
					grpMPI.setEnabled(false);
					txtMpiBin.setEnabled(false);
					txtMpiComm.setEnabled(false);
				}
			}
		});
	}
	/**
	 * Socket options group with a labelled address field. It is created on every platform whenever
	 * the advanced panel opens.
	 */
	private void createGrpSocket() {
		GridData grpSocketData = new GridData();
		grpSocketData.horizontalAlignment = GridData.FILL;
		grpSocketData.grabExcessHorizontalSpace = true;
		grpSocketData.verticalAlignment = GridData.CENTER;
		
		GridData txtAddrData = new GridData();
		txtAddrData.grabExcessHorizontalSpace = true;
		txtAddrData.verticalAlignment = GridData.CENTER;
		txtAddrData.horizontalAlignment = GridData.FILL;		
		
		GridLayout grpSocketLayout = new GridLayout();
		grpSocketLayout.numColumns = 2;
		grpSocket = new Group(comAdvanced, SWT.NONE);
		grpSocket.setLayout(grpSocketLayout);
		grpSocket.setLayoutData(grpSocketData);
		grpSocket.setText("Socket Options"); //$NON-NLS-1$
		lblAddr = new Label(grpSocket, SWT.NONE);
		lblAddr.setText("Local Address:"); //$NON-NLS-1$
		txtAddr = new Text(grpSocket, SWT.BORDER);
		
		txtAddr.getAccessible().addAccessibleListener(

				new AccessibleAdapter()
				{
					public void getName(
							AccessibleEvent event)
					{
						event.result = "Local Address";
					}
				}

				);
		
		txtAddr.addKeyListener(
		        new KeyAdapter()
		        {
		        	public void keyPressed(
		        			KeyEvent event)
		            {
		                if(event.keyCode == SWT.F1)
		                {
		                	ShowHelp("svnadv.socket");
		                	return;
		                }
		            }
		        }
		    );

		txtAddr.setLayoutData(txtAddrData);
		
		// keep defaultsManager.strSocketAddr in step with the text field
	      txtAddr.addModifyListener(
	                  new ModifyListener()
              {
	                      public void modifyText(
                          		ModifyEvent event)
	                      {
	                    		  // initInterfaceAdvanced's setText also lands here and writes
	                    		  // back the value it just read, which is harmless.
	                    		  defaultsManager.strSocketAddr = txtAddr.getText();
	                      }
	              }
	      );

	}
	/**
	 * The MPI text fields have no modify listener. Their values reach defaultsManager only through
	 * SetfromGuiAdvanced, when saving or collapsing the panel.
	 */
	private void createGrpMPI() {
		GridData grpMPIData = new GridData();
		grpMPIData.horizontalAlignment = GridData.FILL;
		grpMPIData.verticalAlignment = GridData.CENTER;
		GridData txtMpiCommData = new GridData();
		txtMpiCommData.grabExcessHorizontalSpace = true;
		txtMpiCommData.verticalAlignment = GridData.CENTER;
		txtMpiCommData.horizontalAlignment = GridData.FILL;
		
		GridData txtMpiBinData = new GridData();
		txtMpiBinData.grabExcessHorizontalSpace = true;
		txtMpiBinData.verticalAlignment = GridData.CENTER;
		txtMpiBinData.horizontalAlignment = GridData.FILL;
		
		GridLayout grpMpiLayout = new GridLayout();
		grpMpiLayout.numColumns = 2;
		grpMPI = new Group(comAdvanced, SWT.NONE);
		grpMPI.setLayout(grpMpiLayout);
		grpMPI.setLayoutData(grpMPIData);
		grpMPI.setText("MPI Options"); //$NON-NLS-1$
		lblMpiBin = new Label(grpMPI, SWT.NONE);
		lblMpiBin.setText("MPIBin:          "); //$NON-NLS-1$
		txtMpiBin = new Text(grpMPI, SWT.BORDER);
		txtMpiBin.setLayoutData(txtMpiBinData);
		txtMpiBin.getAccessible().addAccessibleListener(

				new AccessibleAdapter()
				{
					public void getName(
							AccessibleEvent event)
					{
						event.result = "MPI Binary";
					}
				}

				);
		
		txtMpiBin.addKeyListener(
		        new KeyAdapter()
		        {
        	public void keyPressed(
        			KeyEvent event)
            {
                if(event.keyCode == SWT.F1)
                {
                	ShowHelp("svnadv.mpi");
                	return;
                }
            }
        }
		);

		
		lblMpiComm = new Label(grpMPI, SWT.NONE);
		
		lblMpiComm.setText("MPIComm:     "); //$NON-NLS-1$
		txtMpiComm = new Text(grpMPI, SWT.BORDER);
		txtMpiComm.setLayoutData(txtMpiCommData);
		
		txtMpiComm.getAccessible().addAccessibleListener(

				new AccessibleAdapter()
				{
					public void getName(
							AccessibleEvent event)
					{
						event.result = "MPI Comm";
					}
				}

				);
		
		txtMpiComm.addKeyListener(
		        new KeyAdapter()
		        {
		        	public void keyPressed(
		        			KeyEvent event)
		            {
		                if(event.keyCode == SWT.F1)
		                {
		                	ShowHelp("svnadv.mpi");
		                	return;
		                }
		            }
		        }
		);

		
	}
	
	/**
	 * Startup order matters. resourceB must be loaded before createSShell, which needs it for menu
	 * labels, and before CheckDCVEnabled, which needs it for the dialog title. defaultsManager is
	 * created only after the widgets exist, and openDefaults then fills them.
	 */
	public static void main(String[] args){    
		
		thisClass = new LauncherGui();
		thisClass.display = Display.getDefault();

		// trap for a singleton here       

		if(thisClass.CheckInstanceRunning())
		{
			// another one is running - hand over to the first one and quit
			thisClass.SendDataToFirstInstance(args);
			// On Windows notExitedProperly is never set, so a running console always ends this
			// process, whether or not the hand-off succeeded. On Linux a stale socket entry sets
			// the flag, and startup continues.
			if (thisClass.notExitedProperly == false) System.exit(0);
		}
		
		try
		{
			thisClass.resourceB = ResourceBundle.getBundle("svn");
		} catch (Exception e)
		{
			// Fallback when the bundle lookup for the default locale throws: an explicit English
			// locale.
			thisClass.resourceB = ResourceBundle.getBundle("svn", new Locale("en")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		thisClass.createSShell();		

		
		thisClass.CheckDCVEnabled();

		// When the feature is unavailable the toggle starts greyed out. The interface is still
		// built and filled.
		if(!thisClass.dcvEnabled) thisClass.cmdEnable.setEnabled(false);

		
		thisClass.sShell.pack();
		thisClass.sShell.open();
		
		// The listener gets the display and shell, and its serverSocket and stop() are used again
		// when the shell closes.
		thisClass.newLaunchListener =
			new NewLaunchListener(
					thisClass,
					thisClass.display,
					thisClass.sShell);
		
		thisClass.newLaunchListener.start(); 
		
      
		thisClass.defaultsManager = new DefaultsManager();	

		thisClass.openDefaults();
		

		
		// Keep the shell from shrinking below its packed size
		thisClass.sShell.setMinimumSize(thisClass.sShell.getSize().x, thisClass.sShell.getSize().y);
				
		
		// On Linux the on or off state comes from whether the SVN_ENABLE X property exists. On
		// Windows it comes from the svn_query exit code through isEnabled. Either way the label
		// and the widget state are set together.
		if(System.getProperty("os.name").startsWith("Lin"))
		{

			if(thisClass.exGetWindowProperty("SVN_ENABLE") == null)
			{
				thisClass.cmdEnable.setText("Enable "); //$NON-NLS-1$
				//svn is disabled
				thisClass.DisableInterface();				
			}
			else
			{
				thisClass.cmdEnable.setText("Disable"); //$NON-NLS-1$
				thisClass.EnableInterface();
			}
		}
		else
		{
		
			if(thisClass.isEnabled())
			{
				thisClass.cmdEnable.setText("Disable"); //$NON-NLS-1$
				thisClass.EnableInterface();
			}
			else
			{
				thisClass.cmdEnable.setText("Enable "); //$NON-NLS-1$
				//svn is disabled
				thisClass.DisableInterface();
			}
		}
		
		while(!thisClass.sShell.isDisposed())
		{
			if(!thisClass.display.readAndDispatch()) thisClass.display.sleep();

		}
		
		// Reached only if the shell is disposed without going through shellClosed's System.exit,
		// for example when no listener was started.
		thisClass.display.dispose();
		
	}
	
	
	
	/**
	 * Builds the shell, menus and widget groups. It also resolves DCVROOT before any handler that
	 * launches a program can run.
	 */
	private void createSShell()
	{
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		sShell = new Shell();
		sShell.setText("SVN Console"); //$NON-NLS-1$
		
		sShell.setImage(new Image(Display.getCurrent(),
				this.getClass().getResourceAsStream("/com/ibm/dcv/launcher/icon.png")));
		
		sShell.setLayout(gridLayout);
		
		menuBar = new Menu(sShell, SWT.BAR);
		sShell.setMenuBar(menuBar);
		//create File, Help menuitems
		sShell.setMenuBar(menuBar);
		menuFile = new Menu(menuBar);
		menuHelp = new Menu(menuBar);

		fileItem = new MenuItem(menuBar, SWT.CASCADE);
		fileItem.setText(resourceB.getString("File"));
		fileItem.setMenu(menuFile);

		helpItem = new MenuItem(menuBar, SWT.CASCADE);
		helpItem.setText(resourceB.getString("Help"));
		helpItem.setMenu(menuHelp);

		menuItemExit = new MenuItem(menuFile, SWT.NONE);
		menuItemExit.setText(resourceB.getString("Exit"));
		menuItemExit.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event){
			}
			
			public void widgetSelected(SelectionEvent event){			  
				
				// close() runs the shellClosed handler below, which does the socket cleanup and
				// exits.
				LauncherGui.thisClass.sShell.close();
			}
		});

		menuItemHelp = new MenuItem(menuHelp, SWT.NONE);
		menuItemHelp.setText(resourceB.getString("Help"));
		menuItemHelp.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event){			

				if(System.getProperty("os.name").startsWith("Lin"))
				{
					// Probes browsers in this order with "which" and takes the first one whose
					// exit code is 0. Exceptions from a probe just move on to the next name.
					String browsers[] = {"firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
					String browser = null;
					for (int count = 0; count < browsers.length && browser == null; count++)
						try {
							if (Runtime.getRuntime().exec(
									new String[] {"which", browsers[count]}).waitFor() == 0) //$NON-NLS-1$
								browser = browsers[count];
						}
					catch (Exception e)
					{
					}
					if (browser == null)
					{		
					
						MessageBox messageBox = new MessageBox(sShell, SWT.ICON_ERROR | SWT.OK);
						messageBox.setMessage(resourceB.getString("BrowserNotFound"));  //$NON-NLS-1$
						messageBox.setText(resourceB.getString("Message")); //$NON-NLS-1$
						messageBox.open();
						 
					}
					else
					{
						try {
							Runtime.getRuntime().exec(
									new String[] {browser, "http://www.vendor.example/visualization/support.html"}); //$NON-NLS-1$ 
						}
						catch (Exception e)
						{
							MessageBox messageBox = new MessageBox(sShell, SWT.ICON_ERROR | SWT.OK);
							messageBox.setMessage(resourceB.getString("BrowserNotFound")); //$NON-NLS-1$ 
							messageBox.setText(resourceB.getString("Message"));  //$NON-NLS-1$
							messageBox.open();				 
						}
					}
				}
				else
				{		
					// Program.findProgram("html") returns the program the system associates with
					// the html extension, or null if there is none.
					Program browser = Program.findProgram("html"); //$NON-NLS-1$
					if (browser != null)
					{
						browser.execute("http://www.vendor.example/visualization/support.html"); //$NON-NLS-1$
					}	
					else
					{
						MessageBox messageBox = new MessageBox(sShell, SWT.ICON_ERROR | SWT.OK);
						messageBox.setMessage(resourceB.getString("BrowserNotFound")); //$NON-NLS-1$
						messageBox.setText(resourceB.getString("Message")); //$NON-NLS-1$
						messageBox.open();
					}
				}  
			}
		});
		
		menuItemAbout = new MenuItem(menuHelp, SWT.NONE);
		menuItemAbout.setText(resourceB.getString("About"));
		menuItemAbout.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event){
				
				// The about box is created only on the first click and kept in aboutBox, so later
				// clicks create nothing while the field is non-null.
				if (aboutBox == null)
					aboutBox = new AboutBox(thisClass);				
				
      }
    });

		// DCV_ROOT from the environment wins. Otherwise a per-OS default is stored as a system
		// property and read back. A trailing separator is then added if missing, for example
		// "C:\Apps\X" becomes "C:\Apps\X\".
		DCVROOT = System.getenv(
		"DCV_ROOT"); //$NON-NLS-1$
		
		if(DCVROOT == null){
			
			if(!System.getProperty("os.name").startsWith("Lin")) {

				System.setProperty("DCV_ROOT", 
						System.getenv("ProgramFiles") + "\\IBM\\IBM " +
						"Deep Computing Visualization\\"); //$NON-NLS-1$ //$NON-NLS-2$
				DCVROOT = System.getProperty("DCV_ROOT");   //$NON-NLS-1$		   
			} 
			else
			{
				System.setProperty("DCV_ROOT", 
						"/opt/IBM/dcv/"); //$NON-NLS-1$ //$NON-NLS-2$
				DCVROOT = System.getProperty("DCV_ROOT");   //$NON-NLS-1$
			}
		}
		
		if(!System.getProperty("os.name").startsWith("Lin")) {

			if(!DCVROOT.endsWith("\\"))
				DCVROOT += "\\"; //$NON-NLS-1$
		}
		else
		{
			if(!DCVROOT.endsWith("/")) DCVROOT += "/"; //$NON-NLS-1$
		}
		
		createComposite();
		createGrpDisplay();
	  createGrpOptions();
		// On close, stops the launch listener, closes its server socket and ends the JVM with
		// System.exit. On Linux it also deletes the socket file and removes the
		// SVN_DASHBOARD_SOCKET property, so the next launch's CheckInstanceRunningUnix finds no
		// running console. If newLaunchListener is null, none of this runs and the close proceeds
		// normally.
		sShell.addShellListener(new ShellAdapter(){
			public void shellClosed(ShellEvent event)
			{
				if(System.getProperty("os.name").startsWith("Win"))
				{
					if(newLaunchListener != null){
						try
						{	  
							if(newLaunchListener.serverSocket != null)
							{
								newLaunchListener.stop();	  
								newLaunchListener.serverSocket.close();
							}
						}
						catch(IOException e){
							System.out.println(resourceB.getString("SocketException"));
						}
						System.exit(0);
					}
				}
				else
				{
					if(newLaunchListener != null)
					{
						try
						{	  
							if(newLaunchListener.serverSocket != null)
							{
								newLaunchListener.stop();	  
								newLaunchListener.serverSocket.close();
							}
							// remove the socket file and unregister the socket under X
							if(System.getProperty("os.name").startsWith("Lin"))
							{
						         if(newLaunchListener.sockfilename != null)
						            {
						                try
						                {
						                    File fExists = new File(
						                    		newLaunchListener.sockfilename);
						                    
						                    if(fExists.exists())
						                        fExists.delete();
						                }
						                catch(SecurityException e)
						                {
						                    System.err.println(
						                            "Unable to delete " +
						                            newLaunchListener.sockfilename +
						                            "(" + e.getMessage() +
						                            ")");
						                }
						            }
								thisClass.exDeleteProperty("SVN_DASHBOARD_SOCKET");
							}
							System.exit(0);
						}
						catch(IOException e){
							System.out.println(resourceB.getString("SocketException"));
						}
						
						// Reached only when closing the server socket threw. The same cleanup runs
						// again, this time with this object's own sockfilename.
						if(System.getProperty("os.name").startsWith("Lin"))
						{
							try
				            {
				                File fExists = new File(
				                		thisClass.sockfilename);
				                
				                if(fExists.exists())
				                    fExists.delete();
				            }
				            catch(SecurityException e)
				            {
				                System.err.println(
				                        "Unable to delete " +
				                        thisClass.sockfilename +
				                        "(" + e.getMessage() +
				                        ")");
				            }
							thisClass.exDeleteProperty("SVN_DASHBOARD_SOCKET");
						}
						System.exit(0);
					}
				}
			}
		});
		
		createComposite1();       
	}

	/**
	 * Returns the index of the last backslash, or -1 if there is none; for "a\b\c" it returns 3.
	 */
	public int findSlash(String target){	
		return target.lastIndexOf('\\');
	}
	
	/**
	 * Pushes the defaultsManager values into the widgets. setText fires checkDisplay, which writes
	 * the same wall path back, and the advanced widgets are filled only while they exist.
	 */
	public void InitInterface(){
		txtDisplay.setText(defaultsManager.strWallcfg);
		chkUseRender.setSelection(defaultsManager.blnClientlessRendering);
		chkShowPointer.setSelection(defaultsManager.blnShowPointer);
		chkWindows.setSelection(defaultsManager.blnWindowsSelector);
		chkFrameLock.setSelection(defaultsManager.blnFrameLock);  
		
		if(comAdvanced != null && !comAdvanced.isDisposed())
			initInterfaceAdvanced();
	}
	
	public void forceActive()
	{		
		sShell.forceActive();
	}
	
	private void initInterfaceAdvanced()
	{
		
		// All four radios are cleared first, so only the one matching syncOnSwap ends up selected.
		// A value outside 0 to 3 leaves none selected.
		rdoSync.setSelection(false);
		rdoNoSync.setSelection(false);
		rdoWait.setSelection(false);
		rdoWaitAll.setSelection(false);
		
		if(defaultsManager.syncOnSwap == 0)   
			rdoNoSync.setSelection(true);
		
		if(defaultsManager.syncOnSwap == 1)   
			rdoSync.setSelection(true);
		
		if(defaultsManager.syncOnSwap == 2)   
			rdoWait.setSelection(true);
		
		if(defaultsManager.syncOnSwap == 3)   
			rdoWaitAll.setSelection(true);
		
		if(System.getProperty("os.name").startsWith("Lin"))
		{
			
			// Programmatic setSelection does not fire SWT selection events, so the enable and
			// disable logic of the radio handlers is repeated here by hand.
			rdoSocket.setSelection(defaultsManager.blnSocket);
			
			if(rdoSocket.getSelection())
			{
				grpSocket.setEnabled(true);
				txtAddr.setEnabled(true);
				grpMPI.setEnabled(false);
				txtMpiBin.setEnabled(false);
				txtMpiComm.setEnabled(false);
			}
			else
			{
				grpMPI.setEnabled(true);
				txtMpiBin.setEnabled(true);
				txtMpiComm.setEnabled(true);
				grpSocket.setEnabled(false);
				txtAddr.setEnabled(false);      
			}
			
			rdoMPI.setSelection(!defaultsManager.blnSocket);
			
			
			txtMpiBin.setText(defaultsManager.strMPIBin);
			txtMpiComm.setText(defaultsManager.strMPIComm);
			txtAddr.setText(defaultsManager.strSocketAddr);
		}
		else 
		{
			// Without a transport choice on Windows, the address field is simply enabled and
			// filled.
			txtAddr.setEnabled(true);
			txtAddr.setText(defaultsManager.strSocketAddr);
		}		
	}
	
	
	
	/**
	 * Returns true only when the text names an existing regular file. The text is stored as
	 * strWallcfg whether or not the file exists.
	 */
	private boolean checkDisplay() {
		boolean blnReturn = false;
		if(txtDisplay.getText() != null){
			File fExists = new File(txtDisplay.getText());
			if(fExists.exists() && fExists.isFile()){
				blnReturn = true;
			}
			defaultsManager.strWallcfg = txtDisplay.getText();
		}  
		return blnReturn;
	}
	
	private void openDefaults(){
		String sPath = "";
		
		
		if(System.getProperty("os.name").startsWith("Lin")) 
		{
			String sTemp = System.getenv("HOME");
			sPath = sTemp + "/.svnprefs";			
		}
		else 
		{
			String sTemp = System.getenv("HOMEDRIVE") +
			System.getenv("HOMEPATH") + "\\";
			sPath = sTemp + "svnprefs";
		}
		
		File fTemp = new File(sPath);
		
		
		if(!fTemp.exists())
			defaultsManager.copySystoUser();
		
		
		if(defaultsManager.Read(sPath) == 1){
			
			defaultsManager.copySystoUser();
			
		defaultsManager.Read(sPath);
		}
		
		InitInterface();
	}
	
	/**
	 * Copies the widgets into defaultsManager first, so Save writes what is on screen rather than
	 * the last loaded values.
	 */
	private void saveDefaults(){
		String sPath = "";
		SetfromGui();
		
		if(System.getProperty("os.name").startsWith("Lin")) 
		{
			String sTemp = System.getenv("HOME");
			sPath = sTemp + "/.svnprefs"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			String sTemp = System.getenv("HOMEDRIVE") + 
			System.getenv("HOMEPATH") + "\\"; //$NON-NLS-1$ //$NON-NLS-2$
			sPath = sTemp + "\\svnprefs"; //$NON-NLS-1$
		}
		
		defaultsManager.Save(sPath);
	}
	
	/**
	 * Copies the always-present widgets into defaultsManager. It copies the advanced ones too when
	 * the panel is open.
	 */
	private void SetfromGui()
	{
		defaultsManager.strWallcfg = txtDisplay.getText();
		defaultsManager.blnShowPointer = chkShowPointer.getSelection();
		defaultsManager.blnClientlessRendering = chkUseRender.getSelection();
		defaultsManager.blnWindowsSelector = chkWindows.getSelection();
		defaultsManager.blnFrameLock = chkFrameLock.getSelection();
		
		if(comAdvanced != null && !comAdvanced.isDisposed())
			SetfromGuiAdvanced();
	}
	
	private void SetfromGuiAdvanced()
	{
		// If no radio is selected, syncOnSwap keeps its previous value.
		if(rdoNoSync.getSelection()) defaultsManager.syncOnSwap = 0;
		
		if(rdoSync.getSelection()) defaultsManager.syncOnSwap = 1;
		
		if(rdoWait.getSelection()) defaultsManager.syncOnSwap = 2;
		
		if(rdoWaitAll.getSelection()) defaultsManager.syncOnSwap = 3;
		
		
		if(System.getProperty("os.name").startsWith("Lin")) 
		{
			defaultsManager.blnSocket = rdoSocket.getSelection();
			defaultsManager.strMPIBin = txtMpiBin.getText();    
			defaultsManager.strMPIComm = txtMpiComm.getText();    
		}
		defaultsManager.strSocketAddr = txtAddr.getText();    
		
}
	

  /**
   * On Windows the port is SVN_PORT, which must hold a decimal integer, or 3001 otherwise. If
   * binding a ServerSocket to it fails with IOException, another console is assumed to hold the
   * port and true is returned. A successful bind is closed again at once and means no console is
   * running.
   */
  public boolean CheckInstanceRunning()
  {
    if(System.getProperty("os.name").startsWith("Lin")) {
       return CheckInstanceRunningUnix();
    }
	    String portString= System.getenv("SVN_PORT");
	    int port;
	    
	    if (portString!=null)
	    {
	      port =Integer.parseInt(portString);
	    }
	    else 
	      port= 3001;
	    
	    
	    
		try
		{
		     ServerSocket sockTemp = new ServerSocket(port); 
			sockTemp.setSoTimeout(200);
			
			if(!sockTemp.isBound())
			{
				sockTemp.close();
				return true;
			}
			else 
			{
				sockTemp.close();
				return false;
			}
		}
		catch (IOException e)
		{
			return true;    
		}
	  }


  /**
   * Besides answering, it stores the property value in sockfilename, which
   * SendDataToFirstInstanceUnix connects to next. It must therefore run first.
   */
  public boolean CheckInstanceRunningUnix()
  {
      // A running instance publishes its socket file name as an X window property
      sockfilename = exGetWindowProperty("SVN_DASHBOARD_SOCKET");
      if (sockfilename == null)
      {
          return false;
      }
      else
      {
          return true;
      }
  }

  /**
   * Connects to the running console on localhost, sends the line "dashboard" and blocks until one
   * reply line arrives or the peer closes the connection. It returns false only if an IOException
   * occurs.
   */
  public boolean SendDataToFirstInstance(String[] args)
  {
     if(System.getProperty("os.name").startsWith("Lin")) {
        return SendDataToFirstInstanceUnix(args);
     }
	    
	    String portString= System.getenv("SVN_PORT");
	    int port;
	    
	    if (portString!=null)
	    {
	      port =Integer.parseInt(portString);
	    }
	    else 
	      port= 3001;
	    
	    try
	    {
	        sendSocket = new Socket("localhost", port); //$NON-NLS-1$
	      PrintWriter out = new PrintWriter(sendSocket.getOutputStream(), true);

	      String sendData="dashboard";

	      out.println(sendData);
	      // wait for the first instance to reply
	      BufferedReader in = new BufferedReader(
	      new InputStreamReader(sendSocket.getInputStream()));
	      in.readLine();

	      in.close();

	    }
	    catch(IOException e)
	    {
	      System.out.println(
	      "write failed");
	      return false;
	    }

	    return true;
	  }

  /**
   * Connects to the running console's socket file, writes "dashboard\n" (10 characters), waits for
   * a reply of up to 8 characters, then closes. If the connection fails, /proc/net/unix is
   * searched for the file name. A listed socket means another user's console holds it, so a
   * warning is shown and the process exits. Otherwise the property is treated as stale and false
   * is returned with notExitedProperly set.
   */
  public boolean SendDataToFirstInstanceUnix(String[] args)
  {
      int sockId;
      
      try
      {
          sockId = newSocket();
          connectSocket(sockfilename, sockId);

      }
      catch (Exception e)
      {
          // The socket still listed in /proc/net/unix means another user owns it
          BufferedReader socketFile = null;
          String line;
          try
          {
              socketFile = new BufferedReader(new FileReader("/proc/net/unix"));

              do
              {
                  if  ( (line = socketFile.readLine()) == null )
                  {
                      break;
                  }
                  
                  if  ( line.indexOf(sockfilename) > 0 )
                  {
                      // Error dialogs here use a fresh Shell, because the main window does not
                      // exist yet at hand-off time.
                      Shell mainShell = new Shell();
                      MessageBox mb = new MessageBox(mainShell, SWT.ICON_WARNING | SWT.OK);
                      String dashboardErrorMessage = "Another User is using the Dashboard";
                      mb.setMessage(dashboardErrorMessage);
                      mb.setText("error");
                      mb.open();
                      
                      System.exit(0);
                      
                      return false;
                  }
                  
              }  while ( true );
              
          }
          catch (IOException ioe)
          {
              
          }
          
          if ( socketFile != null )
          {
              try
              {
                  socketFile.close();
              }
              catch (IOException ioe)
              {
              }
          }
          
          notExitedProperly = true;
          return false;
      }
      
      try
      {
          String sendData="dashboard\n";
          writeSocket(sendData, sendData.length(), sockId);
      }
      catch (Exception e)
      {
          Shell mainShell = new Shell();
          MessageBox mb = new MessageBox(mainShell, SWT.ICON_WARNING | SWT.OK);
          String dashboardErrorMessage = "failed write";
          mb.setMessage(dashboardErrorMessage);
          mb.setText("error");
          mb.open();

          
          return false;
      }
      
      // wait for the first instance to reply
      try
      {
          StringBuffer incomingBuffer = new StringBuffer(); 
          readSocket(incomingBuffer, 8, sockId);
      }
      catch (Exception e)
      {
          Shell mainShell = new Shell();
          MessageBox mb = new MessageBox(mainShell, SWT.ICON_WARNING | SWT.OK);
          String dashboardErrorMessage = "failed read";
          mb.setMessage(dashboardErrorMessage);
          mb.setText("error");
          mb.open();

          return false;
      }
      
      closeSocket(sockId);
      return true;
  }
	
	/**
	 * 
	 * Query SVN Status.
	 */
	
	public boolean isEnabled(){
		
		int iReturnCode = -1; 
		Process pProc = null;
		String sCommand = ""; 
		// This local DCVROOT shadows the field and has no trailing separator, hence the leading
		// backslash below. With no environment value the Windows command becomes ProgramFiles +
		// "\IBM\IBM Deep Computing Visualization\bin\svn_query.exe". On Linux svn_query is found
		// through PATH.
		String DCVROOT = System.getenv("DCV_ROOT");
		if(DCVROOT == null) {
			
			if(System.getProperty("os.name").startsWith("Lin")) 
			{
				System.setProperty("DCV_ROOT", "/opt/IBM/dcv");
				DCVROOT = System.getProperty("DCV_ROOT");
			} 
			else
			{
				System.setProperty("DCV_ROOT",
						System.getenv("ProgramFiles") +
						"\\IBM\\IBM " +
	      "Deep Computing Visualization"); //$NON-NLS-1$ //$NON-NLS-2$
	
	   DCVROOT = System.getProperty("DCV_ROOT");   //$NON-NLS-1$
			}
		}
		
		if(System.getProperty("os.name").startsWith("Lin")) 
		{
			sCommand = "svn_query";
		}
		else
			sCommand = DCVROOT + "\\bin\\svn_query.exe"; //$NON-NLS-1$
		
		try
		{
			pProc = Runtime.getRuntime().exec(new String[]{sCommand});
			
			BufferedReader br =
				new BufferedReader(
						new InputStreamReader(
								pProc.getInputStream()));
			// drain the command's output
			while(br.readLine() != null)
				;
			br.close();
			// exit code 1 means enabled
			iReturnCode = pProc.waitFor();
		}
		
		catch (Exception e)
		{
			// On any exception iReturnCode stays -1, so the result is false, meaning disabled.
			e.printStackTrace();
		}
		
		if(iReturnCode == 1)
			return true;
		
		return false;
	}
	
	/**
	 * Always leaves dcvEnabled equal to its return value. On Linux the answer is only whether a
	 * particular library file exists; on Windows it is whether dcv_query.exe exits with code 1.
	 */
	public boolean isDCVEnabled(){
		
		int iReturnCode = -1; 
		Process pProc = null;
		String sCommand = ""; 
		String DCVROOT = System.getenv("DCV_ROOT");
		dcvEnabled = true;
		
		if(DCVROOT == null) {
			
			if(System.getProperty("os.name").startsWith("Lin")) 
			{
				System.setProperty("DCV_ROOT", "/opt/IBM/dcv");
				DCVROOT = System.getProperty("DCV_ROOT");
			} 
			else
			{
				System.setProperty("DCV_ROOT",
						System.getenv("ProgramFiles") +
						"\\IBM\\IBM " +
	      "Deep Computing Visualization"); //$NON-NLS-1$ //$NON-NLS-2$
	
	   DCVROOT = System.getProperty("DCV_ROOT");   //$NON-NLS-1$
			}
		}

		if(System.getProperty("os.name").startsWith("Lin")) 
		{
			File fTemp = new File("/var/lib/dcv/lib/libGL_SYS.so.1.0.0");
			if(!fTemp.exists())
			{
			  dcvEnabled = false;
			  return false;
			}

			dcvEnabled = true;
			return true;
		}
		else
			sCommand = DCVROOT + "\\bin\\dcv_query.exe"; //$NON-NLS-1$
		
		try
		{
			pProc = Runtime.getRuntime().exec(new String[]{sCommand});
			
			BufferedReader br =
				new BufferedReader(
						new InputStreamReader(
								pProc.getInputStream()));
			// drain the command's output
			while(br.readLine() != null)
				;
			br.close();
			// exit code 1 means enabled
			iReturnCode = pProc.waitFor();
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if(iReturnCode == 1){
			dcvEnabled = true;
			return true;
		}
		
		dcvEnabled = false;
		return false;
	}
	
	/**
	 * Greys out the wall path and option controls, and the advanced ones when present. The Enable,
	 * Advanced and Save Defaults buttons stay active so the user can turn the feature back on.
	 */
	public void DisableInterface()
	{
		cmdBrowseWall.setEnabled(false);
		txtDisplay.setEnabled(false);
		chkUseRender.setEnabled(false);
		chkShowPointer.setEnabled(false);
		chkWindows.setEnabled(false);
		chkFrameLock.setEnabled(false);
		if(comAdvanced != null && !comAdvanced.isDisposed())
			DisableInterfaceAdvanced();

	}
	

	
	private void DisableInterfaceAdvanced()
	{
		rdoSync.setEnabled(false);
		rdoNoSync.setEnabled(false);
		rdoWait.setEnabled(false);
		rdoWaitAll.setEnabled(false);

		if(System.getProperty("os.name").startsWith("Lin"))
		{
			rdoSocket.setEnabled(false);
			grpMPI.setEnabled(false);
			txtMpiBin.setEnabled(false);
			txtMpiComm.setEnabled(false);
			grpSocket.setEnabled(false);
			txtAddr.setEnabled(false);
			rdoMPI.setEnabled(false);
		}
		else txtAddr.setEnabled(false);
		
		
	}
	
	/**
	 * Enables the main controls and then reloads every widget from defaultsManager. MPI text not
	 * yet copied by SetfromGuiAdvanced is overwritten, which is why the Enable handler saves the
	 * defaults first.
	 */
	public void EnableInterface()
	{    
		
		txtDisplay.setEnabled(true);
		chkUseRender.setEnabled(true);
		chkShowPointer.setEnabled(true);
		cmdBrowseWall.setEnabled(true);
		chkWindows.setEnabled(true);
		chkFrameLock.setEnabled(true);

		// refresh the controls from the current defaults
	    InitInterface();
		if(comAdvanced != null && !comAdvanced.isDisposed())
			EnableInterfaceAdvanced(); 
	}
	
	/**
	 * Enables both transport groups, then initInterfaceAdvanced disables the one that is not
	 * selected. That call must stay last.
	 */
	private void EnableInterfaceAdvanced()
	{
		rdoSync.setEnabled(true);
		rdoNoSync.setEnabled(true);
		rdoWait.setEnabled(true);
		rdoWaitAll.setEnabled(true);
		
		if(System.getProperty("os.name").startsWith("Lin"))
		{
			rdoSocket.setEnabled(true);
			grpMPI.setEnabled(true);
			txtMpiBin.setEnabled(true);
			txtMpiComm.setEnabled(true);
			grpSocket.setEnabled(true);
			txtAddr.setEnabled(true);
			rdoMPI.setEnabled(true);
		}
		else
			txtAddr.setEnabled(true);  
		initInterfaceAdvanced();
	}
	
	/**
	 * Refreshes dcvEnabled through isDCVEnabled and, when it is false, shows a warning in a
	 * temporary shell that is disposed once the dialog closes. resourceB must already be loaded
	 * for the title. Both OS branches behave the same.
	 */
	public void CheckDCVEnabled() {
  if(!System.getProperty("os.name").startsWith("Lin")) 
  {
   
   if(!isDCVEnabled())
   {
    Shell mainShell = new Shell();
    MessageBox mb = new MessageBox(mainShell, SWT.ICON_WARNING | SWT.OK);
    String errorMessage = "DCV is disabled. Contact your administrator.";
    mb.setMessage(errorMessage);
    mb.setText(resourceB.getString("Error"));
    mb.open();
    mainShell.dispose();
   }
  
  }
  else
  {
   if(!isDCVEnabled())
   {
    Shell mainShell = new Shell();
    MessageBox mb = new MessageBox(mainShell, SWT.ICON_WARNING | SWT.OK);
    String errorMessage = "DCV is disabled. Contact your administrator.";
    
    mb.setMessage(errorMessage);
    mb.setText(resourceB.getString("Error"));
    mb.open();
    mainShell.dispose();
   }
  }
	}
	
	/**
	 * Delegates to LauncherDashBoard with this console's help set name and the given topic key,
	 * such as "svnmain.wall".
	 */
	public void ShowHelp(String strtopic)
	{
		LauncherDashBoard.ShowHelp(helpsetName, strtopic);
	}
}
