/*
 * Runs one scenario, helpAndAbout, in both the dashboard and the console, with a PATH that holds
 * no browser. Help is clicked through later because it opens a message box, and that would block a
 * syncExec until the box is answered; answer then closes the box and returns its text. About opens
 * a shell titled About RVN, which a mouse-down must dispose, after which the window's aboutBox
 * field must be null.
 */
package com.ibm.dcv.launcher;

import static com.ibm.dcv.launcher.Session.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** Help > Help without a browser, and Help > About, in both windows. */
public class MenuTest {

	/** A PATH with no browser on it. */
	static Map<String, String> noBrowser() throws Exception {
		// Only which, sh and xprop are linked in, so no browser is found, while the scenario's own
		// sh and xprop calls for root properties still work.
		Path bin = Files.createTempDirectory("bin");
		for (String tool : new String[] {"which", "sh", "xprop"})
			Files.createSymbolicLink(bin.resolve(tool), Path.of("/usr/bin", tool));
		return env("PATH", bin.toString());
	}

	@Test
	void dashboardHelpWithoutBrowserAndAbout() throws Exception {
		run("helpAndAbout", noBrowser(), DASHBOARD);
	}

	@Test
	void consoleHelpWithoutBrowserAndAbout() throws Exception {
		run("helpAndAbout", noBrowser(), CONSOLE);
	}

	void helpAndAbout() throws Exception {
		// The scenario JVM's command line holds the program class name that run passed, which
		// tells which window is under test.
		boolean dashboard = System.getProperty("sun.java.command").contains(DASHBOARD);
		waitFor(() -> (dashboard ? LauncherDashBoard.launcherDash.sShell : LauncherGui.thisClass.sShell).isVisible());
		MenuItem help = ui(() -> dashboard ? LauncherDashBoard.launcherDash.menuItemHelp : LauncherGui.thisClass.menuItemHelp);
		MenuItem about = ui(() -> dashboard ? LauncherDashBoard.launcherDash.menuItemAbout : LauncherGui.thisClass.menuItemAbout);
		later(() -> click(help));
		assertTrue(answer(SWT.OK).startsWith("No web browser was found"));
		uiRun(() -> click(about));
		Shell box = ui(() -> shell("About RVN"));
		assertNotNull(box);
		uiRun(() -> box.notifyListeners(SWT.MouseDown, new Event()));
		assertTrue(ui(() -> box.isDisposed()));
		assertNull(ui(() -> dashboard ? LauncherDashBoard.launcherDash.aboutBox : LauncherGui.thisClass.aboutBox));
	}
}
