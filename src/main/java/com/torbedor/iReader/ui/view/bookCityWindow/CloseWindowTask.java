/*
 * Runnable that destroys the handler's popup window; WindowStateHandler posts it on a close
 * action.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

		class CloseWindowTask implements Runnable {
		
			final WindowStateHandler handler;
		
			CloseWindowTask(WindowStateHandler handler) {
				this.handler = handler;
			}
		
			@Override
			public void run() {
				handler.popup.destroyWindow();
			}
		}
