/*
 * Pairs a list of catalog entries with a last_modified string, plus the tag map from BaseEntity.
 */
package cn.garnera.small.reader.entity;

import java.util.ArrayList;

public class CacheBookCatalogEntity extends BaseEntity {

	public String last_modified;
	public ArrayList<BookCatalogEntity> data;
}
