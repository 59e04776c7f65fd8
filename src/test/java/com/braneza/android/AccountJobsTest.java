/*
 * Drives the account flows end to end under Robolectric through the App harness: register, login,
 * password recovery and change, phone change, logout, the gesture lock shown on return from the
 * background, and the account tab. Each test starts the app fresh with App.home(). It acts by
 * typing into views and clicking them, and it waits with App.waitUntil for pages, toasts or server
 * state. It then checks both the preferences stored through SPUtil and what the BackendServer
 * recorded. The @After method calls App.finish, so that no pending reply or worker thread carries
 * over into the next test.
 */
package com.braneza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braneza.android.activity.GestruePsdActivity;
import com.braneza.android.activity.HomeActivity;
import com.braneza.android.activity.LockPatternActivity;
import com.braneza.android.activity.PatternDrawing;
import com.braneza.android.fragment.ChangePhoneFragment;
import com.braneza.android.fragment.ChangePsdFragment;
import com.braneza.android.fragment.FindPsdFragment;
import com.braneza.android.fragment.LoginFragment;
import com.braneza.android.fragment.MyAccountInfoFragment;
import com.braneza.android.fragment.ProductFragment;
import com.braneza.android.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Every test uses the same number. Each App.home() call starts a new BackendServer through
     * App.launch, so each test registers the number afresh.
     */
    private static final String PHONE = "13800000001";

    /** Logs in on the login page; the gesture set-up that follows is drawn (cells) or skipped (none). */
    private static void login(HomeActivity home, String phone, String password, int... gesture) {
        // The login page must already be showing. Callers reach it through App.openLogin, or from
        // a flow that returns to it.
        App.type(home, R.id.et_number_input, phone);
        App.type(home, R.id.et_password_input, password);
        home.findViewById(R.id.bt_login).performClick();
        // A one-element array lets the lambda below store the intent it found, because a lambda
        // can only capture effectively final locals.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Login success is detected when the app starts GestruePsdActivity for a result. Each poll
        // takes the next started intent off Robolectric's queue, so intents for other classes are
        // passed over until that one appears.
        App.waitUntil(() -> (next[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent().getClassName().equals(GestruePsdActivity.class.getName()));
        // Robolectric only records the start request, so the gesture activity is built here from
        // the captured intent and taken through its lifecycle setup.
        GestruePsdActivity lock = Robolectric.buildActivity(GestruePsdActivity.class, next[0].intent).setup().get();
        // With no cells the set-up screen's skip button is used. Otherwise the same pattern is
        // drawn twice on the lock view.
        if (gesture.length == 0) {
            lock.findViewById(R.id.gestrue_nextsetting).performClick();
        } else {
            PatternDrawing.draw(lock.findViewById(R.id.gestrue_lockpattern), gesture);
            PatternDrawing.draw(lock.findViewById(R.id.gestrue_lockpattern), gesture);
        }
        // The gesture screen's result code and intent are handed back to HomeActivity by hand,
        // because Robolectric does not deliver activity results by itself. The method then waits
        // for the product page.
        shadowOf(home).receiveResult(next[0].intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        App.waitUntil(() -> App.page(home) instanceof ProductFragment);
    }

    /** Leaves the app logged out locally, as after a logout. */
    private static void forgetLogin(HomeActivity home) {
        // Clearing the stored token and the login flag makes the app treat the user as logged out,
        // while the account still exists on the server. It is used after App.register, which ends
        // logged in.
        SPUtil.saveString(home, "AUTHORIZATION", "");
        SPUtil.saveBoolean(home, "IS_LOGIN", false);
    }

    private static void openAccountInfo(HomeActivity home) {
        // The account tab must be shown and the looper idled before the info row can be clicked.
        // For a logged-in user that row opens MyAccountInfoFragment; App.openLogin relies on the
        // same row opening the login page when logged out.
        home.act_rb_account.performClick();
        App.idle();
        home.findViewById(R.id.ll_myaccount_info).performClick();
        App.waitUntil(() -> App.page(home) instanceof MyAccountInfoFragment);
    }

    @After
    public void finish() {
        // This shared teardown drains replies and threads, so the next test's launch starts from a
        // quiet state.
        App.finish();
    }

    @Test
    public void registerLogsInAndOpensTheProductPage() {
        HomeActivity home = App.home();
        App.openLogin(home);
        home.findViewById(R.id.tv_register).performClick();
        App.waitUntil(() -> home.findViewById(R.id.bt_register) != null);
        home.findViewById(R.id.bt_register_getvercode).performClick();
        // With the phone field empty, the page refuses the code request with a toast before any
        // server call, so the toast is checked without waiting.
        assertEquals("请输入手机号", App.lastToast());

        App.type(home, R.id.et_number_input_register, PHONE);
        home.findViewById(R.id.bt_register_getvercode).performClick();
        // The register page's code is kept by the server under type "0". replied() also waits
        // until the app has received the server's reply, not just until the code exists.
        App.waitUntil(() -> App.server.smsCode(PHONE, "0") != null && App.replied());
        // This picks a code that is sure to differ from the real one: if the server sent 1111 the
        // wrong code is 2222, otherwise it is 1111.
        String wrong = App.server.smsCode(PHONE, "0").equals("1111") ? "2222" : "1111";
        App.type(home, R.id.et_register_vercode, wrong);
        App.type(home, R.id.et_password_input_register, "abc123");
        home.findViewById(R.id.bt_register).performClick();
        App.waitUntil(() -> "验证码错误".equals(App.lastToast()));

        App.type(home, R.id.et_register_vercode, App.server.smsCode(PHONE, "0"));
        home.findViewById(R.id.bt_register).performClick();
        // Registering also logs in, so the test waits for both the product page and the stored
        // IS_LOGIN flag.
        App.waitUntil(() -> App.page(home) instanceof ProductFragment && SPUtil.getBoolean(home, "IS_LOGIN", false));
        assertTrue(home.act_rb_product.isChecked());
        assertTrue(App.server.isLoggedIn(PHONE));
        assertEquals(PHONE, SPUtil.getString(home, "USER_PHONE", ""));
        // Both schemes are joined into one string, so a single assertion shows both values when it
        // fails; each is expected to be https.
        assertEquals("https https", App.server.scheme("register/register") + " " + App.server.scheme("login/login"));
        // After registering, USER_PSD is read back as the empty string.
        assertEquals("", SPUtil.getString(home, "USER_PSD", ""));
    }

    @Test
    public void loginChecksThePageThenTheServerAndSetsUpTheGesture() {
        HomeActivity home = App.home();
        App.register(home, PHONE, "abc123");
        forgetLogin(home);
        App.openLogin(home);
        // A seven-digit number fails the page's own format check, which raises its toast at once,
        // so no wait is needed.
        App.type(home, R.id.et_number_input, "1380000");
        App.type(home, R.id.et_password_input, "abc123");
        home.findViewById(R.id.bt_login).performClick();
        assertEquals("手机号码格式不正确", App.lastToast());
        App.type(home, R.id.et_number_input, PHONE);
        App.type(home, R.id.et_password_input, "abc999");
        home.findViewById(R.id.bt_login).performClick();
        // A wrong password passes the page check and is refused only by the server, so this toast
        // appears after the reply and must be waited for.
        App.waitUntil(() -> "手机号或密码错误".equals(App.lastToast()));

        // Cells 0, 1, 2 and 5 are drawn, and the next assertions show they are stored as the
        // string "0125".
        login(home, PHONE, "abc123", 0, 1, 2, 5);
        assertTrue(home.act_rb_product.isChecked());
        assertEquals("0125", SPUtil.getString(home, "GESTURE_LOCK_PSD", ""));
        // A non-empty AUTHORIZATION value shows that the login stored a token.
        assertFalse(SPUtil.getString(home, "AUTHORIZATION", "").isEmpty());
        assertEquals("https", App.server.scheme("login/login"));
        assertEquals("", SPUtil.getString(home, "USER_PSD", ""));
    }

    @Test
    public void findPasswordReplacesTheOldOne() {
        HomeActivity home = App.home();
        App.register(home, PHONE, "abc123");
        forgetLogin(home);
        App.openLogin(home);
        home.findViewById(R.id.tv_login_forgetpsd).performClick();
        App.waitUntil(() -> App.page(home) instanceof FindPsdFragment);
        App.type(home, R.id.et_resetpsd_number, PHONE);
        home.findViewById(R.id.bt_resetpsd_getvercode).performClick();
        // The find-password page's code is kept by the server under type "3".
        App.waitUntil(() -> App.server.smsCode(PHONE, "3") != null && App.replied());
        App.type(home, R.id.et_resetpsd_vercode, App.server.smsCode(PHONE, "3"));
        App.type(home, R.id.et_resetpsd_newpsd, "new456");
        home.findViewById(R.id.bt_resetpsd_confirm).performClick();
        // A successful reset returns to the login page. There the old password is refused and the
        // new one is accepted.
        App.waitUntil(() -> App.page(home) instanceof LoginFragment);

        App.type(home, R.id.et_number_input, PHONE);
        App.type(home, R.id.et_password_input, "abc123");
        home.findViewById(R.id.bt_login).performClick();
        App.waitUntil(() -> "手机号或密码错误".equals(App.lastToast()));
        login(home, PHONE, "new456");
    }

    @Test
    public void changePasswordLogsOutOnSuccessAndCountsAWrongOldPassword() {
        HomeActivity home = App.home();
        App.register(home, PHONE, "abc123");
        openAccountInfo(home);
        home.findViewById(R.id.ll_myaccountinfo_changepsd).performClick();
        App.waitUntil(() -> App.page(home) instanceof ChangePsdFragment);
        App.type(home, R.id.et_psd_old, "wrong1");
        App.type(home, R.id.et_psd_new, "new456");
        App.type(home, R.id.et_psd_new_again, "new456");
        home.findViewById(R.id.bt_changepsd).performClick();
        // A wrong old password comes back from the server, and the page then empties the
        // old-password field. That empty field is the signal to wait on before reading the dialog.
        App.waitUntil(() -> ((TextView) home.findViewById(R.id.et_psd_old)).getText().length() == 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's two message views are joined with a space so they can be compared in one
        // assertion.
        assertEquals("原密码错误 请重新输入", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ch_message1)).getText()
                + " " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ch_message2)).getText());

        App.type(home, R.id.et_psd_old, "abc123");
        App.type(home, R.id.et_psd_new, "new456");
        App.type(home, R.id.et_psd_new_again, "new456");
        home.findViewById(R.id.bt_changepsd).performClick();
        // A successful change ends the session on the server and locally, and shows the login
        // page.
        App.waitUntil(() -> App.page(home) instanceof LoginFragment);
        assertFalse(App.server.isLoggedIn(PHONE));
        assertFalse(SPUtil.getBoolean(home, "IS_LOGIN", true));
        login(home, PHONE, "new456");
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewNumber() {
        HomeActivity home = App.home();
        App.register(home, PHONE, "abc123");
        openAccountInfo(home);
        home.findViewById(R.id.ll_myaccountinfo_changephone).performClick();
        App.waitUntil(() -> App.page(home) instanceof ChangePhoneFragment);
        String newPhone = "13900000002";
        // The old number's code is requested before the new number is typed, because the
        // new-number request reads et_new_phone.
        home.findViewById(R.id.bt_old_getvercode).performClick();
        App.type(home, R.id.et_new_phone, newPhone);
        home.findViewById(R.id.bt_new_getvercode).performClick();
        // The two codes are kept under types "1" and "2". The wait also covers both replies
        // reaching the page.
        App.waitUntil(() -> App.server.smsCode(PHONE, "1") != null && App.server.smsCode(newPhone, "2") != null && App.replied());
        App.controller.pause().resume(); // away to read the codes: back, both code buttons work again
        for (int id : new int[]{R.id.bt_old_getvercode, R.id.bt_new_getvercode}) {
            assertEquals("获取验证码", ((TextView) home.findViewById(id)).getText().toString());
            assertTrue(home.findViewById(id).isClickable());
        }
        App.type(home, R.id.et_old_vercode, App.server.smsCode(PHONE, "1"));
        App.type(home, R.id.et_new_vercode, App.server.smsCode(newPhone, "2"));
        App.type(home, R.id.et_changephone_psd, "abc123");
        // The change asks for confirmation. The negative button of the latest AlertDialog is the
        // one that lets it go ahead, and the login page follows.
        home.findViewById(R.id.bt_changephone_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.waitUntil(() -> App.page(home) instanceof LoginFragment);
        // After the change there is no session for the new number; logging in with it and the
        // unchanged password then creates one.
        assertFalse(App.server.isLoggedIn(newPhone));
        assertEquals("https", App.server.scheme("client/changeMobile"));

        login(home, newPhone, "abc123");
        assertTrue(App.server.isLoggedIn(newPhone));
    }

    @Test
    public void logoutDropsTheTokenAndTheAccountTabOffersLogin() {
        HomeActivity home = App.home();
        App.register(home, PHONE, "abc123");
        openAccountInfo(home);
        home.findViewById(R.id.bt_myaccountinfo_logout).performClick();
        // Logout is awaited through the local flag. The default "x" in the next check proves that
        // AUTHORIZATION was written as an empty string, not just left unset.
        App.waitUntil(() -> !SPUtil.getBoolean(home, "IS_LOGIN", true));
        assertFalse(App.server.isLoggedIn(PHONE));
        assertEquals("", SPUtil.getString(home, "AUTHORIZATION", "x"));
        assertEquals("https", App.server.scheme("login/logout"));
        // Once logged out, the account tab's name view goes back to the login/register prompt.
        App.waitUntil(() -> "登陆/注册".equals(((TextView) home.findViewById(R.id.tv_account_name)).getText().toString()));
    }

    @Test
    public void gestureLockOnReturn() {
        HomeActivity home = App.home();
        App.register(home, PHONE, "abc123");
        forgetLogin(home);
        App.openLogin(home);
        login(home, PHONE, "abc123", 0, 4, 8, 5);
        ActivityController<? extends Activity> controller = App.controller;

        // back from the background: the right pattern returns to the same page
        controller.userLeaving().pause().stop().restart().start().resume();
        LockPatternActivity lock = (LockPatternActivity) App.follow(home);
        PatternDrawing.draw(lock.findViewById(R.id.lockpattern_lockpattern), 0, 4, 8, 5);
        // The right pattern makes the lock screen end with result code 100, and the product page
        // stays underneath.
        assertEquals(100, shadowOf(lock).getResultCode());
        assertTrue(App.page(home) instanceof ProductFragment);

        // again, with five wrong patterns: logged out and on the login page
        controller.userLeaving().pause().stop().restart().start().resume();
        // The intent is only peeked, so App.follow can still take it off the queue. It is kept
        // here because receiveResult needs the same intent.
        Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
        lock = (LockPatternActivity) App.follow(home);
        // Five draws of 0,1,2,5 against the stored 0,4,8,5 make the lock screen end with result
        // code 2.
        for (int i = 0; i < 5; i++) {
            PatternDrawing.draw(lock.findViewById(R.id.lockpattern_lockpattern), 0, 1, 2, 5);
        }
        assertEquals(2, shadowOf(lock).getResultCode());
        // The result is delivered to HomeActivity by hand. Code 2 leaves the app logged out and on
        // the login page.
        shadowOf(home).receiveResult(intent, 2, null);
        App.waitUntil(() -> App.page(home) instanceof LoginFragment);
        assertFalse(SPUtil.getBoolean(home, "IS_LOGIN", true));
    }

    @Test
    public void accountTabShowsTheUserOrOffersLogin() {
        HomeActivity home = App.home();
        // Before any registration the tab shows the login/register prompt.
        home.act_rb_account.performClick();
        App.idle();
        assertEquals("登陆/注册", ((TextView) home.findViewById(R.id.tv_account_name)).getText().toString());
        App.register(home, PHONE, "abc123");
        // The tab is clicked again after registering, and after idling its name view greets the
        // user.
        home.act_rb_account.performClick();
        App.idle();
        assertEquals("您好，" + PHONE, ((TextView) home.findViewById(R.id.tv_account_name)).getText().toString());
        TextView phone = (TextView) home.findViewById(R.id.tv_account_phone);
        assertEquals(View.VISIBLE, phone.getVisibility());
        // The number is masked: the first three and last four digits are kept, and the middle four
        // become asterisks.
        assertEquals("手机号：138****0001", phone.getText().toString());
        // Showing the tab while logged in makes the app call bankcard/getBankCard, here over
        // https.
        assertEquals("https", App.server.scheme("bankcard/getBankCard"));
        home.findViewById(R.id.ll_myaccount_info).performClick();
        App.waitUntil(() -> App.page(home) instanceof MyAccountInfoFragment);
    }
}
