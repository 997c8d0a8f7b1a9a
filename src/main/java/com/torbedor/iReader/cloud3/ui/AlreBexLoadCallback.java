package com.torbedor.iReader.cloud3.ui;

import cloudmanager.CloudBookManager;

/**
 * The cloud books came (or not): the first tab shows them, an empty cloud its prompt, a failure the
 * load error with its retry.
 */
class AlreBexLoadCallback implements CloudBookManager.Callback {
	final ActivityCloud activity;

	AlreBexLoadCallback(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(final int count) {
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				activity.refreshFlags = 7;
				if (count == 0) {
					activity.showEmptyPrompt();
				} else {
					activity.hideLoading();
					int tab = activity.getCurrentTab();
					activity.selectTab(tab == -1 ? 0 : tab);
				}
			}
		});
	}

	@Override
	public void onFail(String message) {
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				activity.showLoadError();
			}
		});
	}
}
