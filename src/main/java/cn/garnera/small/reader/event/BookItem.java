/*
 * Immutable pairing of an integer id with a BookInfoEntity, both fixed at construction and read
 * back through two getters.
 */
package cn.garnera.small.reader.event;

import cn.garnera.small.reader.entity.BookInfoEntity;

public final class BookItem {

  private final int id;

  private final BookInfoEntity book;

  public BookItem(int id, BookInfoEntity book) {
    this.id = id;
    this.book = book;
  }

  public int getId() {
    return id;
  }

  public BookInfoEntity getBook() {
    return book;
  }

}
