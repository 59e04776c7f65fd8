/*
 * Feeds the view one synthetic gesture: down on the first cell, a move per later cell and up on
 * the last, with event times one millisecond apart.
 */
package com.braneza.android.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** Draws a pattern by touch on a laid-out 3x3 LockPatternView: cells are numbered row*3+column. */
public final class PatternDrawing {
    private PatternDrawing() {
    }

    public static void draw(View view, int... cells) {
        // Runs queued main-looper tasks before any size is read.
        ShadowLooper.idleMainLooper();
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The grid is the largest centred square. For example, a 300x600 view gives a size of
            // 100, so cell 5 lands at x 250, y 300.
            float x = (view.getWidth() - 3 * size) / 2 + size * (cells[i] % 3 + 0.5f);
            float y = (view.getHeight() - 3 * size) / 2 + size * (cells[i] / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
