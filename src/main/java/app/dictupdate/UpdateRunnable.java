/*
 * Performs one update check per thread start. The check is limited by the check_time preference.
 * After a successful download it broadcasts ICIBA.XML.FILE.UPDATE.
 */
package app.dictupdate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

final class UpdateRunnable implements Runnable {
	private DictXmlUpdater	owner;

	UpdateRunnable(final DictXmlUpdater owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		long ts = System.currentTimeMillis();
		Long lastts = this.owner.readLongPref("check_time", 0L);

		// A stored 0 means no check was ever recorded; otherwise the check runs once
		// CHECK_INTERVAL_MS has passed, three days after the stored time.
		if (lastts == 0 || ts - lastts >= DictXmlUpdater.CHECK_INTERVAL_MS) {
			
			this.owner.versionChecker = new VersionChecker();
			int version = this.owner.versionChecker.getRemoteVersion("http://download.example/dict_file/android/sdk/xml/dmdata.xml");
			// A -1 from getRemoteVersion counts as a failed lookup; nothing is stored, so the next
			// run checks again.
			if (version != -1) {
				if (version > this.owner.localVersion) {
					if (this.owner.downloadXml()) {
						try {
							SharedPreferences sp = this.owner.context.getSharedPreferences("iciba", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							// check_time is stored only after a successful download or when the
							// local copy is already current, so a failed download retries next run
							// instead of waiting out the interval.
							editor.putLong("check_time", ts);
							editor.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
						this.owner.context.sendBroadcast(new Intent("ICIBA.XML.FILE.UPDATE"));
					}
				} else {
					try {
						SharedPreferences sp = this.owner.context.getSharedPreferences("iciba", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putLong("check_time", ts);
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}
}
