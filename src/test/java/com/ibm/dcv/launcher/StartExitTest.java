/*
 * Starts each program, checks that its listener socket file exists and is named in a property,
 * then exits through the File menu and checks that both are gone. exitByMenu prints the path as
 * SOCKET=..., and assertGone reads it back from the log that run returns.
 */
package com.ibm.dcv.launcher;

import static com.ibm.dcv.launcher.Session.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Both programs start, publish their listener socket, and remove it again on File > Exit. */
public class StartExitTest {

	@Test
	void dashboardPublishesSocketAndExitRemovesIt() throws Exception {
		String log = run("exitByMenu", env(), DASHBOARD);
		assertGone(log, "RVN_DASHBOARD_SOCKET");
	}

	@Test
	void consolePublishesSocketAndClosingRemovesIt() throws Exception {
		String log = run("exitByMenu", env(), CONSOLE);
		assertGone(log, "SVN_DASHBOARD_SOCKET");
	}

	private void assertGone(String log, String name) throws Exception {
		// 7 is the length of "SOCKET=", so this takes the path up to the end of that line.
		String file = log.substring(log.indexOf("SOCKET=") + 7).split("\n")[0];
		assertFalse(new File(file).exists(), log);
		assertProperty(name, false);
	}

	void exitByMenu() throws Exception {
		// The same method serves both programs, and the launch command tells it which property,
		// RVN or SVN, to watch.
		boolean dashboard = System.getProperty("sun.java.command").contains(DASHBOARD);
		String name = dashboard ? "RVN_DASHBOARD_SOCKET" : "SVN_DASHBOARD_SOCKET";
		until(20, () -> property(name) != null && new File(property(name)).exists());
		String file = property(name);
		assertTrue(new File(file).exists(), file);
		System.out.println("SOCKET=" + file);
		later(() -> click(dashboard ? LauncherDashBoard.launcherDash.menuItemExit : LauncherGui.thisClass.menuItemExit));
		// Exit should end the process within this sleep; reaching fail means the program kept
		// running.
		Thread.sleep(20000);
		fail("still running");
	}
}
