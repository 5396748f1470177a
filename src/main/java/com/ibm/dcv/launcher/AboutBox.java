/*
 * Builds the about window as a 10-column grid in which blank labels fill cells so that the product
 * image, title, splash picture, release line, legal text and Java logo land in set places.
 * Pictures are read from a folder under a root taken from the DCV_ROOT environment variable or,
 * when that is unset, from a per-OS default path. The two JPEGs are optional, but the Java logo is
 * always loaded. Both constructors build everything through createSShell, which packs the shell,
 * then move it to the opener's origin and open it.
 */
package com.ibm.dcv.launcher;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Borderless about window placed at the top-left corner of the dashboard or the console. A
 * mouse-down on the shell or on any label with a listener closes it and clears the aboutBox field
 * of the window that opened it, so that reference never outlives the window.
 */
public class AboutBox {
	 private static final String COPYRIGHT = "C-S 0-6045-002\n" +
     "Licensed Materials - Property of IBM\n" +
     "Program 5724-K69\n" +
     "Copyright IBM Corp. 2004,2008 All Rights Reserved.\n" +
     "US Government Users Restricted Rights - Use, duplication or disclosure "
     + "restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Shared by every mouse listener and the dispose listener; it exists only after createSShell
	 * has run.
	 */
	private Shell sShell = null;
	private Label lblSplash = null;
	private Label lblTitle = null;
	private Label lblLegal = null;
	/**
	 * Built with a trailing separator, so picture file names are appended directly.
	 */
	String imagesFolder;
	/**
	 * Exactly one of ld and launcher is set, depending on the constructor used; closed() picks the
	 * owner by testing ld for null.
	 */
	LauncherDashBoard ld;
	private Label lblScreen = null;
	private Label lblJavaLogo = null;
	private Label lblSpacer = null;
	/**
	 * Stays null when ibm_screen_med.jpg is missing, which is why the dispose listener checks it
	 * before freeing its font.
	 */
	private CLabel cLabel = null;
	String DCVROOT;
	private static final String LEGEND = Copyright.LEGEND;
	LauncherGui launcher;
	
	/**
	 * Constructor
	 * @param launcherDash
	 */
	public AboutBox(LauncherDashBoard launcherDash)
	{
		//initializing parameters.
		ld = launcherDash;
		//creating the shell and drawing
		createSShell();
		//setting shell size.
		sShell.setBounds(ld.sShell.getBounds().x, ld.sShell.getBounds().y, 
						sShell.getBounds().width, sShell.getBounds().height);
		//draw shell.
		sShell.open();
	}

	/**
	 * Same as the dashboard constructor but anchored to the launcher's shell; ld stays null here,
	 * which closed() relies on.
	 */
	public AboutBox(LauncherGui launcher) {
		this.launcher=launcher;
		createSShell();
		// Width and height are the size that pack() gave the shell, so only the position changes.
		sShell.setBounds(this.launcher.sShell.getBounds().x, this.launcher.sShell.getBounds().y,  sShell.getBounds().width,sShell.getBounds().height);
		 
		sShell.open();
	}

	/**
	 * Clears the aboutBox field of the window that opened this box.
	 */
	private void closed() {
		if (ld != null)
			ld.aboutBox = null;
		else
			launcher.aboutBox = null;
	}

	/**
	 * This method initializes sShell
	 */
	public void createSShell() {
		GridData gridData2;
		
		GridLayout gridLayout;
		GridData gridData;
		GridData gridData1;
		//initializing grids
		gridData2 = new GridData();
		// Right-aligns the release line inside its cell.
		gridData2.horizontalAlignment = GridData.END;
		gridData2.verticalAlignment = GridData.CENTER;
		
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.CENTER;
		gridData3.verticalAlignment = GridData.CENTER;
		
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.END;
		gridData5.verticalAlignment = GridData.CENTER;
		
		// The legal text spans 5 columns and takes spare vertical space; -1 hints equal
		// SWT.DEFAULT, which leaves the size to the text.
		GridData gridData7 = new GridData();
		gridData7.grabExcessHorizontalSpace = false;
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.verticalAlignment = GridData.FILL;
		gridData7.horizontalSpan = 5;
		gridData7.heightHint = -1;
		gridData7.widthHint = -1;
		gridData7.grabExcessVerticalSpace = true;
		
	
		
		// The title spans 9 of the 10 columns.
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalSpan = 9;
		gridData.verticalAlignment = GridData.CENTER;
		
		// The splash picture spans 8 columns and is centred.
		gridData1 = new GridData();
		gridData1.horizontalSpan = 8;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = false;
		gridData1.grabExcessVerticalSpace = false;
		gridData1.horizontalAlignment = GridData.CENTER;
		gridLayout = new GridLayout();
		// GridLayout fills cells in the order children are created, so every blank label below
		// moves the later widgets one cell along.
		gridLayout.numColumns = 10;
		
	
		// With no trim there is no title bar or close button, so the mouse listeners are the way
		// to close the window.
		sShell = new Shell(SWT.NO_TRIM);

		sShell.setText("About RVN");
		sShell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		sShell.setLayout(gridLayout);
		// These six blanks fill columns 1 to 6, putting lblScreen in column 7 of the first row.
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		lblScreen = new Label(sShell, SWT.NONE);
		lblScreen.setText("Label");
		lblScreen.setLayoutData(gridData5);
		// Three blanks end the first row and the fourth takes column 1 of row two, so the 9-column
		// title fills columns 2 to 10.
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		// lblTitle is created before lblSplash, so it takes the earlier cell; the later
		// setLayoutData calls do not change that order.
		lblTitle = new Label(sShell, SWT.NONE);
		lblSplash = new Label(sShell, SWT.NONE);
		lblSplash.setText("Label");
		lblSplash.setLayoutData(gridData1);
		lblTitle.setText("IBM Deep Computing Visualization.");
		// This font is freed by the dispose listener through lblTitle.getFont().
		lblTitle.setFont(new Font(Display.getDefault(), "Tahoma", 14, SWT.NORMAL));
		lblTitle.setLayoutData(gridData);
		lblTitle.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		lblTitle.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
		public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
			sShell.close();
			closed();
		}
		});

		//Initialize images
		//will find the location of the environment 
		//variable in this set of code.
			DCVROOT =System.getenv("DCV_ROOT");
			// The inner if/else has no braces and forms the whole body of this if, so the OS
			// defaults apply only when DCV_ROOT is unset. System.setProperty writes a Java system
			// property, not the environment, so getenv still returns null later.
			if(DCVROOT ==null)
			if( System.getProperty("os.name").startsWith("Lin"))
			{
				DCVROOT ="/opt/IBM/dcv";	
				System.setProperty("DCV_ROOT","/opt/IBM/dcv");
				
			}
			else
			{
				DCVROOT = System.getenv("ProgramFiles") +
					"\\IBM\\IBM Deep Computing Visualization";
				System.setProperty("DCV_ROOT",System.getenv("ProgramFiles") +
						"\\IBM\\IBM Deep Computing Visualization");
			}
		// Linux pictures sit under common/graphics, others under common; for example, with
		// DCV_ROOT unset on Linux the splash path becomes
		// /opt/IBM/dcv/common/graphics/splashback.jpg.
		if(System.getProperty("os.name").startsWith("Lin"))
			 imagesFolder=DCVROOT + "/common/graphics/";
		else
			 imagesFolder=DCVROOT + "\\common\\";
		String imgLocation = imagesFolder+"splashback.jpg";
		File checkcreated = new File(imgLocation);
		// This image is optional. When it is missing, the splash label keeps its "Label" text and gets no
		// close listener, but clicking the shell still closes the window.
		if(checkcreated.exists())
		{

			Image image1 = new Image(sShell.getDisplay(), imagesFolder+"splashback.jpg");
		
			lblSplash.setImage(image1);
			lblSplash.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
			public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
				sShell.close();
				closed();
			
			}
			});
		}
		imgLocation = imagesFolder+"ibm_screen_med.jpg";
	    checkcreated = new File(imgLocation);
		// The seven spacer cells, the release line and lblSpacer are created only when this image
		// exists. Without it the grid has fewer cells, and the license text and the Java logo fall
		// into different columns.
		if(checkcreated.exists())
		{
			Image image2 = new Image(sShell.getDisplay(), imagesFolder+"ibm_screen_med.jpg");
			lblScreen.setImage(image2);
			// With the picture present, these seven blanks fill columns 9 and 10 of the splash row
			// and columns 1 to 5 of the next row, so the release line falls in column 6.
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			cLabel = new CLabel(sShell, SWT.NONE);
			cLabel.setText("Release 1.4.0-2 Program 5724-K69");
			cLabel.setFont(new Font(Display.getDefault(), "Tahoma", 10, SWT.NORMAL));
			cLabel.setLayoutData(gridData2);
			cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			new Label(sShell, SWT.NONE);
			lblSpacer = new Label(sShell, SWT.NONE);
			lblSpacer.setText("");
			
			new Label(sShell, SWT.NONE);
			new Label(sShell, SWT.NONE);
			lblScreen.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
				public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
					sShell.close();
					closed();
				}
			});
		}
		// SWT sends mouse events to the control under the pointer, so this fires only in margins
		// and gaps that no child label covers; clicks on the blank labels do nothing.
		sShell.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
		public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
			sShell.close();
			closed();
		}
		});
		
		// Blank cell that puts the legal text in the next column.
		new Label(sShell, SWT.NONE);
		
		lblLegal = new Label(sShell, SWT.NONE);
		lblLegal.setText("Licensed Materials - Property of IBM \u00a9 Copyright IBM Corporation " +
				"2004,2007.\n All Rights Reserved. IBM and the IBM logo are trademarks of IBM Corporation \n" +
				" in the United States, other countries, or both.\n" +
				"Java and all Java-based trademarks of Sun Microsystems, Inc. in the United    \n " +
				"States, other countries, or both. Other company, product or service names \n" +
				" may be trademarks or service marks of others.\n" +
				"This product is Eclipse Ready\u2122 (http://www.eclipse.org)\n\n");
		lblLegal.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		lblLegal.setLayoutData(gridData7);
		lblLegal.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
		public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
			sShell.close();
			closed();
		}
		});
		lblJavaLogo = new Label(sShell, SWT.NONE);
		lblJavaLogo.setText("Label");
		lblJavaLogo.setLayoutData(gridData3);
		// There is no existence check here; if the file cannot be read, the Image constructor
		// throws and createSShell stops before pack().
		lblJavaLogo.setImage(new Image(sShell.getDisplay(), 
				imagesFolder+"Java_Compatible.png"));
		
		lblJavaLogo.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
			public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
				sShell.close();
				closed();
			}
			});
		// The fonts and images made above are freed with the window.
		sShell.addDisposeListener(new org.eclipse.swt.events.DisposeListener() {
			public void widgetDisposed(org.eclipse.swt.events.DisposeEvent e) {
				lblTitle.getFont().dispose();
				if (cLabel != null)
					cLabel.getFont().dispose();
				// The splash and screen labels may have no image when their files are missing,
				// hence the null check.
				Label[] images = {lblSplash, lblScreen, lblJavaLogo};
				for (int i = 0; i < images.length; i++)
					if (images[i].getImage() != null)
						images[i].getImage().dispose();
			}
			});
		// pack() sets the shell to its preferred size; the constructors read that size when they
		// position the window.
		sShell.setSize(new org.eclipse.swt.graphics.Point(-1, -1));
		sShell.pack();
	}
}
