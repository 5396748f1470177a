/*
 * Presses F1 on one control in each window and checks that the static
 * LauncherDashBoard.helpBroker, used by both programs, opens at that control's topic. The F1 key
 * event carries character 0 and key code F1.
 */
package com.ibm.dcv.launcher;

import static com.ibm.dcv.launcher.Session.*;
import static com.ibm.dcv.launcher.SettingsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.Test;

/** F1 on a control shows the help window at that control's topic. */
public class HelpTest {

	@Test
	void f1InTheDashboardShowsTheControlsTopic() throws Exception {
		run("f1OnShowOnServer", env(), DASHBOARD);
	}

	void f1OnShowOnServer() throws Exception {
		ready();
		uiRun(() -> key(d().chkShowOnServer, (char) 0, SWT.F1));
		assertHelpAt("rvnmainwin.showonserver");
	}

	@Test
	void f1InTheConsoleShowsTheControlsTopic() throws Exception {
		run("f1OnClientlessRendering", env(), CONSOLE);
	}

	void f1OnClientlessRendering() throws Exception {
		// The console is awaited by its shell alone, without the socket wait that
		// ConsoleTest.ready adds.
		waitFor(() -> LauncherGui.thisClass.sShell != null && LauncherGui.thisClass.sShell.isVisible());
		uiRun(() -> key((Control) find(LauncherGui.thisClass.sShell, "Clientless Rendering "), (char) 0, SWT.F1));
		assertHelpAt("svnmain.client");
	}

	static void assertHelpAt(String topic) throws Exception {
		// until, not waitFor, is used because the broker is polled off the display thread, for up
		// to 10 s.
		until(10, () -> LauncherDashBoard.helpBroker != null && LauncherDashBoard.helpBroker.isDisplayed());
		assertEquals(topic, LauncherDashBoard.helpBroker.getCurrentID().id);
		assertTrue(LauncherDashBoard.helpBroker.getCurrentURL().toString().endsWith("DcvHelp.html#" + topic));
		// At least one AWT frame must be showing, so the help window is really on screen and not
		// only marked as displayed.
		boolean shown = false;
		for (Frame f : Frame.getFrames())
			shown |= f.isShowing();
		assertTrue(shown);
	}
}
