package com.torbedor.iReader.account;

/**
 * One book type of the reading experience with its share of the reading. Sorting puts the
 * largest share first.
 */
public class BookItemAdapter implements Comparable<BookItemAdapter> {
	public String name;
	public String ratio;

	public BookItemAdapter(String name, String ratio) {
		this.name = name;
		this.ratio = ratio;
	}

	@Override
	public int compareTo(BookItemAdapter other) {
		return Float.compare(parse(other.ratio), parse(ratio));
	}

	private static float parse(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
