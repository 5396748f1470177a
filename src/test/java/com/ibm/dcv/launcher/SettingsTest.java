/*
 * Drives the dashboard through its settings controls and checks the results both in its widgets
 * and in the .rvn files under HOME. Each test passes run the name of one of the unannotated
 * methods below, which then acts inside the started dashboard. Tests that call run twice with the
 * same env check what a second start reads back from the first. Every such method calls ready
 * first, because the helpers reach the dashboard instance and its widgets through d().
 */
package com.ibm.dcv.launcher;

import static com.ibm.dcv.launcher.Session.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The dashboard's settings: predefined, saved, removed, chosen at start. */
public class SettingsTest {

	@BeforeEach
	void enabled() throws Exception {
		sh("/opt/IBM/dcv/wrapper/bin/rvn_enable");
	}

	static LauncherDashBoard d() {
		return LauncherDashBoard.launcherDash;
	}

	/** Waits until main has started the listener, its last step. */
	static void ready() throws Exception {
		// The published property is checked first, bounded by until's limit of 20. Only then is
		// the instance's own sockfilename polled, so that both the environment and the dashboard
		// reflect the started listener.
		until(20, () -> property("RVN_DASHBOARD_SOCKET") != null);
		waitFor(() -> d().sockfilename != null);
	}

	static void write(Map<String, String> env, String name, String setting) throws Exception {
		// The file is named after the setting and gets an XML declaration in front, so the name
		// "gone" writes HOME/gone.rvn.
		Files.writeString(new File(env.get("HOME"), name + ".rvn").toPath(), "<?xml version=\"1.0\"?>\n" + setting);
	}

	static void compression(int value) {
		uiRun(() -> {
			// In SWT, setSelection does not notify listeners, so the click is what lets the
			// dashboard take up the new value.
			d().sclDynamicCompression.setSelection(value);
			click(d().sclDynamicCompression);
		});
	}

	static void saveAs(String name) throws Exception {
		// The click goes through later, and the name is typed in a second later step once the
		// "Add" shell exists. That shell's first child is cast to its text field.
		later(() -> click(find(d().sShell, "Save as...")));
		waitFor(() -> shell("Add") != null);
		later(() -> {
			Shell add = shell("Add");
			((Text) add.getChildren()[0]).setText(name);
			click(find(add, "OK"));
		});
	}

	static Dashboard setting(String name) {
		// arrSettings maps setting names to LauncherDash entries, and it is read through ui.
		return ui(() -> ((LauncherDash) d().arrSettings.get(name)).dashboard);
	}

	@Test
	void saveAsKeepsTheSettingAcrossStartsAndOverwritesAfterAsking() throws Exception {
		Map<String, String> env = env();
		run("saveMineTwice", env, DASHBOARD);
		assertTrue(new File(env.get("HOME"), "mine.rvn").exists());
		run("mineHas55", env, DASHBOARD);
	}

	void saveMineTwice() throws Exception {
		ready();
		compression(42);
		saveAs("mine");
		// This waits until the first save has registered "mine" and its dialog has closed, so that
		// the second save meets an existing name.
		waitFor(() -> d().arrSettings.containsKey("mine") && shell("Add") == null);
		compression(55);
		saveAs("mine");
		// The overwrite prompt must mention "already exists". Answering OK lets 55 replace 42,
		// which the second start checks.
		assertTrue(answer(SWT.OK).contains("already exists"));
		waitFor(() -> shell("Add") == null);
	}

	void mineHas55() throws Exception {
		ready();
		assertTrue(ui(() -> Arrays.asList(d().cboSettings.getItems()).contains("mine")));
		// 55 can only come from the file saved in the first start, because the second save
		// replaced the value 42.
		assertEquals(55, setting("mine").dblDynamicCompression);
		// A setting saved by the user is not admin, unlike rvnprefs.
		assertFalse(setting("mine").isAdmin);
	}

	@Test
	void removeDeletesTheFileAndTheEntry() throws Exception {
		Map<String, String> env = env();
		write(env, "gone", "<Setting><SettingName>gone</SettingName><DynamicCompression>30</DynamicCompression></Setting>");
		run("removeGone", env, DASHBOARD);
		assertFalse(new File(env.get("HOME"), "gone.rvn").exists());
	}

	void removeGone() throws Exception {
		ready();
		uiRun(() -> {
			// select alone fires no event, so the click makes the dashboard load "gone", whose
			// file holds 30.
			d().cboSettings.select(d().cboSettings.indexOf("gone"));
			click(d().cboSettings);
		});
		assertEquals(30, ui(() -> d().curLauncherDash.dashboard.dblDynamicCompression));
		later(() -> click(find(d().sShell, "Remove")));
		// The confirmation must contain "remove". After OK, both the map and the combo must drop
		// the entry, and the outer test then checks that the file was deleted.
		assertTrue(answer(SWT.OK).contains("remove"));
		waitFor(() -> !d().arrSettings.containsKey("gone") && d().cboSettings.indexOf("gone") == -1);
	}

	@Test
	void saveDefaultsSurvivesARestartAndStaysPredefined() throws Exception {
		Map<String, String> env = env();
		run("saveDefaults33", env, DASHBOARD);
		run("defaultsAre33", env, DASHBOARD);
	}

	void saveDefaults33() throws Exception {
		ready();
		compression(33);
		uiRun(() -> click(find(d().sShell, "Save Defaults")));
	}

	void defaultsAre33() throws Exception {
		ready();
		// A single combo item shows that Save Defaults wrote into rvnprefs instead of adding a new
		// entry, and that rvnprefs kept isAdmin.
		assertEquals(1, ui(() -> d().cboSettings.getItemCount()));
		assertEquals(33, setting("rvnprefs").dblDynamicCompression);
		assertTrue(setting("rvnprefs").isAdmin);
		assertEquals(33, ui(() -> d().sclDynamicCompression.getSelection()));
	}

	@Test
	void predefinedSettingsCannotBeRemovedOrOverwritten() throws Exception {
		run("predefinedIsProtected", env(), DASHBOARD);
	}

	void predefinedIsProtected() throws Exception {
		ready();
		assertTrue(setting("rvnprefs").isAdmin);
		assertEquals(80, setting("rvnprefs").dblDynamicCompression);
		// A predefined setting leaves Remove disabled, and saving under its name is refused with a
		// message containing "predefined".
		assertFalse(ui(() -> ((Button) find(d().sShell, "Remove")).getEnabled()));
		saveAs("rvnprefs");
		assertTrue(answer(SWT.OK).contains("predefined"));
	}

	@Test
	void rvnPresetChoosesTheSettingAtStart() throws Exception {
		// RVN_PRESET names the setting to pick at start, and fast.rvn is written before the run
		// with compression 20.
		Map<String, String> env = env("RVN_PRESET", "fast");
		write(env, "fast", "<Setting><SettingName>fast</SettingName><DynamicCompression>20</DynamicCompression></Setting>");
		run("fastIsChosen", env, DASHBOARD);
	}

	void fastIsChosen() throws Exception {
		ready();
		assertEquals("fast", ui(() -> d().cboSettings.getText()));
		assertEquals(20, ui(() -> d().sclDynamicCompression.getSelection()));
		// Remove is enabled here because fast is a user setting, not a predefined one.
		assertTrue(ui(() -> ((Button) find(d().sShell, "Remove")).getEnabled()));
	}

	@Test
	void aProfileOnTheCommandLineLoadsItsValuesAfterTheWarning() throws Exception {
		File profile = File.createTempFile("old", ".rvn");
		// This file has no SettingName and no XML declaration, and its path is passed as an extra
		// program argument.
		Files.writeString(profile.toPath(), "<Setting><DynamicCompression>37</DynamicCompression><UDP>1</UDP></Setting>");
		run("profileLoaded", env(), DASHBOARD, profile.getPath());
	}

	void profileLoaded() throws Exception {
		// The warning comes before the listener starts, so it is answered before ready. The values
		// 37 and UDP 1 (iLowBandwidth) then land in the current setting, while the combo still
		// shows rvnprefs.
		assertTrue(answer(SWT.OK).startsWith("Profiles are no longer supported"));
		ready();
		assertEquals(37, ui(() -> d().sclDynamicCompression.getSelection()));
		assertEquals(1, ui(() -> d().curLauncherDash.dashboard.iLowBandwidth));
		assertEquals("rvnprefs", ui(() -> d().cboSettings.getText()));
	}
}
