/*
 * Groups a titled section of books in three ways: a flat book list, titled sub-lists through
 * BookData in jingpin_data, and theme lists in zhuti_data.
 */
package cn.garnera.small.reader.entity;

import java.util.ArrayList;

public class HomeFoundEntity {

	public String title;
	public ArrayList<BookInfoEntity> data;
	public ArrayList<BookData> jingpin_data;
	public ArrayList<ThemeBookEntity> zhuti_data;

	public static class BookData {
		public String title;
		public ArrayList<BookInfoEntity> data;
	}
}
