/*
 * Describes a file on the device by name, path and size, with a select flag that starts false.
 */
package cn.garnera.small.reader.entity;

public class LocalBookEntity {

	public String name;
	public String path;
	public long size;
	public boolean select = false;
}
