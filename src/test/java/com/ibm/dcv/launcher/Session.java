package com.ibm.dcv.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Test helper: runs a scenario method of a test class in a JVM of its own, with the environment
 * the test gives, in which the dashboard or the console is started through its main; the
 * scenario drives its widgets on the SWT display thread.
 */
public class Session {

	static final String DASHBOARD = "com.ibm.dcv.launcher.LauncherDashBoard";
	static final String CONSOLE = "com.ibm.dcv.launcher.LauncherGui";
	/** Runs the scenario alone, with no program started. */
	static final String NONE = "-";
	static Display display;

	/** A fresh HOME and the given variables (name, value, ...). */
	static Map<String, String> env(String... pairs) throws Exception {
		Map<String, String> env = new HashMap<>();
		env.put("HOME", Files.createTempDirectory("home").toString());
		for (int i = 0; i < pairs.length; i += 2)
			env.put(pairs[i], pairs[i + 1]);
		return env;
	}

	/**
	 * Runs scenario (a method of the calling test class) in a new JVM that starts program with
	 * args; fails unless it ends with exit code 0. Returns what it printed.
	 */
	static String run(String scenario, Map<String, String> env, String program, String... args) throws Exception {
		// a property left by a run that was stopped would send this start to a dead listener
		sh("xprop -root -remove RVN_DASHBOARD_SOCKET; xprop -root -remove SVN_DASHBOARD_SOCKET");
		String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getName();
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dscenario=" + caller + "#" + scenario,
				Session.class.getName(), program);
		for (String a : args)
			pb.command().add(a);
		pb.environment().putAll(env);
		File out = File.createTempFile("session", ".log");
		pb.redirectErrorStream(true).redirectOutput(out);
		Process p = pb.start();
		if (!p.waitFor(90, TimeUnit.SECONDS))
			p.destroyForcibly().waitFor();
		String log = Files.readString(out.toPath());
		if (p.exitValue() != 0)
			fail(scenario + " ended with " + p.exitValue() + ":\n" + log);
		return log;
	}

	/** Starts program as the README does, in this JVM's environment; returns its exit code. */
	static int launch(String program, String... args) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), program);
		for (String a : args)
			pb.command().add(a);
		Process p = pb.inheritIO().start();
		if (!p.waitFor(30, TimeUnit.SECONDS))
			p.destroyForcibly().waitFor();
		return p.exitValue();
	}

	/** In the scenario's JVM: starts the program as its main does, then runs the scenario. */
	public static void main(String[] args) throws Throwable {
		if (args[0].equals(NONE))
			scenario();
		Thread program = new Thread(() -> {
			try {
				Class.forName(args[0]).getMethod("main", String[].class)
						.invoke(null, (Object) java.util.Arrays.copyOfRange(args, 1, args.length));
			} catch (Throwable e) {
				e.printStackTrace();
				Runtime.getRuntime().halt(3);
			}
		});
		program.setDaemon(true);
		program.start();
		while ((display = Display.findDisplay(program)) == null)
			Thread.sleep(50);
		scenario();
	}

	private static void scenario() throws Throwable {
		String[] target = System.getProperty("scenario").split("#");
		Class<?> test = Class.forName(target[0]);
		Method m = test.getDeclaredMethod(target[1]);
		m.setAccessible(true);
		try {
			m.invoke(test.getDeclaredConstructor().newInstance());
		} catch (java.lang.reflect.InvocationTargetException e) {
			e.getCause().printStackTrace();
			Runtime.getRuntime().halt(1);
		}
		Runtime.getRuntime().halt(0);
	}

	/** Runs on the display thread and returns the result. */
	static <T> T ui(Callable<T> c) {
		Object[] result = new Object[1];
		Throwable[] error = new Throwable[1];
		display.syncExec(() -> {
			try {
				result[0] = c.call();
			} catch (Throwable e) {
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw new AssertionError(error[0]);
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static void uiRun(Runnable r) {
		ui(() -> {
			r.run();
			return null;
		});
	}

	/** Waits, up to seconds, until the condition holds. */
	static void until(int seconds, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < seconds * 20; i++) {
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		fail("condition not met");
	}

	/** Waits, up to 20 s, until the condition holds on the display thread. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		until(20, () -> ui(condition));
	}

	/** Starts a click that may open a dialog; returns at once. */
	static void later(Runnable r) {
		display.asyncExec(r);
	}

	/** Answers the message box that is open (or opens within 20 s) with button; returns its text. */
	static String answer(int button) throws Exception {
		for (int i = 0; i < 400; i++) {
			String text = ui(() -> {
				String found = null;
				long list = GTK.gtk_window_list_toplevels();
				for (long l = list; l != 0 && found == null; l = OS.g_list_next(l)) {
					long w = OS.g_list_data(l);
					if ("GtkMessageDialog".equals(Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(w), false))
							&& GTK.gtk_widget_get_visible(w)) {
						long[] p = new long[1];
						OS.g_object_get(w, Converter.javaStringToCString("secondary-text"), p, 0);
						found = Converter.cCharPtrToJavaString(p[0], true);
						OS.g_signal_emit_by_name(w, OS.response, button);
					}
				}
				OS.g_list_free(list);
				return found;
			});
			if (text != null)
				return text;
			Thread.sleep(50);
		}
		fail("no message box");
		return null;
	}

	/** The first control under root whose text is text. */
	static <T extends Control> T find(Composite root, String text) {
		for (Control c : root.getChildren()) {
			try {
				if (text.equals(c.getClass().getMethod("getText").invoke(c)))
					return (T) c;
			} catch (ReflectiveOperationException e) {
			}
			if (c instanceof Composite) {
				Control found = find((Composite) c, text);
				if (found != null)
					return (T) found;
			}
		}
		return null;
	}

	/** A shell of this program, other than main, with the given text. */
	static Shell shell(String text) {
		for (Shell s : display.getShells())
			if (!s.isDisposed() && s.isVisible() && text.equals(s.getText()))
				return s;
		return null;
	}

	/** A dialog shell of this program (not the main window) that holds a control with this text. */
	static Shell dialog(Shell main, String control) {
		for (Shell s : display.getShells())
			if (s != main && !s.isDisposed() && s.isVisible() && find(s, control) != null)
				return s;
		return null;
	}

	/** Clicks a button or menu item as a user does: radios deselect their siblings. */
	static void click(Widget w) {
		if (w instanceof Button && (w.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0) {
			Button b = (Button) w;
			if ((w.getStyle() & SWT.RADIO) != 0) {
				for (Control c : b.getParent().getChildren())
					if (c != b && c instanceof Button && (c.getStyle() & SWT.RADIO) != 0 && ((Button) c).getSelection()) {
						((Button) c).setSelection(false);
						c.notifyListeners(SWT.Selection, new Event());
					}
				b.setSelection(true);
			} else
				b.setSelection(!b.getSelection());
		}
		w.notifyListeners(SWT.Selection, new Event());
	}

	/** A key press of character ch (or key code) on a control. */
	static void key(Control c, char ch, int keyCode) {
		Event e = new Event();
		e.character = ch;
		e.keyCode = keyCode;
		c.notifyListeners(SWT.KeyDown, e);
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Runs a command, returns its output. */
	static String sh(String command) throws Exception {
		Process p = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	static String property(String name) throws Exception {
		String out = sh("xprop -root " + name);
		return !out.contains(" = ") ? null : out.substring(out.indexOf('"') + 1, out.lastIndexOf('"'));
	}

	static void assertProperty(String name, boolean set) throws Exception {
		assertEquals(set, property(name) != null, name);
	}
}
