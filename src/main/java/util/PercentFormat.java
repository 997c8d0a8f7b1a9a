package util;

/**
 * Writes a fraction as a percent number, rounded to one decimal, without the sign: 0.75 gives "75",
 * 0.3333 gives "33.3".
 */
public class PercentFormat {
	public static String format(float fraction) {
		float percent = Math.round(fraction * 1000) / 10f;
		return percent == (int) percent ? String.valueOf((int) percent) : String.valueOf(percent);
	}
}
