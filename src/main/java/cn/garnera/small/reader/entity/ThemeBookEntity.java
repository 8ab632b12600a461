/*
 * Summarises a theme list: id, title, description, icon and collector count, all kept as strings.
 */
package cn.garnera.small.reader.entity;

public class ThemeBookEntity extends BaseEntity {

	public String id;
	public String title;
	public String desc;
	public String icon;
	public String collectorCount;
}
