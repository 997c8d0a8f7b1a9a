/*
 * Serializable record of one download's progress, file and display fields, in which currentState
 * starts at 1, not 0.
 */
package com.nortetec.smagazine.engine.data;

import java.io.Serializable;

public class DowloadBase implements Serializable {
	public int downloadProgress;
	public String Mix;
	public long MixLength;
	public int magazineId;
	public int currentState =1;
	public String cover;
	public String name;
	public String fileName;
	
}
