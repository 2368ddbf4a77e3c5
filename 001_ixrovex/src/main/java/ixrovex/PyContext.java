package ixrovex;

import java.util.Properties;

import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

/** This class provides utility methods for accessing to jpython context: interpreter,
	special variables in this context like "view", etc.
	The context is static and shared through the whole application.
*/
public class PyContext {
		/** JPython interpreter shared by the application. */
	private static PythonInterpreter interp;

	private PyContext() {}
	
		/** Initializes the JPython system state, using the
			"python.home" property of the application.
		*/
	public static void init() {
		
		// Copies the system properties and then overrides python.home with the application's
		// setting. This must run before an interpreter is created.
		Properties p = new Properties();
		p.putAll( System.getProperties() );
		p.put("python.home", Main.getProperty("python.home"));
		PySystemState.initialize(System.getProperties(), p, new String[0]);
	}

	public static PythonInterpreter getInterpreter() {
		return interp;
	}

	static void setInterpreter( PythonInterpreter i ) {
		interp = i;
	}

	/**
	 * Both setters require setInterpreter to have run first. Until then interp is null.
	 */
	static void setWorkspace( Workspace w ) {
		interp.set( "workspace", w );
	}
	
	static void setCurrentView( TraceView v ) {
		interp.set( "view", v );
	}
}
