/*
 * Holds a suggestion response: an int status and a list of suggested strings.
 */
package cn.garnera.small.reader.entity;

import java.util.ArrayList;

public class SuggestResultEntity extends BaseEntity {

	public int status;
	public ArrayList<String> data;
}
