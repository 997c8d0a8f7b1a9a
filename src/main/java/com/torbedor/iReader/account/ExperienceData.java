package com.torbedor.iReader.account;

import java.util.ArrayList;

/**
 * The reading experience of one user, as the server sends it: the percent of readers beaten, the
 * counts behind the read chart, the book types with their ratios and the points of the time curve.
 */
public class ExperienceData {
	public String beatPercent = "0";
	/** Books read, books read to the end, days of reading and seconds of reading. */
	public String readCount = "0";
	public String completeCount = "0";
	public String dayCount = "0";
	public String timeSeconds = "0";
	/** BookItemAdapter entries, one per book type. */
	public ArrayList types = new ArrayList();
	public String[] curveData = new String[0];
}
