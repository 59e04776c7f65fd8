/*
 * Tests gesture-password setup in GestruePsdActivity: a pattern must be drawn the same way twice
 * before it is saved and the lock is turned on. Drawings that are too short or that do not match
 * are refused, skipping turns the lock off, and reset mode hides skip and the welcome text. Each
 * test builds its own activity through start and draws on the lock view with PatternDrawing.draw,
 * then reads the outcome from SPUtil and from the activity's result.
 */
package com.braneza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.braneza.android.R;
import com.braneza.android.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GestruePsdActivityTest {

    /**
     * The isReset extra is added only when the argument is true, so start(false) runs the activity
     * without that extra at all.
     */
    private GestruePsdActivity start(boolean isReset) {
        Intent intent = new Intent();
        if (isReset) {
            intent.putExtra("isReset", true);
        }
        ActivityController<GestruePsdActivity> controller =
                Robolectric.buildActivity(GestruePsdActivity.class, intent).setup();
        return controller.get();
    }

    private TextView information(GestruePsdActivity activity) {
        return (TextView) activity.findViewById(R.id.gestrue_information);
    }

    @Test
    public void drawingTheSamePatternTwiceSavesItAndTurnsTheLockOn() {
        GestruePsdActivity activity = start(false);
        View lock = activity.findViewById(R.id.gestrue_lockpattern);
        // The first drawing only asks for a second one and keeps the activity open.
        PatternDrawing.draw(lock, 0, 1, 2, 5, 8);
        assertEquals(activity.getString(R.string.lock_draw_again), information(activity).getText().toString());
        assertFalse(activity.isFinishing());
        PatternDrawing.draw(lock, 0, 1, 2, 5, 8);

        assertTrue(activity.isFinishing());
        // The saved password is the drawn cell indices in order, here 0, 1, 2, 5, 8 giving
        // "01258", and result code 1 with SetGestrue true reports that the lock was set.
        assertEquals("01258", SPUtil.getString(activity, "GESTURE_LOCK_PSD", ""));
        assertTrue(SPUtil.getBoolean(activity, "GESTURE_PSD_POWER", false));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("SetGestrue", false));
    }

    @Test
    public void tooShortAndMismatchedPatternsAreRefused() {
        GestruePsdActivity activity = start(false);
        View lock = activity.findViewById(R.id.gestrue_lockpattern);
        // Three cells are too short, and the refusal is shown in red.
        PatternDrawing.draw(lock, 0, 1, 2);
        assertEquals(activity.getString(R.string.lockpattern_recording_incorrect_too_short),
                information(activity).getText().toString());
        assertEquals(Color.RED, information(activity).getCurrentTextColor());

        // Two different four-cell drawings give the mismatch text without closing the activity.
        PatternDrawing.draw(lock, 0, 3, 6, 7);
        PatternDrawing.draw(lock, 2, 4, 6, 7);
        assertEquals(activity.getString(R.string.lock_draw_error), information(activity).getText().toString());
        assertFalse(activity.isFinishing());

        // a fresh start: the next pattern is a new first drawing
        PatternDrawing.draw(lock, 2, 4, 6, 7);
        PatternDrawing.draw(lock, 2, 4, 6, 7);
        assertTrue(activity.isFinishing());
        assertEquals("2467", SPUtil.getString(activity, "GESTURE_LOCK_PSD", ""));
    }

    @Test
    public void skipTurnsTheLockOff() {
        GestruePsdActivity activity = start(false);
        activity.findViewById(R.id.gestrue_nextsetting).performClick();

        // Reading with a default of true proves that false was actually stored, not just left
        // missing.
        assertFalse(SPUtil.getBoolean(activity, "GESTURE_PSD_POWER", true));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("SetGestrue", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetHidesSkipAndWelcome() {
        GestruePsdActivity activity = start(true);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gestrue_nextsetting).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gestrue_welcome).getVisibility());
    }
}
