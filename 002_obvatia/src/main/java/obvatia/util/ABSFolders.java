/*
 * Supplies log folder paths, creating them on demand. Both getters build the folder with mkdirs
 * and return it with a trailing separator, for example "/home/u/obvatia/log/".
 */
package obvatia.util;

import java.io.File;

public class ABSFolders {

	private static ABSFolders instance = new ABSFolders();

	public static ABSFolders getInstance() {
		return instance;
	}

	public String getUserLogFolder() {
		return folder(System.getProperty("user.home") + "/obvatia/log");
	}

	public String getLogFolder() {
		return folder(System.getProperty("user.dir") + "/log");
	}

	private static String folder(String path) {
		File folder = new File(path);
		// The mkdirs result is not checked, so the path is returned even if the folder could not
		// be made.
		folder.mkdirs();
		return folder.getPath() + File.separator;
	}
}
