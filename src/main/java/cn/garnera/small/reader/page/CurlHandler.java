/*
 * Main-thread Handler that SlideAnimation.startAnimation posts to. Message 0 asks the owner's page
 * view to computeScroll, and message 1 clears the owner's isFlipping flag.
 */
package cn.garnera.small.reader.page;

import android.os.Handler;
import android.os.Message;

final class CurlHandler extends Handler {
    final SlideAnimation owner;

    CurlHandler(SlideAnimation animation) {
        this.owner = animation;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.owner.pageView.computeScroll();
                break;

            case 1:
                this.owner.isFlipping = false;
                break;
        }
    }
}
