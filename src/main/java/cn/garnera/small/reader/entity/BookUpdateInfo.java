/*
 * Carries a book's latest update data (name, id, last chapter, source, status and update time),
 * with a toString that prints all six fields.
 */
package cn.garnera.small.reader.entity;

public class BookUpdateInfo {

	public String book_name;
	public String bookid;
	public String lastChapter;
	public String source;
	public String status;
	public long update_date;

	@Override
	public String toString() {
		return "BookUpdateInfo [book_name=" + book_name + ", bookid=" + bookid
				+ ", lastChapter=" + lastChapter + ", source=" + source
				+ ", status=" + status + ", update_date=" + update_date + "]";
	}
}
