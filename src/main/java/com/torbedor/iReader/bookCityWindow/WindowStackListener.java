package com.torbedor.iReader.bookCityWindow;

/**
 * Hears how many book-city windows are open after one is shown or hidden.
 */
public interface WindowStackListener {
	public void onStackChanged(int size);
}
