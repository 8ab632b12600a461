/*
 * Holds a ranked book list together with the tag and tag_name that label it.
 */
package cn.garnera.small.reader.entity;

import java.util.ArrayList;

/**
 * 排行榜实体
 *
 */
public class RankingEntity {

	public ArrayList<BookInfoEntity> data;
	public String tag;
	public String tag_name;
	
}
