/*
 * Builds a menu tree from slash-separated paths: addMenuItem finds or creates a named inner node
 * for each path segment and appends the item as a leaf under the last one. Inner nodes carry a
 * name and ordered children; leaves carry an object and no name, so lookups by name never match
 * them.
 */
package ixrovex;

import java.util.LinkedList;
import java.util.StringTokenizer;

class MenuModel {
public static final String DELIMITER="/";

String modelName="unnamed profile";

public MenuModel(String name) {modelName=name;}
public MenuModel() {this("unnamed");}


public void addMenuItem(String location, Object item) {
	MenuNode parent = createPath(location);
	parent.addChild(new MenuNode(item));
	}

public MenuNode getRoot() {return root;}

/**
 * Example: "File/Export" finds or creates "File" under root, then "Export" under it, and returns
 * that node; an empty path returns root, and empty segments from "//" are skipped by the
 * tokenizer.
 */
protected MenuNode createPath(String path) {
	StringTokenizer tk = new StringTokenizer(path, DELIMITER);
	MenuNode parent = root;
	MenuNode mi=null;
	while (tk.hasMoreElements()) {
		String id = tk.nextToken();
		mi=parent.getChildByName(id);
		if (mi==null) {
			mi=new MenuNode(id);
			parent.addChild(mi);
			}
		parent=mi;
		}
	return parent;
	}

MenuNode root = new MenuNode("root");
//------------------------------------------------------
public static class MenuNode {
	public MenuNode(String title) {
		isLeaf=false;
		name=title;
		children = new LinkedList();
		}

	public MenuNode(Object o) {
		isLeaf=true;
		name=null;
		obj=o;
		}

	public boolean isLeaf() {return isLeaf;}

	public MenuNode getChildByName(String name) {
		if (isLeaf()) return null;
		final int nc = children.size();
		for (int i=0; i<nc; i++) {
			MenuNode mn = (MenuNode)children.get(i);
			// Calling equals on the search name copes with leaves, whose name is null; the first
			// match wins.
			if (name.equals(mn.getName())) return mn;
			}
		return null;
		}

	public MenuNode[] getChildren() {
		// A leaf returns an empty array, not null.
		if (isLeaf()) return new MenuNode[]{};
		MenuNode arr[] = new MenuNode[children.size()];
		children.toArray(arr);
		return arr;
		}


	public void addChild(MenuNode child) {
		// Leaves have no child list, so adding under one is refused.
		if (isLeaf()) throw new IllegalArgumentException("cannot add children to leafs");	
		children.add(child);
		}

	public String getName() {return name;}
	public Object getObject() {return obj;}

	LinkedList children;
	String name;
	Object obj;
	boolean isLeaf;

	}

}

// ends class MenuModel

//--- eof
