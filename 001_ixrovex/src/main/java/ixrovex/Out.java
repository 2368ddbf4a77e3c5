/*
 * Static output streams shared by the program; main points cerr and cout at the standard streams.
 */
package ixrovex;

import java.io.PrintStream;

public class Out {
	public static PrintStream cerr;
	public static PrintStream cout;
	public static PrintStream pycode;
	public static PrintStream info;
}
