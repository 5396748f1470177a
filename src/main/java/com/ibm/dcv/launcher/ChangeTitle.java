/*
 * Shows a modal, borderless dialog for renaming the selected tab. The constructor loads the "rvn"
 * bundle, builds the widgets and opens the shell, then fills the field with the selected tab's
 * current text. OK writes the entered text to ld.curLauncherDash.dashboard.title and to the
 * selected tab item, then closes; Cancel just closes. A tab must be selected, because a selection
 * index of -1 makes getItem throw.
 */
package com.ibm.dcv.launcher;

import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ChangeTitle {

	private static final String COPYRIGHT = "C-S 0-6045-002\n" +
    "Licensed Materials - Property of IBM\n" +
    "Program 5724-K69\n" +
    "Copyright IBM Corp. 2004,2008 All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with IBM Corp.";
	private Shell sShell = null;
	private Text text = null;
	private CLabel cLabel = null;
	private Composite composite = null;
	private Button btnOK = null;
	private Button btnCancel = null;
	LauncherDashBoard ld;
	ResourceBundle resourceB;
	
	public ChangeTitle(LauncherDashBoard launcherdash){
		ld = launcherdash;
		//Pick up the session locale, falling back to English.
			try{
			resourceB = ResourceBundle.getBundle("rvn");
		     }
		    catch (Exception e)
		    {
		    	resourceB = ResourceBundle.getBundle("rvn", new Locale("en"));
		    }

		// The bundle must be loaded first, since createSShell reads the label and button texts
		// from it.
		createSShell();
		sShell.setBounds(ld.sShell.getBounds().x + 50, ld.sShell.getBounds().y + 50, 
				sShell.getBounds().width,sShell.getBounds().height);
		sShell.open();
		// The field is filled after open(), with the text of the tab selected at that moment.
		text.setText(ld.tabFolder.getItem(ld.tabFolder.getSelectionIndex()).getText());
	}
	/**
	 * This method initializes sShell
	 */
	private void createSShell() {

		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.grabExcessVerticalSpace = true;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.verticalAlignment = GridData.FILL;
		// No trim means no title bar, so OK and Cancel are the way to close this dialog.
		sShell = new Shell(SWT.APPLICATION_MODAL | SWT.NO_TRIM);
		sShell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		// With no pack(), the size stays 171 by 105, and the constructor keeps it in setBounds.
		sShell.setSize(new org.eclipse.swt.graphics.Point(171,105));
		sShell.setLayout(new GridLayout());
		cLabel = new CLabel(sShell, SWT.CENTER);
		// getString throws if the bundle has no EnterNewTitle key, and the same holds for the OK
		// and Cancel keys below.
		cLabel.setText(resourceB.getString("EnterNewTitle"));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setLayoutData(gridData3);
		text = new Text(sShell, SWT.BORDER);
		text.setLayoutData(gridData2);
		createComposite();
		sShell.addShellListener(new org.eclipse.swt.events.ShellAdapter() {
			public void shellClosed(org.eclipse.swt.events.ShellEvent e) {
			}
		});
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
	
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.grabExcessVerticalSpace = true;
		gridData4.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout2 = new GridLayout();
		// Both buttons grab spare space in two columns, so they split the row about evenly.
		gridLayout2.numColumns = 2;
		GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.FILL;
		gridData6.grabExcessVerticalSpace = true;
		composite = new Composite(sShell, SWT.NONE);
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		composite.setLayoutData(gridData6);
		composite.setLayout(gridLayout2);
		btnOK = new Button(composite, SWT.NONE);
		btnOK.setText(resourceB.getString("OK"));
		btnOK.setLayoutData(gridData4);
		btnOK.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				// Any text, even empty, is accepted. The title goes to curLauncherDash while the
				// label goes to the selected tab, so the two match only when curLauncherDash
				// belongs to that tab.
				ld.curLauncherDash.dashboard.title = text.getText();
				ld.tabFolder.getItem(ld.tabFolder.getSelectionIndex()).setText(text.getText());
				sShell.close();
			}
		});
		btnCancel = new Button(composite, SWT.NONE);
		btnCancel.setText(resourceB.getString("Cancel"));
		btnCancel.setLayoutData(gridData5);
		btnCancel.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				sShell.close();
			}
		});
	}
}
