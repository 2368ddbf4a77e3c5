/*
 * Single shared clipboard, created lazily by the synchronized getClipboard and holding objects in
 * a Vector.
 */
package ixrovex;

import java.util.Collection;
import java.util.Vector;

public final class Clipboard {

public Collection getContents() {return content;}
/**
 * Skips an object equal to one already held, so add keeps entries unique; setContents copies the
 * collection without this check.
 */
public void add(Object x) {if (!content.contains(x)) content.add(x);}
public void setContents(Collection c) {clear(); content.addAll(c);}
public void clear() {content.clear();}

// STATIC PART ---------------------------------------------------------------

public static synchronized Clipboard getClipboard() {
	if (clipboard==null) clipboard = new Clipboard(); 
	return clipboard;
	}

private Clipboard() {}
private Vector content = new Vector();
private static Clipboard clipboard=null;

// ENDS STATIC PART ----------------------------------------------------------

}

// ends class Clipboard

//--- eof
