package com.torbedor.iReader.local.filelocal;

/**
 * The folder that ActivityLocalBook's browser shows: its path, the path shown (ROOT_LABEL and the
 * part below the storage root), and whether the browser shows the storage list instead (isRoot).
 */
class PathState {

	static final String ROOT_LABEL = "SD";

	String displayPath = ROOT_LABEL;
	String path = "";
	boolean isRoot = true;
}
