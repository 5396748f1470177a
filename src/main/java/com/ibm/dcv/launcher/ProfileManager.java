package com.ibm.dcv.launcher;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads, saves and lists the dashboard's settings. A settings file is XML: one Setting element per
 * setting, each holding one element per value, named as NewLaunchListener.ParseParam reads them.
 * /etc/dcv/rvnadmin may hold several settings under a Settings root; a user's NAME.rvn holds one.
 */
public class ProfileManager {

	LauncherDashBoard ld;

	public ProfileManager(LauncherDashBoard ld) {
		this.ld = ld;
	}

	/**
	 * Reads the settings of file, or only the one called name when name is not empty. Settings of
	 * an admin file become predefined settings of the combo; any other file is a profile whose
	 * values go into the Settings tab.
	 */
	public void Read(String file, String name, boolean dontAsk, boolean admin) {
		ArrayList settings = ReadFile(new File(file));
		for (int i = 0; i < settings.size(); i++) {
			LauncherDash s = (LauncherDash) settings.get(i);
			if (name.compareTo("") != 0 && name.compareTo("" + s.dashboard.SettingName) != 0)
				continue;
			if (admin) {
				s.dashboard.isAdmin = true;
				if (s.dashboard.SettingName != null)
					ld.addSetting(s);
			}
			else {
				// the tab keeps its setting; only the values come from the profile
				s.dashboard.SettingName = ld.curLauncherDash.dashboard.SettingName;
				s.dashboard.isAdmin = ld.curLauncherDash.dashboard.isAdmin;
				ld.loadSetting(s);
			}
		}
	}

	/**
	 * Adds the user's saved settings. A file whose setting already exists, such as the "rvnprefs"
	 * saved by Save Defaults, gives that setting its values, and it stays predefined.
	 */
	public void ReadAll() {
		File[] files = new File(getFolder()).listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (!files[i].getName().endsWith(".rvn") || !files[i].isFile())
				continue;
			ArrayList settings = ReadFile(files[i]);
			for (int j = 0; j < settings.size(); j++) {
				LauncherDash s = (LauncherDash) settings.get(j);
				if (s.dashboard.SettingName == null)
					s.dashboard.SettingName = files[i].getName().substring(0, files[i].getName().length() - 4);
				LauncherDash existing = (LauncherDash) ld.arrSettings.get(s.dashboard.SettingName);
				if (existing == null) {
					ld.addSetting(s);
					continue;
				}
				s.dashboard.isAdmin = existing.dashboard.isAdmin;
				existing.dashboard.Set(s.dashboard);
			}
		}
	}

	/**
	 * Writes the setting called name to the user's folder as name.rvn. addSetting has asked
	 * before an overwrite, so nothing is asked here.
	 */
	public void Save(String name, boolean dontAsk, boolean isDefault) {
		LauncherDash s = (LauncherDash) ld.arrSettings.get(name);
		if (s == null)
			return;
		Dashboard d = s.dashboard;
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element setting = document.createElement("Setting");
			document.appendChild(setting);
			add(document, setting, "SettingName", name);
			add(document, setting, "ShowOnServer", d.bShowOnServer ? "1" : "0");
			add(document, setting, "DynamicCompression", "" + (int) d.dblDynamicCompression);
			add(document, setting, "InteractiveMode", d.bInteractiveMode ? "1" : "0");
			add(document, setting, "PacedMode", d.bPaced ? "1" : "0");
			add(document, setting, "PacingTime", "" + (int) d.dblPacedDelay);
			add(document, setting, "StaticImageBoost", d.bStaticImageBoost ? "1" : "0");
			add(document, setting, "UDP", "" + d.iLowBandwidth);
			add(document, setting, "UDPQuality", "" + (int) d.dblLongQuality);
			add(document, setting, "ShowPartial", d.bShowPartial ? "1" : "0");
			add(document, setting, "UpdateQuality", "" + (int) d.dblStaticBoostQuality);
			PrintWriter out = new PrintWriter(new FileWriter(new File(getFolder(), name + ".rvn")));
			out.println("<?xml version=\"1.0\"?>");
			DefaultsManager.print(setting, out);
			out.println();
			out.close();
		} catch (Exception e) {
			System.err.println("Unable to save " + name + " (" + e.getMessage() + ")");
		}
	}

	private void add(Document document, Element parent, String tag, String value) {
		Element node = document.createElement(tag);
		node.appendChild(document.createTextNode(value));
		parent.appendChild(node);
	}

	/**
	 * The folder that RemoveProfile deletes the user's settings from.
	 */
	private String getFolder() {
		if (System.getProperty("os.name").startsWith("Lin"))
			return System.getenv("HOME");
		return System.getenv("HOMEDRIVE") + System.getenv("HOMEPATH");
	}

	/**
	 * Each Setting element of the file becomes a LauncherDash; a file that cannot be read gives
	 * none.
	 */
	private ArrayList ReadFile(File file) {
		ArrayList settings = new ArrayList();
		NewLaunchListener parser = new NewLaunchListener(ld, LauncherDashBoard.display);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = factory.newDocumentBuilder().parse(file);
			NodeList list = document.getElementsByTagName("Setting");
			for (int i = 0; i < list.getLength(); i++) {
				LauncherDash s = new LauncherDash();
				for (Node child = list.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.ELEMENT_NODE && child.getFirstChild() != null)
						parser.ParseParam(s, "<" + child.getNodeName() + ">"
								+ child.getFirstChild().getNodeValue() + "</" + child.getNodeName() + ">");
				}
				settings.add(s);
			}
		} catch (Exception e) {
			System.err.println("Unable to read " + file + " (" + e.getMessage() + ")");
		}
		return settings;
	}
}
