/*
 * Runs the real app under Robolectric against a BackendServer. The server and the last
 * ActivityController are held in static fields that every test shares. launch resets the previous
 * run through finish, starts a new server and the manifest's launcher activity, and follows each
 * activity the app starts, since Robolectric only records start requests. waitUntil advances the
 * main looper in 100 ms steps until a condition holds. The register, bindCard, page, type and
 * lastToast helpers let tests act on screens as a user would. finish must run after each test so
 * that Volley replies, image loads and worker threads end first.
 */
package com.braneza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.braneza.android.activity.HomeActivity;
import com.braneza.android.activity.InstructionActivity;
import com.braneza.android.fragment.BindBankCardFragment;
import com.braneza.android.fragment.ChargeFragment;
import com.braneza.android.fragment.LoginFragment;
import com.braneza.android.fragment.ProductFragment;
import com.braneza.android.fragment.RegisterFragment;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.util.SPUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app as Android would under Robolectric: from the manifest's launcher, on the backend replacement. */
public final class App {
    /**
     * This is replaced by every launch, so tests always read the current run's server.
     */
    public static BackendServer server;
    /** The controller of the activity that {@link #follow} built last. */
    public static ActivityController<? extends Activity> controller;

    private App() {
    }

    /** Starts the backend and the launcher activity, and plays the splash until it opens the next activity. */
    public static Activity launch() {
        // Called first so that a previous run's in-flight requests drain and its Volley queue
        // stops before a new server exists.
        finish(); // an earlier start's replies come to it, not to this one
        server = BackendServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity matching MAIN/LAUNCHER in the app's own package is used. get(0)
        // throws if the manifest declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity splash = Robolectric.buildActivity(activityClass(launcher.activityInfo.name), main).setup().get();
        return follow(splash);
    }

    /** Lets the app's server calls, pictures and worker threads end, and stops its Volley queue: none reaches a later test. */
    public static void finish() {
        // The app's Volley wrapper is a static singleton reached by reflection. It is null when no
        // request has been made since the last reset, and then there is nothing to drain.
        Object volley = ReflectionHelpers.getStaticField(MyVolleyRequest.class, "mVolleyRequest");
        if (volley != null) {
            try {
                // The finally block stops the queue and clears the singleton even when the wait
                // times out, so the next launch always builds a fresh queue.
                waitUntil(App::replied);
            } finally {
                ReflectionHelpers.<RequestQueue>getField(volley, "mQueue").stop();
                ReflectionHelpers.setStaticField(MyVolleyRequest.class, "mVolleyRequest", null);
            }
        }
        // the app's worker threads are plain new Thread()s, named Thread-N like Volley's dispatchers
        waitUntil(() -> picturesLoaded()
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")));
    }

    /** Whether every call the app has sent to the server has had its reply delivered. */
    public static boolean replied() {
        Object volley = ReflectionHelpers.getStaticField(MyVolleyRequest.class, "mVolleyRequest");
        // mCurrentRequests is Volley's set of queued and in-flight requests. Reading it under its
        // own lock matches how RequestQueue guards it, so add or finish calls on other threads
        // cannot race the read.
        Set<?> current = ReflectionHelpers.getField(ReflectionHelpers.getField(volley, "mQueue"), "mCurrentRequests");
        synchronized (current) {
            return current.isEmpty();
        }
    }

    /** Whether the image loader has nothing to load; its distributor is asked first, as it hands loads on to the others. */
    private static boolean picturesLoaded() {
        Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
        // Any pool with an active task or queued work means loading is not finished. The
        // distributor is checked before the pools it feeds.
        for (String pool : new String[]{"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
            // A null engine means the loader has not been used yet, and that counts as having
            // nothing to load.
            ThreadPoolExecutor executor = engine == null ? null : ReflectionHelpers.getField(engine, pool);
            if (executor != null && (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty())) {
                return false;
            }
        }
        return true;
    }

    /** A first start goes through the introduction; a later one straight to HomeActivity. */
    public static HomeActivity home() {
        Activity activity = launch();
        // Only a first start shows the introduction. Its start button leads on to the next
        // activity, which is built the same way.
        if (activity instanceof InstructionActivity) {
            activity.findViewById(R.id.bt_instruction_start).performClick();
            activity = follow(activity);
        }
        HomeActivity home = (HomeActivity) activity;
        // Idling runs HomeActivity's posted start-up work before the test touches its views.
        idle();
        return home;
    }

    /** Builds the activity that {@code from} started, as the system would. */
    public static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        // The start can come later, from a delayed splash or a callback, so this polls.
        // getNextStartedActivity removes the intent, so the same start is never followed twice.
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The controller is kept so that tests can drive this activity's lifecycle later, for
        // example with pause() and resume().
        controller = Robolectric.buildActivity(activityClass(next[0].getComponent().getClassName()), next[0]).setup();
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (animations, server replies) until the condition holds, for at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The 10 s deadline is measured in real time. The looper's simulated clock moves
        // separately, by 100 ms per round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The last toast is put in the failure message, because the app often reports
                // refusals through a toast.
                throw new AssertionError("timed out; last toast: " + lastToast());
            }
            // Each round moves the simulated main-looper clock by 100 ms and runs the tasks that
            // come due, such as delayed posts and countdown ticks. The 20 ms real sleep gives the
            // server and Volley threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs anything that was posted by the round that made the condition true.
        idle();
    }

    public static void idle() {
        // This runs only the main-looper tasks that are already due; it does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the login page from the account tab, as a logged-out user does. */
    public static void openLogin(HomeActivity home) {
        home.act_rb_account.performClick();
        idle();
        home.findViewById(R.id.ll_myaccount_info).performClick();
        // A logged-out user's info row opens the login page, so this is only valid before logging
        // in.
        waitUntil(() -> page(home) instanceof LoginFragment);
    }

    /** Registers through the login page's 注册 link with the SMS code the server sent; ends logged in on the product page. */
    public static void register(HomeActivity home, String phone, String password) {
        openLogin(home);
        home.findViewById(R.id.tv_register).performClick();
        waitUntil(() -> page(home) instanceof RegisterFragment);
        type(home, R.id.et_number_input_register, phone);
        home.findViewById(R.id.bt_register_getvercode).performClick();
        // The server keeps the register page's code under type "0". The wait also covers the reply
        // reaching the page.
        waitUntil(() -> server.smsCode(phone, "0") != null && replied());
        type(home, R.id.et_register_vercode, server.smsCode(phone, "0"));
        type(home, R.id.et_password_input_register, password);
        home.findViewById(R.id.bt_register).performClick();
        // The method ends only when both the product page and the stored login flag are present.
        waitUntil(() -> page(home) instanceof ProductFragment && SPUtil.getBoolean(home, "IS_LOGIN", false));
    }

    /** On the bind page: a card for phone, the SMS code of type 4, bound; ends on the charge page. */
    public static void bindCard(HomeActivity home, String phone, String cardNo) {
        waitUntil(() -> page(home) instanceof BindBankCardFragment);
        type(home, R.id.et_truename, "张三");
        // This ID number, ending in X, is one the bind page accepts; MoneyJobsTest shows the same
        // digits ending in 1 being refused.
        type(home, R.id.et_idcardno, "11010519491231002X");
        type(home, R.id.et_bankcardno, cardNo);
        type(home, R.id.et_phoneno, phone);
        home.findViewById(R.id.bt_bindcard_getvercode).performClick();
        // Arrival is detected through the page's toast, because the code request is acknowledged
        // on the page.
        waitUntil(() -> "验证码已发送".equals(lastToast()));
        // The server keeps the bind page's code under type "4".
        type(home, R.id.et_vercode_bindcard, server.smsCode(phone, "4"));
        home.findViewById(R.id.bt_bindcard_confirm).performClick();
        waitUntil(() -> page(home) instanceof ChargeFragment);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest toast (SAToast's own view). */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // This returns null when no toast has been shown. Only a toast built by SAToast has the
        // message view read here.
        return toast == null ? null : ((TextView) toast.getView().findViewById(com.fenrania.mdlib.R.id.message)).getText().toString();
    }

    /** The page in HomeActivity's container. */
    public static android.app.Fragment page(HomeActivity home) {
        // Idling first commits pending fragment transactions, so the container holds the page that
        // is really current.
        idle();
        return home.getFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The texts of the visible views under root, one per line. */
    public static String screen(View root) {
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text add no line, so the output lists non-empty texts in depth-first
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
