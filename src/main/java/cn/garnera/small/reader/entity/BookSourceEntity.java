/*
 * Describes one source of a book: its host, its source name and its latest chapter info.
 * ChapterInfo is an inner, non-static class, so each instance belongs to an enclosing
 * BookSourceEntity.
 */
package cn.garnera.small.reader.entity;

public class BookSourceEntity extends BaseEntity {

	public String host;
	public ChapterInfo chapter;
	public String source;

	public class ChapterInfo {
		public String link;
		public String title;
		public boolean unreadble;
		@Override
		public String toString() {
			return "ChapterInfo [link=" + link + ", title=" + title
					+ ", unreadble=" + unreadble + "]";
		}
	}
	
	@Override
	public String toString() {
		return "BookSourceEntity [chapter=" + chapter + ", host=" + host
				+ ", source=" + source + "]";
	}
}
