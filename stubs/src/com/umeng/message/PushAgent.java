// Stand-in for the Umeng push SDK: no push server is contacted.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

/**
 * Push stand-in: enabling does nothing; tags go to a local tag manager.
 */
public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable() {
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
