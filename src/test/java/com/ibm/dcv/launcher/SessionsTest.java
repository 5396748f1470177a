/*
 * Plays applications' RVN libraries against a dashboard through Library. Library connects to the
 * socket named by RVN_DASHBOARD_SOCKET, sends a handshake with a path and <Update> lines, and
 * records the two-byte commands it receives as "first,second" strings. connect waits until a tab
 * titled with the path's last segment appears. assertSent drains the commands received since the
 * last take and checks that each expected command is among them. Tests run in a dashboard JVM
 * through Session.run, with RVN enabled before each and, via withFast, a "fast" setting written
 * under HOME.
 */
package com.ibm.dcv.launcher;

import static com.ibm.dcv.launcher.Session.*;
import static com.ibm.dcv.launcher.SettingsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Applications' RVN libraries get a tab each, and the commands for it. */
public class SessionsTest {

	@BeforeEach
	void enabled() throws Exception {
		sh("/opt/IBM/dcv/wrapper/bin/rvn_enable");
	}

	static List<String> tabs() {
		return ui(() -> {
			List<String> titles = new ArrayList<>();
			for (CTabItem item : d().tabFolder.getItems())
				titles.add(item.getText());
			return titles;
		});
	}

	static Library connect(String path, String... update) throws Exception {
		Library library = new Library(property("RVN_DASHBOARD_SOCKET"), path, update);
		String title = path.substring(path.lastIndexOf('/') + 1);
		waitFor(() -> tabs().contains(title));
		return library;
	}

	/**
	 * Order and extra commands are ignored; take returns only after no command has arrived for
	 * half a second.
	 */
	static void assertSent(Library library, String... commands) throws Exception {
		List<String> sent = library.take();
		for (String command : commands)
			assertTrue(sent.contains(command), command + " not in " + sent);
	}

	static Map<String, String> withFast() throws Exception {
		Map<String, String> env = env();
		write(env, "fast", "<Setting><SettingName>fast</SettingName><DynamicCompression>20</DynamicCompression></Setting>");
		return env;
	}

	@Test
	void aLibraryGetsATabItsValuesAndProbesUntilItGoes() throws Exception {
		run("tabLifecycle", withFast(), DASHBOARD);
	}

	void tabLifecycle() throws Exception {
		ready();
		// clients that go before a whole line, or before </Update>, get no tab and stop nothing
		Library.hangUp(property("RVN_DASHBOARD_SOCKET"), "");
		Library.hangUp(property("RVN_DASHBOARD_SOCKET"), "RVN 1.4 library\n/usr/bin/gone\n<Update>\n<DynamicCompr");
		// The <Update> values come back as commands, for example 6,60 carries the compression of
		// 60 and 4,1 the ShowOnServer of 1.
		Library viewer = connect("/usr/bin/viewer", "<DynamicCompression>60</DynamicCompression>", "<UDP>0</UDP>",
				"<ShowOnServer>1</ShowOnServer>");
		assertSent(viewer, "4,1", "6,60", "13,0", "10,1", "16,95");
		// A SettingName of fast.rvn picks the fast setting, so its compression of 20 is sent.
		Library named = connect("/opt/app/fastapp", "<SettingName>fast.rvn</SettingName>");
		assertSent(named, "6,20", "13,2");
		assertEquals(List.of("Settings", "viewer", "fastapp"), tabs());
		// Pairs of (1, 1) count as probes and not as commands; both libraries must receive one
		// within 5 s.
		until(5, () -> viewer.probes > 0 && named.probes > 0);
		viewer.close();
		waitFor(() -> !tabs().contains("viewer"));
		assertEquals(List.of("Settings", "fastapp"), tabs());
		// dashModel holds one more entry than there are connected libraries, so this checks that
		// one library remains.
		assertEquals(1, ui(() -> d().dashModel.size()) - 1);
	}

	@Test
	void changesOnATabGoToItsApplicationAlone() throws Exception {
		run("changesToSelected", withFast(), DASHBOARD);
	}

	void changesToSelected() throws Exception {
		ready();
		Library one = connect("/usr/bin/one");
		Library two = connect("/usr/bin/two");
		uiRun(() -> {
			// Selection is fired by hand after setSelection so that tab 1, the library one,
			// becomes the target of the changes.
			d().tabFolder.setSelection(1);
			d().tabFolder.notifyListeners(SWT.Selection, new Event());
		});
		// Drains the commands sent on connecting, so the checks below see only what each change
		// sends.
		one.take();
		two.take();
		// the scale, and the field's rules: empty -> 100, 0 -> 1, over 100 -> 100
		compression(45);
		assertSent(one, "6,45");
		// Each pair is the typed text and the value it must become after Enter, which must also be
		// sent as 6,value.
		for (String[] typed : new String[][] {{"", "100"}, {"0", "1"}, {"150", "100"}, {"7", "7"}}) {
			uiRun(() -> {
				Text field = d().txtDynamicCompression;
				field.notifyListeners(SWT.FocusIn, new Event());
				field.setText(typed[0]);
				key(field, '\r', 0);
			});
			assertEquals(typed[1], ui(() -> d().txtDynamicCompression.getText()));
			assertSent(one, "6," + typed[1]);
		}
		// show on server
		uiRun(() -> click(d().chkShowOnServer));
		assertSent(one, "4,1");
		uiRun(() -> click(d().chkShowOnServer));
		assertSent(one, "4,0");
		// the advanced panel
		uiRun(() -> click(find(d().sShell, "Advanced >>")));
		one.take();
		uiRun(() -> click(d().rdoPaced));
		assertSent(one, "5,0");
		uiRun(() -> {
			// A scale position of 100 must be sent as 9,25.
			d().sclPacedDelay.setSelection(100);
			click(d().sclPacedDelay);
		});
		assertSent(one, "9,25");
		uiRun(() -> click(d().chkStaticImageBoost));
		assertSent(one, "10,0");
		// Turning low bandwidth on must send three commands at once.
		uiRun(() -> click(d().rdoLowOn));
		assertSent(one, "13,1", "14,10", "15,0");
		uiRun(() -> click(d().chkShowPartial));
		assertSent(one, "15,1");
		uiRun(() -> click(find(d().sShell, "<< Advanced")));
		// Closing the panel disposes its widgets, and reopening it must rebuild them with the
		// values chosen above.
		assertTrue(ui(() -> d().rdoPaced.isDisposed()));
		uiRun(() -> click(find(d().sShell, "Advanced >>")));
		assertTrue(ui(() -> d().rdoPaced.getSelection() && d().sclPacedDelay.getSelection() == 100
				&& d().rdoLowOn.getSelection() && d().chkShowPartial.getSelection() && !d().chkStaticImageBoost.getSelection()));
		one.take();
		// a setting chosen in the combo, by click or arrow key, sends all its values
		uiRun(() -> {
			d().cboSettings.select(d().cboSettings.indexOf("fast"));
			click(d().cboSettings);
		});
		// Choosing a setting must send its full set of values, not only the values that differ.
		assertSent(one, "4,0", "6,20", "5,1", "9,2", "10,1", "16,95", "13,2", "14,10", "15,0");
		uiRun(() -> key(d().cboSettings, (char) 0, SWT.ARROW_UP));
		assertEquals("rvnprefs", ui(() -> d().cboSettings.getText()));
		// Arrow up moves back to rvnprefs, which is sent with a compression of 80.
		assertSent(one, "6,80");
		// two, the unselected tab, must have received nothing since it was drained.
		assertEquals(List.of(), two.take());
	}
}
