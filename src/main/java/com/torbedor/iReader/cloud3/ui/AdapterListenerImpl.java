package com.torbedor.iReader.cloud3.ui;

/**
 * The rows selected in edit mode changed: the edit bars show the count.
 */
class AdapterListenerImpl implements BaseCloudAdapter.Listener {
	final CloudFragment fragment;

	AdapterListenerImpl(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectChanged(int selectedCount, int onShelfCount) {
		fragment.selectedCount = selectedCount;
		fragment.totalCount = onShelfCount;
		fragment.refreshSelectState();
	}
}
