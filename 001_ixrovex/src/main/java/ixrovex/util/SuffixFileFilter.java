package ixrovex.util;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
* A concrete FileFilter implementation filtering all files with a given suffix
* (extension), as recognized by <code>String.endsWith</code> method.
*/

public class SuffixFileFilter extends FileFilter implements FilenameFilter, java.io.FileFilter {

	/**
	* The suffix we're filtering.
	*/
	protected String ext;
	/**
	* A short string describing this filter to users.
	*/
	protected String desc;

	/**
	* Whether to accept directories as valid files.
	* Defaults to false.
	*/
	protected boolean acceptDirs;

	/**
	* Constructs a file filter for suffix checking.
	* Uses as description for this filter a default string <code>"All ."+suffix</code>.
	*
	* @param suffix The suffix we're filtering.
 	*/
	public SuffixFileFilter(String suffix) {
		// For example, suffix "txt" gives the description "All .txt".
		this(suffix, "All ." + suffix);
	}

	/**
	* Constructs a file filter for suffix checking.
	*
	* @param suffix The suffix to check.
	* @param description A short string describing the filter
 	*/
	public SuffixFileFilter(String suffix, String description) {
		this(suffix, description, false);
	}

	/**
	* Constructs a file filter for suffix checking, allowing to set wether
	* to accept or not directories.
	*
	* @param suffix The suffix we're filtering.
	* @param description A short string describing the filter
	* @param acceptDirs Whether to accept directories
 	*/
	public SuffixFileFilter(String suffix, String description, boolean acceptDirs) {
		// A dot is prepended after trimming, so " txt " matches paths ending in ".txt". A suffix
		// that already starts with a dot would require "..".
		ext = "." + suffix.trim();
		desc = description;
		this.acceptDirs = acceptDirs;
	}

	/**
	 * FilenameFilter implementation, delegating to <code>accept(File)</code>.
	 */
	public boolean accept(File dir, String name) {
		// Serves java.io.FilenameFilter. The one-argument accept serves both FileFilter types.
		return this.accept(new File(dir, name));
	}

	/**
	 * Matching is case-sensitive and tests the whole path. Directories pass only when acceptDirs
	 * is set; otherwise they are judged by name like files.
	 */
	public boolean accept(File file) {
		if (file.isDirectory() && acceptDirs) {
			return true;
		}
		else {
			return file.getPath().endsWith(ext);
		}
	}

	public String getDescription() {
		return desc;
	}

}
