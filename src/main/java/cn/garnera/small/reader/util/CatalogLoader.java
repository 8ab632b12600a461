/*
 * Builds a table of contents for a local text file. loadLocalCatalog detects the charset and looks
 * up a cached list under the text FileTextReader returns for the file. If none is cached, it scans
 * the file line by line. A new entry starts at each line matching a chapter-heading pattern, or
 * after 20480 characters with no heading. The list is cached only when the scan finishes. Listener
 * calls run on the calling thread: onCatalogProgress for each split, then onCatalogLoaded once.
 */
package cn.garnera.small.reader.util;

import cn.garnera.small.reader.CacheManager;
import cn.garnera.small.reader.entity.BookCatalogEntity;
import cn.garnera.lib.util.CacheLog;
import cn.garnera.lib.util.FileSizeUtil;
import cn.garnera.lib.util.FileTextReader;
import cn.garnera.lib.util.IoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CatalogLoader {
	
	/**
	 * The catalogs list in the result is never null, and offsets count characters, not bytes. The
	 * listener must be non-null, because both branches call it.
	 */
	public static CatalogResult loadLocalCatalog(String filepath, CatalogLoadListener listener) {
		long startTime = System.currentTimeMillis();
		String charset = CharsetDetector.detect(filepath);
		CatalogResult result = new CatalogResult();
		result.charset = charset;
		
		// The same string serves as the cache key and is later searched for "\r\n" to choose the
		// line-ending length.
		String key = FileTextReader.read(new File(filepath));
		// The TypeToken subclass carries the generic list type, which the cache needs to rebuild
		// BookCatalogEntity elements.
		Type type = new CatalogTypeToken().getType();
		@SuppressWarnings("unchecked")
		ArrayList<BookCatalogEntity> catalogs = (ArrayList<BookCatalogEntity>) CacheManager.getCache().get(key, type);
		// A cache hit skips the scan and every progress call; only onCatalogLoaded fires.
		if (catalogs != null) {
			result.catalogs = catalogs;
			CacheLog.log("a", "loadLocalCatlog used time = %d ms", System.currentTimeMillis() - startTime);
			listener.onCatalogLoaded();
		} else {
			catalogs = new ArrayList<BookCatalogEntity>();
			result.catalogs = catalogs;
			
			BufferedReader reader = null;
			boolean readOk = false;
			try {
				// The first entry covers the text before the first split. Its null title is filled
				// from the first line that is no heading, and only then is it added to the list;
				// if the file opens with a heading, it is never added.
				BookCatalogEntity catalog = new BookCatalogEntity();
				catalog.start = 0;
				catalog.title = null;
				// This end holds only until a later heading, a split or the final step overwrites
				// it.
				catalog.end = (int) FileSizeUtil.getSize(new File(filepath)) - 1;
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(filepath), Charset.forName(charset)));
				String line = null;
				int totalSize = 0; //记录自上一个目录以来读取了多少字符量
				int charsRead = 0; //记录从文件读取了多少字符量
				int progress = 0;
				// 换行符为\r\n时长度为2，为\n时为1
				int eol = key.contains("\r\n") ? 2 : 1;
				while ((line = reader.readLine()) != null) {
					//行长度加上换行符长度
					totalSize += line.length() + eol;
					// charsRead is the offset just past the current line. With eol 1, lines "ab"
					// then "第1章" give 3, then 7, so the second line starts at 7 - 3 - 1 = 3.
					charsRead += line.length() + eol;
					boolean isHeading = false;
					//正则表达式，匹配章节标题
					Pattern p = Pattern.compile(".*第[0-9一二三四五六七八九十百千]+[章节回卷]{1}.*");
					// A heading is 第, then Arabic or Chinese numerals, then one of 章节回卷; "第十二章 起程"
					// matches. The leading .* lets a match begin at index 0 of an ordinary line,
					// so m.start() adds nothing to the offsets.
					Matcher m = p.matcher(line);
					if (m.find()) {
						isHeading = true;
						//上一个目录的结尾在当前行之前
			        	catalog.end = m.start() + charsRead - eol - line.length();
						// The previous entry ends at this line's first character, the same offset
						// where the new entry starts, so consecutive ranges share a boundary.
						catalog = new BookCatalogEntity();
						String matchedLine = m.group();
						//只取前40个字符作为标题
						catalog.title = matchedLine.substring(0, Math.min(40, matchedLine.length()));
						//start记录当前行在文件中的位置
						catalog.start = m.start() + charsRead - line.length() - eol;
						// Each split raises progress by one and reports it, so the listener sees
						// 1, 2, 3 and so on. The untitled first entry is not counted.
						catalogs.add(catalog);
						totalSize = 0;
						progress ++;
						listener.onCatalogProgress(progress);
					}
					
					if (!isHeading) {
						//假如20480个字符以上没有遇到章节行，则取当前行作为标题
						if (totalSize >= 20480) {
							// With eol 1 and 999-character lines, totalSize grows by 1000 per
							// line, so the 21st line after a split reaches 21000 and begins a new
							// entry. That entry is titled with the whole line, not cut to 40
							// characters.
							catalog.end = charsRead - eol - line.length();
							catalog = new BookCatalogEntity();
							catalog.title = line;
							catalog.start = charsRead - line.length() - eol;
							catalogs.add(catalog);
							totalSize = 0;
							progress ++;
							listener.onCatalogProgress(progress);
						}
						
						//假如catalog的title还是为null，就取当前行的前40个字符
						if (catalog.title == null) {
							// Only the first entry can still lack a title here, because entries
							// from headings and splits get one when created, so this add happens
							// at most once.
							catalog.title = line.substring(0, Math.min(40, line.length()));
							catalogs.add(catalog);
						}
					}
				}
				
				
				//最后一个目录的结尾是在文件尾
				if (catalogs.size() > 0) {
					// The last entry ends at charsRead, the count of all characters read, line
					// endings included. An empty file never enters the loop and leaves the list
					// empty.
					catalog = catalogs.get(catalogs.size() - 1);
					catalog.end = charsRead;
				}
				// Set only after a full scan. If an exception is thrown, the partial list is still
				// returned and onCatalogLoaded still fires.
				readOk = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs whether the scan finished or threw.
				IoUtil.close(reader);
			}
			
			// A list from a failed read is not cached, so the next open scans the file again.
			if (readOk)
				CacheManager.getCache().put(key, catalogs);
			CacheLog.log("a", "loadLocalCatlog used time = %d ms", System.currentTimeMillis() - startTime);
			
			listener.onCatalogLoaded();
		}
		
		return result;
	}
	
}
