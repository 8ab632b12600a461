// Stand-in for the Umeng push SDK's tag manager: no push server, so tags are accepted and dropped.
package com.umeng.message.tag;

/**
 * Push tag stand-in: reset() clears the device's tags, add(tags) adds tags.
 */
public class TagManager {

    public void reset() {
    }

    public void add(String... tags) {
    }
}
