/*
 * A Gson TypeToken subclass whose getType() yields ArrayList<HomeFoundEntity> for decoding the
 * discovery request reply.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.HomeFoundEntity;

import java.util.ArrayList;

final class FoundRequestType extends com.google.gson.reflect.TypeToken<ArrayList<HomeFoundEntity>> {

    final FoundFragment host;

    FoundRequestType(FoundFragment host) {
        this.host = host;
    }

}
