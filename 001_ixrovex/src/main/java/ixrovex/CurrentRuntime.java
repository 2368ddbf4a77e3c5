package ixrovex;

import java.io.File;
import java.io.FileFilter;

import ixrovex.tview.TraceViewModel;
import ixrovex.util.TaskThread;
import ixrovex.util.TraceList;
import ixrovex.util.ui.MacroEditor;

/**
 Used to keep references to unique or only running
 instances of system objects.
 
*/
public class CurrentRuntime {
/**
 * Main.main assigns these fields directly. The getters return null until it has done so.
 */
static TraceViewModel traceViewModel;
static TraceList traceList;
static ToolManager toolManager;
static ToolPalette toolPalette;
static TraceView traceView;
static Workspace workspace;
static MacroEditor macroEditor;
static TaskThread taskThread;
static CurrentRuntime theRuntime;

private CurrentRuntime() {
	System.out.println("Initializing runtime");
	}

public static void initialize() {
	loadNativeLibs();
	}

/**
 * Loads every regular file in the lib/native directory under ixrovex.home. A library that fails is
 * reported and the rest are still tried, in listFiles order.
 */
private static void loadNativeLibs() {
	// Needs Main's properties to be loaded first, because getProperty reads them without a null
	// check.
	String home = Main.getProperty("ixrovex.home");
	File nativeLibDir = new File(home+"/lib/native");
	File[] libs = nativeLibDir.listFiles(COMMON_FILE_FILTER);
	
	System.err.println("Loading native libraries");
	// directory missing or unreadable: nothing to load
	if (libs==null) return;
	for (int i=0; i<libs.length; i++) {
		System.err.print(libs[i].getName());
		try {
			System.load(libs[i].getAbsolutePath());
			}
		catch (Throwable err){
			// Catching Throwable keeps one bad library from aborting startup. The finally block
			// ends each file's report line.
			if (err instanceof UnsatisfiedLinkError)
				System.err.print(" (linking failed) : "+err.getMessage());
			else
				System.err.print(" (unexpected error): "+err.toString());
			}
		finally {
			System.err.println("");
			}
		}
	}

public static TraceViewModel getDefaultTraceViewModel() {return traceViewModel;}
public static ToolManager getDefaultToolManager() {return toolManager;}
public static TraceList getDefaultTraceList() {return traceList;}
public static ToolPalette getToolPalette() {return toolPalette;}
public static TaskThread getTaskThread() {
	// Lazily creates the single TaskThread while holding a lock on the CurrentRuntime Class
	// object.
	synchronized (CurrentRuntime.class) {
		if (taskThread==null) taskThread=new TaskThread();
		}
	return taskThread;
	}

public static void setCurrentView(TraceView v) {traceView=v;}
public static TraceView getCurrentView() {return traceView;}

public static Workspace getDefaultWorkspace() {return workspace;}
public static MacroEditor getMacroEditor() {return macroEditor;}

//-----------------------------------------------------------------------

private final static FileFilter COMMON_FILE_FILTER=
	new FileFilter() {
		// Keeps only regular files, so subdirectories are never passed to System.load.
		public boolean accept(File f) {return f.isFile();}
		};


}

// ends class CurrentRuntime

//--- eof
