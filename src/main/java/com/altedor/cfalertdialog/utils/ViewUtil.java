/*
 * Adds a press animation to any view: it scales to 95% on touch down and back to full size on
 * release or cancel, each step over 100 ms.
 */
package com.altedor.cfalertdialog.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtil {

    /** The view shrinks a little while pressed and springs back on release; the touch still reaches the view. */
    @SuppressLint("ClickableViewAccessibility")
    public static void addBounceEffect(final View view) {
        // setOnTouchListener keeps only one listener, so this replaces any touch listener set
        // before, and a later one removes the bounce.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and press
                // handling still runs.
                return false;
            }
        });
    }
}
