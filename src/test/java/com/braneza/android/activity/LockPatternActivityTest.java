/*
 * Tests LockPatternActivity, which checks a drawn pattern against the saved gesture password.
 * setUp stores the pattern "01258", a token and the login flag before building the activity, so
 * each test starts with a saved lock and a logged-in user. Unlocking ends with result 100, while
 * five wrong drawings or confirming other-login end with result 2 and the login data cleared.
 */
package com.braneza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.braneza.android.R;
import com.braneza.android.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LockPatternActivityTest {

    private LockPatternActivity activity;
    private View lock;

    @Before
    public void setUp() {
        SPUtil.saveString(RuntimeEnvironment.getApplication(), "GESTURE_LOCK_PSD", "01258");
        SPUtil.saveString(RuntimeEnvironment.getApplication(), "AUTHORIZATION", "token");
        SPUtil.saveBoolean(RuntimeEnvironment.getApplication(), "IS_LOGIN", true);
        activity = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        lock = activity.findViewById(R.id.lockpattern_lockpattern);
    }

    /**
     * The defaults "x" and true prove that the values were overwritten with an empty string and
     * false, not just left missing.
     */
    private void assertLoginCleared() {
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("", SPUtil.getString(activity, "AUTHORIZATION", "x"));
        assertEquals("", SPUtil.getString(activity, "GESTURE_LOCK_PSD", "x"));
        assertFalse(SPUtil.getBoolean(activity, "IS_LOGIN", true));
    }

    @Test
    public void theSavedPatternUnlocks() {
        PatternDrawing.draw(lock, 0, 1, 2, 5, 8);
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongPatternsCountUpAndTheFifthClearsTheLogin() {
        TextView information = (TextView) activity.findViewById(R.id.lockpattern_information);
        PatternDrawing.draw(lock, 0, 3, 6, 7);
        // Each wrong drawing counts up out of five chances, and after the fourth the activity is
        // still open.
        assertEquals("你已输错1次，还有4次机会", information.getText().toString());
        for (int i = 0; i < 3; i++) {
            PatternDrawing.draw(lock, 0, 3, 6, 7);
        }
        assertEquals("你已输错4次，还有1次机会", information.getText().toString());
        assertFalse(activity.isFinishing());
        PatternDrawing.draw(lock, 0, 3, 6, 7);
        assertLoginCleared();
    }

    @Test
    public void otherLoginAfterConfirmClearsTheLogin() {
        activity.findViewById(R.id.lockpattern_nextsetting).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button confirms, and idling the main looper lets the work it posted run
        // before the checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertLoginCleared();
    }

    @Test
    public void backDoesNothing() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
