/*
 * Callback pair for a view being shown or hidden.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface VisibilityListener {
  public void onShow();
  public void onHide();
}
