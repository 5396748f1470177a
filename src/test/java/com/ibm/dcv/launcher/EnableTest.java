/*
 * Covers how start-up and the Enable/Disable button follow the host's state. The rvn_ and svn_
 * wrapper scripts set that state before a run, and without the MARKER file the dashboard reports
 * DCV as disabled. Scenarios run in the program's own JVM through Session.run, touch widgets
 * through ui or uiRun, and use waitFor to watch the RVN_ENABLE and SVN_ENABLE root window
 * properties. The button reads "Enable " with a trailing space and "Disable" without one, and find
 * matches those labels exactly.
 */
package com.ibm.dcv.launcher;

import static com.ibm.dcv.launcher.Session.*;
import static com.ibm.dcv.launcher.SettingsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.Test;

/** The start follows RVN_ENABLE / SVN_ENABLE and the DCV marker; Enable/Disable flips them. */
public class EnableTest {

	static final File MARKER = new File("/var/lib/dcv/lib/libGL_SYS.so.1.0.0");

	@Test
	void dashboardStartsEnabledWithAllItsParts() throws Exception {
		sh("/opt/IBM/dcv/wrapper/bin/rvn_enable");
		run("startsEnabled", env(), DASHBOARD);
	}

	void startsEnabled() throws Exception {
		ready();
		uiRun(() -> {
			assertEquals("RVN Dashboard", d().sShell.getText());
			assertEquals("File", d().fileItem.getText());
			assertEquals("Help", d().helpItem.getText());
			assertEquals("Settings", d().tabFolder.getItem(0).getText());
			// Each of these labels must be found somewhere under the main shell; the label doubles
			// as the failure message.
			for (String part : new String[] {"Advanced >>", "Save Defaults", "Dynamic Compression", "Settings", "Show on Server"})
				assertNotNull(find(d().sShell, part), part);
			Button enable = find(d().sShell, "Disable");
			assertTrue(enable.getEnabled());
			assertTrue(d().sclDynamicCompression.getEnabled() && d().cboSettings.getEnabled());
		});
	}

	@Test
	void dashboardWithoutTheDcvMarkerSaysSoAndGreysEnable() throws Exception {
		sh("/opt/IBM/dcv/wrapper/bin/rvn_disable");
		File off = new File(MARKER.getPath() + ".off");
		// Renaming rather than deleting lets the finally block put the marker back even when the
		// scenario fails, so later tests still see DCV present.
		assertTrue(MARKER.renameTo(off));
		try {
			run("startsWithoutDcv", env(), DASHBOARD);
		} finally {
			off.renameTo(MARKER);
		}
	}

	void startsWithoutDcv() throws Exception {
		// The warning is answered before waiting for the window because the start shows it first;
		// answer returns the box's secondary text.
		assertEquals("DCV is disabled. Contact your administrator.", answer(SWT.OK));
		ready();
		uiRun(() -> {
			Button enable = find(d().sShell, "Enable ");
			assertFalse(enable.getEnabled());
			assertFalse(d().sclDynamicCompression.getEnabled() || d().cboSettings.getEnabled());
		});
	}

	@Test
	void dashboardEnableAndDisableRunTheWrapperAndFlipTheControls() throws Exception {
		sh("/opt/IBM/dcv/wrapper/bin/rvn_disable");
		run("enableThenDisable", env(), DASHBOARD);
	}

	void enableThenDisable() throws Exception {
		ready();
		assertFalse(ui(() -> d().sclDynamicCompression.getEnabled()));
		// Enable runs the wrapper, whose effect appears as the RVN_ENABLE root property, and only
		// after that are the controls checked.
		uiRun(() -> click(find(d().sShell, "Enable ")));
		waitFor(() -> property("RVN_ENABLE") != null);
		assertTrue(ui(() -> d().sclDynamicCompression.getEnabled() && find(d().sShell, "Disable") != null));
		uiRun(() -> click(find(d().sShell, "Disable")));
		waitFor(() -> property("RVN_ENABLE") == null);
		// After Disable the button no longer reads Disable and the compression scale is greyed
		// again.
		assertFalse(ui(() -> d().sclDynamicCompression.getEnabled() || find(d().sShell, "Disable") != null));
	}

	@Test
	void consoleEnableAndDisableSaveFirstAndFlipTheControls() throws Exception {
		sh("/opt/IBM/dcv/wrapper/bin/svn_disable");
		run("consoleEnableThenDisable", env(), CONSOLE);
	}

	void consoleEnableThenDisable() throws Exception {
		ConsoleTest.ready();
		File prefs = new File(System.getenv("HOME"), ".svnprefs");
		Control pointer = ui(() -> find(LauncherGui.thisClass.sShell, "Show Pointer "));
		// With SVN disabled the option starts greyed, yet it is clicked before Enable so that its
		// new value is part of the save that Enable triggers.
		assertFalse(ui(() -> pointer.getEnabled()));
		uiRun(() -> {
			click(pointer);
			click(find(LauncherGui.thisClass.sShell, "Enable "));
		});
		// The file is read right after the clicks return and before SVN_ENABLE is awaited, so the
		// save must finish inside the click handling; the same holds for Disable with ShowPointer
		// 0.
		assertTrue(Files.readString(prefs.toPath()).contains("<ShowPointer>1</ShowPointer>"));
		waitFor(() -> property("SVN_ENABLE") != null);
		assertTrue(ui(() -> pointer.getEnabled() && find(LauncherGui.thisClass.sShell, "Disable") != null));
		uiRun(() -> {
			click(pointer);
			click(find(LauncherGui.thisClass.sShell, "Disable"));
		});
		assertTrue(Files.readString(prefs.toPath()).contains("<ShowPointer>0</ShowPointer>"));
		waitFor(() -> property("SVN_ENABLE") == null);
		assertFalse(ui(() -> pointer.getEnabled()));
	}
}
