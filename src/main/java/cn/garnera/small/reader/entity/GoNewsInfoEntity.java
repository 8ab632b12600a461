/*
 * Plain record of a linked item: host, name, title, link, source and an update time as a long.
 */
package cn.garnera.small.reader.entity;

public class GoNewsInfoEntity {

	public long update_date;
	public String host;
	public String name;
	public String title;
	public String link;
	public String source;
}
