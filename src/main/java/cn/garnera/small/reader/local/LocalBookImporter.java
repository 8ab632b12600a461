/*
 * Stores a local text file as a book row with a fixed bookid, then announces it with an ADD
 * BookItem on the default EventBus and returns the stored entity.
 */
package cn.garnera.small.reader.local;

import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.event.BookEventType;
import cn.garnera.small.reader.event.BookItem;

import de.greenrobot.event.EventBus;

/**
 * 本地TXT入库: 本地书籍的 bookid 为 "-1", book_name 保存文件路径; 入库后通知书架显示.
 */
public final class LocalBookImporter {

  private LocalBookImporter() {
  }

  public static BookInfoEntity importBook(String path) {
    BookInfoEntity book = new BookInfoEntity();
    book.bookid = "-1";
    book.book_name = path;
    book.click_time = System.currentTimeMillis();
    // update_date is in seconds while click_time stays in milliseconds; for example, a click_time
    // of 5000 gives 5.
    book.update_date = book.click_time / 1000;
    // The row is inserted before the event is posted, so a subscriber that reloads from the
    // database sees the new book.
    BookDatabase.getInstance().insert(book);
    EventBus.getDefault().post(new BookItem(BookEventType.ADD, book));
    return book;
  }
}
