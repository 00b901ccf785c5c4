/*
 * Gives tests of the login SDK's dialogs a player's view. screen() picks the newest shown dialog
 * that isn't a LoadingDialog, find walks its view tree for a TextView by text or hint, and type
 * and tap act on what find returns. tap idles the main looper after the click so its handlers run.
 * await polls a condition in real time while idling the looper, so work finished off the main
 * thread is handled.
 */
package com.lorlalia.sdk.inner.ui.bind;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalia.sdk.inner.ui.dialog.LoadingDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * What a player does on the login SDK's screens under Robolectric: find, type, tap and wait.
 */
public final class LoginScreens {

    /**
     * Depth-first search that checks a view before its children and returns the first match in
     * child order.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The hint may be null, so it goes through String.valueOf before the comparison.
            if (text.equals(textView.getText().toString()) || text.equals(String.valueOf(textView.getHint()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen shown last; progress spinners aside. */
    public static Dialog screen() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Shown dialogs are listed in the order they were shown, so the search runs backwards to
        // find the newest.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof LoadingDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view with that text or hint on the screen; null if there is none. */
    public static TextView find(Dialog screen, String text) {
        // The cast holds because the recursive find returns only TextViews.
        return (TextView) find(screen.getWindow().getDecorView(), text);
    }

    public static TextView find(String text) {
        return find(screen(), text);
    }

    public static void type(String hint, String text) {
        TextView input = find(hint);
        // Fails with the hint in the message when no field has it.
        assertNotNull("no input for " + hint, input);
        input.setText(text);
    }

    public static void tap(Dialog screen, String text) {
        TextView view = find(screen, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        // Runs the work the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(String text) {
        tap(screen(), text);
    }

    /** Runs the main thread until the condition holds, for up to 5 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 250 rounds of 20 ms give the 5 s limit; the sleep lets other threads progress, and
        // idling runs what they posted to the main looper.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(condition.call());
    }
}
