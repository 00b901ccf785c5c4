/*
 * Registered as a dismiss listener, it cancels the owner's countdown timer once the screen closes,
 * so no further ticks reach its handler.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.content.DialogInterface;

/**
 * Stops the countdown of a closed phone login screen.
 */
class DismissListener implements DialogInterface.OnDismissListener {
    private final PhoneLoginDialog owner;

    DismissListener(PhoneLoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Null when no countdown was started.
        if (owner.countdownTimer != null) {
            owner.countdownTimer.cancel();
        }
    }
}
