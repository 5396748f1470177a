/*
 * Tests the launcher's argument parsing, Output, and Dashboard's presets, environment reading and
 * host queries. Most tests build objects directly in the JUnit JVM. The two that need captured
 * stdout or a set environment go through Session.run with NONE, which runs the scenario in a JVM
 * of its own with no program started and returns what it printed. queriesFollowTheHost changes
 * host state with the wrapper scripts.
 */
package com.ibm.dcv.launcher;

import static com.ibm.dcv.launcher.Session.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The classes used by callers: Launcher, Output and Dashboard. */
public class LauncherTest {

	@Test
	void launchLineInArrayForm() {
		// After the options, the first plain word becomes the application and the remaining words
		// are joined with one space into strAppArgs; /bin/run gives strAppDir /bin.
		Launcher l = new Launcher(new String[] {"-y", "-conf", "c1", "-key", "k", "-rod", ":3", "-dll", "/d", "/bin/run", "a", "b"});
		assertFalse(l.blnShowProfileD);
		assertFalse(l.bVNCMode);
		assertEquals("c1", l.conf);
		assertEquals("k", l.key);
		assertEquals(":3", l.rod);
		assertEquals("/d", l.DLLDestination);
		assertEquals("/bin/run", l.strAppName);
		assertEquals("a b", l.strAppArgs);
		assertEquals("/bin", l.strAppDir);
		assertTrue(l.launcher_setup());
		// A trailing .rvn file becomes the profile, replacing the p given to -profile, and leaves
		// the application name empty.
		Launcher profile = new Launcher(new String[] {"-disableLauncher", "-profile", "p", "mine.rvn"});
		assertTrue(profile.blnDisableLauncher);
		assertEquals("mine.rvn", profile.profileFile);
		assertEquals("", profile.strAppName);
	}

	@Test
	void launchLineInStringForm() {
		Launcher l = new Launcher();
		// The quoted "a b" stays one value for -conf.
		l.readArgs("-y -key abc -conf \"a b\" -profile p1 -app /opt/x/run -appargs q");
		assertFalse(l.blnShowProfileD);
		assertEquals("abc", l.key);
		assertEquals("a b", l.conf);
		assertEquals("p1", l.profileFile);
		assertEquals("/opt/x/run", l.strAppName);
		assertEquals("q", l.strAppArgs);
		assertEquals("/opt/x", l.strAppDir);
		Launcher profile = new Launcher();
		// When -app names a .rvn file, it is read as a profile and not as an application.
		profile.readArgs("-app old.rvn");
		assertEquals("old.rvn", profile.profileFile);
		assertEquals("", profile.strAppName);
	}

	@Test
	void outputRunsTheCommandAndEchoesIt() throws Exception {
		// Output prints the command's output to stdout, which run captures in its log.
		assertTrue(run("runEcho", env(), NONE).contains("exec-works"));
	}

	void runEcho() {
		Dashboard d = new Dashboard();
		d.cmd = new String[] {"sh", "-c", "echo exec-works"};
		new Output(d).run();
	}

	@Test
	void presetsAreRecognised() {
		Dashboard d = new Dashboard();
		for (int preset = 1; preset <= 3; preset++) {
			// The values each preset sets must be recognised again by checkNetPerf as that same
			// preset.
			d.SetValues(preset);
			assertEquals(preset, d.checkNetPerf());
		}
		// After SetValues(3), turning bShowPartial off must make checkNetPerf answer 4.
		d.bShowPartial = false;
		assertEquals(4, d.checkNetPerf());
	}

	@Test
	void environmentVariablesAreClamped() throws Exception {
		// Out-of-range values are clamped: 150 becomes 100, -5 and -3 become 1, 7 becomes 2, and
		// the non-number abc gives 1; the quotes around RVN_HOME are stripped.
		run("clamped", env("RVN_IMAGE_QUALITY", "150", "RVN_PACING_TIME", "-5", "RVN_UPDATE_QUALITY", "-3",
				"RVN_UDP", "7", "RVN_UDP_QUALITY", "abc", "RVN_INTERACT_MODE", "0", "RVN_HOST_SHOW_PIXELS", "1",
				"RVN_UDP_SHOW_PARTIAL", "1", "RVN_EXTERNAL_TRANSPORT", "0", "RVN_HOME", "\"/opt/rvn\""), NONE);
	}

	void clamped() {
		Dashboard d = new Dashboard();
		d.ReadEnvVars();
		assertEquals(100, d.dblDynamicCompression);
		assertEquals(1, d.dblPacedDelay);
		assertEquals(1, d.dblStaticBoostQuality);
		assertEquals(2, d.iLowBandwidth);
		assertEquals(1, d.dblLongQuality);
		assertFalse(d.bInteractiveMode);
		assertTrue(d.bPaced && d.bShowOnServer && d.bShowPartial);
		assertEquals(4, d.iNetworkPerf);
		assertFalse(d.blnExternalTransport);
		assertEquals("/opt/rvn", new Launcher(new String[0]).RVNHOME);
	}

	@Test
	void queriesFollowTheHost() throws Exception {
		Dashboard d = new Dashboard();
		// The same Dashboard object answers differently after each script call, so every query
		// reads the host's state again.
		sh("/opt/IBM/dcv/wrapper/bin/rvn_enable; /opt/IBM/dcv/wrapper/bin/svn_disable");
		assertTrue(d.isEnabled());
		assertFalse(d.isSVNEnabled());
		sh("/opt/IBM/dcv/wrapper/bin/rvn_disable; /opt/IBM/dcv/wrapper/bin/svn_enable");
		assertFalse(d.isEnabled());
		assertTrue(d.isSVNEnabled());
		assertTrue(d.isDCVEnabled());
	}
}
