package dict;

import app.dictupdate.DictXmlUpdater;
import app.dictupdate.VersionChecker;

import com.torbedor.iReader.app.APP;

import java.io.File;

/**
 * The dictionary's data helper: once the dictionary plugin is unpacked into a folder, it keeps
 * that folder's word data file (dmdata-iciba.xml) up to date through DictXmlUpdater.
 */
public class DictHelper {

	/** dictDir: the dictionary's folder; checkUpdate: start the (three-daily) update check. */
	public static DictXmlUpdater init(String dictDir, boolean checkUpdate) {
		if (!checkUpdate)
			return null;
		File xml = new File(dictDir, "dmdata-iciba.xml");
		int localVersion = xml.exists() ? new VersionChecker().getRemoteVersion(xml.toURI().toString()) : 0;
		return new DictXmlUpdater(APP.getAppContext(), Math.max(localVersion, 0), dictDir);
	}
}
