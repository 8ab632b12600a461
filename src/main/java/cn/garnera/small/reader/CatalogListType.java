/*
 * Carries the ArrayList<BookCatalogEntity> type that getCatalogs passes to JsonUtil.fromJson.
 */
package cn.garnera.small.reader;

import cn.garnera.small.reader.entity.BookCatalogEntity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class CatalogListType extends TypeToken<ArrayList<BookCatalogEntity>>
{
}
