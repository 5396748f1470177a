/*
 * Loads launcher settings from an XML preferences file into public fields and writes them back
 * out. The constructor first resolves the product root directory, and copySystoUser uses that root
 * to copy the system-wide preferences file into the user's home. Read(String) parses a file,
 * reports problems in SWT message boxes and returns a status code. It then hands the root element
 * to Read(Node), which copies recognised child elements into the fields. Save rebuilds a fresh DOM
 * from those fields through buildDomSingle and buildDom, then serialises it with print and
 * escapeXML. The document field is shared by both directions and is replaced on every read or
 * save.
 */
package com.ibm.dcv.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * 
 * Reads and writes the launcher preferences file.
 * 
 * 
 */

public class DefaultsManager {
	/**
	 * Product copyright
	 */
	private static final String COPYRIGHT = "C-S 0-6045-002\n" +
			"Licensed Materials - Property of Acme\n" +
			"Program 5724-K69\n" +
			"Copyright Acme Ltd. 2004,2008 All Rights Reserved.\n" +
			"US Government Users Restricted Rights - " +
			"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";
	/**
	 * Holds the last parsed or built DOM; Save overwrites whatever Read left here.
	 */
	Document document;
	ResourceBundle resourceB;
	public static int debugging_level = 0;
	public String strWallcfg = "";
	/**
	 * Stored in the Sync element as a decimal integer.
	 */
	public int syncOnSwap;
	public boolean blnHost;
	public boolean blnClientlessRendering;
	public String strHostname = "";
	public boolean blnShowPointer;
	public boolean blnWindowsSelector;
	public boolean blnFrameLock;
	/**
	 * True maps to a Transport value of "SOCKET"; false is written as "MPI".
	 */
	public boolean blnSocket;
	public String strMPIBin = "";
	public String strMPIComm = "";
	public String strSocketAddr = "";
	/**
	 * Product root directory; after construction it ends with the platform's path separator.
	 */
	String DCVROOT=null;

	/**
	 * Loads the message bundle used for dialog text, then resolves the product root that
	 * copySystoUser and the WallConfig default depend on.
	 */
	public DefaultsManager() {
		try {
			resourceB = ResourceBundle.getBundle("svn");
		}
		catch (Exception e) {
			// If lookup with the default locale fails, the English bundle is tried instead.
			resourceB = ResourceBundle.getBundle("svn", new Locale("en"));
		}
		
		DCVROOT = System.getenv("DCV_ROOT");
		// With no DCV_ROOT in the environment, a platform default is chosen and also published as
		// a DCV_ROOT system property. On non-Linux systems that default is built from the
		// ProgramFiles variable.
		if(DCVROOT==null){
			if(System.getProperty("os.name").startsWith("Lin")){
				System.setProperty("DCV_ROOT","/opt/IBM/dcv/");
				DCVROOT = System.getProperty("DCV_ROOT");
			}else{
				System.setProperty("DCV_ROOT",System.getenv("ProgramFiles") +"\\IBM\\IBM Deep Computing Visualization\\");
				DCVROOT = System.getProperty("DCV_ROOT");
			}
		}else{
			// A supplied root gets a trailing separator if it lacks one, e.g. /opt/x becomes
			// /opt/x/, so plain file names can be appended.
			if(System.getProperty("os.name").startsWith("Lin")){
				if(!DCVROOT.endsWith("/"))
					DCVROOT=DCVROOT+"/";
				
			}else
				if(!DCVROOT.endsWith("\\"))
					DCVROOT=DCVROOT+"\\";
		}
		
	}
	
	
	
	/**
	 * Copies the root's svnprefs file to the user's home. On Linux the target is $HOME/.svnprefs;
	 * elsewhere it is HOMEDRIVE+HOMEPATH\svnprefs, without the dot.
	 */
	public void copySystoUser()
	{
		String userFilename, sysFilename;
		if(System.getProperty("os.name").startsWith("Lin")){
			String dirName = System.getenv("HOME");
			userFilename= dirName + "/"+".svnprefs";
		}
		else
		{
			String dirName = System.getenv("HOMEDRIVE") + System.getenv("HOMEPATH")+ "\\";
			userFilename= dirName + "svnprefs";			
		}
		File userFile = new File(userFilename);
		sysFilename = DCVROOT+"svnprefs";
		File sysFile = new File(sysFilename);
		FileInputStream fromFileStream = null;
		FileOutputStream toFileStream = null;
		// The source is opened before the target, so a missing source throws first and leaves an
		// existing user file untouched. Otherwise the target is truncated and filled in 4 KB
		// chunks. I/O errors are swallowed.
		try {
			fromFileStream = new FileInputStream(sysFile);
			toFileStream = new FileOutputStream(userFile);
			int count = 0;
			byte[] buffer = new byte[4*1024];
			while ((count = fromFileStream.read(buffer)) != -1)
			{
				toFileStream.write(buffer, 0, count);
			}
		}catch (IOException ioe) {
		}finally {
			if(fromFileStream!=null)
				try {
					fromFileStream.close();
				} catch (IOException e) {
				}
			if(toFileStream!=null)
				try {
					toFileStream.close();
				} catch (IOException e) {
				}
		}
		
		
	}

	/**
	 * Returns 0 when the file does not exist, 1 when configuration, parsing or I/O fails, and 2
	 * after a successful parse. The fields are only changed in the success case or by a partial
	 * earlier run.
	 */
	public int Read(String filename) {
		File file = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			// external entities in the preferences file are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Warnings are shown to the user with their line number and system id, and parsing
			// continues. Errors are rethrown, so they reach the SAXException handler below and the
			// method returns 1.
			builder.setErrorHandler(new ErrorHandler() {
				public void fatalError(SAXParseException exception) throws SAXException {
			}

			public void error(SAXParseException e) throws SAXParseException {
				throw e;
			}

			public void warning(SAXParseException err) throws SAXParseException {
				Shell s = new Shell();
				MessageBox msgBox = new MessageBox(s, SWT.ICON_WARNING | SWT.OK);
				msgBox.setMessage("** Warning" + ", line " + err.getLineNumber() + ", uri " + err.getSystemId());
				msgBox.setText(resourceB.getString("Error"));
				msgBox.open();
				s.dispose();
			}
			});
			factory.setValidating(true);
			factory.setNamespaceAware(true);
			file = new File(filename);
			// A missing file is reported and returns 0 before any parsing is attempted.
			if(!file.exists())
			{
				Shell s = new Shell();
				MessageBox msgBox = new MessageBox(s, SWT.ICON_WARNING | SWT.OK);
				msgBox.setMessage(resourceB.getString("PreferncesnotFound"));
				msgBox.setText(resourceB.getString("Error"));
				msgBox.open();
				s.dispose();
				return 0;
			}
			
			document = builder.parse(new File(filename));
			// Hands the root element to Read(Node).
			Read(document.getDocumentElement());
		}

		catch (SAXException sxe) {
			Shell s = new Shell();
			MessageBox msgBox = new MessageBox(s, SWT.ICON_WARNING | SWT.OK);
			msgBox.setMessage(resourceB.getString("ErrorparsingProfile"));
			msgBox.setText(resourceB.getString("Error"));
			msgBox.open();
			s.dispose();
			
			// Close reopens the file and closes it again straight away.
			Close(file);
			return 1;
		}
		catch (ParserConfigurationException pce) {
			Shell s = new Shell();
			MessageBox msgBox = new MessageBox(s, SWT.ICON_WARNING | SWT.OK);
			msgBox.setMessage(resourceB.getString("ErrorparsingProfile"));
			msgBox.setText(resourceB.getString("Error"));
			msgBox.open();
			s.dispose();
			pce.printStackTrace();
			Close(file);
			return 1;
		}
		catch (IOException ioe) {
			Shell s = new Shell();
			MessageBox msgBox = new MessageBox(s, SWT.ICON_WARNING | SWT.OK);
			msgBox.setMessage(resourceB.getString("ErrorparsingProfile"));
			msgBox.setText(resourceB.getString("Error"));
			msgBox.open();
			s.dispose();
			Close(file);
			return 1;
		}
		return 2;
	}

	/**
	 * Opens a stream on the file and closes it at once; if the file cannot be opened it returns
	 * quietly.
	 */
	public void Close(File file) {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
		}
		catch (IOException e) {
			return;
		}
		finally {
			if(stream!=null) {
				try {
					stream.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Acts only when the node is named Defaults or Launcher; any other root leaves every field
	 * unchanged. Each child is matched by name, and only its first child node's value is read.
	 * Boolean flags become true only for the exact text "1", so "1 " or "true" gives false. A flag
	 * element with no text leaves its field as it was. An empty HostName, MPIBin, MPIComm or
	 * SocketAddr resets that string to "".
	 */
	public void Read(Node node) {
	
		if (node.getNodeName().equals("Defaults") || node.getNodeName().equals("Launcher")) {
			Node child = node.getFirstChild();
			while (child != null) {
				// Version is recognised but its value is not stored; buildDom writes "1.4"
				// regardless.
				if (child.getNodeName().equals("Version")) {
    				
				}
				if (child.getNodeName().equals("Sync") && child.getFirstChild()!=null) {
					// Sync holds a decimal integer; other text leaves syncOnSwap as it was.
					try {
						syncOnSwap = Integer.parseInt(child.getFirstChild().getNodeValue());
					} catch (NumberFormatException e) {
					}
    					
				}
				if (child.getNodeName().equals("WallConfig")) {
    				
					// An empty WallConfig falls back to a default path under the root. For
					// example, on Linux with root /opt/IBM/dcv/ it becomes
					// /opt/IBM/dcv/svn/examples/linux_sample_wall.cfg; elsewhere the root plus
					// wall.cfg is used.
					if (child.getFirstChild() != null) {
						strWallcfg = child.getFirstChild().getNodeValue();
					} else {
						String dcvRoot = DCVROOT;
						if(dcvRoot==null){
							if(System.getProperty("os.name").startsWith("Lin")){
								System.setProperty("DCV_ROOT","/opt/IBM/dcv/");
								dcvRoot = System.getProperty("DCV_ROOT");
							}else{
								System.setProperty("DCV_ROOT",System.getenv("ProgramFiles") +"\\IBM\\IBM Deep Computing Visualization\\");
								dcvRoot = System.getProperty("DCV_ROOT");
							}
						}
						if(!System.getProperty("os.name").startsWith("Lin")){
							strWallcfg = dcvRoot+"wall.cfg";
						}else{
							strWallcfg = dcvRoot+"svn/examples/linux_sample_wall.cfg";
						}
					}
				}
				if (child.getNodeName().equals("ShowPointer") && child.getFirstChild()!=null){
					String value = child.getFirstChild().getNodeValue();
    				
					if (value.equals("1"))
						blnShowPointer = true;
					else
						blnShowPointer = false;
    					
				}
				if (child.getNodeName().equals("HostName")){
					if (child.getFirstChild() != null) {
						strHostname = child.getFirstChild().getNodeValue();
					} else
						strHostname="";
    					
				}
				if (child.getNodeName().equals("HostCheck") && child.getFirstChild()!=null) {
					String value = child.getFirstChild().getNodeValue();
    				
					if (value.equals("1"))
						blnHost = true;
					else
						blnHost = false;
    				
				}

				if (child.getNodeName().equals("WindowsSelector") && child.getFirstChild()!=null) {
					String value = child.getFirstChild().getNodeValue();
       				
					if (value.equals("1"))
						blnWindowsSelector = true;
					else
						blnWindowsSelector = false;
    					
				}

				if (child.getNodeName().equals("FrameLock") && child.getFirstChild()!=null){
					String value = child.getFirstChild().getNodeValue();
    				
					if (value.equals("1"))
						blnFrameLock = true;
					else
						blnFrameLock = false;
    					
				}
				if (child.getNodeName().equals("ClientlessRendering") && child.getFirstChild()!=null){
					String value = child.getFirstChild().getNodeValue();
    				
					if (value.equals("1"))
						blnClientlessRendering = true;
					else
						blnClientlessRendering = false;
    					
				}				

				// Any Transport text other than exactly "SOCKET" selects the non-socket transport.
				if (child.getNodeName().equals("Transport") && child.getFirstChild()!=null){
					String value = child.getFirstChild().getNodeValue();
    				
					if (value.equals("SOCKET"))
						blnSocket = true;
					else
						blnSocket = false;
    					
				}
				
				if (child.getNodeName().equals("MPIBin")){
					if (child.getFirstChild() != null) {
						strMPIBin = child.getFirstChild().getNodeValue();
					} else
						strMPIBin="";
    					
				}
				
				if (child.getNodeName().equals("MPIComm")){
					if (child.getFirstChild() != null) {
						strMPIComm = child.getFirstChild().getNodeValue();
					} else
						strMPIComm="";
    					
				}
				
				if (child.getNodeName().equals("SocketAddr")){
					if (child.getFirstChild() != null) {
						strSocketAddr = child.getFirstChild().getNodeValue();
					} else
						strSocketAddr= "";
    					
				}
				
				child = child.getNextSibling();
			}
		}
	}

	/**
	 * Writes the current field values, not the previously parsed document, because buildDomSingle
	 * replaces document first. createNewFile plus FileWriter truncate any existing file, and I/O
	 * errors are ignored.
	 */
	public void Save(String filename) {
		File file = new File(filename);
		try {
			file.createNewFile();
			PrintWriter out = new PrintWriter(new FileWriter(file));
			buildDomSingle();
			out.println("<?xml version=\"1.0\"?>");
			print(document.getFirstChild(), out);
			out.close();
		} catch (IOException e2) {
		}
	}

	/**
	 * Creates an empty document with a single Defaults root and fills it from the fields. Returns
	 * false if no builder can be configured.
	 */
	public boolean buildDomSingle() {
		DocumentBuilder docbuilder;

		DocumentBuilderFactory dbf;
		dbf = DocumentBuilderFactory.newInstance();
		try {
			docbuilder = dbf.newDocumentBuilder();
			document = docbuilder.newDocument();
			Element nodeD = document.createElement("Defaults");
			document.appendChild(nodeD);
			buildDom(nodeD);
			return true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false;
		}

	}
	/**
	 * Appends one element per setting in a fixed order, each holding a single text child. That
	 * keeps the output readable by Read(Node). No HostName or HostCheck element is written.
	 */
	public void buildDom(Node defNode) {


		Node node = document.createElement("Version");
		defNode.appendChild(node);
		Text textNode = document.createTextNode("1.4");
		node.appendChild(textNode);

		node = document.createElement("Sync");
		defNode.appendChild(node);
		textNode = document.createTextNode(Integer.toString(syncOnSwap));
		node.appendChild(textNode);

	
		node = document.createElement("WallConfig");
		defNode.appendChild(node);
		textNode = document.createTextNode(strWallcfg);
		node.appendChild(textNode);

		node = document.createElement("ShowPointer");
		defNode.appendChild(node);
		if (blnShowPointer)
			textNode = document.createTextNode("1");
		else
			textNode = document.createTextNode("0");
		node.appendChild(textNode);

		node = document.createElement("WindowsSelector");
		defNode.appendChild(node);
		if (blnWindowsSelector)
			textNode = document.createTextNode("1");
		else
			textNode = document.createTextNode("0");
		node.appendChild(textNode);

		node = document.createElement("FrameLock");
		defNode.appendChild(node);
		if (blnFrameLock)
			textNode = document.createTextNode("1");
		else
			textNode = document.createTextNode("0");
		node.appendChild(textNode);			

		node = document.createElement("Transport");
		defNode.appendChild(node);
		if(blnSocket)
		   textNode = document.createTextNode("SOCKET");
		else
		   textNode = document.createTextNode("MPI");
		node.appendChild(textNode);
		
		node = document.createElement("MPIBin");
		defNode.appendChild(node);		 	
		textNode = document.createTextNode(strMPIBin);
		node.appendChild(textNode);			
		
		node = document.createElement("MPIComm");
		defNode.appendChild(node);		
		textNode = document.createTextNode(strMPIComm);
		node.appendChild(textNode);			
		
		node = document.createElement("SocketAddr");
		defNode.appendChild(node);
		textNode = document.createTextNode(strSocketAddr);
		node.appendChild(textNode);

		node = document.createElement("ClientlessRendering");
		defNode.appendChild(node);
		if(blnClientlessRendering)
		   textNode = document.createTextNode("1");
		else
		   textNode = document.createTextNode("0");
		node.appendChild(textNode);		
		
	}

	/** Writes a node and its children as XML */
	static void print(Node node, PrintWriter out) {
		// Output has no attributes, indentation or line breaks between elements. For example, a
		// Sync element holding 2 prints as <Sync>2</Sync>. Node types not listed, such as
		// comments, print nothing.
		int type = node.getNodeType();
		switch (type) {
				// print element
			case Node.ELEMENT_NODE:
				out.print("<" + node.getNodeName());
				out.print('>');
				NodeList children = node.getChildNodes();
				int len = children.getLength();
				for (int i = 0; i < len; i++) {
					print(children.item(i), out);
				}

				out.print("</" + node.getNodeName() + ">");
				break;

				// handle entity reference nodes
			case Node.ENTITY_REFERENCE_NODE:
				out.print("&" + node.getNodeName() + ";");
				break;

				// print cdata sections
			case Node.CDATA_SECTION_NODE:
				// CDATA content is written unescaped, unlike text nodes.
				out.print("<![CDATA[" + node.getNodeValue() + "]]>");
				break;

				// print text
			case Node.TEXT_NODE:
				out.print(escapeXML(node.getNodeValue()));
				break;

				// print processing instruction
			case Node.PROCESSING_INSTRUCTION_NODE:
				out.print("<?" + node.getNodeName());
				String data = node.getNodeValue();
				if (data != null && data.length() > 0) {
					out.print(" ");
					out.print(data);
				}

				out.println("?>");
				break;
		}

	}

	/**
	 * A null string gives "". Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	static String escapeXML(String s)
	{
		StringBuffer str = new StringBuffer();

		// Every other character is copied unchanged, so the result is never shorter than the
		// input.
		int len = (s != null) ? s.length() : 0;
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '<' :
					str.append("&lt;");
					break;

				case '>' :
					str.append("&gt;");
					break;

				case '&' :
					str.append("&amp;");
					break;

				case '"' :
					str.append("&quot;");
					break;

				case '\'' :
					str.append("&apos;");
					break;

				default :
					str.append(ch);
			}
		}

		return (str.toString());
	}
}
