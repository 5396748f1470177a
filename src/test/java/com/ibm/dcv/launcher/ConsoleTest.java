/*
 * Checks the console's preferences end to end: each test gives Session.run a scenario name and a
 * fresh HOME, and run starts LauncherGui in a JVM of its own and calls the matching unannotated
 * method there. Each scenario first waits in ready() for the window and the SVN_DASHBOARD_SOCKET
 * root property, then drives widgets inside ui() on the display thread. Separate runs share state
 * only through files under HOME. So the save test runs one JVM to change and save, reads
 * ~/.svnprefs itself, then starts a second JVM on the same HOME to check what is shown.
 */
package com.ibm.dcv.launcher;

import static com.ibm.dcv.launcher.Session.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The console's preferences. */
public class ConsoleTest {

	/**
	 * Runs before every test so each console starts with SVN enabled, since EnableTest shows that
	 * options such as Show Pointer are greyed otherwise.
	 */
	@BeforeEach
	void enabled() throws Exception {
		sh("/opt/IBM/dcv/wrapper/bin/svn_enable");
	}

	static LauncherGui c() {
		return LauncherGui.thisClass;
	}

	/** Waits until main has run its last step and the listener is up. */
	static void ready() throws Exception {
		waitFor(() -> c().defaultsManager != null && c().sShell.isVisible());
		// until, not waitFor, is used here because the property is read by running xprop, which
		// needs no widget access on the display thread.
		until(20, () -> property("SVN_DASHBOARD_SOCKET") != null);
	}

	static Shell shell() {
		return c().sShell;
	}

	@Test
	void aFreshHomeGetsTheSystemDefaults() throws Exception {
		Map<String, String> env = env();
		run("showsSystemDefaults", env, CONSOLE);
		// A HOME without .svnprefs must end the run holding a byte-for-byte copy of the system
		// file /opt/IBM/dcv/svnprefs.
		assertEquals(Files.readString(new File("/opt/IBM/dcv/svnprefs").toPath()),
				Files.readString(new File(env.get("HOME"), ".svnprefs").toPath()));
	}

	void showsSystemDefaults() throws Exception {
		ready();
		ui(() -> {
			assertEquals("SVN Console", shell().getText());
			assertNotNull(find(shell(), "Disable"));
			assertFalse(((Button) find(shell(), "Show Pointer ")).getSelection());
			assertTrue(((Text) get(c(), "txtDisplay")).getText().endsWith("svn/examples/linux_sample_wall.cfg"));
			return null;
		});
	}

	@Test
	void valuesSetThroughTheControlsAreSavedAndShownByANewStart() throws Exception {
		Map<String, String> env = env();
		// Seeds the start: Sync 1 shows as SwapBuffers selected and WindowsSelector 1 as Window
		// Selector checked, which changeEverything asserts before it changes them.
		Files.writeString(new File(env.get("HOME"), ".svnprefs").toPath(), "<?xml version=\"1.0\"?>\n<Defaults>"
				+ "<Sync>1</Sync><WallConfig>/walls/a.cfg</WallConfig><WindowsSelector>1</WindowsSelector></Defaults>");
		run("changeEverything", env, CONSOLE);
		String saved = Files.readString(new File(env.get("HOME"), ".svnprefs").toPath());
		// The typed ampersand must be saved escaped as &amp;. Window Selector, checked at start,
		// is saved as 0 after one click, and the other three options are saved as 1.
		for (String element : new String[] {"<Sync>3</Sync>", "<WallConfig>/walls/b&amp;c.cfg</WallConfig>",
				"<ShowPointer>1</ShowPointer>", "<WindowsSelector>0</WindowsSelector>", "<FrameLock>1</FrameLock>",
				"<ClientlessRendering>1</ClientlessRendering>", "<Transport>MPI</Transport>",
				"<MPIBin>/usr/bin/mpirun</MPIBin>", "<MPIComm>-np 4</MPIComm>"})
			assertTrue(saved.contains(element), saved);
		// A new JVM on the same HOME proves the values are read back from the file and not kept in
		// memory.
		run("showsEverything", env, CONSOLE);
	}

	void changeEverything() throws Exception {
		ready();
		ui(() -> {
			assertEquals("/walls/a.cfg", ((Text) get(c(), "txtDisplay")).getText());
			assertTrue(((Button) find(shell(), "Window Selector ")).getSelection());
			((Text) get(c(), "txtDisplay")).setText("/walls/b&c.cfg");
			// click flips a check button's selection before firing Selection, so each option ends
			// opposite to how it started.
			for (String option : new String[] {"Clientless Rendering ", "Show Pointer ", "Window Selector ", "Frame Lock Support "})
				click(find(shell(), option));
			click(find(shell(), "Advanced >>"));
			assertTrue(((Button) find(shell(), "SwapBuffers")).getSelection());
			// Choosing Wait Receive All in place of the preselected SwapBuffers is what gets saved
			// as Sync 3.
			click(find(shell(), "Wait Receive All"));
			click(find(shell(), "MPI"));
			// Picking MPI must grey the address field and enable the MPI path field before the
			// path fields are filled.
			assertFalse(((Text) get(c(), "txtAddr")).getEnabled());
			assertTrue(((Text) get(c(), "txtMpiBin")).getEnabled());
			((Text) get(c(), "txtMpiBin")).setText("/usr/bin/mpirun");
			((Text) get(c(), "txtMpiComm")).setText("-np 4");
			// closing the Advanced panel keeps its values for the save
			click(find(shell(), "<< Advanced"));
			click(find(shell(), "Save Defaults"));
			return null;
		});
	}

	void showsEverything() throws Exception {
		ready();
		ui(() -> {
			assertEquals("/walls/b&c.cfg", ((Text) get(c(), "txtDisplay")).getText());
			for (String option : new String[] {"Clientless Rendering ", "Show Pointer ", "Frame Lock Support "})
				assertTrue(((Button) find(shell(), option)).getSelection(), option);
			assertFalse(((Button) find(shell(), "Window Selector ")).getSelection());
			click(find(shell(), "Advanced >>"));
			assertTrue(((Button) find(shell(), "Wait Receive All")).getSelection());
			assertTrue(((Button) find(shell(), "MPI")).getSelection());
			assertFalse(((Button) find(shell(), "Socket")).getSelection());
			assertFalse(((Text) get(c(), "txtAddr")).getEnabled());
			assertEquals("/usr/bin/mpirun", ((Text) get(c(), "txtMpiBin")).getText());
			assertEquals("-np 4", ((Text) get(c(), "txtMpiComm")).getText());
			return null;
		});
	}

	@Test
	void secondStartBringsTheFirstToFrontAndExits() throws Exception {
		run("secondStart", env(), CONSOLE);
	}

	void secondStart() throws Exception {
		ready();
		String socket = property("SVN_DASHBOARD_SOCKET");
		// a client that goes before a whole line stops nothing
		Library.hangUp(socket, "");
		// A second shell is opened and forced active so that bringing the console to front shows
		// up as a change of the display's active shell.
		Shell other = ui(() -> {
			Shell s = new Shell(display);
			s.setText("other");
			s.open();
			s.forceActive();
			return s;
		});
		waitFor(() -> display.getActiveShell() == other);
		// The second start inherits this JVM's environment, so it sees the same socket property;
		// it must exit with 0 while the first console becomes active.
		assertEquals(0, launch(CONSOLE));
		waitFor(() -> display.getActiveShell() == shell());
		// The first console's listener stays in place: the property still names the same socket.
		assertEquals(socket, property("SVN_DASHBOARD_SOCKET"));
	}
}
