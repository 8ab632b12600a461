/*
 * A Gson TypeToken subclass whose getType() returns the full parameterized type
 * ArrayList<HomeFoundEntity>, used to read the cached list.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.HomeFoundEntity;

import java.util.ArrayList;

final class FoundCacheType extends com.google.gson.reflect.TypeToken<ArrayList<HomeFoundEntity>> {

    final FoundFragment host;

    FoundCacheType(FoundFragment host) {
        this.host = host;
    }


}
