/*
 * Holds a user's id, username, icon and sex as plain strings.
 */
package cn.garnera.small.reader.entity;

public class UserInfo {
	public String itools_id;
	public String username;
	public String icon;
	public String sex;
}
