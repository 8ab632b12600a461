/*
 * Holds a chapter response: an ok flag and a nested Chapter with title and body text, each class
 * with a toString that prints its fields.
 */
package cn.garnera.small.reader.entity;

public class BookChapter {

	public boolean ok;
	public Chapter chapter;

	public static class Chapter {
		public String body;
		public String title;

		@Override
		public String toString() {
			return "Chapter [body=" + body + ", title=" + title + "]";
		}
	}

	@Override
	public String toString() {
		return "BookChapter [chapter=" + chapter + ", ok=" + ok + "]";
	}
}
