package com.ibm.dcv.launcher;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Box showing information about the product.
 * 
 */
public class AboutBox {

	private static final String LEGEND = Copyright.LEGEND;

	private Shell sShell = null;
	private Label splashLabel = null;
	private Label titleLabel = null;
	private Label legalLabel = null;
	String imagesFolder;
	LauncherGui launcher;
	private Label ibmLogoLabel = null;
	private Label javaLabel = null;
	private Label emptyLabel = null;
	private CLabel releaseLabel = null;
	String DCVROOT;
	/**
	 * This method initializes sShell
	 * 
	 */
	public AboutBox(LauncherGui launcher) {
		this.launcher=launcher;
		createSShell();
		// Must run after createSShell, because sShell is null before it. The box opens at the
		// launcher's top-left corner and keeps the size that pack() computed.
		sShell.setBounds(this.launcher.sShell.getBounds().x, this.launcher.sShell.getBounds().y,  sShell.getBounds().width,sShell.getBounds().height);
		 
		sShell.open();
	}

	/**
	 * This method initializes sShell
	 * 
	 */
	public void createSShell() {
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.END;
		gridData10.verticalAlignment = GridData.CENTER;
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.END;
		gridData9.verticalAlignment = GridData.CENTER;
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.CENTER;
		gridData7.verticalAlignment = GridData.CENTER;
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.horizontalSpan = 5;
		gridData3.heightHint = -1;
		gridData3.widthHint = -1;
		gridData3.grabExcessVerticalSpace = true;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.BEGINNING;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.horizontalSpan = 9;
		gridData2.verticalAlignment = GridData.CENTER;
		GridData gridData1 = new GridData();
		gridData1.horizontalSpan = 8;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = false;
		gridData1.grabExcessVerticalSpace = false;
		gridData1.horizontalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		// Every widget takes the next free cell in creation order, blank filler Labels included.
		// Adding or removing a filler shifts every later widget.
		gridLayout.numColumns = 10;

		// With NO_TRIM there is no title bar or close button. A mouse click on the shell or one of
		// its labels is the only way to dismiss the box.
		sShell = new Shell(SWT.NO_TRIM);
		sShell.setText("About RVN");
		sShell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		sShell.setLayout(gridLayout);
 
		// Row 1 holds six fillers, the logo in column 7, and three fillers in columns 8-10. The
		// fourth filler below wraps into column 1 of row 2.
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);

		ibmLogoLabel = new Label(sShell, SWT.NONE);
		ibmLogoLabel.setText("Label");
		ibmLogoLabel.setLayoutData(gridData10);
		
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);

		// Created before splashLabel so that it fills the last 9 columns of row 2 (gridData2). The
		// splash then starts row 3 with a span of 8.
		titleLabel = new Label(sShell, SWT.NONE);
	
		splashLabel = new Label(sShell, SWT.NONE);
		splashLabel.setText("Label");
		splashLabel.setLayoutData(gridData1);
		titleLabel.setText("Acme Deep Computing Visualization.");
		titleLabel.setFont(new Font(Display.getDefault(), "Tahoma", 14, SWT.NORMAL));
		titleLabel.setLayoutData(gridData2);

		titleLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		titleLabel.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e2) {
				sShell.close();
				// Clears the launcher's reference so it does not keep pointing at a closed shell.
				AboutBox.this.launcher.aboutBox=null;
			}

		});
		Image image=null,image2,image3;
		String imageFolder=null;
	
		// If DCV_ROOT is unset, the default install path for the platform is used and also stored
		// as a system property. No trailing separator is added here.
		DCVROOT = System.getenv("DCV_ROOT");
		if(DCVROOT==null)
		{
			// Any os.name not starting with "Lin" takes the Windows branch.
			if(System.getProperty("os.name").startsWith("Lin")){
				DCVROOT="/opt/Acme/dcv";
				System.setProperty("DCV_ROOT","/opt/Acme/dcv");
			}else{
				DCVROOT= System.getenv("ProgramFiles") +"\\Acme\\Acme Deep Computing Visualization";
				System.setProperty("DCV_ROOT",System.getenv("ProgramFiles") +"\\Acme\\Acme Deep Computing Visualization");
			}
		}
		if(System.getProperty("os.name").startsWith("Lin")){
			imagesFolder=DCVROOT+"/common/graphics/";
		}else
		{
			// On Windows the images sit directly in common, not in common\graphics.
			imagesFolder=DCVROOT+"\\common\\";
		}
		
		imageFolder = imagesFolder + "splashback.jpg";
		File f = new File(imageFolder);

		// The splash image is optional. Without it, the label keeps the text "Label" and has no
		// close listener.
		if (f.exists()) {
			image = new Image(sShell.getDisplay(), imagesFolder+"splashback.jpg");
			splashLabel.setImage(image);
			splashLabel.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e2) {
					sShell.close();
					AboutBox.this.launcher.aboutBox=null;
				}

			});
		}

		imageFolder = imagesFolder + "ibm_screen_med.jpg";
		f = new File(imageFolder);
		// The release line and its fillers are added only when the logo image exists. Without it,
		// the legal text and Java logo move into earlier grid cells.
		if (f.exists()) {
			image2 = new Image(sShell.getDisplay(), imagesFolder+"ibm_screen_med.jpg");
			ibmLogoLabel.setImage(image2);
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			releaseLabel = new CLabel(sShell, SWT.NONE);
			releaseLabel.setText("Release 1.4.0-2 Program 5724-K69");
			releaseLabel.setFont(new Font(Display.getDefault(), "Tahoma", 10, SWT.NORMAL));
			releaseLabel.setLayoutData(gridData9);
			releaseLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			
			new Label(sShell, SWT.NONE);
			emptyLabel = new Label(sShell, SWT.NONE);
			emptyLabel.setText("");
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			ibmLogoLabel.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e2) {
					sShell.close();
					AboutBox.this.launcher.aboutBox=null;
				}

			});
		}

		sShell.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e2) {
				sShell.close();
				AboutBox.this.launcher.aboutBox=null;
			}
		});

		new Label(sShell, SWT.NONE);
		legalLabel = new Label(sShell, SWT.NONE);
		legalLabel.setText("Licensed Materials - Property of Acme \u00A9 Copyright Acme Ltd. 2004,2007.\n All Rights Reserved. Acme and the Acme logo are trademarks of Acme Ltd. \n in the United States, other countries, or both.\nJava and all Java-based trademarks of Sun Microsystems, Inc. in the United    \n States, other countries, or both. Other company, product or service names \n may be trademarks or service marks of others.\nThis product is Eclipse Ready\u2122 (http://www.eclipse.org)\n\n");

		legalLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		legalLabel.setLayoutData(gridData3);
		legalLabel.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e2) {
				sShell.close();
				AboutBox.this.launcher.aboutBox=null;
			}

		});
		
		
	    
		javaLabel = new Label(sShell, SWT.NONE);
		javaLabel.setText("Label");
		javaLabel.setLayoutData(gridData7);
		imageFolder = imagesFolder + "Java_Compatible.png";
		image3 = new Image(sShell.getDisplay(),imageFolder);
		
		javaLabel.setImage(image3);

		javaLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e2)
			{
				sShell.close();
				AboutBox.this.launcher.aboutBox=null;
			}
		
	    }); 

	
		// Resets the size so pack() computes the preferred size, which the constructor then reads.
		sShell.setSize(new Point(-1, -1));
		sShell.pack();

	}


}
