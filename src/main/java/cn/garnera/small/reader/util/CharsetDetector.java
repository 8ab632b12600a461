/*
 * Runs juniversalchardet over the file's bytes and returns the charset name it reports, falling
 * back to GBK.
 */
package cn.garnera.small.reader.util;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Guesses the charset of a text file; GBK when nothing can be told.
 */
public final class CharsetDetector {

	public static String detect(String filepath) {
		String charset = null;
		InputStream in = null;
		try {
			in = new FileInputStream(filepath);
			charset = UniversalDetector.detectCharset(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		// Covers an unreadable file, no verdict, or a name this runtime cannot decode.
		if (charset == null || !Charset.isSupported(charset)) {
			charset = "GBK";
		}
		return charset;
	}

}
