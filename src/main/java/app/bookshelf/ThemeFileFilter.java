/*
 * Filename filter used for its side effect: during listing it deletes every theme_ file except
 * theme_user.xml, and it accepts none.
 */
package app.bookshelf;

import com.torbedor.iReader.tools.FileUtil;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 删除以前的主题配置文件
 */
class ThemeFileFilter implements FilenameFilter {
	final InternalBookManager owner;
	
	ThemeFileFilter(InternalBookManager owner){
		this.owner = owner;
	}
	
	/**
	 * 保留 theme_user.xml
	 */
	@Override
	public boolean accept(File dir, String filename) {
		if (filename != null && filename.startsWith("theme_")
				&& !filename.equals("theme_user.xml")) {
			FileUtil.deleteFile(dir + "/" + filename);
		}
		return false;
	}
}
