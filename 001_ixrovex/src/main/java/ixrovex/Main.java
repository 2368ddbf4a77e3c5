package ixrovex;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import ixrovex.plaf.IxroVexDefaultMetalTheme;
import ixrovex.tview.TraceViewModel;
import ixrovex.util.TraceList;

public class Main {
public static Properties properties;
//-------------------------------------------------------------------
public static String getProperty(String name) {
	// initProperties must have run first. A missing name is warned about only once.
	String res=properties.getProperty(name);
	if (res==null && warnUnsatisfiedProperties && !propsWarned.contains(name)) {
		System.err.println("WARN: property '"+name+"' not found (no more warns for this name)");
			propsWarned.addElement(name);
			}
	return res;
	}

/**
 * Loads default.properties from the lib directory under ixrovex.home, derives python.home, then
 * overlays all JVM system properties, so -D values win over the file.
 */
private static void initProperties() {
	properties = new Properties();
	String install_path = System.getProperty("ixrovex.home");
	try {
		if (install_path==null) {
			System.err.println("Warning: property 'ixrovex.home' is not defined. Using '.'");
			install_path = ".";
			// Stored here so the later lookups of ixrovex.home see "." as well.
			properties.put("ixrovex.home", ".");
			}
		FileInputStream fi = new FileInputStream(install_path+"/lib/default.properties");
		try {
			properties.load(fi);
			}
		catch (IOException ioe) {
			// The stream is closed on a load failure before rethrowing. The outer catch only
			// warns, and startup continues with whatever was loaded.
			fi.close();
			throw ioe;
			}
		fi.close();
		}
	catch (Throwable err) {
		System.err.println(err);
		System.err.println("Warning: failed to load default properties - program may " +
			"not function properly. See traceback above");
		}

	// Derived from the home in use, -Dixrovex.home or the "." fallback: "." gives "./lib/jpython".
	// A -Dpython.home, merged on the next line, wins.
	properties.put("python.home", install_path+"/lib/jpython");
	properties.putAll(System.getProperties());
	}
//-------------------------------------------------------------------
private static boolean warnUnsatisfiedProperties=true;
private static Vector propsWarned = new Vector();
public static void main(String[] args) {
	Out.cerr=System.err;
	Out.cout=System.out;
	// The runtime singletons are created before properties load. initProperties must precede
	// CurrentRuntime.initialize, because loadNativeLibs reads ixrovex.home.
	CurrentRuntime.traceViewModel = new TraceViewModel();
	CurrentRuntime.traceList = new TraceList();
	CurrentRuntime.toolManager = new ToolManager();

	System.out.println("Initializing...");
	initProperties();

	CurrentRuntime.initialize();

	System.out.println("Launching application");
	try {
		// The theme is set before the look and feel is installed so that it takes effect.
		MetalLookAndFeel.setCurrentTheme(new IxroVexDefaultMetalTheme());
		UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		UIManager.put("ScrollBar.width", new Integer(15));
		UIManager.put("SplitPane.dividerSize", new Integer(4));
		UIManager.put("JDesktopPane.dragMode", "outline");
		}
	catch (Exception e) {System.err.println("(INTERNAL ERROR) Exception while initializing L&F \n"+e);}
	
	try {	
		CurrentRuntime.workspace = new Workspace();
		}
	catch (Throwable thr) {
		Out.cout.println("failed to run");
		thr.printStackTrace(Out.cerr);
		}
	}
}

// ends class Main

//--- eof
