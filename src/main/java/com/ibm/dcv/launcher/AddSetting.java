/*
 * Opens a modal dialog where the user types a name for a new setting and passes it to
 * ld.addSetting. Enter and OK both submit, and the dialog closes only when addSetting returns
 * true; Esc and Cancel close it without submitting. The field is prefilled from the entry in
 * ld.arrSettings chosen by the settings combo, and the window opens 50 and 250 pixels right of and
 * below the dashboard's corner.
 */
package com.ibm.dcv.launcher;

import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddSetting {

	private Shell sShell = null;
	private Text text = null;
	private Composite composite = null;
	private Button btnOK = null;
	private Button btnCancel = null;
	private Label label = null;
	LauncherDashBoard ld;
	ResourceBundle resourceB;
	
	public AddSetting(LauncherDashBoard launcherdash){
		ld = launcherdash;
		// Tries the default-locale "rvn" bundle first and falls back to English if that lookup
		// throws.
		try{
			resourceB = ResourceBundle.getBundle("rvn");
		     }
		    catch (Exception e)
		    {
		    	resourceB = ResourceBundle.getBundle("rvn", new Locale("en"));
		    }
		createSShell();
		sShell.setBounds(ld.sShell.getBounds().x + 50, ld.sShell.getBounds().y + 250, sShell.getBounds().width,
				sShell.getBounds().height);
		sShell.open();
		// Called after open() so the prefilled name is selected and typing replaces it.
		text.selectAll();
		text.setFocus();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		// Modal within the application; open() in the constructor does not block, so the
		// constructor returns while the dialog is still showing.
		sShell = new Shell(SWT.APPLICATION_MODAL);
		sShell.setText("Add");
		// No pack() follows, so the dialog keeps this 183 by 76 size, which the constructor reuses
		// in setBounds.
		sShell.setSize(new org.eclipse.swt.graphics.Point(183,76));
		sShell.setLayout(gridLayout);
		text = new Text(sShell, SWT.BORDER);
		text.setText("");
		text.setLayoutData(gridData2);
		text.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				// When ld.addSetting returns false the dialog stays open so the name can be edited.
				if(e.character == SWT.CR){	 
					if(ld.addSetting(text.getText()))
						sShell.close();
				 }
//				 esc key will cause window to close
				 else if(e.character == SWT.ESC)
					 sShell.close();
			}
		});
		// The combo's current text must be a key in arrSettings, because the result is
		// dereferenced with no null check.
		LauncherDash ldTemp = (LauncherDash) ld.arrSettings.get(ld.cboSettings.getText());
		// A non-admin setting prefills its own name; an admin setting prefills a prompt to type
		// over.
		if(ldTemp.dashboard.isAdmin == false){
		text.setText(ldTemp.dashboard.SettingName);
		}
		else
			text.setText("Enter Name Here");
		// Created after the text field, so the buttons sit on the second row of the one-column
		// shell.
		createComposite();
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		// Three columns: the blank label grabs the spare width, which pushes OK and Cancel to the
		// right.
		gridLayout1.numColumns = 3;
		gridLayout1.marginWidth = 0;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.verticalAlignment = GridData.CENTER;
		composite = new Composite(sShell, SWT.NONE);
		composite.setLayoutData(gridData5);
		composite.setLayout(gridLayout1);
		label = new Label(composite, SWT.NONE);
		label.setText(" ");
		label.setLayoutData(gridData3);
		btnOK = new Button(composite, SWT.NONE);
		btnOK.setText("OK");
		btnOK.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
		public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
			if(ld.addSetting(text.getText()))
				sShell.close();
		}
		});
		btnCancel = new Button(composite, SWT.NONE);
		btnCancel.setText("Cancel");
		btnCancel.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
		public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
			sShell.close();
		}
});
	}

}
