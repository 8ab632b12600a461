/*
 * Holds one home-screen ad: title, description, link, two image fields and a file size as a long.
 */
package cn.garnera.small.reader.entity;

public class HomeAdEntity extends BaseEntity {

	public String title;
	public String desc;
	public String href;
	public String img;
	public String bigimg;
	public long filesize;
	
}
