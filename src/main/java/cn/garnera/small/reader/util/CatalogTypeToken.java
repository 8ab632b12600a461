/*
 * Captures the generic type ArrayList<BookCatalogEntity> in a Gson TypeToken subclass, so that
 * CatalogLoader can ask the cache for that exact list type.
 */
package cn.garnera.small.reader.util;

import cn.garnera.small.reader.entity.BookCatalogEntity;

import java.util.ArrayList;

@SuppressWarnings("serial")
final class CatalogTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<BookCatalogEntity>> {
    
}
