// Stand-in for the Umeng push SDK's tag manager: no push server, so tags are accepted and dropped.
package com.umeng.message.tag;

/**
 * Push tag stand-in: a() clears the device's tags, a(tags) adds tags.
 */
public class TagManager {

    public void a() {
    }

    public void a(String... tags) {
    }
}
