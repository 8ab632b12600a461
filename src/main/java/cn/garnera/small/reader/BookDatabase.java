/*
 * Stores the reader's saved books and search history in a private SQLite file. One shared instance
 * holds the SQLiteDatabase, and every public method is synchronized on it. open must run first,
 * since db stays null until then. Books are written from BookInfoEntity fields through
 * ContentValues and read back by readBook, which maps each row by fixed column index from
 * BookColumn. beginTransaction and endTransaction wrap work in one transaction, which
 * endTransaction always commits.
 */
package cn.garnera.small.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garnera.small.reader.entity.BookInfoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class BookDatabase
{
  private static BookDatabase sInstance;
  private SQLiteDatabase db;
  /**
   * Stored as the database's user version; open compares the stored value with this one to decide
   * whether to run the reset.
   */
  private int dbVersion = 3;

  private BookDatabase()
  {
  }

  public static synchronized BookDatabase getInstance()
  {
    if (sInstance == null)
      sInstance = new BookDatabase();
    return sInstance;
  }

  /**
   * Relies on SELECT * returning columns in CREATE TABLE order, since each field is read by
   * BookColumn index. newest_catalog_id, catalog and blob2 to blob4 are never read into the
   * entity, and shownew is true only when data2 holds 1.
   */
  private synchronized BookInfoEntity readBook(Cursor cursor)
  {
    BookInfoEntity entity = new BookInfoEntity();
    entity.id = cursor.getLong(BookColumn.ID.columnIndex);
    entity.bookid = cursor.getString(BookColumn.BOOKID.columnIndex);
    entity.author = cursor.getString(BookColumn.AUTHOR.columnIndex);
    entity.book_name = cursor.getString(BookColumn.BOOK_NAME.columnIndex);
    entity.icon = cursor.getString(BookColumn.ICON.columnIndex);
    entity.update_date = cursor.getLong(BookColumn.UPDATE_DATE.columnIndex);
    entity.restored_index = cursor.getInt(BookColumn.RESTORED_INDEX.columnIndex);
    entity.catalog_index = cursor.getInt(BookColumn.CATALOG_INDEX.columnIndex);
    entity.lastChapter = cursor.getString(BookColumn.NEWEST_TITLE.columnIndex);
    entity.shownew = cursor.getInt(BookColumn.DATA2.columnIndex) == 1;
    entity.source = cursor.getString(BookColumn.DATA3.columnIndex);
    entity.status = cursor.getString(BookColumn.DATA4.columnIndex);
    entity.click_time = cursor.getLong(BookColumn.BLOB1.columnIndex);
    return entity;
  }

  public final synchronized BookInfoEntity getById(long id)
  {
    // The numeric id is formatted into the SQL text; returns null when no row matches.
    String sql = String.format("SELECT * FROM %s WHERE %s = %s", new Object[] { "collect_books", BookColumn.ID.columnName, Long.valueOf(id) });
    Cursor cursor = this.db.rawQuery(sql, null);
    BookInfoEntity entity = null;
    if (cursor.moveToFirst())
      entity = readBook(cursor);
    cursor.close();
    return entity;
  }

  public final synchronized BookInfoEntity getById(String bookId)
  {
    String sql = String.format("SELECT * FROM %s WHERE %s = ?", new Object[] { "collect_books", BookColumn.BOOKID.columnName });
    // bookid is bound as a parameter; String.valueOf turns a null bookId into the text null, so
    // the query then matches only rows holding that text.
    Cursor cursor = this.db.rawQuery(sql, new String[] { String.valueOf(bookId) });
    BookInfoEntity entity = null;
    if (cursor.moveToFirst())
      entity = readBook(cursor);
    cursor.close();
    return entity;
  }

  public final synchronized void open(Context context)
  {
    // The file sits in the app's private app_db_folder directory; a newly created file reports
    // version 0.
    this.db = SQLiteDatabase.openOrCreateDatabase(new File(context.getDir("app_db_folder", 0), "app_db.db"), null);
    int version = this.db.getVersion();
    // Table creation and the reset run in one transaction, which endTransaction commits.
    beginTransaction();
    // collect_books is created only on a fresh file, while search_history uses IF NOT EXISTS on
    // every open, so a file that lacks it gains it on any open.
    if (version == 0)
      this.db.execSQL("CREATE TABLE IF NOT EXISTS collect_books (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookid TEXT, author TEXT, book_name TEXT, icon TEXT, update_date TEXT, catalog_index INTEGER, restored_index INTEGER, newest_title INTEGER, newest_catalog_id TEXT, catalog TEXT, data2 TEXT, data3 TEXT, data4 TEXT, blob1 BLOB, blob2 BLOB, blob3 BLOB, blob4 BLOB);");
    this.db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT);");
    // On upgrade, reset cached catalog data so it is fetched again
    if ((version != 0) && (version != this.dbVersion))
      this.db.execSQL("UPDATE collect_books set update_date = 0, newest_catalog_id = 0, catalog = \"\"");
    // Example: a file at version 2 gets the reset and is set to 3; the next open sees 3 and skips
    // the reset.
    this.db.setVersion(this.dbVersion);
    endTransaction();
  }

  public final synchronized void insert(BookInfoEntity entity)
  {
    ContentValues values = new ContentValues();
    values.put(BookColumn.BOOKID.columnName, entity.bookid);
    values.put(BookColumn.BOOK_NAME.columnName, entity.book_name);
    values.put(BookColumn.AUTHOR.columnName, entity.author);
    values.put(BookColumn.ICON.columnName, entity.icon);
    values.put(BookColumn.UPDATE_DATE.columnName, Long.valueOf(entity.update_date));
    values.put(BookColumn.RESTORED_INDEX.columnName, Integer.valueOf(entity.restored_index));
    values.put(BookColumn.CATALOG_INDEX.columnName, Integer.valueOf(entity.catalog_index));
    values.put(BookColumn.NEWEST_TITLE.columnName, entity.lastChapter);
    // shownew is stored as 1 or 0, which readBook turns back into a boolean with its == 1 test.
    values.put(BookColumn.DATA2.columnName, Boolean.valueOf(entity.shownew));
    values.put(BookColumn.DATA3.columnName, entity.source);
    values.put(BookColumn.DATA4.columnName, entity.status);
    values.put(BookColumn.BLOB1.columnName, Long.valueOf(entity.click_time));
    // The new row id from SQLiteDatabase.insert is written back into entity.id, which update later
    // matches on; it is -1 if the insert fails.
    entity.id = this.db.insert("collect_books", null, values);
  }

  public final synchronized void beginTransaction()
  {
    this.db.beginTransaction();
  }

  public final synchronized void update(BookInfoEntity entity)
  {
    ContentValues values = new ContentValues();
    values.put(BookColumn.BOOKID.columnName, entity.bookid);
    values.put(BookColumn.BOOK_NAME.columnName, entity.book_name);
    values.put(BookColumn.AUTHOR.columnName, entity.author);
    values.put(BookColumn.ICON.columnName, entity.icon);
    values.put(BookColumn.UPDATE_DATE.columnName, Long.valueOf(entity.update_date));
    values.put(BookColumn.RESTORED_INDEX.columnName, Integer.valueOf(entity.restored_index));
    values.put(BookColumn.CATALOG_INDEX.columnName, Integer.valueOf(entity.catalog_index));
    values.put(BookColumn.NEWEST_TITLE.columnName, entity.lastChapter);
    values.put(BookColumn.DATA2.columnName, Boolean.valueOf(entity.shownew));
    values.put(BookColumn.DATA3.columnName, entity.source);
    values.put(BookColumn.DATA4.columnName, entity.status);
    values.put(BookColumn.BLOB1.columnName, Long.valueOf(entity.click_time));
    // Rows are matched by entity.id alone, so the entity must carry an id from insert or readBook;
    // bookid is rewritten like every other field.
    this.db.update("collect_books", values, BookColumn.ID.columnName + "=" + entity.id, null);
  }

  public final synchronized void deleteByBookId(String bookId)
  {
    this.db.delete("collect_books", BookColumn.BOOKID.columnName + "=?", new String[] { String.valueOf(bookId) });
  }

  public final synchronized void endTransaction()
  {
    // The transaction is always marked successful before it ends, so all work done since
    // beginTransaction is committed.
    this.db.setTransactionSuccessful();
    this.db.endTransaction();
  }

  public final synchronized void deleteByName(String bookName)
  {
    this.db.delete("collect_books", BookColumn.BOOK_NAME.columnName + "=?", new String[] { String.valueOf(bookName) });
  }

  public final synchronized ArrayList<BookInfoEntity> getAll()
  {
    ArrayList<BookInfoEntity> books = new ArrayList<BookInfoEntity>();
    // Ordered by blob1, the click time, with the newest first.
    String sql = String.format("SELECT * FROM %s order by %s desc", new Object[] { "collect_books", BookColumn.BLOB1.columnName });
    Cursor cursor = this.db.rawQuery(sql, null);
    while (cursor.moveToNext())
      books.add(readBook(cursor));
    cursor.close();
    return books;
  }

  public final synchronized boolean hasBookName(String bookName)
  {
    boolean found = false;
    // The enum is formatted by its name, BOOK_NAME, rather than columnName; SQLite matches column
    // names without regard to case, so this still selects book_name.
    String sql = String.format("SELECT COUNT(*) FROM %s WHERE %s = ?", new Object[] { "collect_books", BookColumn.BOOK_NAME });
    Cursor cursor = this.db.rawQuery(sql, new String[] { String.valueOf(bookName) });
    if (cursor.moveToFirst())
      found = cursor.getLong(0) > 0L;
    cursor.close();
    return found;
  }

  // Names of the books stored with bookid -1
  public final synchronized Set<String> getLocalBookNames()
  {
    Set<String> names = new HashSet<String>();
    String sql = String.format("SELECT %s FROM %s WHERE %s = %s", new Object[] { BookColumn.BOOK_NAME, "collect_books", BookColumn.BOOKID, "-1" });
    Cursor cursor = this.db.rawQuery(sql, null);
    while (cursor.moveToNext())
      names.add(cursor.getString(0));
    cursor.close();
    return names;
  }

  public final synchronized boolean existsByBookId(String bookId)
  {
    boolean found = false;
    String sql = String.format("SELECT COUNT(*) FROM %s WHERE %s = ?", new Object[] { "collect_books", BookColumn.BOOKID });
    Cursor cursor = this.db.rawQuery(sql, new String[] { String.valueOf(bookId) });
    if (cursor.moveToFirst())
      found = cursor.getLong(0) > 0L;
    cursor.close();
    return found;
  }

  public final synchronized int count()
  {
    int i = 0;
    String sql = String.format("SELECT COUNT(*) FROM %s", new Object[] { "collect_books" });
    Cursor cursor = this.db.rawQuery(sql, null);
    if (cursor.moveToFirst())
      i = cursor.getInt(0);
    cursor.close();
    return i;
  }

  public final synchronized void deleteSearchHistory(String query)
  {
    this.db.delete("search_history", "data=?", new String[] { String.valueOf(query) });
  }

  public final synchronized ArrayList<String> getSearchHistory()
  {
    ArrayList<String> history = new ArrayList<String>();
    // Newest queries come first, since the AUTOINCREMENT _id grows with each insert.
    Cursor cursor = this.db.rawQuery("SELECT data FROM search_history order by _id desc", null);
    while (cursor.moveToNext())
      history.add(cursor.getString(0));
    cursor.close();
    return history;
  }

  public final synchronized void addSearchHistory(String query)
  {
    ContentValues values = new ContentValues();
    values.put("data", query);
    // A repeated query adds another row; deleteSearchHistory removes all rows with that text.
    this.db.insert("search_history", null, values);
  }
}
