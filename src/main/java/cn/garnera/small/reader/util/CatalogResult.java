package cn.garnera.small.reader.util;

import cn.garnera.small.reader.entity.BookCatalogEntity;

import java.util.ArrayList;

/**
 * A local book's chapter list together with the charset its text was read in.
 */
public final class CatalogResult {

	/**
	 * Name of the charset the chapter text was read in.
	 */
	public String charset;

	public ArrayList<BookCatalogEntity> catalogs;

}
