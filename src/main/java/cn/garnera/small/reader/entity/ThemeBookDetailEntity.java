/*
 * Details one theme list: its text fields, its creator's nickname, counts and dates kept as
 * strings, and its books in booklist.
 */
package cn.garnera.small.reader.entity;

import java.util.ArrayList;

public class ThemeBookDetailEntity extends BaseEntity {

	public String title;
	public String desc;
	public String author_nickname;
	public String created;
	public String icon;
	public String collectorCount;
	public String update_date;
	public ArrayList<BookInfoEntity> booklist;
}
