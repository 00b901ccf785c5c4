/*
 * Runs on the Timer's background thread and only posts message 1, so the screen's handler does the
 * UI work on its own looper.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.os.Handler;

import java.util.TimerTask;

/**
 * One tick of a code countdown: message 1 to the screen's handler.
 */
class CountdownTask extends TimerTask {
    private final Handler handler;

    CountdownTask(PhoneLoginDialog owner) {
        this(owner.handler);
    }

    CountdownTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(1);
    }
}
