/*
 * Writes GBK text files to a temporary folder and registers each one as a local book, with bookid
 * "-1" and its absolute path as the name. Each book is opened through ReadingOpenTest.openAndWait.
 * The tests then inspect the fragment's state: the detected encoding, catalog titles and character
 * offsets, and pageController's content and pages read through ReadingOpenTest.field. Loops over
 * variants call closeAll at the end of each pass, so every pass opens a fresh reader.
 */
package cn.garnera.small.reader.ui.content;

import static cn.garnera.small.reader.ui.content.ReadingOpenTest.field;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.openAndWait;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import cn.garnera.lib.util.FileTextReader;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.CacheManager;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.StubServer;
import cn.garnera.small.reader.entity.BookInfoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Local TXT books: charset detection, chapters by heading or by length, chapter text read back by
 * offsets for LF and CRLF files, the result cached.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingLocalTxtTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        ReadingOpenTest.closeAll();
        StubServer.stop();
    }

    /**
     * A title line followed by six indented lines, each ending in eol. The returned string is
     * compared verbatim with the chapter text the reader extracts by offsets.
     */
    static String chapter(String title, String eol) {
        StringBuilder sb = new StringBuilder(title).append(eol);
        for (int i = 0; i < 6; i++) {
            sb.append("　　").append("第").append(i).append("行，江水东流，孤帆远影。").append(eol);
        }
        return sb.toString();
    }

    /**
     * The bytes are GBK, so the reader must detect a GB charset instead of assuming UTF-8.
     */
    File gbk(String name, String text) throws Exception {
        File file = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("GBK"));
        out.close();
        return file;
    }

    static BookInfoEntity localBook(File file) {
        BookInfoEntity book = new BookInfoEntity();
        book.bookid = "-1";
        book.book_name = file.getAbsolutePath();
        book.click_time = System.currentTimeMillis();
        BookDatabase.getInstance().insert(book);
        return book;
    }

    @Test
    public void chaptersAreFoundAndReadBackForLfAndCrlfFiles() throws Exception {
        // The same book is built with one-character and two-character line endings; the file names
        // book1.txt and book2.txt come from eol.length().
        for (String eol : new String[] { "\n", "\r\n" }) {
            String second = chapter("第二章 风起", eol);
            String text = chapter("第一章 开端", eol) + second + chapter("第三章 归途", eol);
            File file = gbk("book" + eol.length() + ".txt", text);
            BookInfoEntity book = localBook(file);
            ReadingFragment reader = openAndWait(book);

            assertTrue(reader.encoding.startsWith("GB"));
            assertEquals(3, reader.catalog.size());
            assertEquals("第三章 归途", reader.catalog.get(2).title);
            assertEquals("正在加载…", reader.progressText.getText().toString());
            // The cache holds the whole file text, as FileTextReader reads it.
            assertTrue(CacheManager.getCache().contains(FileTextReader.read(file)));
            // The stored last chapter is the final catalog title.
            assertEquals("第三章 归途", BookDatabase.getInstance().getById(book.id).lastChapter);

            // Moves from the first chapter to the second. The content must equal second exactly,
            // eol included, which fails if offsets drift by one character per CRLF.
            reader.loadNextChapter(true);
            waitShown(reader);
            assertEquals(second, field(reader.pageController, "content"));

            // For a local book, the download button shows a toast instead of opening the menu.
            reader.rootView.findViewById(R.id.BookReading_btnDownload).performClick();
            assertEquals("本地书籍无需预读", ShadowToast.getTextOfLatestToast());
            ReadingOpenTest.closeAll();
        }
    }

    @Test
    public void textWithoutHeadingsIsSplitByLength() throws Exception {
        // Thirty lines, each 100 repeats of a 10-character phrase plus a newline, with no chapter
        // headings. That gives 30 × 1001 = 30030 characters.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            for (int j = 0; j < 100; j++) {
                text.append("长河落日圆大漠孤烟直");
            }
            text.append("\n");
        }
        ReadingFragment reader = openAndWait(localBook(gbk("plain.txt", text.toString())));
        assertEquals(2, reader.catalog.size());
        // The two chapters must be contiguous and cover the text. The first starts at 0, the
        // second starts where the first ends, and the last ends at 30030, a count of characters,
        // not bytes.
        assertEquals(0, reader.catalog.get(0).start);
        assertEquals(reader.catalog.get(0).end, reader.catalog.get(1).start);
        assertEquals(text.length(), reader.catalog.get(1).end);
    }

    /** The last line shows when the text fits on the first page, or on one more page. */
    @Test
    public void aShortChapterKeepsItsLastLine() throws Exception {
        // One body line plus the last line fits the first page; nine lines push the last line onto
        // one more page.
        for (int lines : new int[] { 1, 9 }) {
            StringBuilder text = new StringBuilder("第一章 开端\n");
            for (int i = 0; i < lines; i++) {
                text.append("　　第").append(i).append("行，江水东流，孤帆远影。\n");
            }
            ReadingFragment reader = openAndWait(localBook(gbk(lines + ".txt", text.append("　　末行，江水东流，孤帆远影。").toString())));
            // Each page is a list of Points whose y is compared with an offset into content. The
            // last point of the last page must equal content.length(), so the final line is laid
            // out.
            List<?> pages = (List<?>) field(reader.pageController, "pages");
            List<?> last = (List<?>) pages.get(pages.size() - 1);
            String content = field(reader.pageController, "content").toString();
            assertTrue(content.endsWith("孤帆远影。"));
            assertEquals(content.length(), ((Point) last.get(last.size() - 1)).y);
            ReadingOpenTest.closeAll();
        }
    }
}
