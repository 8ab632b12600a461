/*
 * Holds a tag-list response: an int ok status, and two string lists, male and female, under data.
 */
package cn.garnera.small.reader.entity;

import java.util.ArrayList;

/**
 * 书籍TAG实体
 *
 */
public class BookTagEntity {

	public int ok;
	public Data data;

	public static class Data {
		public ArrayList<String> male;
		public ArrayList<String> female;
	}
}
