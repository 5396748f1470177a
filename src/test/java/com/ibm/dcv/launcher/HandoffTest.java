/*
 * Checks two dashboard behaviours, each scenario running in a dashboard JVM started by
 * Session.run. A second start passes its setting name to the running dashboard and exits. A
 * double-click on the tab folder opens a title dialog. rename opens the dialog, fills it and
 * presses a button, and it waits on the display thread both before and after, so each call leaves
 * no dialog open.
 */
package com.ibm.dcv.launcher;

import static com.ibm.dcv.launcher.Session.*;
import static com.ibm.dcv.launcher.SettingsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** A second start hands over to the first; a double-click renames a tab. */
public class HandoffTest {

	@Test
	void secondDashboardStartSelectsTheSettingInTheFirstAndExits() throws Exception {
		Map<String, String> env = env();
		write(env, "fast", "<Setting><SettingName>fast</SettingName><DynamicCompression>20</DynamicCompression></Setting>");
		run("secondStartWithFast", env, DASHBOARD);
	}

	void secondStartWithFast() throws Exception {
		ready();
		assertEquals("rvnprefs", ui(() -> d().cboSettings.getText()));
		// The second start is a separate process in the same environment; it must exit 0 while the
		// first switches its combo from rvnprefs to fast and loads that setting's compression of
		// 20.
		assertEquals(0, launch(DASHBOARD, "fast"));
		waitFor(() -> "fast".equals(d().cboSettings.getText()));
		assertEquals(20, ui(() -> d().curLauncherDash.dashboard.dblDynamicCompression));
	}

	@Test
	void doubleClickOnATabRenamesItUnlessCancelled() throws Exception {
		run("renameTab", env(), DASHBOARD);
	}

	void renameTab() throws Exception {
		ready();
		rename("Mine", "OK");
		rename("Other", "Cancel");
		// The cancelled rename to Other must leave both the tab text and the dashboard's own title
		// at Mine.
		assertEquals("Mine", ui(() -> d().tabFolder.getItem(0).getText()));
		assertEquals("Mine", ui(() -> d().curLauncherDash.dashboard.title));
	}

	private void rename(String title, String button) throws Exception {
		uiRun(() -> d().tabFolder.notifyListeners(SWT.MouseDoubleClick, new Event()));
		waitFor(() -> dialog(d().sShell, "Enter a new title") != null);
		uiRun(() -> {
			Shell s = dialog(d().sShell, "Enter a new title");
			((Text) s.getChildren()[1]).setText(title);
			click(find(s, button));
		});
		waitFor(() -> dialog(d().sShell, "Enter a new title") == null);
	}
}
