/*
 * Gson TypeToken subclass whose getType() gives ArrayList<GoNewsInfoEntity> for parsing the
 * source-list response.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.GoNewsInfoEntity;

import java.util.ArrayList;

final class NewsListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<GoNewsInfoEntity>> {
    final NewsListFragment outer;

    NewsListTypeToken(NewsListFragment newsListFragment) {
        outer = newsListFragment;
    }
}
