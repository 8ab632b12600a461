package cn.garnera.small.reader.web;

import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.local.LocalBookImporter;

/**
 * Makes a file received over Wi-Fi known to the app: a .txt becomes a local book on the shelf.
 */
public final class FileHelper {

	private FileHelper() {
	}

	public static void scan(String path) {
		// Only .txt files, in any letter case, are imported, and only when no shelf book already
		// has this path, so a file received twice is imported once.
		if (path.toLowerCase().endsWith(".txt") && !BookDatabase.getInstance().hasBookName(path)) {
			LocalBookImporter.importBook(path);
		}
	}
}
