/*
 * Builds and runs an SWT settings window that edits one set of remote-display parameters, held in
 * a Dashboard object, and sends each change at once through UpdateRVN. main first checks whether
 * another copy is running: on Windows by trying to bind a TCP port, on Linux by looking for a
 * window property that names a Unix socket. If a copy is running, main forwards any -profile
 * argument to it and normally exits. Otherwise it builds the shell, loads named settings from the
 * admin and user profiles, applies the arguments and starts a listener for later copies before it
 * enters the event loop. Widget handlers write curLauncherDash.dashboard, while InitInterface and
 * InitInterfaceAdvanced copy a Dashboard back into the widgets. The advanced groups are created
 * and disposed as the Advanced button is toggled, so much of the code checks isDisposed before it
 * touches them.
 */
package com.ibm.dcv.launcher;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.help.HelpBroker;
import javax.help.HelpSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class LauncherDashBoard {

	private static final String COPYRIGHT = "C-S 0-6045-002\nLicensed Materials - Property of Example Vendor\nProgram 5724-K69\nCopyright Example Vendor 2004,2008 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Name of the JavaHelp set that ShowHelp(String) looks up on the class loader; every F1
	 * handler passes only a topic id and relies on this set.
	 */
	static final String helpsetName = "DcvHelp";
	private final boolean showTimes = false;

	//GUI Elements

	public Shell sShell = null;
	public Menu menuBar = null;
	public ToolBar toolBar = null;

	public MenuItem menuItem = null;
	public MenuItem menuItem1 = null;
	public MenuItem menuItemExit = null;
	public MenuItem menuItemSaveAs = null;
	public MenuItem menuItemHelp = null;
	public MenuItem menuItemAbout = null;
	public Menu menuFile = null;
	public Menu menuHelp = null;	
	public MenuItem fileItem = null;
	public MenuItem helpItem = null;
	public CTabFolder tabFolder = null;
	public Composite composite = null;

	// for tab General Options
	public Group modeGroup = null;

	public Button rdoVNC = null;
	public Button rdoX11 = null;
	public Group group4 = null;
	public Text txtAppName = null;
	public Button cmdBrowse = null;
	public Group group5 = null;
	public Text txtAppArgs = null;

	// Data Members

	// the setting arraylist
	public ArrayList dashModel;

	/**
	 * Pool searched by UsedDash, which returns the entry whose strAppName matches and removes it
	 * from the list; main creates it empty before anything else runs.
	 */
	public ArrayList initDashs;
	// settings keyed by setting name
	public HashMap arrSettings;

	// the current active tab - object
	public LauncherDash curLauncherDash;
	// the current active tab - index
	public int curTab;

	// for the General Options tab
	private Composite GeneralOptions = null;
	private Composite createComTop = null;
	private Group grpDynamicCompression = null;
	public Scale sclDynamicCompression = null;
	private Group group3 = null;
	public Button rdoNetHigh = null;
	public Button rdoNetMedium = null;
	public Button rdoNetLow = null;
	public Button rdoNetUserOptions = null;
	private Button cmdAdvanced = null;

	// for the advanced Options tab
	private Composite AdvancedSettings = null;
	private Group FrameSendingModes = null;
	public Button rdoInteractiveMode = null;
	public Button rdoPaced = null;
	public Scale sclPacedDelay = null;
	private Group QualitySettings = null;
	public Button chkStaticImageBoost = null;
	public Scale sclQuality = null;
	public Group LongDistanceTransport = null;
	public Button rdoLowOn = null;
	public Button rdoLowOff = null;
	public Button rdoLowAuto = null;
	public Scale sclLowQuality = null;
	public Button chkShowPartial = null;

	// functional globals

	// the instance of the dashboard (since it is the primary executable)
	public static LauncherDashBoard launcherDash;
	/**
	 * Kept by main before createSShell runs, because createTabFolder passes these arguments to the
	 * constructor of the first LauncherDash.
	 */
	private static String[] programArgs;
	/**
	 * Shared by OpenProfile; that method builds a new dialog each time, and builds another when
	 * opening the first one throws an SWTException.
	 */
	private static FileDialog dlg = null;
	private static DirectoryDialog dirDlg = null;
	/**
	 * Set only by SetUpTrayItem, off Linux and only when the display offers a system tray;
	 * CloseTrayItem disposes it when it is non-null.
	 */
	TrayItem trayItem;

	//for GeneralOptions tab
	private Group ConferenceCoordinator = null;
	private Label label2 = null;
	public Text txtConferenceID = null;
	private Label label3 = null;
	public Text txtConferenceKey = null;
	public Text text = null;
	public Button button = null;
	public Text txtPacedDelay = null;
	public Text txtQuality = null;
	public Text txtLowQuality = null;
	public Text txtDynamicCompression = null;

	private Composite composite1 = null;

	private Button button2 = null;
	private Button button3 = null;

	//for Dll tab
	private Group dllDestGroup = null;
	private Text txtDllDest = null;
	private Button cmdDllBrowse = null;

	//tool tips
	ToolTip tip =null;

	/**
	 * Created in main after the shell is open; it reads the rvnadmin predefined profiles and,
	 * through ReadAll, the user profiles, and it writes named settings for SaveProfile and
	 * SaveDefault.
	 */
	ProfileManager profileManager;

	private Button rdo32Bit = null;
	private Button rdo64Bit = null;

	//image

	Image imgLaunch = null;
	Image imgSave = null;
	Image imgOpen = null;
	Image imgSaveAll = null;
	Image imgSaveAs = null;
	Image yourImage6 = null;

	private Group group7 = null;
	private Button cmdSetup = null;
	private Button cmdStart = null;
	private Button chkUse = null;
	public Button chkShowOnServer = null;
	private Button chkAccel = null;
	// Functional Utilities
	private NewLaunchListener newLaunchListener = null;

	private ToolItem toolItem2;
	private Group rvnEnableGroup = null;
	private Button[] enableRadioButton = null;
	public ToolItem toolItem5;
	private ToolItem toolItemEnable;
	private ToolItem toolItemDisable;
	private Group grpWorkingDir;
	private Text txtWorkingDir;
	private Button chkWorkingDirUse;
	private Button cmdBrowseWorkingDir;
	/**
	 * The button's label also holds the on/off state: "Enable " (with a trailing space) means RVN
	 * is off and the controls are disabled, "Disable" means it is on. main, the Advanced toggle
	 * and InitInterface all test it with startsWith("Enable "), so the exact spelling matters.
	 */
	private Button cmdEnable;

	private Button cmdSaveDefault = null;
	public String SavedAllFile;
	boolean bExists;
	public int minWidth;
	public int minHeight;
	public int smallHeight;
	public int largeHeight;
	public int guiWidth;

	/**
	 * True while the advanced groups are shown; the resize listener uses it to decide whether a
	 * new height is stored in largeHeight or in smallHeight.
	 */
	public boolean largeGui = false;

	public AboutBox aboutBox = null;

	/**
	 * Bundle named rvn, loaded for the default locale with an English fallback; all localized
	 * labels, titles and messages are taken from it, so each key used must exist there.
	 */
	ResourceBundle resourceB;
	Tray tray;

	/**
	 * On Linux, the socket path read from the RVN_DASHBOARD_SOCKET property by
	 * CheckInstanceRunningUnix; SendDataToFirstInstanceUnix connects to it, and the close handler
	 * deletes the file.
	 */
	String sockfilename;

	/**
	 * blnTxtHasFocus is shared by all four numeric text fields. While it is true their modify
	 * listeners ignore changes, so typed digits are applied only when focus is lost or Enter is
	 * pressed; both of those clear the flag and set the same text again to fire the listener once.
	 * While blnResize is false, the resize listener records sizes.
	 */
	boolean blnResize=false,blnUpdateRVN=true,blnTxtHasFocus=false;
	/**
	 * Set when forwarding arguments to a running copy fails; main then builds a full window in
	 * this process instead of exiting.
	 */
	boolean notExitedProperly = false;
	/**
	 * main sets this to true before checking for another copy; together with blnLoadingProfile it
	 * decides whether a Linux copy whose hand-off succeeded keeps running.
	 */
	boolean blnShowProfileDlg = true;
	boolean blnLoadingProfile = false;
	private Group grpSettings = null;
	public Combo cboSettings = null;
	private Button btnAddSetting = null;
	private Button btnRemove = null;
	/**
	 * Install root. It is taken from the DCV_ROOT environment variable, or from a platform default
	 * chosen in createSShell. The Windows default gets a trailing backslash so that
	 * "bin\\rvn_enable.exe" and "rvnadmin" can be appended directly; a value from the environment
	 * is used as it is.
	 */
	private String DCVROOT;
	/**
	 * Keys are widget hashCode values. A non-null entry marks a control that a system override
	 * locks, and InitSysOverride and InitSysOverrideAdvanced then disable that control and its
	 * partner.
	 */
	public HashMap hMapSysOverrides;
	public Dashboard sysOverrides;
	public boolean CVNMode;
	public String strCmdEnable;
	public boolean dcvEnabled;
	/**
	 * Bordered composite below the tab strip that holds every settings group, general and
	 * advanced; the groups are its children, not children of the tab item's control.
	 */
	Composite tabComp;

	/**
	 * Builds the top row: the Enable/Disable button, the Advanced toggle, a stretching empty label
	 * and Save Defaults, placed in a six-column grid in creation order.
	 */
	private void createComTop(){

		// enable/disable button, advanced toggle and save defaults button

		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.FILL;
		gridData8.grabExcessHorizontalSpace = true;
		gridData8.verticalAlignment = GridData.CENTER;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.END;
		gridData6.verticalAlignment = GridData.CENTER;
		GridData gridData51 = new GridData();
		gridData51.horizontalAlignment = GridData.END;
		gridData51.verticalAlignment = GridData.CENTER;
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout7 = new GridLayout();
		gridLayout7.numColumns = 6;
		// This row is stored in composite only until createTabFolder assigns a new child of the
		// tab folder to the same field; that later composite is the one InitNewTab reuses as each
		// tab's control.
		composite = new Composite(sShell, SWT.NONE);
		composite.setLayout(gridLayout7);
		composite.setLayoutData(gridData7);

		cmdEnable = new Button(composite, SWT.NONE);
		cmdEnable.setText("Enable ");
		cmdEnable.setToolTipText("Enable/Disable Button");
		cmdEnable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnmainwin.enabledis");
				}
			}
		});


		// CheckDCVEnabled runs on every click. When it reports DCV disabled, the disable tool is
		// run whatever the label says, the button is greyed out and the handler returns, so the
		// label toggle below is skipped.
		cmdEnable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				CheckDCVEnabled();
				if (!dcvEnabled){
					cmdEnable.setText("Enable ");
					cmdEnable.setEnabled(false);
					try {
						// Runtime.exec only starts the tool and does not wait for it, so the label
						// and controls change as soon as the process is launched, not when it
						// finishes.
						if (System.getProperty("os.name").startsWith("Lin")){
							Runtime.getRuntime().exec("/opt/IBM/dcv/wrapper/bin/rvn_disable");
						}
						else{
							Runtime.getRuntime().exec(new String[]{DCVROOT + "bin\\rvn_disable.exe"});
						}
						DisableControls();

					} catch (Exception e2) {

						e2.printStackTrace();
					}	
					return;
				}

				// Otherwise the label decides the action: "Enable " runs the enable tool and
				// switches to "Disable", and the reverse runs the disable tool. If launching the
				// tool throws, the method returns before the label or the controls change.
				if (cmdEnable.getText().compareTo("Enable ") == 0) {
					try {
						if (System.getProperty("os.name").startsWith("Lin")){
							Runtime.getRuntime().exec("/opt/IBM/dcv/wrapper/bin/rvn_enable");
						}
						else{
							Runtime.getRuntime().exec(new String[]{DCVROOT + "bin\\rvn_enable.exe"});
						}
					} catch (Exception e1) {

						e1.printStackTrace();
						return;
					}
					cmdEnable.setText("Disable");
					EnableControls();
				}
				else{
					try {
						if (System.getProperty("os.name").startsWith("Lin")){
							Runtime.getRuntime().exec("/opt/IBM/dcv/wrapper/bin/rvn_disable");
						}
						else{
							Runtime.getRuntime().exec(new String[]{DCVROOT + "bin\\rvn_disable.exe"});
						}
					} catch (Exception e1) {

						e1.printStackTrace();
						return;
					}
					cmdEnable.setText("Enable ");
					DisableControls();
				}

			}
		});

		cmdAdvanced = new Button(composite, SWT.NONE);
		cmdAdvanced.setText("Advanced >>");
		cmdAdvanced.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnconsole.rvnnetperf");
				}
			}
		});

		// Opening the panel: UpdateAll pushes the current values, the advanced groups are built if
		// they are disposed, and the compression field is set to "100" before setsizeLarge, so the
		// larger layout is measured with the widest value, as main does for the first pack.
		cmdAdvanced.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (cmdAdvanced.getText().startsWith("Advanced >>")) {

					cmdAdvanced.setText("<< Advanced");

					curLauncherDash.dashboard.UpdateAll();
					if (FrameSendingModes.isDisposed())
						createAdvancedSettings();
					if (curLauncherDash.dashboard.dblDynamicCompression < 100) {
						if (curLauncherDash.dashboard.dblDynamicCompression < 10)
							txtDynamicCompression.setText(txtDynamicCompression.getText());
						else
							txtDynamicCompression.setText(txtDynamicCompression.getText());
					}
					// Both values are saved before resizing because the next steps can overwrite
					// them. Setting the field to "100" runs its modify listener, which stores 100
					// in dblDynamicCompression, and the paint listener of a newly built
					// paced-delay scale copies its starting selection of 1000 into dblPacedDelay.
					double savedDynamicCompression = curLauncherDash.dashboard.dblDynamicCompression;
					double savedPacedDelay = curLauncherDash.dashboard.dblPacedDelay;
					txtDynamicCompression.setText("100");
					setsizeLarge();
					curLauncherDash.dashboard.dblDynamicCompression = savedDynamicCompression;
					curLauncherDash.dashboard.dblPacedDelay = savedPacedDelay;
					InitInterfaceAdvanced(curLauncherDash.dashboard);
					txtDynamicCompression.setText(""
							+ (int) curLauncherDash.dashboard.dblDynamicCompression);
					cmdAdvanced.setText("<< Advanced");

					// Newly built advanced widgets start enabled, so the enabled state is applied
					// again from the button label.
					if (cmdEnable.getText().startsWith("Enable "))
						DisableControls();
					else
						EnableControls();
				} else {
					// Closing the panel: the live values are copied into savedDashboard before the
					// groups are disposed, then the shell shrinks and the general panel is
					// refreshed from the current dashboard.
					cmdAdvanced.setText("Advanced >>");
					txtDynamicCompression.setText("100");

					curLauncherDash.dashboard.savedDashboard.Set(curLauncherDash.dashboard);
					disposeAdvancedSettings();
					setsizeSmall();
					sShell.pack();
					InitInterface(curLauncherDash);
					txtDynamicCompression.setText(""
							+ (int) curLauncherDash.dashboard.dblDynamicCompression);
				}
			}
		});


		// Empty label that takes all spare width, which pushes Save Defaults to the right edge of
		// the row.
		cLabel = new CLabel(composite, SWT.NONE);
		cLabel.setText("");
		cLabel.setLayoutData(gridData5);		

		cmdSaveDefault  = new Button(composite, SWT.NONE);
		cmdSaveDefault .setText("Save Defaults");

		cmdSaveDefault .setLayoutData(gridData51);
		cmdSaveDefault .addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnmainwin.savedefaults");
				}
			}
		});
		cmdSaveDefault .addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				SaveDefault();
			}
		});

	}

	/**
	 * Builds the Settings group with four columns. createCboSettings runs before the buttons so
	 * the combo takes the first column, because GridLayout places children in creation order.
	 */
	private void createComSettings() {
		GridLayout gridLayout5 = new GridLayout();
		gridLayout5.numColumns = 4;

		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.horizontalSpan = 3;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		gridData7.verticalAlignment = GridData.CENTER;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.CENTER;

		grpSettings = new Group(tabComp, SWT.NONE);
		grpSettings.setText("Settings");

		createCboSettings();

		grpSettings.setLayout(gridLayout5);
		grpSettings.setLayoutData(gridData7);

		btnAddSetting = new Button(grpSettings,SWT.NONE);
		btnAddSetting.setText("Save as...");
		// Opens the AddSetting window on the shared static instance; this button's handler stores
		// nothing itself.
		btnAddSetting.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				new AddSetting(launcherDash);
			}
		});

		btnAddSetting.getAccessible().addAccessibleListener(new AccessibleAdapter(){
			public void getName(AccessibleEvent e){
				e.result = "Save as...";
			}
		});
		btnAddSetting.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnmainwin.settings");
				}
			}
		});

		btnRemove = new Button(grpSettings,SWT.NONE);
		btnRemove.setText("Remove");
		btnRemove.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnmainwin.settings");
				}
			}
		});


		btnRemove.getAccessible().addAccessibleListener(new AccessibleAdapter(){
			public void getName(AccessibleEvent e){
				e.result = "Remove";
			}
		});

		btnRemove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// A temporary shell parents the confirmation and is disposed as soon as the answer
				// is known; removeSetting runs only when the answer is OK.
				Shell s= new Shell();
				MessageBox msgBox = new MessageBox(s, SWT.OK| SWT.CANCEL| SWT.ICON_WARNING);
				msgBox.setMessage(" Are you sure you wish to remove \" "+cboSettings.getText()+"\" ?");
				msgBox.setText(resourceB.getString("Warning"));
				int answer = msgBox.open();
				s.dispose();
				if (answer == SWT.OK) {

					removeSetting();
				}
			}
		});


	}

	/**
	 * The combo is the list of setting names. Every item must have an entry with the same key in
	 * arrSettings, since both handlers here look items up there and use the result without a null
	 * check.
	 */
	private void createCboSettings() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER; 

		cboSettings = new Combo(grpSettings,SWT.NONE);
		cboSettings.setEnabled(true);
		// Key handling replaces the native behaviour: F1 opens help, and the up and down arrows
		// move the selection and load that setting at once.
		cboSettings.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnmainwin.settings");
					return;
				}
				// only the up/down arrows change the selection; all other keys are swallowed
				if ((event.keyCode == SWT.ARROW_DOWN) || (event.keyCode == SWT.ARROW_UP)){
					LauncherDash tmp;
					int ind;

					tmp=null;
					// Worked example: with three items and index 2, Down keeps 2; Up from 0 stays
					// at 0; with no selection (-1) the walk starts at 0, so Down selects item 1.
					ind = cboSettings.getSelectionIndex();
					if(ind==-1)
						ind=0;
					if(event.keyCode == SWT.ARROW_DOWN)
					{
						if(cboSettings.getItemCount()>ind+1)
							ind++;
					}
					else{
						if(ind >= 1)
							ind--;		
					}
					cboSettings.select(ind);
					cboSettings.setText(cboSettings.getItem(ind));
					cboSettings.setSelection(new Point(ind,3));
					cboSettings.setFocus();
					// The chosen setting is copied into the current dashboard and into
					// savedDashboard, the widgets are refreshed, and UpdateAll then sends every
					// value.
					tmp = (LauncherDash) arrSettings.get(cboSettings.getItem(cboSettings.getSelectionIndex()));
					curLauncherDash.dashboard.Set(tmp.dashboard);
					curLauncherDash.dashboard.savedDashboard.Set(curLauncherDash.dashboard);
					InitInterface(curLauncherDash);
					curLauncherDash.dashboard.UpdateAll();
					cboSettings.setFocus();
					// Cancelling the key event stops the native arrow handling from moving the
					// selection a second time.
					event.doit = false;
				} else {
					// Every other key is cancelled too, so text cannot be typed into the combo and
					// names change only through Save as... and Remove.
					event.doit = false;
				}
			}
		});
		cboSettings.getAccessible().addAccessibleListener(new AccessibleAdapter(){

			public void getName(AccessibleEvent e){
				e.result = "Settings";
			}
		});
		cboSettings.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// Choosing from the list loads the setting the same way, and also records the
				// chosen name in the RVNConsoleSetting system property, which the arrow-key path
				// does not do.
				LauncherDash tmp = (LauncherDash) arrSettings.get(cboSettings.getItem(cboSettings.getSelectionIndex()));
				System.setProperty("RVNConsoleSetting", cboSettings.getItem(cboSettings.getSelectionIndex()));
				curLauncherDash.dashboard.Set(tmp.dashboard);
				curLauncherDash.dashboard.savedDashboard.Set(curLauncherDash.dashboard);
				InitInterface(curLauncherDash);
				curLauncherDash.dashboard.UpdateAll();
				cboSettings.setFocus();

			}
		});

		cboSettings.setLayoutData(gridData);
	}

	public Socket sendSocket = null;
	public static Display display = null;

	private Label label = null;
	private Label label1 = null;
	private Composite composite2 = null;
	private CLabel cLabel = null;
	private CLabel cLabel3 = null;
	private CLabel cLabel4 = null;
	private Label label41 = null;
	private Composite topComp = null;

	private Label label5 = null;
	private Label label51 = null;
	private Label label52 = null;
	private Label label521 = null;
	private Label label5211 = null;
	private Label label511 = null;
	private Label label4 = null;
	private Label label42 = null;
	private Label label43 = null;
	private Label label431 = null;
	private Label label432 = null;
	private Label label4321 = null;
	private Label label43211 = null;
	private Label label43212 = null;
	private Label label432121 = null;
	private Label label432111 = null;
	private Label label6 = null;
	private Label label61 = null;

	/**
	 * Creates the top panel and, only when the session is shown on the local display, the Show on
	 * Server checkbox. When the checkbox is not created, chkShowOnServer stays null, which is why
	 * other code tests it for null before touching it.
	 */
	private void createTopComp(){
		GridData top_compLayoutData = new GridData();
		top_compLayoutData.grabExcessHorizontalSpace = false;
		top_compLayoutData.horizontalAlignment = GridData.CENTER;
		top_compLayoutData.verticalAlignment = GridData.CENTER;
		top_compLayoutData.grabExcessVerticalSpace = false;
		GridData compLayoutData = new GridData();
		compLayoutData.grabExcessHorizontalSpace = false;
		compLayoutData.horizontalAlignment = GridData.CENTER;
		compLayoutData.verticalAlignment = GridData.CENTER;
		compLayoutData.grabExcessVerticalSpace = false;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;

		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessVerticalSpace = true;

		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.grabExcessVerticalSpace = true;


		GridLayout gridLayout6 = new GridLayout();

		gridLayout6.numColumns = 1;
		topComp = new Composite(tabComp, SWT.NONE);
		topComp.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		topComp.setLayout(gridLayout6);
		topComp.setLayoutData(gridData3);		

		String localDisplay =  ":0.0";

		// The local display defaults to :0.0 and can be overridden with RVN_LOCAL_DISPLAY.
		if (System.getenv("RVN_LOCAL_DISPLAY") != null){
			localDisplay = System.getenv("RVN_LOCAL_DISPLAY");
		}
		curLauncherDash.dashboard.TestDesktopIso();
		// TestDesktopIso runs first because it sets blnDesktopIso, which is read here. On Linux
		// with DISPLAY=:0.0 and no override, isSameDisplay compares :0.0 with :0.0, and the box
		// appears only if that returns 1 and desktop isolation was not detected. Off Linux the box
		// is always created.
		if (!(System.getProperty("os.name").startsWith("Lin")) || ((curLauncherDash.dashboard.isSameDisplay(System.getenv("DISPLAY"),localDisplay) == 1)&& !curLauncherDash.dashboard.blnDesktopIso)){
			chkShowOnServer = new Button(tabComp, SWT.CHECK);
			chkShowOnServer.setText(resourceB.getString("ShowonServer"));
			chkShowOnServer.setLayoutData(gridData4);
			chkShowOnServer.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			chkShowOnServer.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent event) {
					if (event.keyCode == SWT.F1){
						ShowHelp("rvnmainwin.showonserver");
					}
				}
			});
			// The choice is stored in both the live and the saved dashboard and sent at once as 1
			// or 0 through RVN_HOST_SHOW_PIXELS.
			chkShowOnServer.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					curLauncherDash.dashboard.bShowOnServer = chkShowOnServer.getSelection();
					curLauncherDash.dashboard.savedDashboard.bShowOnServer = curLauncherDash.dashboard.bShowOnServer;
					if (curLauncherDash.dashboard.bShowOnServer) {
						curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_HOST_SHOW_PIXELS, 1);
					} else {
						curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_HOST_SHOW_PIXELS, 0);
					}
				}
			});
		}

	}

	/**
	 * Entry point. It checks for a running copy and hands over to it; otherwise it builds the
	 * window, sets the enabled state, loads profiles and arguments, starts the listener for later
	 * copies and runs the SWT event loop until System.exit.
	 */
	public static void main(String[] args) {
		// The single instance is stored in the static launcherDash, which anonymous listeners and
		// other classes such as AddSetting and AboutBox use.
		launcherDash = new LauncherDashBoard();
		launcherDash.CVNMode = false;
		launcherDash.hMapSysOverrides = new HashMap();
		// The default-locale bundle is tried first; if loading it throws, the English bundle is
		// used instead.
		try{
			launcherDash.resourceB = ResourceBundle.getBundle("rvn");	
		}
		catch(Exception e){

			launcherDash.resourceB = ResourceBundle.getBundle("rvn", new Locale("en"));
		}

		try {
			// A failure to open the display is only printed; the code that follows still uses
			// display.
			display = Display.getDefault();
		} catch (Exception e) {

			System.out.println(launcherDash.resourceB.getString("CannotOpenDisplay"));

		}

		// Stored before createSShell, because createTabFolder builds the first LauncherDash from
		// these arguments.
		programArgs = args;
		launcherDash.sysOverrides = new Dashboard();
		launcherDash.blnShowProfileDlg = true;

		launcherDash.initDashs = new ArrayList();
		// Runs before any window exists. On Windows it binds the port for a moment; on Linux it
		// only reads the socket property.
		boolean instanceRunning = launcherDash.CheckInstanceRunning();

		// SendDataToFirstInstance sets notExitedProperly when the hand-off fails, and the
		// condition below then lets this copy become the main window.
		if (instanceRunning){
			launcherDash.SendDataToFirstInstance(args);

			// A successful hand-off ends this process: off Linux at once, and on Linux unless both
			// blnShowProfileDlg and blnLoadingProfile are true.
			if (!launcherDash.notExitedProperly){
				if (!(System.getProperty("os.name").startsWith("Lin")))
					System.exit(0);
				if (!launcherDash.blnShowProfileDlg)
					System.exit(0);
				if (!launcherDash.blnLoadingProfile)
					System.exit(0);
			}
		}

		if (!instanceRunning || (instanceRunning && launcherDash.notExitedProperly)){
			try {
				launcherDash.resourceB = ResourceBundle.getBundle("rvn");	
			}
			catch(Exception e){

				launcherDash.resourceB = ResourceBundle.getBundle("rvn", new Locale("en"));
			}
			boolean isEnabled = false;

			// On Linux, RVN counts as enabled when the RVN_ENABLE property exists, whatever its
			// value; elsewhere Dashboard.isEnabled decides.
			if (System.getProperty("os.name").startsWith("Lin")){
				String enable = launcherDash.exGetWindowProperty("RVN_ENABLE");

				if (enable == null){
					isEnabled = false;

				}
				else{
					isEnabled=true;
				}
			}
			else{
				Dashboard enableDash = new Dashboard();
				isEnabled = enableDash.isEnabled();
					
			}
			
			// createSShell builds every widget and the first LauncherDash, so it must run before
			// CheckDCVEnabled, which reads curLauncherDash through the static instance.
			launcherDash.createSShell();

			launcherDash.CheckDCVEnabled();

			if (!launcherDash.dcvEnabled){
				launcherDash.cmdEnable.setEnabled(false);
			}
			// The label written here is the state that later code reads back from cmdEnable.
			if (!isEnabled){
				launcherDash.cmdEnable.setText("Enable ");
				launcherDash.DisableControls();
			}
			else{
				launcherDash.cmdEnable.setText("Disable");
				launcherDash.EnableControls();
			}

			// The settings map is created only here, after the widgets exist; LoadProfiles checks
			// its size after profileManager.ReadAll.
			launcherDash.arrSettings = new HashMap();

			// As in the Advanced toggle, the first pack of the shell happens with the widest value,
			// "100", in the field.
			launcherDash.txtDynamicCompression.setText("100");
			launcherDash.sShell.open();
			launcherDash.sShell.pack();
			launcherDash.setsizeSmall();
			// Once the shell size is fixed, the real compression value replaces the sizing
			// placeholder.
			launcherDash.txtDynamicCompression.setText(""
					+ (int) launcherDash.curLauncherDash.dashboard.dblDynamicCompression);
			if (!System.getProperty("os.name").startsWith("Lin"))
				launcherDash.SetUpTrayItem(display);
			
			launcherDash.profileManager = new ProfileManager(launcherDash);
			// Read in rvnadmin to see if there are predefined profiles
			if (System.getProperty("os.name").startsWith("Lin"))
				launcherDash.profileManager.Read("/etc/dcv/rvnadmin","",false,true);
			else
				launcherDash.profileManager.Read(launcherDash.DCVROOT + "rvnadmin","",false,true);
			// LoadProfiles selects the setting named by RVN_PRESET when that name is known,
			// otherwise the first combo item.
			launcherDash.LoadProfiles();	

			//process the command line args
			launcherDash.ProcessArgs(args);
			// Arguments are applied after the profiles so that a -profile name can be found in
			// arrSettings. Only then does the listener thread start taking requests from later
			// copies.
			launcherDash.InitInterface(launcherDash.curLauncherDash);
			launcherDash.newLaunchListener = new NewLaunchListener(launcherDash,display);
			launcherDash.newLaunchListener.start();
		}
		// The SWT loop never returns; the process ends through one of the System.exit calls in the
		// close handler or in the hand-off paths.
		while (true) {
			if (!display.readAndDispatch()){
				display.sleep();
			}
		}
	}
	/**
	 * Makes sure both panels exist, then sizes the shell to its preferred size and makes that size
	 * the minimum, so the window cannot be dragged smaller than the advanced layout.
	 */
	private void setsizeLarge() {
		if (GeneralOptionsisDisposed())
			createGeneralOptions();
		if (FrameSendingModes.isDisposed())
			createAdvancedSettings();
		largeGui = true;

		// A first estimate only: a smallHeight of 300 gives 750. The setSize below fires the
		// resize listener, which replaces it with the real height because largeGui is already
		// true.
		largeHeight =  (int)(smallHeight*2.5);
		sShell.setSize(sShell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sShell.setMinimumSize(sShell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sShell.pack();
	}

	/**
	 * Returns the shell to the compact layout. The minimum is lowered to 1x1 first; otherwise the
	 * minimum set by setsizeLarge would stop the shell from shrinking.
	 */
	private void setsizeSmall() {

		sShell.setMinimumSize(1,1);
		if (AdvancedSettings != null)
			if (!FrameSendingModes.isDisposed())
				disposeAdvancedSettings();

		largeGui = false;
		sShell.setSize(sShell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sShell.setMinimumSize(sShell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		if (tabFolder != null)
			tabFolder.forceFocus();

	}
	private void createSShell() {
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.horizontalSpacing = 0;
		gridLayout2.marginWidth = 0;
		gridLayout2.marginHeight = 0;
		gridLayout2.verticalSpacing = 0;

		sShell = new Shell();
		sShell.setText(resourceB.getString("RVNDashboard"));
		sShell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		sShell.setImage(new Image(Display.getCurrent(),this.getClass().getResourceAsStream("/com/ibm/dcv/launcher/icon.png")));
		DCVROOT = System.getenv("DCV_ROOT");
		// A platform default is used only when the DCV_ROOT environment variable is missing: a
		// fixed path on Linux, or one built from ProgramFiles on Windows, which alone gets a
		// trailing backslash.
		if (DCVROOT == null){
			if (System.getProperty("os.name").startsWith("Lin")){
				System.setProperty("DCV_ROOT", "/opt/IBM/dcv");
				DCVROOT = System.getProperty("DCV_ROOT");
			}
			else{
				System.setProperty("DCV_ROOT", System.getenv("ProgramFiles")+"\\IBM\\IBM Deep Computing Visualization");		
				DCVROOT = System.getProperty("DCV_ROOT") + "\\";

			}
		}

		menuBar = new Menu(sShell, SWT.BAR);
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
		// sShell.close fires the shell listener added below, which shuts down the listener thread
		// and ends the process.
		menuItemExit.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		menuItemHelp = new MenuItem(menuHelp, SWT.NONE);
		menuItemHelp.setText(resourceB.getString("Help"));
		menuItemHelp.addSelectionListener(new SelectionAdapter() {
			// Opens the support page in a browser. On Linux it uses the first name in the list
			// that which finds (exit status 0); elsewhere it uses the program registered for html.
			// If none is found, or the launch throws, a BrowserNotFound message is shown.
			public void widgetSelected(SelectionEvent e) {

				if (System.getProperty("os.name").startsWith("Lin")){

					// pick the first browser found on the path
					String firstParam = null;  
					String [] browsers = {"firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
					// The loop stops at the first browser found; an exception from which or
					// waitFor just moves on to the next name.
					for (int count = 0; count < browsers.length && firstParam == null; count++) {                        
						try {                    
							if (Runtime.getRuntime().exec(new String [] { "which", browsers[count] }).waitFor() == 0) firstParam = browsers[count];
						} catch (Exception ex) {}   
					}
					if (firstParam == null){
						MessageBox messageBox = new MessageBox(sShell, SWT.ICON_ERROR | SWT.OK);
						messageBox.setMessage(resourceB.getString("BrowserNotFound"));
						messageBox.setText(resourceB.getString("Message"));
						messageBox.open();
					}
					else{
						try{
							Runtime.getRuntime().exec(new String [] {firstParam,"http://support.example/visualization/support.html"});
						}
						catch(Exception ex){
							MessageBox messageBox = new MessageBox(sShell, SWT.ICON_ERROR | SWT.OK);
							messageBox.setMessage(resourceB.getString("BrowserNotFound"));
							messageBox.setText(resourceB.getString("Message"));
							messageBox.open();
						}
					}
				}
				else{
					Program p = Program.findProgram("html"); 
					if(p != null) 
					{
						p.execute("http://support.example/visualization/support.html");
					}
					else{
						MessageBox messageBox = new MessageBox(sShell, SWT.ICON_ERROR | SWT.OK);
						messageBox.setMessage(resourceB.getString("BrowserNotFound"));
						messageBox.setText(resourceB.getString("Message"));
						messageBox.open();
					}
				}
			}
		});

		menuItemAbout = new MenuItem(menuHelp, SWT.NONE);
		menuItemAbout.setText(resourceB.getString("About"));
		menuItemAbout.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// An AboutBox is created only while aboutBox is null.
				if (aboutBox == null)
					aboutBox = new AboutBox(launcherDash);
			}
		});
		// The order of these calls matters. The top row, tab folder and settings composite are
		// created in grid order, and the advanced groups are then built once and disposed. That
		// leaves FrameSendingModes non-null but disposed, which is the state the isDisposed checks
		// elsewhere expect while the panel is hidden.
		disableSave();
		createComTop();
		createTabFolder();
		createTabComp();
		setsizeSmall();
		createAdvancedSettings();
		sShell.setLayout(gridLayout2);
		disposeAdvancedSettings();

		// Closing the window ends the process. The listener thread is stopped, its server socket
		// closed and the tray icon removed; on Linux the socket file and the RVN_DASHBOARD_SOCKET
		// property are also removed, so the next start does not find a copy that no longer runs.
		sShell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e){

				if (System.getProperty("os.name").startsWith("Win")){
					if (newLaunchListener != null){
						//Stop the listener thread running in the background
						try{
							if (newLaunchListener.serverSocket!=null){
								newLaunchListener.stop();
								newLaunchListener.serverSocket.close();
							}
						}
						catch(IOException except){
							System.out.println(resourceB.getString("SocketException"));
						}
						CloseTrayItem();
						System.exit(0);
					}
				}
				else{
					CloseTrayItem();
					if (newLaunchListener != null){
						//Stop the listener thread running in the background
						try{
							if (newLaunchListener.serverSocket!=null){
								newLaunchListener.stop();
								newLaunchListener.serverSocket.close();
							}
							if (System.getProperty("os.name").startsWith("Lin")){
								if (launcherDash.sockfilename != null){
									try {				
										File file = new File(launcherDash.sockfilename);
										if(file.exists())
											file.delete();
									}
									catch(SecurityException except) {
										System.err.println("Unable to delete " + launcherDash.sockfilename + "(" + except.getMessage() + ")");
									}
								}
								launcherDash.exDeleteProperty("RVN_DASHBOARD_SOCKET");
							}
							System.exit(0);  
						}
						catch(IOException except){
							System.out.println(resourceB.getString("SocketException"));
						}
						// This second cleanup runs only when closing the server socket threw,
						// because the try block otherwise ends with System.exit.
						if (System.getProperty("os.name").startsWith("Lin")){
							try {				
								File file = new File(launcherDash.sockfilename);
								if(file.exists())
									file.delete();
							}
							catch(SecurityException except) {
								System.err.println("Unable to delete " + launcherDash.sockfilename + "(" + except.getMessage() + ")");
							}
							launcherDash.exDeleteProperty("RVN_DASHBOARD_SOCKET");
						} 
						System.exit(0);  
					}
				}
			}
		});

		// Records the user's window size for the current mode: the width always, and the height in
		// largeHeight or smallHeight depending on largeGui.
		sShell.addListener(SWT.Resize, new Listener(){

			public void handleEvent(Event e) {
				if (!blnResize ){
					guiWidth = sShell.getSize().x;
					if (largeGui)
						largeHeight = sShell.getSize().y;
					else
						smallHeight = sShell.getSize().y;
				}

			}

		});

	}
	/**
	 * The .rvn file is deleted first. Only when that succeeds are the map entry and combo item
	 * removed and the previous item, or the new first one, loaded. The result is always true.
	 */
	public boolean removeSetting() {
		boolean successFlag;
		String profileName;
		int index;
		profileName = cboSettings.getText();
		index = cboSettings.getSelectionIndex();
		// RemoveProfile shows its own error box when it fails, so nothing more is reported here;
		// the map and combo stay unchanged.
		successFlag = RemoveProfile(profileName);
		if (successFlag){
			arrSettings.remove(profileName);
			cboSettings.remove(profileName);
			cboSettings.redraw();
			// Example: removing index 2 selects index 1, and removing index 0 selects the new item
			// 0. The selected setting is then copied into the current dashboard, sent with
			// UpdateAll and shown.
			cboSettings.select(Math.max(index-1, 0));
			LauncherDash tmp = (LauncherDash)arrSettings.get(cboSettings.getItem(cboSettings.getSelectionIndex()));
			curLauncherDash.dashboard.Set(tmp.dashboard);
			curLauncherDash.dashboard.UpdateAll();
			InitInterface(curLauncherDash);
		}
		return true;
	}	
	/**
	 * Registers a setting that is already built, under its SettingName. A name that is already
	 * taken returns false and leaves the existing entry and combo item as they are. Unlike
	 * addSetting(String), this neither saves a file nor loads the values.
	 */
	public boolean addSetting(LauncherDash s) {
		if (!arrSettings.containsKey(s.dashboard.SettingName)){
			arrSettings.put(s.dashboard.SettingName,s);
			cboSettings.add(s.dashboard.SettingName);
			cboSettings.setText(s.dashboard.SettingName);
			return true;
		}
		return false;
	}

	/**
	 * Loads a setting into the current dashboard and its saved copy and refreshes the widgets,
	 * without sending anything to RVN.
	 */
	public void loadSetting(LauncherDash s) {
		curLauncherDash.dashboard.Set(s.dashboard);
		curLauncherDash.dashboard.savedDashboard.Set(curLauncherDash.dashboard);
		InitInterface(curLauncherDash);

	}
	/**
	 * Stores the current values under a name and returns true when something was stored. A new
	 * name gets its own entry at the end of the combo and a file through SaveProfile. An existing
	 * admin setting is refused with a message, and an existing user setting is overwritten only
	 * after OK.
	 */
	public boolean addSetting(String s) {
		LauncherDash currentLaunchDash, profileLaunchDash;
		Shell box = null ;
		MessageBox msgBox = null;
		// The stored entry is a separate LauncherDash filled by Set from the current dashboard, so
		// the map entry is not the live dashboard object.
		currentLaunchDash = new LauncherDash();
		currentLaunchDash.dashboard.Set(curLauncherDash.dashboard);
		if (!arrSettings.containsKey(s)){
			currentLaunchDash.dashboard.isAdmin = false;
			currentLaunchDash.dashboard.SettingName = s;
			arrSettings.put(s,currentLaunchDash);
			cboSettings.add(s);
			cboSettings.select(cboSettings.getItemCount()-1);
			cboSettings.update();
			// The current dashboard then takes the entry's values, which carries the new
			// SettingName and isAdmin false into it, so InitInterface shows the name and enables
			// Remove.
			curLauncherDash.dashboard.Set(currentLaunchDash.dashboard);
			InitInterface(curLauncherDash);
			SaveProfile(s,false);
			return true;
		}
		else{
			profileLaunchDash = (LauncherDash)arrSettings.get(s);
			if (profileLaunchDash.dashboard.isAdmin){
				box = new Shell();
				msgBox = new MessageBox(box, SWT.ICON_WARNING | SWT.OK);
				msgBox.setMessage("Cannot Overwrite predefined Settings");
				msgBox.setText(resourceB.getString("Error"));
				msgBox.open();
				box.dispose();
			}
			else{
				box = new Shell();
				msgBox = new MessageBox(box, SWT.OK| SWT.CANCEL| SWT.ICON_WARNING);
				msgBox.setMessage("Settings filename already exists. " +
						"Overwrite?");
				msgBox.setText(resourceB.getString("Warning"));
				int answer = msgBox.open();
				box.dispose();
				if (answer == SWT.OK) {
					cboSettings.setText(s);
					// On overwrite the existing map entry is updated in place, so the map key and
					// the combo item stay as they were.
					profileLaunchDash.dashboard.Set(curLauncherDash.dashboard);
					SaveProfile(s,false);
					InitInterface(curLauncherDash);
					return true;
				}

			}
		}
		return false;
	}
	/**
	 * Deletes the profile file and returns true only when the delete succeeds. A missing file, a
	 * write-protected file or a failed delete each show an error box and return false.
	 */
	public boolean RemoveProfile(String profileName){
		Shell shell;
		MessageBox msgBox;
		String strHomeDir = "";
		String strFilePath = "";
		if (System.getProperty("os.name").startsWith("Lin")){
			strHomeDir = System.getenv("HOME");
			strFilePath = profileName;
			strFilePath = strFilePath + ".rvn";
			strFilePath = strHomeDir + "/" + strFilePath;
		}
		else{
			strHomeDir = System.getenv("HOMEDRIVE") + System.getenv("HOMEPATH") +"\\";
			strFilePath = profileName;
			strFilePath = strFilePath + ".rvn";
			strFilePath = strHomeDir + strFilePath;
		}

		// The path is the home directory plus the name plus .rvn: HOME on Linux, HOMEDRIVE plus
		// HOMEPATH elsewhere. For example, the name fast with HOME=/h gives /h/fast.rvn.
		File rvnFile = new File(strFilePath);
		if (!rvnFile.exists())
		{
			shell = new Shell();
			msgBox = new MessageBox(shell,SWT.ICON_ERROR | SWT.OK);
			msgBox.setMessage(strFilePath + " does not exist");
			msgBox.setText(resourceB.getString("Error"));
			msgBox.open();
			shell.dispose();
		}
		else if (!rvnFile.canWrite()){
			shell = new Shell();
			msgBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			msgBox.setMessage(strFilePath + " Write protected");
			msgBox.setText(resourceB.getString("Error"));
			msgBox.open();
			shell.dispose();
		}
		else if (!rvnFile.delete()){
			shell = new Shell();
			msgBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			msgBox.setMessage(strFilePath + " Deletion Failed");
			msgBox.setText(resourceB.getString("Error"));
			msgBox.open();
			shell.dispose();

		}
		else{
			return true;
		}
		return false;
	}

	/**
	 * Reads all profiles, then loads the starting setting into both the current and the saved
	 * dashboard. When no settings were read, nothing is loaded and the widgets keep their built-in
	 * values.
	 */
	public void LoadProfiles(){
		LauncherDash tmp;
		String profName;
		profileManager.ReadAll();

		// The first else pairs with the containsKey test and the second with the null test: an
		// unknown RVN_PRESET and an unset one both fall back to combo item 0.
		if(arrSettings.size()>0){
			profName = System.getenv("RVN_PRESET");
			if(profName!=null)
				if(arrSettings.containsKey(profName))
				{
					tmp = (LauncherDash) arrSettings.get(profName);
					curLauncherDash.dashboard.Set(tmp.dashboard);
					curLauncherDash.dashboard.savedDashboard.Set(tmp.dashboard);
					cboSettings.setText(profName);
					InitInterface(curLauncherDash);
				}
				else{
					tmp = (LauncherDash) arrSettings.get(cboSettings.getItem(0));
					curLauncherDash.dashboard.Set(tmp.dashboard);
					curLauncherDash.dashboard.savedDashboard.Set(tmp.dashboard);
					cboSettings.setText(cboSettings.getItem(0));
					InitInterface(curLauncherDash);
				}
			else{
				tmp = (LauncherDash) arrSettings.get(cboSettings.getItem(0));
				curLauncherDash.dashboard.Set(tmp.dashboard);
				curLauncherDash.dashboard.savedDashboard.Set(tmp.dashboard);
				cboSettings.setText(cboSettings.getItem(0));
				InitInterface(curLauncherDash);	
			}

		}
	}

	/**
	 * Shows an open dialog filtered to *.rvn and joins the chosen directory and first file name
	 * into strF when a file is picked.
	 */
	public void OpenProfile() {
		String strPathName;
		dlg  = new FileDialog(sShell, SWT.OPEN);
		dlg.setFilterPath(null);
		String[] filterExt = {"*.rvn" };

		dlg.setFilterExtensions(filterExt);
		// If open throws an SWTException, a fresh dialog without the extension filter is opened
		// once more.
		try{
			strPathName = dlg.open();
		}
		catch(SWTException e){
			dlg  = new FileDialog(sShell, SWT.OPEN);
			dlg.setFilterPath(null);
			strPathName = dlg.open();
		}

		if(strPathName!=null){

			String fdr[] = dlg.getFileNames();
			String dir = dlg.getFilterPath();
			StringBuffer strF = new StringBuffer();
			strF.append(dir);
			strF.append(File.separator);
			strF.append(fdr[0]);
		}
	}
	public void SaveProfile(String strPathName,boolean dontAsk) {
		profileManager.Save(strPathName, dontAsk,false);

	}
	/**
	 * Works only when a setting named rvnprefs is already loaded; otherwise it returns silently.
	 * The current values replace that entry, which is marked admin, so InitInterface disables
	 * Remove for it and addSetting(String) refuses to overwrite it. It is then saved with the last
	 * Save flag set to true.
	 */
	public void SaveDefault(){
		LauncherDash tmp;
		tmp = (LauncherDash)arrSettings.get("rvnprefs");
		if (tmp == null)
			return;
		tmp.dashboard.Set(curLauncherDash.dashboard);
		tmp.dashboard.SettingName ="rvnprefs";
		tmp.dashboard.isAdmin = true;
		profileManager.Save("rvnprefs", false, true);
	}
	public void SaveAsProfile() {
	}
	/**
	 * Creates one tab titled Settings and the first LauncherDash, built from the program arguments
	 * and stored at dashModel index 0. Selecting a tab makes the dashModel entry with the same
	 * index current, so tab indexes and dashModel must stay aligned.
	 */
	private void createTabFolder() {
		GridData SFlayoutData = new GridData();
		SFlayoutData.grabExcessHorizontalSpace = true;
		SFlayoutData.verticalAlignment = GridData.FILL;
		SFlayoutData.grabExcessVerticalSpace = false;
		SFlayoutData.horizontalAlignment = GridData.FILL;
		dashModel = new ArrayList();
		tabFolder = new CTabFolder(sShell, SWT.NONE);
		tabFolder.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		tabFolder.setLayout(new GridLayout());
		tabFolder.setLayoutData(SFlayoutData);
		tabFolder.addMouseListener(new MouseAdapter() {

			public void mouseDoubleClick(MouseEvent e) {
				new ChangeTitle(launcherDash);
			}
		});
		createComposite();
		CTabItem item = new CTabItem(tabFolder, SWT.NONE);
		item.setText(resourceB.getString("Settings"));
		item.setControl(composite);
		// Needs programArgs and the static launcherDash, which main sets before createSShell.
		LauncherDash tmp = new LauncherDash(programArgs,launcherDash);
		dashModel.add(tmp);
		curLauncherDash = (LauncherDash)dashModel.get(0);


		// Switching tabs only swaps curLauncherDash and redraws the shared widgets from it; no
		// value is sent to RVN here.
		tabFolder.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				//set the current dash to the one just picked
				curLauncherDash = (LauncherDash)dashModel.get(tabFolder.getSelectionIndex());
				InitInterface(curLauncherDash);
			}
		});

	}	

	/**
	 * Used as the control of every tab. The settings widgets are not placed in it; they live in
	 * tabComp below the folder.
	 */
	private void createComposite() {
		composite = new Composite(tabFolder,  SWT.NONE);
		composite.setLayout(new RowLayout());
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

	}
	public void disableSave() {
	}
	public void enableSave() {
	}
	/**
	 * The general panel is created before the layout is set; the advanced groups are added to the
	 * same composite later.
	 */
	private void createTabComp() {
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.verticalSpan = 3;
		gridData4.grabExcessVerticalSpace = true;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 1;
		gridLayout3.marginWidth = 5;
		tabComp = new Composite(sShell, SWT.BORDER);
		tabComp.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		tabComp.setLayoutData(gridData4);
		createGeneralOptions();
		tabComp.setLayout(gridLayout3);
	}
	/**
	 * Adds the general panel to tabComp in grid order: the top panel and checkbox, a filler label,
	 * the compression group and the Settings group.
	 */
	private void createGeneralOptions() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.verticalSpan = 3;
		gridData.grabExcessVerticalSpace = true;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		gridLayout1.marginWidth = 0;

		enableSave();
		createTopComp();
		// one pixel high filler label that keeps the top area wide enough
		GridData gridDataDCV = new GridData();
		gridDataDCV.heightHint =1;
		Label label = new Label( topComp, SWT.NONE );
		label.setText("dcvdcvdcvdcvdcvdcvdcvdcvdcvdcvdcvdcvdcvdcvdcv");
		label.setLayoutData(gridDataDCV);
		createGrpDynamicCompression();
		createComSettings();
	}


	/**
	 * Six-column compression group: a scale spanning four columns, a Quality label and a
	 * three-digit text field. The scale minimum is set to 1, and its maximum keeps SWT's default
	 * of 100.
	 */
	private void createGrpDynamicCompression() {
		GridData gridData7p = new GridData();
		gridData7p.horizontalAlignment = GridData.FILL;
		gridData7p.grabExcessHorizontalSpace = false;
		gridData7p.grabExcessVerticalSpace = false;
		gridData7p.verticalAlignment = GridData.CENTER;  

		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = false;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;

		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.grabExcessVerticalSpace = false;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		gridData4.horizontalSpan = 4;
		gridData4.verticalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 6;
		gridLayout.marginHeight = 4;
		gridLayout.marginWidth = 1;
		GridData gridData1i = new GridData();
		gridData1i.horizontalSpan = 3;
		gridData1i.horizontalAlignment = GridData.FILL;
		gridData1i.verticalAlignment = GridData.FILL;
		gridData1i.grabExcessVerticalSpace = true;
		gridData1i.grabExcessHorizontalSpace = true;
		grpDynamicCompression = new Group(tabComp,SWT.NONE );
		grpDynamicCompression.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		grpDynamicCompression.setLayoutData(gridData1i);

		grpDynamicCompression.setLayout(gridLayout);
		grpDynamicCompression.setText(resourceB.getString("DynamicCompression"));

		// The scale starts at the current dashboard value.
		sclDynamicCompression = new Scale(grpDynamicCompression,SWT.NONE );
		sclDynamicCompression.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		sclDynamicCompression.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		sclDynamicCompression.setLayoutData(gridData4);
		sclDynamicCompression.setMinimum(1);
		final AccessibleAdapter dynComAdapter = new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = resourceB.getString("DynamicCompression"); 
			}
		};
		sclDynamicCompression.getAccessible().addAccessibleListener(dynComAdapter);
		sclDynamicCompression.setSelection((int)curLauncherDash.dashboard.dblDynamicCompression);

		label1 = new Label(grpDynamicCompression,SWT.CENTER  );
		label1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		label1.setText(resourceB.getString("Quality"));

		label1.setLayoutData(gridData3);

		txtDynamicCompression = new Text(grpDynamicCompression,SWT.BORDER );
		txtDynamicCompression.setLayoutData(gridData7p);
		txtDynamicCompression.setText("" + (int)curLauncherDash.dashboard.dblDynamicCompression);
		// The field ends up showing "100", the widest value, so the first layout makes room for
		// three digits; main replaces it with the real value after packing.
		txtDynamicCompression.setText("100");
		// Three digits allow up to 999 to be typed; the modify listener turns anything above 100
		// back into 100.
		txtDynamicCompression.setTextLimit(3);

		// Leaving the field clears blnTxtHasFocus and sets the same text again. That fires the
		// modify listener once, which applies the typed value.
		txtDynamicCompression.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				blnTxtHasFocus = false; 
				txtDynamicCompression.setText(txtDynamicCompression.getText());
			}

			public void focusGained(FocusEvent e){
				blnTxtHasFocus = true;
			}
		});

		final AccessibleAdapter dynComTxtAdapter  = new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = resourceB.getString("DynamicCompression");
			}
		};
		txtDynamicCompression.getAccessible().addAccessibleListener(dynComTxtAdapter);
		txtDynamicCompression.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnmainwin.dyncomqlty");
					return;
				}

				// accept only digits and editing keys
				if ((Character.isDigit(event.character)) || (event.character == SWT.CR) ||
						(event.character == SWT.BS) || (event.character == SWT.CR) ||
						(event.keyCode == SWT.ARROW_LEFT) || (event.character == SWT.DEL) ||
						(event.keyCode == SWT.ARROW_RIGHT))
				{
					event.doit = true;
				}
				else
					event.doit = false;
				// Enter applies the value the same way as leaving the field.
				if (event.character == SWT.CR){
					blnTxtHasFocus = false;
					txtDynamicCompression.setText(txtDynamicCompression.getText());
				}
			}
		});
		// Runs on every text change, including setText calls made by code. Empty text becomes
		// "100" and 0 becomes "1", each through a setText that calls this listener again. A value
		// from 1 to 100 moves the scale and is sent as RVN_IMAGE_QUALITY. Anything larger, such as
		// 250, resets the field and the dashboard to 100.
		txtDynamicCompression.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (blnTxtHasFocus){
					return;
				}
				else if (txtDynamicCompression.getText().compareTo("") == 0){
					blnTxtHasFocus = false;

					txtDynamicCompression.setText("100");
					return;
				}

				else if (Integer.parseInt(txtDynamicCompression.getText()) == 0){
					txtDynamicCompression.setText("1");
					return;
				}

				else{
					// Setting the flag here means later setText calls made by code are ignored
					// until focus loss, Enter or InitInterfaceAdvanced clears it again.
					blnTxtHasFocus = true;
					curLauncherDash.dashboard.dblDynamicCompression = Integer.parseInt(txtDynamicCompression.getText());
				}
				if (curLauncherDash.dashboard.dblDynamicCompression >= 0 && curLauncherDash.dashboard.dblDynamicCompression <= 100){
					sclDynamicCompression.setSelection((int)curLauncherDash.dashboard.dblDynamicCompression);

					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_IMAGE_QUALITY, (int)curLauncherDash.dashboard.dblDynamicCompression);
				}
				else{
					blnTxtHasFocus = false;

					txtDynamicCompression.setText("100");
					curLauncherDash.dashboard.dblDynamicCompression = 100;

				}

				// The boost group depends on this value, so it is refreshed when the value is 100
				// or when static boost is on.
				if (curLauncherDash.dashboard.dblDynamicCompression == 100) {
					InitInterfaceAdvanced(curLauncherDash.dashboard);
				}

				else if (curLauncherDash.dashboard.dblDynamicCompression != 100 && curLauncherDash.dashboard.bStaticImageBoost){

					InitInterfaceAdvanced(curLauncherDash.dashboard);
				}

			}
		});

		// Dragging the scale stores the value in the live and saved dashboards, sets iNetworkPerf
		// to 4 as SettoUserOptions does, sends the quality and copies it into the text. It then
		// refreshes the boost group, which may raise dblStaticBoostQuality, and sends that boost
		// value.
		sclDynamicCompression.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				curLauncherDash.dashboard.dblDynamicCompression = sclDynamicCompression.getSelection();
				curLauncherDash.dashboard.savedDashboard.dblDynamicCompression = curLauncherDash.dashboard.dblDynamicCompression;
				curLauncherDash.dashboard.iNetworkPerf = 4;
				curLauncherDash.dashboard.savedDashboard.iNetworkPerf = curLauncherDash.dashboard.iNetworkPerf;
				curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_IMAGE_QUALITY, (int)curLauncherDash.dashboard.dblDynamicCompression);
				txtDynamicCompression.setText("" + (int)curLauncherDash.dashboard.dblDynamicCompression);
				InitInterfaceAdvanced(curLauncherDash.dashboard);
				curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UPDATE_QUALITY, (int)curLauncherDash.dashboard.dblStaticBoostQuality);
			}
		});
		sclDynamicCompression.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {

				if (event.keyCode == SWT.F1){
					ShowHelp("rvnmainwin.dyncom");
					return;
				}
			}
		});
	}

	/**
	 * The fields keep pointing at disposed widgets, so callers test
	 * FrameSendingModes.isDisposed(), not null, to know whether the advanced panel is shown.
	 */
	private void disposeAdvancedSettings() {
		if (FrameSendingModes != null)
			FrameSendingModes.dispose();
		if(QualitySettings != null)
			QualitySettings.dispose();
		if (LongDistanceTransport != null)
			LongDistanceTransport.dispose();

	}


	/**
	 * Builds the frame-sending and quality groups every time. The long-distance group is built
	 * only off Linux, when isSameDisplay reports DISPLAY equal to :0.0, or when desktop isolation
	 * was detected.
	 */
	private void createAdvancedSettings() {
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.verticalAlignment = GridData.FILL; 


		createFrameSendingModes();
		createQualitySettings();
		curLauncherDash.dashboard.TestDesktopIso();
		// If the group is skipped the first time, LongDistanceTransport stays null, and every null
		// check on it then leaves the long-distance controls alone.
		if (!(System.getProperty("os.name").startsWith("Lin")) || (curLauncherDash.dashboard.isSameDisplay(System.getenv("DISPLAY"),":0.0") == 1) || curLauncherDash.dashboard.blnDesktopIso){
			createLongDistanceTransport();
		}

	}
	/**
	 * Three-column group: the Interactive radio and two fillers, the Paced radio and two fillers,
	 * then the delay scale, a msec label and the delay text.
	 */
	private void createFrameSendingModes() {
		GridData gridData1c = new GridData();
		gridData1c.horizontalAlignment = GridData.FILL;
		gridData1c.grabExcessHorizontalSpace = false;
		gridData1c.grabExcessVerticalSpace = true;
		gridData1c.verticalAlignment = GridData.FILL;

		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.grabExcessVerticalSpace = false;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		gridData4.verticalAlignment = GridData.FILL;
		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = false;
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.grabExcessVerticalSpace = false;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = false;
		gridData6.verticalAlignment = GridData.FILL;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 3;
		FrameSendingModes = new Group(tabComp, SWT.SHADOW_NONE);
		FrameSendingModes.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		FrameSendingModes.setLayout(gridLayout3);
		FrameSendingModes.setLayoutData(gridData6);
		FrameSendingModes.setText(resourceB.getString("FrameSendingModes"));
		rdoInteractiveMode = new Button(FrameSendingModes,SWT.RADIO );
		rdoInteractiveMode.setSelection(true);
		rdoInteractiveMode.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rdoInteractiveMode.setText(resourceB.getString("InteractiveMode"));
		rdoInteractiveMode.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.send");
					return;
				}
			}
		});
		// fillers for the remaining grid columns
		new Label(FrameSendingModes, SWT.NONE);
		new Label(FrameSendingModes, SWT.NONE);

		// SWT sends a selection event to both radios when one is picked, so this listener and the
		// Paced one both run. Each sends the same RVN_INTERACT_MODE value: 1 when Interactive
		// becomes selected, 0 when Paced does.
		rdoInteractiveMode.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				curLauncherDash.dashboard.bInteractiveMode = rdoInteractiveMode.getSelection();
				sclPacedDelay.setEnabled(true);
				txtPacedDelay.setEnabled(true);
				if (curLauncherDash.dashboard.bInteractiveMode){
					sclPacedDelay.setEnabled(false);
					txtPacedDelay.setEnabled(false);
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_INTERACT_MODE, 1);
				}
				else
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_INTERACT_MODE, 0);
			}
		});
		rdoPaced = new Button(FrameSendingModes,SWT.RADIO );
		rdoPaced.setText(resourceB.getString("Paced"));
		rdoPaced.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		new Label(FrameSendingModes, SWT.NONE);
		new Label(FrameSendingModes, SWT.NONE);

		// Mirror of the Interactive handler: the delay controls are enabled only while Paced is
		// selected.
		rdoPaced.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				curLauncherDash.dashboard.bPaced = rdoPaced.getSelection();
				sclPacedDelay.setEnabled(false);
				txtPacedDelay.setEnabled(false);
				if (curLauncherDash.dashboard.bPaced){
					sclPacedDelay.setEnabled(true);
					txtPacedDelay.setEnabled(true);
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_INTERACT_MODE, 0);
				}
				else
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_INTERACT_MODE, 1);
			}
		});
		rdoPaced.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.send");
					return;
				}
			}
		});

		// The selection starts at 1000, matching the text field's starting value.
		sclPacedDelay = new Scale(FrameSendingModes,SWT.NONE );
		sclPacedDelay.setMaximum(1000);				//10 to 1000
		sclPacedDelay.setMinimum(10);
		sclPacedDelay.setIncrement(1);
		sclPacedDelay.setSelection(1000);
		sclPacedDelay.setLayoutData(gridData4);
		sclPacedDelay.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		final AccessibleAdapter pacedDelayScaleAdapter = new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = "Paced Delay";
			}
		};
		sclPacedDelay.getAccessible().addAccessibleListener(pacedDelayScaleAdapter);
		label1 = new Label(FrameSendingModes,SWT.CENTER  );
		label1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		label1.setText("msec");
		label1.setLayoutData(gridData3);
		txtPacedDelay = new Text(FrameSendingModes,SWT.BORDER );
		txtPacedDelay.setText("1000");
		txtPacedDelay.setLayoutData(gridData5);
		txtPacedDelay.setText("1000");
		// Four digits allow up to 9999 to be typed; the modify listener resets any value outside
		// 10 to 1000.
		txtPacedDelay.setTextLimit(4);
		final AccessibleAdapter pacedTxtDelayTxtAdapter = new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = "Paced Delay"; 
			}
		};

		txtPacedDelay.getAccessible().addAccessibleListener(pacedTxtDelayTxtAdapter);
		txtPacedDelay.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				blnTxtHasFocus = false; 
				txtPacedDelay.setText(txtPacedDelay.getText());

			}

			public void focusGained(FocusEvent e){
				blnTxtHasFocus = true;

			}
		});
		txtPacedDelay.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.send");
					return;
				}
				if ((Character.isDigit(event.character)) || (event.character == SWT.CR) ||
						(event.character == SWT.BS) || (event.character == SWT.CR) ||
						(event.keyCode == SWT.ARROW_LEFT) || (event.character == SWT.DEL) ||
						(event.keyCode == SWT.ARROW_RIGHT))
				{
					event.doit = true;
				}
				else
					event.doit = false;
				if (event.character == SWT.CR){
					blnTxtHasFocus = false;

					txtPacedDelay.setText(txtPacedDelay.getText());
				}
			}
		});
		// Accepts 10 to 1000. The value moves the scale, is stored and is sent in 4 ms units: 1000
		// gives 250, and 10 gives 2.5, truncated to 2. Out-of-range values such as 5 or 2000, and
		// empty text, reset the field to "1000", which runs this listener again and applies 1000.
		txtPacedDelay.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				int typedDelay;
				double realDelay;
				if (blnTxtHasFocus){
					return;
				}
				else if (txtPacedDelay.getText().compareTo("") == 0){
					blnTxtHasFocus = false;
					txtPacedDelay.setText("1000");
					return;
				}
				else{
					blnTxtHasFocus = true;
					typedDelay = Integer.parseInt(txtPacedDelay.getText());
					if (typedDelay >= 10 && typedDelay <= 1000){
						sclPacedDelay.setSelection(typedDelay);
						// The value is read back from the scale, so the stored number is the
						// scale's own value.
						curLauncherDash.dashboard.dblPacedDelay = sclPacedDelay.getSelection();

						realDelay = 0;
						if (curLauncherDash.dashboard.dblPacedDelay != 0){
							realDelay = curLauncherDash.dashboard.dblPacedDelay / 4.0;
						}
						if (realDelay >= 0 && realDelay <= 251)
							curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_PACING_TIME, (int)realDelay);
					}
					else
					{
						blnTxtHasFocus = false;
						txtPacedDelay.setText("1000");
					}
				}
			}
		});
		sclPacedDelay.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {

				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.send");
					return;
				}
			}
		});
		// Same conversion as the text path, plus SettoUserOptions. The scale range of 10 to 1000
		// keeps the converted value between 2 and 250, inside the 251 limit.
		sclPacedDelay.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				double realDelay;
				curLauncherDash.dashboard.dblPacedDelay = sclPacedDelay.getSelection();

				SettoUserOptions();

				if (curLauncherDash.dashboard.dblPacedDelay >= 0 && (curLauncherDash.dashboard.dblPacedDelay <= 1000)){
					txtPacedDelay.setText("" + (int)curLauncherDash.dashboard.dblPacedDelay);
				}
				// the server expects the delay in units of 4 ms
				realDelay = 0;
				if (curLauncherDash.dashboard.dblPacedDelay != 0){
					realDelay = curLauncherDash.dashboard.dblPacedDelay / 4.0;
				}
				if (realDelay >= 0 && realDelay <= 251)
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_PACING_TIME, (int)realDelay);
			}
		});
		// Each repaint copies the scale position into dblPacedDelay and the text, which is why the
		// Advanced toggle saves dblPacedDelay before building this panel.
		sclPacedDelay.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				curLauncherDash.dashboard.dblPacedDelay = sclPacedDelay.getSelection();
				if (curLauncherDash.dashboard.dblPacedDelay >= 0  && (curLauncherDash.dashboard.dblPacedDelay <= 1000)){
					txtPacedDelay.setText("" + (int)curLauncherDash.dashboard.dblPacedDelay);
				}
			}
		});
	}


	/**
	 * Every manual advanced change sets iNetworkPerf to 4. The switch in InitInterface has only a
	 * default branch, so this value does not change which widgets it refreshes.
	 */
	private void SettoUserOptions(){
		curLauncherDash.dashboard.iNetworkPerf = 4;
	}
	/**
	 * Three-column group: the static-boost checkbox with two fillers, then the boost quality
	 * scale, a Quality label and a three-digit text field.
	 */
	private void createQualitySettings() {

		GridData gridData1n = new GridData();
		gridData1n.horizontalAlignment = GridData.FILL;
		gridData1n.grabExcessHorizontalSpace = true;
		gridData1n.grabExcessVerticalSpace = true;
		gridData1n.verticalAlignment = GridData.FILL;

		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.verticalAlignment = GridData.FILL;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.verticalAlignment = GridData.FILL;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.CENTER;
		gridData5.grabExcessHorizontalSpace = false;
		gridData5.grabExcessVerticalSpace = false;
		gridData5.verticalAlignment = GridData.CENTER;
		GridData gridData51 = new GridData();
		gridData51.horizontalAlignment = GridData.CENTER;
		gridData51.grabExcessHorizontalSpace = false;
		gridData51.grabExcessVerticalSpace = false;
		gridData51.verticalAlignment = GridData.CENTER;

		GridLayout gridLayout111 = new GridLayout();

		gridLayout111.numColumns = 3;

		QualitySettings = new Group(tabComp, SWT.SHADOW_NONE);
		QualitySettings.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		QualitySettings.setLayout(gridLayout111);
		QualitySettings.setLayoutData(gridData1n);

		QualitySettings.setText(resourceB.getString("QualitySettings"));
		chkStaticImageBoost = new Button(QualitySettings,SWT.CHECK );
		chkStaticImageBoost.setText(resourceB.getString("StaticImageBoost"));
		chkStaticImageBoost.setLayoutData(gridData3);
		chkStaticImageBoost.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		chkStaticImageBoost.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.qltysettings");
					return;
				}
			}
		});					
		new Label(QualitySettings, SWT.NONE);
		new Label(QualitySettings, SWT.NONE);

		// The boost scale and text follow the checkbox, and RVN_QUALITY_UPDATE is sent as 1 or 0.
		// InitInterfaceAdvanced can later disable them again when the effective quality is 100.
		chkStaticImageBoost.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				curLauncherDash.dashboard.bStaticImageBoost = chkStaticImageBoost.getSelection();
				SettoUserOptions();
				if (curLauncherDash.dashboard.bStaticImageBoost)
				{
					sclQuality.setEnabled(true);

					txtQuality.setEnabled(true);

					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_QUALITY_UPDATE, 1);

				} else
				{
					sclQuality.setEnabled(false);

					txtQuality.setEnabled(false);

					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_QUALITY_UPDATE, 0);

				}
			}
		});

		sclQuality = new Scale(QualitySettings,SWT.NONE );
		sclQuality.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		sclQuality.setLayoutData(gridData6);

		Label lblQuality = new Label(QualitySettings, SWT.NONE);
		lblQuality.setText("Quality");
		lblQuality.setLayoutData(gridData51);

		txtQuality = new Text(QualitySettings,SWT.BORDER );
		txtQuality.setText("100");
		txtQuality.setTextLimit(3);
		txtQuality.setLayoutData(gridData5);
		txtQuality.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				blnTxtHasFocus = false; 
				txtQuality.setText(txtQuality.getText());
			}

			public void focusGained(FocusEvent e){
				blnTxtHasFocus = true;
			}
		});
		final AccessibleAdapter txtQualityAdapter  = new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = "Image Boost Quality";  
			}
		};
		txtQuality.getAccessible().addAccessibleListener(txtQualityAdapter);
		txtQuality.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.qltysettings");
					return;
				}
				if ((Character.isDigit(event.character)) || (event.character == SWT.CR) ||
						(event.character == SWT.BS) || (event.character == SWT.CR) ||
						(event.keyCode == SWT.ARROW_LEFT) || (event.character == SWT.DEL) ||
						(event.keyCode == SWT.ARROW_RIGHT))
				{
					event.doit = true;
				}
				else
					event.doit = false;
				if (event.character == SWT.CR){
					blnTxtHasFocus = false;

					txtQuality.setText(txtQuality.getText());
				}
			}
		});
		// Same deferred pattern as the other fields: empty text becomes "100" and 0 becomes "1". A
		// value below the scale minimum becomes that minimum; for example, with a minimum of 60,
		// typing 40 gives "60". Values from the minimum up to 100 are sent as RVN_UPDATE_QUALITY,
		// and larger ones reset to "100".
		txtQuality.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (blnTxtHasFocus){
					return;
				}
				else if (txtQuality.getText().compareTo("") == 0){
					blnTxtHasFocus = false;
					txtQuality.setText("100");
					return;
				}

				int quality = Integer.parseInt(txtQuality.getText());
				if (quality == 0){

					txtQuality.setText("1");
					return;
				}
				else if (quality < sclQuality.getMinimum()){
					txtQuality.setText("" + sclQuality.getMinimum());
					return;
				}
				else{
					blnTxtHasFocus = true;
					if (txtQuality.getText().compareTo("") == 0)
						return;
					if (quality >= 0 && quality <= 100){
						sclQuality.setSelection(quality);
						curLauncherDash.dashboard.dblStaticBoostQuality = sclQuality.getSelection();
						curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UPDATE_QUALITY, (int)curLauncherDash.dashboard.dblStaticBoostQuality);
					}
					else
					{
						blnTxtHasFocus = false;
						txtQuality.setText("100");
					}
				}
			}
		});
		final AccessibleAdapter sclQualityAdapter  = new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = "Image Boost Quality";  
			}
		};
		sclQuality.getAccessible().addAccessibleListener(sclQualityAdapter);
		sclQuality.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.qltysettings");
					return;
				}
			}
		});
		// Dragging applies the value directly. The scale's own bounds keep it within minimum..100,
		// so the range check only guards the text update.
		sclQuality.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				curLauncherDash.dashboard.dblStaticBoostQuality = sclQuality.getSelection();

				SettoUserOptions();
				if (curLauncherDash.dashboard.dblStaticBoostQuality >= 0 && (curLauncherDash.dashboard.dblStaticBoostQuality <= 100)){

					txtQuality.setText("" + (int)curLauncherDash.dashboard.dblStaticBoostQuality);
				}
				curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UPDATE_QUALITY, (int)curLauncherDash.dashboard.dblStaticBoostQuality);
			}

		});
	}

	/**
	 * One-column group with Off, On and Automatic radios. They store iLowBandwidth as 0, 1 or 2
	 * and send RVN_UDP with the same number. Below the radios are a row with the long-distance
	 * quality scale, a label and a text field, then the Show Partial Frames checkbox.
	 */
	private void createLongDistanceTransport() {
		GridData gridData3p = new GridData();
		gridData3p.horizontalSpan = 2;
		gridData3p.grabExcessVerticalSpace = true;
		gridData3p.horizontalAlignment = GridData.FILL;
		gridData3p.verticalAlignment = GridData.FILL;
		gridData3p.grabExcessHorizontalSpace = true;

		GridData gridData3pp = new GridData();
		gridData3pp.horizontalSpan = 1;
		gridData3pp.horizontalAlignment = GridData.FILL;
		gridData3pp.grabExcessHorizontalSpace = true;
		gridData3pp.grabExcessVerticalSpace = true;
		gridData3pp.verticalAlignment = GridData.FILL;

		GridData gridData2p = new GridData();
		gridData2p.horizontalAlignment = GridData.FILL;
		gridData2p.grabExcessHorizontalSpace = true;
		gridData2p.grabExcessVerticalSpace = true;
		gridData2p.verticalAlignment = GridData.CENTER;

		GridData gridData5p = new GridData();
		gridData5p.horizontalAlignment = GridData.FILL;
		gridData5p.grabExcessHorizontalSpace = false;
		gridData5p.grabExcessVerticalSpace = true;
		gridData5p.verticalAlignment = GridData.FILL;

		GridData gridData6p = new GridData();
		gridData6p.grabExcessHorizontalSpace = false;
		gridData6p.horizontalAlignment = GridData.FILL;
		gridData6p.verticalAlignment = GridData.CENTER;
		gridData6p.grabExcessVerticalSpace = false;

		GridData gridData4p = new GridData();
		gridData4p.grabExcessHorizontalSpace = true;
		gridData4p.horizontalAlignment = GridData.FILL;
		gridData4p.verticalAlignment = GridData.FILL;
		gridData4p.grabExcessVerticalSpace = true;

		GridData gridData1p = new GridData();
		gridData1p.horizontalAlignment = GridData.FILL;
		gridData1p.grabExcessHorizontalSpace = true;
		gridData1p.grabExcessVerticalSpace = true;
		gridData1p.verticalAlignment = GridData.FILL;

		GridData gridData31p = new GridData();

		gridData31p.horizontalAlignment = GridData.FILL;
		gridData31p.grabExcessHorizontalSpace = true;
		gridData31p.grabExcessVerticalSpace = true;
		gridData31p.verticalAlignment = GridData.FILL;
		gridData31p.horizontalSpan = 4;
		GridLayout gridLayout112 = new GridLayout();
		
		gridLayout112.numColumns = 1;

		LongDistanceTransport = new Group(tabComp, SWT.SHADOW_NONE);
		LongDistanceTransport.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		LongDistanceTransport.setLayout(gridLayout112);
		LongDistanceTransport.setLayoutData(gridData3p);
		LongDistanceTransport.setText(resourceB.getString("LongDistanceTransport"));
		rdoLowOff = new Button(LongDistanceTransport,SWT.RADIO );
		rdoLowOff.setSelection(true);
		rdoLowOff.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rdoLowOff.setLayoutData(gridData4p);
		rdoLowOff.setText(resourceB.getString("LowBandwdithOff"));
		rdoLowOff.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.longdistance");
					return;
				}
			}
		});

		// Acts only when this radio becomes selected, because SWT also notifies the radio that is
		// cleared. It disables the long-distance quality and partial controls, and the refresh
		// enables the compression slider again.
		rdoLowOff.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (rdoLowOff.getSelection() ) {
					SettoUserOptions();
					curLauncherDash.dashboard.iLowBandwidth = 0; 
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP, 0);

					chkShowPartial.setEnabled(false);
					sclLowQuality.setEnabled(false);
					txtLowQuality.setEnabled(false);

					InitInterfaceAdvanced(curLauncherDash.dashboard);

				}
			}
		});

		rdoLowOn = new Button(LongDistanceTransport,SWT.RADIO  );
		rdoLowOn.setText(resourceB.getString("LowBandwidthOn"));
		rdoLowOn.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rdoLowOn.setLayoutData(gridData1p);
		rdoLowOn.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.longdistance");
					return;
				}
			}
		});
		// Sends the mode first, then the current long-distance quality and partial flag, so RVN
		// has all three. The refresh then disables the compression slider, because in this mode
		// the long-distance quality is the effective one.
		rdoLowOn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (rdoLowOn.getSelection()) {
					curLauncherDash.dashboard.iLowBandwidth = 1;
					SettoUserOptions();
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP, 1);
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_QUALITY, (int)curLauncherDash.dashboard.dblLongQuality);
					if (chkShowPartial.getSelection())
						curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_SHOW_PARTIAL, 1);
					else
						curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_SHOW_PARTIAL, 0);

					chkShowPartial.setEnabled(true);
					sclLowQuality.setEnabled(true);
					txtLowQuality.setEnabled(true);
					InitInterfaceAdvanced(curLauncherDash.dashboard);
				}
			}
		});

		rdoLowAuto = new Button(LongDistanceTransport,SWT.RADIO );
		rdoLowAuto.setText(resourceB.getString("LowBandwidthAutomatic"));
		rdoLowAuto.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rdoLowAuto.setLayoutData(gridData5p);
		rdoLowAuto.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.longdistance");
					return;
				}
			}
		});
		new Label(LongDistanceTransport, SWT.NONE);
		// Like On, but compression stays enabled; the effective quality becomes the lower of the
		// two values (see InitInterfaceAdvanced).
		rdoLowAuto.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (rdoLowAuto.getSelection()) {
					SettoUserOptions();
					curLauncherDash.dashboard.iLowBandwidth = 2;
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP, 2);
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_QUALITY, (int)curLauncherDash.dashboard.dblLongQuality);
					if (chkShowPartial.getSelection())
						curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_SHOW_PARTIAL, 1);
					else
						curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_SHOW_PARTIAL, 0);

					chkShowPartial.setEnabled(true);
					sclLowQuality.setEnabled(true);
					txtLowQuality.setEnabled(true);
					InitInterfaceAdvanced(curLauncherDash.dashboard);
				}
			}
		});

		GridLayout gl2 = new GridLayout();
		gl2.numColumns = 3;
		gl2.marginWidth = 0;

		Composite comsclLow = new Composite(LongDistanceTransport, SWT.NONE);
		comsclLow.setLayoutData(gridData31p);
		comsclLow.setLayout(gl2);
		comsclLow.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		sclLowQuality = new Scale(comsclLow,SWT.NONE   );
		sclLowQuality.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		sclLowQuality.setMinimum(1);

		sclLowQuality.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		sclLowQuality.setLayoutData(gridData3pp);
		final AccessibleAdapter sclLowQualityAdapter = new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = "Low Bandwith Quality";
			}
		};
		sclLowQuality.getAccessible().addAccessibleListener(sclLowQualityAdapter);
		sclLowQuality.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.longdistance");
					return;
				}
			}
		});

		new Label(comsclLow,SWT.NONE).setText("Quality");
		
		txtLowQuality = new Text(comsclLow,SWT.BORDER   );

		txtLowQuality.setText("100");
		txtLowQuality.setLayoutData(gridData6p);

		txtLowQuality.setText("100");
		txtLowQuality.setTextLimit(3);
		new Label(LongDistanceTransport, SWT.NONE);
		chkShowPartial = new Button(LongDistanceTransport,SWT.CHECK  );
		chkShowPartial.setText(resourceB.getString("ShowPartialFrames"));
		chkShowPartial.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		chkShowPartial.setLayoutData(gridData2p);
		chkShowPartial.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.showpartial");
					return;	
				}
			}
		});

		// Dragging sends the new quality and refreshes the boost group, whose minimum can change
		// with it.
		sclLowQuality.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				curLauncherDash.dashboard.dblLongQuality =sclLowQuality.getSelection();

				SettoUserOptions();
				curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_QUALITY, (int)curLauncherDash.dashboard.dblLongQuality);
				if (curLauncherDash.dashboard.dblLongQuality >= 0 &&(curLauncherDash.dashboard.dblLongQuality <= 100))
				{

					txtLowQuality.setText("" + (int)curLauncherDash.dashboard.dblLongQuality);
				}
				InitInterfaceAdvanced(curLauncherDash.dashboard);

			}
		});
		txtLowQuality.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				blnTxtHasFocus = false; 
				txtLowQuality.setText(txtLowQuality.getText());

			}

			public void focusGained(FocusEvent e){
				blnTxtHasFocus = true;

			}
		});
		final AccessibleAdapter txtLowQualityAdapter = new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = "Low Bandwith Quality";
			}
		};
		txtLowQuality.getAccessible().addAccessibleListener(txtLowQualityAdapter);
		txtLowQuality.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.F1){
					ShowHelp("rvnnetperf.longdistance");
					return;
				}

				if ((Character.isDigit(event.character)) || (event.character == SWT.CR) ||
						(event.character == SWT.BS) || (event.character == SWT.CR) ||
						(event.keyCode == SWT.ARROW_LEFT) || (event.character == SWT.DEL) ||
						(event.keyCode == SWT.ARROW_RIGHT))
				{
					event.doit = true;
				}
				else
					event.doit = false;
				if (event.character == SWT.CR){
					blnTxtHasFocus = false;
					txtLowQuality.setText(txtLowQuality.getText());
				}
			}
		});

		// Without VNC mode the whole group is created disabled, and InitInterfaceAdvanced applies
		// the same rule again on every refresh.
		if (!curLauncherDash.dashboard.bVNCMode)
		{
			rdoLowOn.setEnabled(false);
			rdoLowOff.setEnabled(false);
			rdoLowAuto.setEnabled(false);
			sclLowQuality.setEnabled(false);
			txtLowQuality.setEnabled(false);
			chkShowPartial.setEnabled(false);
		}

		// Empty text becomes "100" and 0 becomes "1". A value from 1 to 100 is sent as
		// RVN_UDP_QUALITY and then moves the scale, and larger values reset to "100". Unlike the
		// scale handler, it does not refresh the boost group.
		txtLowQuality.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				int quality;
				if (blnTxtHasFocus){
					return;
				}
				else if (txtLowQuality.getText().compareTo("") == 0){
					blnTxtHasFocus = false;
					txtLowQuality.setText("100");
					return;
				}


				quality = Integer.parseInt(txtLowQuality.getText());
				if (quality == 0){

					txtLowQuality.setText("1");
					return;
				}
				else if (txtLowQuality.getText().compareTo("") == 0){
					txtLowQuality.setText("100");
					return;
				} else{
					blnTxtHasFocus = true;

					if (quality == 0)
						quality = 1;
					if (quality >= 0 && quality <=100)
					{
						curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_QUALITY, quality);
						sclLowQuality.setSelection(quality);
						curLauncherDash.dashboard.dblLongQuality = sclLowQuality.getSelection();
					}
					else
					{
						blnTxtHasFocus = false;
						txtLowQuality.setText("100");
					}
				}
			}
		});
		// The partial-frames flag is stored and sent as 1 or 0 whatever the current long-distance
		// mode.
		chkShowPartial.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				SettoUserOptions();
				curLauncherDash.dashboard.bShowPartial = chkShowPartial.getSelection();
				if (curLauncherDash.dashboard.bShowPartial)
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_SHOW_PARTIAL, 1);
				else
					curLauncherDash.dashboard.UpdateRVN(Dashboard.Command.RVN_UDP_SHOW_PARTIAL, 0);

			}
		});
	}


	/**
	 * Linear search of initDashs by exact strAppName; the first match is removed from the list and
	 * returned, and null means no match.
	 */
	public LauncherDash UsedDash(String dir){
		LauncherDash tmp;
		for (int i = 0;i<initDashs.size();i++)
		{
			tmp = (LauncherDash) initDashs.get(i);
			if (dir.compareTo(tmp.dashboard.strAppName) == 0){
				initDashs.remove(i);
				return tmp;
			}
		}
		return null;
	}
	/**
	 * Index of the last path separator for the host OS, or -1 when there is none. Example: for
	 * C:\apps\viewer.exe it returns 7, so the caller's substring(8) gives viewer.exe; a bare name
	 * gives -1 + 1 = 0 and is kept whole.
	 */
	public int findSlash(String dir)
	{
		if (System.getProperty("os.name").startsWith("Win"))

			return dir.lastIndexOf('\\');
		else

			return dir.lastIndexOf('/');
	}
	/**
	 * Reads the environment into the dashboard and then makes its saved copy match.
	 */
	public void ReadEnvVars(LauncherDash d){
		d.dashboard.ReadEnvVars();
		d.dashboard.savedDashboard.Set(d.dashboard);
	}

	
	/**
	 * Prepares a new dash: the checkNetPerf result goes into both the live and saved dashboard,
	 * view is set to 2 as ShowDashView also does, UpdateAll sends every value, and the widgets are
	 * refreshed.
	 */
	public void InitNewInterface(LauncherDash d){
		d.dashboard.iNetworkPerf = d.dashboard.checkNetPerf();
		d.dashboard.savedDashboard.iNetworkPerf = d.dashboard.iNetworkPerf;

		d.view = 2;
		d.dashboard.UpdateAll();
		InitInterface(d);
	}

	/**
	 * Rebuilds the general panel if it is disposed, then puts the sizing placeholder "100" in the
	 * field. That setText can run the modify listener and store 100, so dblDynamicCompression is
	 * restored before InitInterface(Dashboard) writes the real value.
	 */
	public void InitInterface(LauncherDash d){
		double savedDynamicCompression = d.dashboard.dblDynamicCompression;
		menuItemExit.setEnabled(true);
		if (GeneralOptionsisDisposed()){
			createGeneralOptions();
		}
		txtDynamicCompression.setText("100");
		d.dashboard.dblDynamicCompression = savedDynamicCompression;
		InitInterface(d.dashboard);
	}

	/**
	 * Entries are looked up by the widget's hashCode, so the map must hold the hash codes of these
	 * same widget objects. A locked compression scale also locks its text field.
	 */
	public void InitSysOverride(Dashboard s){
		// controls registered as system overrides stay disabled
		if (chkShowOnServer != null)
			if (hMapSysOverrides.get(chkShowOnServer.hashCode()) != null)
				chkShowOnServer.setEnabled(false);

		if (hMapSysOverrides.get(sclDynamicCompression.hashCode()) != null){
			sclDynamicCompression.setEnabled(false);
			txtDynamicCompression.setEnabled(false);

		}
	}
	/**
	 * Each override locks a control together with its partner: either send-mode radio locks both,
	 * and each scale locks its text. The long-distance keys are checked only when that group
	 * exists.
	 */
	public void InitSysOverrideAdvanced(Dashboard s){
		if (hMapSysOverrides.get(rdoInteractiveMode.hashCode()) != null){
			rdoInteractiveMode.setEnabled(false);
			rdoPaced.setEnabled(false);
		}
		if (hMapSysOverrides.get(sclPacedDelay.hashCode()) != null){
			sclPacedDelay.setEnabled(false);
			txtPacedDelay.setEnabled(false);
		}
		if (hMapSysOverrides.get(rdoPaced.hashCode()) != null){
			rdoInteractiveMode.setEnabled(false);
			rdoPaced.setEnabled(false);
		}
		if (hMapSysOverrides.get(chkStaticImageBoost.hashCode())!=null){
			chkStaticImageBoost.setEnabled(false);
		}
		if (hMapSysOverrides.get(sclQuality.hashCode()) != null){
			sclQuality.setEnabled(false);
			txtQuality.setEnabled(false);
		}

		if (LongDistanceTransport!= null){
			if (hMapSysOverrides.get(rdoLowOn.hashCode())!=null){
				rdoLowOn.setEnabled(false);
				rdoLowOff.setEnabled(false);
				rdoLowAuto.setEnabled(false);
			}
			if (hMapSysOverrides.get(sclLowQuality.hashCode()) != null){
				sclLowQuality.setEnabled(false);
				txtLowQuality.setEnabled(false);
			}
			if (hMapSysOverrides.get(chkShowPartial.hashCode())!=null){
				chkShowPartial.setEnabled(false);
			}
		}
	}
	/**
	 * Copies a Dashboard into the widgets. The setting name and the Remove state are set first,
	 * and Remove is enabled only for non-admin settings. The method returns when the general panel
	 * is disposed; otherwise it fills the general widgets and then the advanced panel.
	 */
	public void InitInterface(Dashboard s) {
		if(s.SettingName != null)
			cboSettings.setText(s.SettingName);
		if (s.isAdmin)
			btnRemove.setEnabled(false);
		else
			btnRemove.setEnabled(true);

		if (GeneralOptionsisDisposed())
			return;
		else if (!topComp.isDisposed())
			if (chkShowOnServer != null)
				chkShowOnServer.setSelection(s.bShowOnServer);

		sclDynamicCompression.setSelection((int)s.dblDynamicCompression);
		txtDynamicCompression.setText("" +(int)s.dblDynamicCompression);

		// The outer switch has only a default branch, so every iNetworkPerf value takes the same
		// path. Within it, long-distance mode 1 disables the compression slider and text, and
		// modes 0 and 2 enable them.
		switch (s.iNetworkPerf) {

		default:

			InitSysOverride(s);
			switch(s.iLowBandwidth){
			case 0:

				sclDynamicCompression.setEnabled(true);

				txtDynamicCompression.setEnabled(true);
				break;
			case 1:

				sclDynamicCompression.setEnabled(false);

				txtDynamicCompression.setEnabled(false);
				break;
			case 2:

				sclDynamicCompression.setEnabled(true);

				txtDynamicCompression.setEnabled(true);
				break;

			}

			break;
		}

		InitInterfaceAdvanced(s);
		// while disabled, the refresh above must not enable the controls again
		if (cmdEnable.getText().startsWith("Enable "))
			DisableControls();

	}
	/**
	 * Returns at once when the advanced panel is disposed. Otherwise it copies send mode, delay,
	 * boost flag and long-distance mode into the widgets, works out the effective image quality,
	 * and makes that the floor of the boost scale. It also writes back into s, so a refresh can
	 * raise the stored boost quality.
	 */
	public void InitInterfaceAdvanced(Dashboard s) {

		double qualityDisplay = 0.0;

		if (FrameSendingModes.isDisposed())
			return;
		rdoInteractiveMode.setSelection(s.bInteractiveMode);
		rdoPaced.setSelection(s.bPaced);

		sclPacedDelay.setEnabled(true);

		if (s.bInteractiveMode){
			sclPacedDelay.setEnabled(false);
			txtPacedDelay.setEnabled(false);
		}
		else{

			sclPacedDelay.setEnabled(true);
			txtPacedDelay.setEnabled(true);
		}
		sclPacedDelay.setSelection((int)s.dblPacedDelay);
		txtPacedDelay.setText("" + (int)s.dblPacedDelay);


		chkStaticImageBoost.setSelection(s.bStaticImageBoost);

		if (LongDistanceTransport != null){

			// All three radios are cleared before one is selected, so an iLowBandwidth outside
			// 0..2 leaves none of them selected.
			rdoLowAuto.setSelection(false);
			rdoLowOff.setSelection(false);
			rdoLowOn.setSelection(false);
			sclLowQuality.setEnabled(true);
			txtLowQuality.setEnabled(true);
			chkShowPartial.setEnabled(true);

			// VNC mode is read from the current dashboard, not from s.
			if (!curLauncherDash.dashboard.bVNCMode)
			{
				rdoLowOn.setEnabled(false);
				rdoLowOff.setEnabled(false);
				rdoLowAuto.setEnabled(false);
				sclLowQuality.setEnabled(false);
				txtLowQuality.setEnabled(false);
				chkShowPartial.setEnabled(false);
			}
			switch(s.iLowBandwidth){
			case 0:
				rdoLowOff.setSelection(true); 
				sclLowQuality.setEnabled(false);

				txtLowQuality.setEnabled(false);

				chkShowPartial.setEnabled(false);
				sclDynamicCompression.setEnabled(true);
				txtDynamicCompression.setEnabled(true);
				break;
			case 1:
				rdoLowOn.setSelection(true);
				sclDynamicCompression.setEnabled(false);
				txtDynamicCompression.setEnabled(false);
				break;
			case 2:
				rdoLowAuto.setSelection(true);
				sclDynamicCompression.setEnabled(true);
				txtDynamicCompression.setEnabled(true);
				break;
			}
			sclLowQuality.setSelection((int)s.dblLongQuality);
			txtLowQuality.setText("" + (int)s.dblLongQuality);
			chkShowPartial.setSelection(s.bShowPartial);


			// Effective quality: Off uses compression, On uses the long-distance quality, and
			// Automatic uses the lower of the two. For example, Automatic with compression 70 and
			// long-distance 50 gives 50. Without the long-distance group, compression is used.
			if (s.iLowBandwidth == 1)
				qualityDisplay = s.dblLongQuality;

			else if (s.iLowBandwidth == 0) {
				qualityDisplay = s.dblDynamicCompression;
			} else {

				if (s.dblDynamicCompression < s.dblLongQuality)
					qualityDisplay = s.dblDynamicCompression;
				else
					qualityDisplay = s.dblLongQuality;
			}
		}

		else
			qualityDisplay = s.dblDynamicCompression;

		// the boost quality can never be lower than the effective quality


		if (qualityDisplay == 100 || !s.bStaticImageBoost) {

			sclQuality.setEnabled(false);

			txtQuality.setEnabled(false);

		} else {

			sclQuality.setEnabled(true);

			txtQuality.setEnabled(true);

		}

		// Example: an effective quality of 50 with a boost quality of 40 raises the boost value to
		// 50.
		if (qualityDisplay > s.dblStaticBoostQuality)
			s.dblStaticBoostQuality = qualityDisplay;

		// An effective quality that truncates to 0 would set a minimum of 0, so 1 is used instead.
		if ((int)qualityDisplay != 0) {
			sclQuality.setMinimum((int)qualityDisplay);
		}
		else
			sclQuality.setMinimum(1);

		// Clearing the flag before the setText calls lets txtQuality's modify listener run and
		// send the boost value.
		blnTxtHasFocus = false;
		sclQuality.setSelection((int)s.dblStaticBoostQuality);
		txtQuality.setText("" + (int)curLauncherDash.dashboard.dblStaticBoostQuality);
		sclQuality.setSelection((int)s.dblStaticBoostQuality);
		txtQuality.setText("" + (int)curLauncherDash.dashboard.dblStaticBoostQuality);
		// The overrides are applied last, so they win over the enabled states set above.
		InitSysOverrideAdvanced(s);
	}

	/**
	 * Only off Linux, and only when getSystemTray returns a tray, adds a tray icon with a Show
	 * menu. Clicking the icon or choosing Show activates the shell and restores it from minimized,
	 * and MenuDetect opens the pop-up menu.
	 */
	public void SetUpTrayItem(final Display display1){
		boolean notLinux=false;

		if (System.getProperty("os.name").startsWith("Lin"))
			notLinux = false;
		else
			notLinux = true;

		if (notLinux == true){
			tray = display1.getSystemTray();

			if (tray != null) {

				final Image image = new Image(display1, this.getClass().getResourceAsStream("/com/ibm/dcv/launcher/icon.png"));
				trayItem = new TrayItem(tray, SWT.NONE);
				trayItem.setImage(image);

				final Menu menu = new Menu(launcherDash.sShell, SWT.POP_UP);


				MenuItem item = new MenuItem(menu, SWT.PUSH);
				item.setText("Show");

				item.addSelectionListener(new SelectionListener(){

					public void widgetDefaultSelected(SelectionEvent e) {

					}

					public void widgetSelected(SelectionEvent e) {
						launcherDash.sShell.setActive();
						launcherDash.sShell.setMinimized(false);

					}
				});
				tip = new ToolTip(sShell,SWT.BALLOON | SWT.ICON_INFORMATION);
				tip.setText("RVN GUI");
				tip.setMessage("RVN Gui");
				trayItem.setToolTip(tip);
				trayItem.setToolTipText("RVN");
				trayItem.addListener(SWT.Selection, new Listener() {

					public void handleEvent(Event event) {
						launcherDash.sShell.setActive();
						launcherDash.sShell.setMinimized(false);

					}
				});

				trayItem.addListener (SWT.MenuDetect, new Listener () {
					public void handleEvent (Event event) {

						menu.setVisible (true);
					}
				});
			}
		}
	}

	/**
	 * Removes the tray icon off Linux when one was created.
	 */
	public void CloseTrayItem(){
		boolean notLinux=false;
		if (System.getProperty("os.name").startsWith("Lin"))
			notLinux = false;
		else
			notLinux = true;
		if (notLinux == true){
			if (trayItem != null)
				trayItem.dispose();
		}
	}

	// Add a tab to the CTabFolder and set the selection.
	public void InitNewTab(){

		// Expects dashModel to hold an entry at the new last tab index already; the new tab reuses
		// composite as its control.
		CTabItem item = new CTabItem(tabFolder, SWT.NONE);
		item.setText(resourceB.getString("Settings"));
		item.setControl(composite);
		tabFolder.setSelection(tabFolder.getItemCount() -1 );
		curLauncherDash = (LauncherDash)dashModel.get(tabFolder.getSelectionIndex()); 
		InitNewInterface(curLauncherDash);
	}

	/**
	 * Adds a tab for the given dash. A running dash first takes the values of the first tab's
	 * dash. A known SettingName then loads that setting's values, and an unknown one is renamed
	 * rvnprefs without loading anything.
	 */
	public void InitNewTab(LauncherDash s){

		String name = s.dashboard.SettingName;
		String title = s.dashboard.title;
		LauncherDash setLaunch;
		if (s.dashboard.blnDashRunning)
			s.dashboard.Set(((LauncherDash)dashModel.get(0)).dashboard);

		if (name != null)
		{
			if (arrSettings.containsKey(name)) {
				setLaunch = (LauncherDash) arrSettings.get(name);
				s.dashboard.Set(setLaunch.dashboard);
			}
			else {
				s.dashboard.SettingName = "rvnprefs";
			}
		}
		// The title is read before the Set calls and written back afterwards, so the tab keeps the
		// caller's title.
		s.dashboard.title = title;

		CTabItem item = new CTabItem(tabFolder, SWT.NONE);
		item.setText(s.dashboard.title); 
		item.setControl(composite);
		curLauncherDash = s;//update current dash

		if (GeneralOptionsisDisposed())
		{
			createGeneralOptions();
		}
		InitNewInterface(s);

		tabFolder.setSelection(tabFolder.getItemCount() - 1);
	}

	/**
	 * Shows the general panel, rebuilding it when disposed, and titles the first tab with the
	 * application file name.
	 */
	public void ShowDashView(){

		if (GeneralOptionsisDisposed())
			createGeneralOptions();
		GeneralOptions.setVisible(true);
		curLauncherDash.view = 2;

		// Example: an strAppName of /opt/app/viewer becomes the tab title viewer.
		tabFolder.getItem(0).setText(curLauncherDash.dashboard.strAppName.substring(findSlash(curLauncherDash.dashboard.strAppName)+1));

		InitInterface(curLauncherDash);
	}


	/**
	 * Shows the field in red unless the path names an existing regular file, and returns the
	 * result of that same test.
	 */
	private boolean checkAppName(Text tx){
		File f;

		boolean ret = false;
		if (tx.getText() != null){
			f = new File(tx.getText());
			if (f.exists() && f.isFile()){
				ret = true;
				tx.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			}
			else{
				ret = false;
				tx.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
			}
		}
		return ret;
	}

	/** Applies the profile named in a command string passed by another instance.
	 * @param szArgs command string
	 */
	public void ProcessArgs(String szArgs) {
		// The window is brought to the front before the profile is applied.
		sShell.forceActive();
		Dashboard tmpDash = new Dashboard();


		//parse the command string
		tmpDash.readArgs(szArgs);
		// A known name becomes the current setting. An unknown name gives a warning, and on OK
		// that string is passed to profileManager.Read, as main does with the rvnadmin path.
		if(tmpDash.profileFile.compareTo("")!=0)
		{
			if (arrSettings.containsKey(tmpDash.profileFile)){
				cboSettings.setText(tmpDash.profileFile);
				LauncherDash tmpLauncher = (LauncherDash) arrSettings.get(tmpDash.profileFile);
				curLauncherDash.dashboard.Set(tmpLauncher.dashboard);
				curLauncherDash.dashboard.savedDashboard.Set(curLauncherDash.dashboard);
				InitInterface(curLauncherDash);
			}
			else{
				Shell m = new Shell();
				MessageBox msgBox = new MessageBox(m,SWT.OK| SWT.CANCEL| SWT.ICON_WARNING );
				msgBox.setMessage("Profiles are no longer supported,loading profile values into Settings Tab");
				msgBox.setText(resourceB.getString("Warning"));
				int answer = msgBox.open();
				m.dispose();
				if (answer == SWT.OK){
					profileManager.Read(tmpDash.profileFile,"",false,false);
				}
			}
		}


	}

	/**
	 * Same flow for this copy's own command line, without bringing the window forward.
	 */
	public void ProcessArgs(String[] szArgs) {
		Dashboard tmpDash = new Dashboard();
		tmpDash.readArgs(szArgs);
		if(tmpDash.profileFile.compareTo("")!=0)
		{
			if (arrSettings.containsKey(tmpDash.profileFile)){
				cboSettings.setText(tmpDash.profileFile);
				LauncherDash tmpLauncher = (LauncherDash) arrSettings.get(tmpDash.profileFile);
				curLauncherDash.dashboard.Set(tmpLauncher.dashboard);
				curLauncherDash.dashboard.savedDashboard.Set(curLauncherDash.dashboard);
				InitInterface(curLauncherDash);
			}
			else{
				Shell m = new Shell();
				MessageBox msgBox = new MessageBox(m,SWT.OK| SWT.CANCEL| SWT.ICON_WARNING );
				msgBox.setMessage("Profiles are no longer supported,loading profile values into Settings Tab");
				msgBox.setText(resourceB.getString("Warning"));
				int answer = msgBox.open();
				m.dispose();
				if (answer == SWT.OK){
					profileManager.Read(tmpDash.profileFile,"",false,false);
				}
			}
		}				
	}

	/**
	 * checks to ensure that only one instance of the DashBoard
	 * is running.
	 * @return true if another instance is present
	 */

	public boolean CheckInstanceRunning(){
		int portNo;
		boolean notLinux;
		if (System.getProperty("os.name").startsWith("Lin"))
			notLinux = false;
		else
			notLinux = true;
		if (!notLinux){
			return CheckInstanceRunningUnix();
		}
		// Windows check: the port is RVN_PORT, or 2000 when unset. If binding throws an
		// IOException, another process holds the port, which counts as a running copy; a
		// successful bind is closed again at once. A non-numeric RVN_PORT makes parseInt throw
		// NumberFormatException out of this method.
		portNo = 2000;
		String portString = System.getenv("RVN_PORT");
		if (portString != null)
			portNo = Integer.parseInt(portString);
		ServerSocket echoServer = null;
		try{
			echoServer = new ServerSocket(portNo);
			echoServer.setSoTimeout(200);
			if (!echoServer.isBound()){
				echoServer.close();
				return true;
			}
			else{
				echoServer.close();
			}
		}catch(IOException e){
			return true;}

		return false;
	}

	/**
	 * On Linux a copy counts as running when the RVN_DASHBOARD_SOCKET property exists; its value
	 * is kept in sockfilename for connecting and for cleanup.
	 */
	public boolean CheckInstanceRunningUnix(){

		sockfilename = exGetWindowProperty("RVN_DASHBOARD_SOCKET");
			
		if (sockfilename == null)
		{
			return false;
		}
			
		return true;
	}

	/**
	 * Sends two lines to localhost on the same port: "dashboard", then either `-profile "name" `
	 * or an empty line when no profile was given. For example, -profile fast sends -profile "fast"
	 * with a trailing space.
	 */
	public boolean SendDataToFirstInstance(String args[])
	{
		if (System.getProperty("os.name").startsWith("Lin"))
			return SendDataToFirstInstanceUnix(args);
		int portNo;
		portNo = 2000;
		String portString = System.getenv("RVN_PORT");
		if (portString != null)
			portNo = Integer.parseInt(portString);
		Dashboard tmpDash = new Dashboard();
		StringBuffer strCmd = new StringBuffer();
		//Get the profileFile parameter if any
		String profileFile = "";
		tmpDash.readArgs(args);
		if(tmpDash.profileFile.compareTo("")!=0)
		{
			profileFile = tmpDash.profileFile;
			strCmd.append("-profile ");
			strCmd.append("\"");
			strCmd.append(profileFile);
			strCmd.append("\"");
			strCmd.append(" ");
		}
		// An empty command still sends the line, so the first copy receives both lines in every
		// case.
		String cmdString = strCmd.toString();

		try {
			sendSocket = new Socket("localhost", portNo);
			PrintWriter outbound = new PrintWriter(sendSocket.getOutputStream(), true);
			outbound.println("dashboard");
			outbound.println(cmdString);
			BufferedReader inbound = new BufferedReader(new InputStreamReader(sendSocket.getInputStream()));
			// Waits for one reply line, so this copy does not go on before the running copy has
			// answered; the reply itself is not used.
			inbound.readLine();
			inbound.close();
		}
		catch(java.io.IOException e){
			System.out.println("write failed");
			launcherDash.notExitedProperly = true;
			return false;
		}
		return true;
	}


	/**
	 * Linux hand-off through the native socket calls. If connecting fails, either another user's
	 * dashboard is found and this process exits, or the socket is treated as left over and
	 * notExitedProperly makes main open a full window.
	 */
	public boolean SendDataToFirstInstanceUnix(String args[])
	{
		BufferedReader fileIn = null;
		int socket;

		try{
			socket = newSocket();
			connectSocket(sockfilename,socket);
		}
		catch(Exception e){
			// Any exception from newSocket or connectSocket lands here.
			String strLine;
			// a socket still listed in /proc/net/unix belongs to another user's dashboard
			try{
				fileIn = new BufferedReader(new FileReader("/proc/net/unix"));
				while ((strLine = fileIn.readLine()) != null){
					if ((strLine.indexOf(sockfilename))> 0){
						Shell s= new Shell();
						MessageBox msgBox = new MessageBox(s, SWT.ICON_WARNING | SWT.OK);
						msgBox.setMessage("Another User is using the Dashboard");
						msgBox.setText("error");
						msgBox.open();
						System.exit(0);
						return false;
					}
				}
			}
			catch (java.io.IOException exception){
			}
			if (fileIn != null){
				try{
					fileIn.close();
				}
				catch (java.io.IOException exception){
				}
			}

			notExitedProperly = true;
			return false;
		}

		// Only the first instance applies the arguments, when it receives them (ProcessArgs).
		String strCmd="";
		//Get the profileFile parameter if any
		Dashboard tmpDash = new Dashboard();
		// Unlike the Windows path, the profile name is sent without quotes, for example "-profile
		// fast \n".
		tmpDash.readArgs(args);
		if(tmpDash.profileFile.compareTo("")!=0)
		{
			strCmd +="-profile "+tmpDash.profileFile+" ";
		}
		try{
			String header = "dashboard\n";
			writeSocket(header,header.length(),socket);
		}
		catch(Exception e){
			Shell s= new Shell();
			MessageBox msgBox = new MessageBox(s, SWT.ICON_WARNING | SWT.OK);
			msgBox.setMessage("failed write");
			msgBox.setText("error");
			msgBox.open();
			return false;
		}
		strCmd+="\n";
		writeSocket(strCmd,strCmd.length(),socket);
		StringBuffer strVal = new StringBuffer();
		try{

			// Waits for a reply of up to 8 characters before closing the socket.
			readSocket(strVal,8,socket);
		}
		catch(Exception e){
			Shell s= new Shell();
			MessageBox msgBox = new MessageBox(s, SWT.ICON_WARNING | SWT.OK);
			msgBox.setMessage("failed read");
			msgBox.setText("error");
			msgBox.open();
			return false;
		}
		closeSocket(socket);
		return true;
	}


	/**
	 * Greys out the general and Settings controls, but not cmdEnable itself. It stops there when
	 * the advanced panel is disposed, and touches the long-distance controls only when that group
	 * exists.
	 */
	void DisableControls(){
		//Disable the Settings Panel
		if (!topComp.isDisposed())
			if (chkShowOnServer != null)
				chkShowOnServer.setEnabled(false);

		sclDynamicCompression.setEnabled(false);
		txtDynamicCompression.setEnabled(false);

		cboSettings.setEnabled(false);
		btnAddSetting.setEnabled(false);
		btnRemove.setEnabled(false);
		if (FrameSendingModes.isDisposed())
			return;
		//Disable the Advanced Panel
		rdoInteractiveMode.setEnabled(false);
		rdoPaced.setEnabled(false);
		sclPacedDelay.setEnabled(false);
		txtPacedDelay.setEnabled(false);
		chkStaticImageBoost.setEnabled(false);

		if (LongDistanceTransport != null){
			rdoLowAuto.setEnabled(false);
			rdoLowOff.setEnabled(false);
			rdoLowOn.setEnabled(false);
			sclLowQuality.setEnabled(false);
			txtLowQuality.setEnabled(false);
			chkShowPartial.setEnabled(false);
		}

		sclQuality.setEnabled(false);
		txtQuality.setEnabled(false);
	}

	/**
	 * Turns everything back on, with Remove only for non-admin settings, then refreshes through
	 * InitInterface and both override passes, which disable again whatever the settings or
	 * overrides require. Callers set the label to "Disable" first, because InitInterface disables
	 * everything again while the label reads "Enable ".
	 */
	void EnableControls(){

		if (!topComp.isDisposed())
			if (chkShowOnServer != null)
				chkShowOnServer.setEnabled(true);
		sclDynamicCompression.setEnabled(true);

		txtDynamicCompression.setEnabled(true);

		cboSettings.setEnabled(true);
		btnAddSetting.setEnabled(true);	
		if (curLauncherDash.dashboard.isAdmin)
			btnRemove.setEnabled(false);
		else
			btnRemove.setEnabled(true);

		if (FrameSendingModes.isDisposed())
			return;
		//Enable the Advanced Panel
		rdoInteractiveMode.setEnabled(true);
		rdoPaced.setEnabled(true);
		sclPacedDelay.setEnabled(true);
		txtPacedDelay.setEnabled(true);
		chkStaticImageBoost.setEnabled(true);

		if (LongDistanceTransport != null){
			rdoLowAuto.setEnabled(true);
			rdoLowOff.setEnabled(true);
			rdoLowOn.setEnabled(true);
			sclLowQuality.setEnabled(true);
			txtLowQuality.setEnabled(true);
			chkShowPartial.setEnabled(true);
		}
		sclQuality.setEnabled(true);
		txtQuality.setEnabled(true);
		//Inititalize the interface

		InitInterface(curLauncherDash.dashboard);
		InitSysOverride(curLauncherDash.dashboard);
		InitSysOverrideAdvanced(curLauncherDash.dashboard);

	}



	// this method checks to make sure dcv is enabled
	public  void CheckDCVEnabled(){
		// Starts from true and clears it only when the current dashboard reports DCV disabled,
		// after a warning box. It reads curLauncherDash through the static instance, so
		// createSShell must already have run.
		dcvEnabled = true;
		if (!(System.getProperty("os.name").startsWith("Lin"))){
			if (!launcherDash.curLauncherDash.dashboard.isDCVEnabled()){
				Shell s= new Shell();
				MessageBox msgBox = new MessageBox(s, SWT.ICON_WARNING | SWT.OK);
				msgBox.setMessage("DCV is disabled. Contact your administrator.");
				msgBox.setText(launcherDash.resourceB.getString("Error"));
				msgBox.open();
				s.dispose();
				dcvEnabled = false;
			}

		}
		else{
			if (!launcherDash.curLauncherDash.dashboard.isDCVEnabled()){
				Shell s= new Shell();
				MessageBox msgBox = new MessageBox(s, SWT.ICON_WARNING | SWT.OK);
				msgBox.setMessage("DCV is disabled. Contact your administrator.");
				msgBox.setText(launcherDash.resourceB.getString("Error"));
				msgBox.open();
				s.dispose();
				dcvEnabled = false;
			}

		}

	}
	/**
	 * grpDynamicCompression marks the whole general panel. It is created and disposed together with
	 * the other general widgets.
	 */
	public boolean GeneralOptionsisDisposed(){
		if (grpDynamicCompression.isDisposed())
			return true;
		return false;
	}

	static {
		// On Linux the native socket library is loaded when the class is initialized, before main
		// runs; the native methods below depend on it.
		if (System.getProperty("os.name").startsWith("Lin"))
			System.load("/opt/IBM/dcv/rvn/gui/libsock.so");
	}
	/**************************************************************************
	 *
	 * Native Section.  The following methods provide the socket interfaces.
	 *
	 **************************************************************************/
	public native int newSocket();
	/**
	 * Native helpers used by the Linux single-copy logic and by the enable-state and property
	 * checks in main and the close handler.
	 */
	public native void newSocket(String pSock, int sock);
	public native int createSocket(String socketName,int SOCK_type);
	public native int acceptSocket(int sockfd);
	/**
	 * The only native method declared to throw; SendDataToFirstInstanceUnix treats an exception as
	 * a sign that no first copy is listening on the socket.
	 */
	public native void connectSocket(String socketName,int sockfd) throws Exception;
	public native void listenSocket(int numPending,int sockfd);
	public native int readSocket(StringBuffer buffer,int size,int sockfd);
	public native int writeSocket(String msg,int size,int sockfd);
	public native void closeSocket(int sockfd);
	public native String tempName();
	public native void setUpAtom(String msg);
	public native void RVNEnable();
	public native String exGetWindowProperty(String propertyName);
	public native void exDeleteProperty(String propertyName);
	/**
	 * Entry point for the F1 handlers: they pass a topic id, and this adds the dashboard's help
	 * set name.
	 */
	public void ShowHelp(String index){
		ShowHelp(helpsetName, index);
	}

	/**
	 * Null until the first help request. It is read and written only inside the Runnable, which
	 * runs on the AWT event thread.
	 */
	static HelpBroker helpBroker;

	/**
	 * Shows topic of the JavaHelp helpset found on the classpath under that name, in one help
	 * window that both programs reuse. The help window is Swing's, so it is driven on Swing's
	 * event thread.
	 */
	static void ShowHelp(final String helpset, final String topic){
		try {
			// invokeAndWait blocks the SWT thread until the help window has been told to show the
			// topic, so an F1 handler returns only after that.
			EventQueue.invokeAndWait(new Runnable(){
				public void run(){
					try {
						// helpBroker is assigned only after the broker is created, so after any
						// failure it stays null and the next request tries again.
						if (helpBroker == null){
							ClassLoader loader = LauncherDashBoard.class.getClassLoader();
							helpBroker = new HelpSet(loader, HelpSet.findHelpSet(loader, helpset)).createHelpBroker();
						}
						helpBroker.setDisplayed(true);
						helpBroker.setCurrentID(topic);
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

}
