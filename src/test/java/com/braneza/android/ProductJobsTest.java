/*
 * Robolectric tests that drive HomeActivity through the product pages by clicking views, typing
 * into fields and answering dialogs, then check both the text on screen and the figures App.server
 * reports. Small helpers at the top wrap single gestures: tap clicks and then calls App.idle,
 * await and loaded block until App.page shows the wanted fragment or a field filled from a server
 * reply, and the dialog helpers read the latest AlertDialog. Larger helpers (openFromHome,
 * bindCard, charge, buy) chain these into whole flows, each assuming the screen the previous step
 * left, so the order of calls in a test matters. Every test starts from App.home(), and @After
 * hands teardown to App.finish.
 */
package com.braneza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.android.activity.GestruePsdActivity;
import com.braneza.android.activity.HomeActivity;
import com.braneza.android.fragment.AllProductListFragment;
import com.braneza.android.fragment.AwesomeBuyDetailDetailFragment;
import com.braneza.android.fragment.AwesomeDetailFragment;
import com.braneza.android.fragment.AwesomeFundFragment;
import com.braneza.android.fragment.BindBankCardFragment;
import com.braneza.android.fragment.ChargeFragment;
import com.braneza.android.fragment.FollowDetailFragment;
import com.braneza.android.fragment.FollowFundFragment;
import com.braneza.android.fragment.GLBInvestRecordFragment;
import com.braneza.android.fragment.LoginFragment;
import com.braneza.android.fragment.MyAccountInfoFragment;
import com.braneza.android.fragment.ProductFragment;
import com.braneza.android.fragment.PropertyFragment;
import com.braneza.android.fragment.RelateDataFragment;
import com.braneza.android.fragment.ResultFragment;
import com.braneza.android.fragment.WebViewFragment;
import com.braneza.android.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Product jobs: home page, product list, detail pages and buying, from App.home() on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    /**
     * The one account every test registers, logs in with and binds a card to; App.server's
     * balance, holding and SMS-code lookups are all keyed on it.
     */
    private static final String PHONE = "13900000005";

    // ---- driving the app ----

    private static String text(HomeActivity home, int id) {
        // The cast throws ClassCastException if the id is not a TextView, and toString turns the
        // shown CharSequence into a String so assertEquals can compare it.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void tap(HomeActivity home, int id) {
        // App.idle runs right after the click, so work the click posts has run before the caller
        // reads the screen.
        home.findViewById(id).performClick();
        App.idle();
    }

    private static void await(HomeActivity home, Class<?> page) {
        // isInstance also accepts a subclass of the wanted page, and App.page(home) is read again
        // on every check, so a page swap done later by the app is seen.
        App.waitUntil(() -> page.isInstance(App.page(home)));
    }

    /** Waits until the page on screen has its server data in the named field. */
    private static void loaded(HomeActivity home, String field) {
        App.waitUntil(() -> {
            // The field is private to the fragment and read by reflection, so renaming it in the
            // fragment breaks these tests only at run time; any non-null value other than the
            // empty string counts, e.g. a balance of "1000.00".
            Object value = ReflectionHelpers.getField(App.page(home), field);
            return value != null && !"".equals(value);
        });
    }

    private static AlertDialog dialog() {
        // Returns the alert most recently shown and may be null before any has appeared, which is
        // why the message-centre wait checks dialog() != null first.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String dialogText() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * Throughout these tests BUTTON_NEGATIVE is the agreeing answer (是, 绑定) and BUTTON_POSITIVE
     * the declining one, as the helpers' own comments show.
     */
    private static void answer(int button) {
        dialog().getButton(button).performClick();
        App.idle();
    }

    private static int progress(HomeActivity home, int id) {
        // The progress bar's value is read from its private "progress" field; the Integer is
        // unboxed on return, so a missing value would throw NullPointerException.
        return ReflectionHelpers.<Integer>getField(home.findViewById(id), "progress");
    }

    /** Waits until the home page shows all three products (the demand product's comes last and selects it). */
    private static void homeLoaded(HomeActivity home) {
        // The three conditions are checked together on each poll, so the wait ends only when the
        // last product has also arrived.
        App.waitUntil(() -> text(home, R.id.tv_animation_product_votestate_3).startsWith("已投")
                && text(home, R.id.tv_animation_product_votestate_2).startsWith("已投")
                && "热销".equals(text(home, R.id.tv_animation_product_votestate_1)));
    }

    /** Back to the home page by its tab, then opens a slot's product with the home page's buy button. */
    private static void openFromHome(HomeActivity home, int slot) {
        // The tabs are clicked only when the home page is not already on screen; clicking the
        // bonus tab first makes the product tab click a real change of selection.
        if (!(App.page(home) instanceof ProductFragment)) {
            home.act_rb_bonus.performClick();
            home.act_rb_product.performClick();
        }
        await(home, ProductFragment.class);
        homeLoaded(home);
        tap(home, slot);
        tap(home, R.id.bt_invest);
        // Slot ll_product_1 holds the demand product and opens FollowDetailFragment; any other
        // slot, e.g. ll_product_2, opens AwesomeDetailFragment.
        await(home, slot == R.id.ll_product_1 ? FollowDetailFragment.class : AwesomeDetailFragment.class);
    }

    /** Makes the page on screen again as the system does after a restart (no-argument constructor, saved arguments) and shows it. */
    private static void rebuild(HomeActivity home) {
        Fragment page = App.page(home);
        // Fragment.instantiate uses only the class name and the argument bundle, so a page that
        // keeps its state anywhere but getArguments shows up empty here.
        home.pushFragment(Fragment.instantiate(home, page.getClass().getName(), page.getArguments()), true);
        App.idle();
    }

    /** With the bind dialog up: 绑定, then binds a card on BindBankCardFragment; ends on ChargeFragment. */
    private static void bindCard(HomeActivity home) {
        // Checking the message first makes the test fail at this point if the buy button raised
        // some other dialog.
        assertTrue(dialogText().contains("绑定银行卡"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        App.bindCard(home, PHONE, "6227001234567890123");
    }

    /** On a buy page: its 充值 link, a charge confirmed with the SMS code, and back to the buy page. */
    private static void charge(HomeActivity home, int link, String amount) {
        // The buy page instance is kept so the final wait can demand that exact object back (==),
        // not a fresh page of the same class.
        Object buyPage = App.page(home);
        tap(home, link);
        await(home, ChargeFragment.class);
        App.type(home, R.id.et_charge_input, amount);
        tap(home, R.id.bt_charge_getvercode);
        // The code is read from App.server only after the page holds a serialNumber, i.e. after
        // the code request has been answered.
        loaded(home, "serialNumber");
        App.type(home, R.id.et_vercode_input, App.server.smsCode(PHONE, "pay"));
        tap(home, R.id.bt_charge);
        // Agrees to the charge confirmation; the charge is then expected to return to the saved
        // buy page.
        answer(DialogInterface.BUTTON_NEGATIVE);
        App.waitUntil(() -> App.page(home) == buyPage);
    }

    // ---- jobs ----

    @After
    public void finish() {
        // Runs after every test, pass or fail.
        App.finish();
    }

    /**
     * Checks the demand product's figures, the swap to the term product, a re-login that restores
     * the card, the unread badge, sharing and the message centre.
     */
    @Test
    public void homePageShowsTheServersProductsAndItsIconsWork() {
        HomeActivity home = App.home();
        homeLoaded(home);
        assertEquals("6.50%", text(home, R.id.tv_animation_product_rate_1));
        assertEquals("6.50", text(home, R.id.tv_animation_percent));
        assertEquals("随存随取", text(home, R.id.tv_animation_type));
        // Three views joined with spaces let one assert cover them all, and a mismatch shows every
        // value at once.
        assertEquals("1,000,000 100 0 人", text(home, R.id.tv_line_up) + " " + text(home, R.id.tv_line_right)
                + " " + text(home, R.id.tv_line_left));
        assertEquals("多多米 定期 9.00% 已投0%", text(home, R.id.tv_animation_product_name_2) + " "
                + text(home, R.id.tv_animation_product_id_2) + " " + text(home, R.id.tv_animation_product_rate_2)
                + " " + text(home, R.id.tv_animation_product_votestate_2));
        assertEquals("体验米 12.00%", text(home, R.id.tv_animation_product_name_3) + " "
                + text(home, R.id.tv_animation_product_rate_3));
        // The bars are waited for rather than read at once, and the term product's bar stays at 0,
        // in line with its 已投0% label.
        App.waitUntil(() -> progress(home, R.id.bar_product_1) == 100 && progress(home, R.id.bar) == 100);
        assertEquals(0, progress(home, R.id.bar_product_2));

        // Selecting the second slot moves the large figures to that product: 9.00 and 30天期, with
        // 500,000 in the amount lines.
        tap(home, R.id.ll_product_2);
        assertEquals("9.00 30天期", text(home, R.id.tv_animation_percent) + " " + text(home, R.id.tv_animation_type));
        assertEquals("500,000 500,000 0", text(home, R.id.tv_line_up) + " " + text(home, R.id.tv_line_right)
                + " " + text(home, R.id.tv_line_left));

        // a user with a card who logs in again: the home page fetches the card
        App.register(home, PHONE, "abc123");
        openFromHome(home, R.id.ll_product_1);
        // The user has no card yet, so the buy button raises the bind dialog that bindCard
        // answers.
        tap(home, R.id.bt_invest_follow);
        bindCard(home);
        home.act_rb_account.performClick();
        App.idle();
        tap(home, R.id.ll_myaccount_info);
        await(home, MyAccountInfoFragment.class);
        tap(home, R.id.bt_myaccountinfo_logout);
        // Defaulting to true means a missing IS_LOGIN key does not end the wait; only a stored
        // false does.
        App.waitUntil(() -> !SPUtil.getBoolean(home, "IS_LOGIN", true));
        tap(home, R.id.ll_myaccount_info);
        await(home, LoginFragment.class);
        App.type(home, R.id.et_number_input, PHONE);
        App.type(home, R.id.et_password_input, "abc123");
        tap(home, R.id.bt_login);
        // A one-element array lets the lambda store the intent it found so the code after the wait
        // can use it.
        ShadowActivity.IntentForResult[] gesture = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult takes each started activity off the queue, so the wait
        // moves past earlier ones until one targets GestruePsdActivity.
        App.waitUntil(() -> (gesture[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                && gesture[0].intent.getComponent().getClassName().equals(GestruePsdActivity.class.getName()));
        // The lock screen is built from the captured intent, its skip button is pressed, and its
        // result code and intent are handed back to home, as the system would on return.
        GestruePsdActivity lock = Robolectric.buildActivity(GestruePsdActivity.class, gesture[0].intent).setup().get();
        lock.findViewById(R.id.gestrue_nextsetting).performClick();
        shadowOf(home).receiveResult(gesture[0].intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        await(home, ProductFragment.class);
        // With a default of false the wait lasts until HAVEBANKCARD is stored as true after login.
        App.waitUntil(() -> SPUtil.getBoolean(home, "HAVEBANKCARD", false));
        assertEquals("张三", SPUtil.getString(home, "USER_NAME", ""));

        // the unread count (the registration message) shows as the home page's badge
        home.act_rb_bonus.performClick();
        home.act_rb_product.performClick();
        App.idle();
        // The badge is taken to be the last child of the icon's parent, so adding another view
        // after it there would break this lookup.
        ViewGroup icon = (ViewGroup) home.findViewById(R.id.tv_badgeview_product).getParent();
        TextView badge = (TextView) icon.getChildAt(icon.getChildCount() - 1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        tap(home, R.id.iv_product_share);
        // Same one-element array pattern; only an ACTION_CHOOSER start ends the wait, and the
        // shared text sits in the chooser's EXTRA_INTENT.
        Intent[] started = new Intent[1];
        App.waitUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(started[0].getAction()));
        Intent chooser = started[0];
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://appservice.example/app-webservice/share.html", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(home, R.id.iv_product_message);
        // The badge is hidden at once with INVISIBLE, before the message list arrives, and it
        // stays in the layout.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        App.waitUntil(() -> dialog() != null && "消息中心".equals(String.valueOf(shadowOf(dialog()).getTitle())));
        assertTrue(shadowOf(dialog()).getItems()[0].toString().startsWith("注册成功"));
        // The unread count is stored as the string "0", so this is a string comparison.
        App.waitUntil(() -> "0".equals(SPUtil.getString(home, "UNREAD_MESSAGE_COUNT", "")));
    }

    /** The product names in the list's rows as shown. */
    private static String rows(HomeActivity home) {
        // Only attached rows are children of the RecyclerView, so rows scrolled off screen are
        // missed; hence the tall h1600dp screen on the list tests.
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView_productlist);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A comma goes before every name but the first, so an empty list yields "" and one row
            // yields just its name.
            names.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_productlist_name)).getText());
        }
        return names.toString();
    }

    private static void filter(HomeActivity home, int menu, int item, String rows) {
        // The menu opens first, then the item is picked; the wait ends only when the rows equal
        // the expected list exactly, order included.
        tap(home, menu);
        tap(home, item);
        App.waitUntil(() -> rows.equals(rows(home)));
    }

    /**
     * Checks the unfiltered list, a run of term and rate filters answered by the server, and that
     * rows open the right detail page.
     */
    @Test
    @Config(qualifiers = "h1600dp") // tall enough to show every row
    public void productListFiltersAskTheServerAndRowsOpenTheirDetail() {
        HomeActivity home = App.home();
        await(home, ProductFragment.class);
        tap(home, R.id.iv_product_more);
        await(home, AllProductListFragment.class);
        App.waitUntil(() -> "天天米,多多米30天,体验米,多多米90天".equals(rows(home)));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView_productlist);
        View first = list.getChildAt(0);
        // The first row is the demand product; its third figure is the amount that can be
        // invested, printed without separators.
        assertEquals("6.50% 随存随取 1000000", ((TextView) first.findViewById(R.id.tv_item_productlist_pen_value1)).getText() + " "
                + ((TextView) first.findViewById(R.id.tv_item_productlist_pen_value2)).getText() + " "
                + ((TextView) first.findViewById(R.id.tv_item_productlist_bar_caninvest)).getText());
        View last = list.getChildAt(3);
        assertEquals("10.50% 90天 项目规模 800000元", ((TextView) last.findViewById(R.id.tv_item_productlist_pen_value1)).getText() + " "
                + ((TextView) last.findViewById(R.id.tv_item_productlist_pen_value2)).getText() + " "
                + ((TextView) last.findViewById(R.id.tv_item_productlist_generatetime)).getText());

        // Each call replaces the choice in one menu; the expected rows are what the server returns
        // for the choices made so far.
        filter(home, R.id.ll_list_left, R.id.tv_c2, "天天米,多多米30天,体验米");
        filter(home, R.id.ll_list_left, R.id.tv_c5, "天天米,多多米90天");
        filter(home, R.id.ll_list_left, R.id.tv_c6, "");
        filter(home, R.id.ll_list_right, R.id.tv_c4, "多多米90天");
        filter(home, R.id.ll_list_right, R.id.tv_c5, "体验米");
        filter(home, R.id.ll_list_right, R.id.tv_c6, "体验米"); // 12%以上: no 6.50% demand product
        filter(home, R.id.ll_list_right, R.id.tv_c2, "天天米,多多米30天");
        // After the last filter the two headers show the labels checked here.
        assertEquals("全部 9%以下", text(home, R.id.tv_left_term) + " " + text(home, R.id.tv_right_term));

        // After the last filter row 1 is 多多米30天, a term product, so its detail is
        // AwesomeDetailFragment.
        list.getChildAt(1).findViewById(R.id.ll_productlist_detail).performClick();
        await(home, AwesomeDetailFragment.class);
        App.waitUntil(() -> "多多米30天".equals(text(home, R.id.tv_awesome_fundname)));
        home.act_tv_back.performClick();
        await(home, AllProductListFragment.class);
        // Going back rebuilds the list, so the RecyclerView is looked up again below instead of
        // reusing the earlier reference.
        App.waitUntil(() -> rows(home).startsWith("天天米"));
        ((RecyclerView) home.findViewById(R.id.recyclerView_productlist)).getChildAt(0)
                .findViewById(R.id.ll_productlist_detail).performClick();
        await(home, FollowDetailFragment.class);
        App.waitUntil(() -> "已加入 0 人".equals(text(home, R.id.tv_join_amount)));
    }

    /**
     * With the demand-product request refused, the list shows the error toast, and filters still
     * work on the other products.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void productListFiltersWhenTheDemandProductFailedToLoad() {
        HomeActivity home = App.home();
        App.server.refuse("product/indexT0Product");
        await(home, ProductFragment.class);
        tap(home, R.id.iv_product_more);
        await(home, AllProductListFragment.class);
        App.waitUntil(() -> "系统繁忙".equals(App.lastToast()));
        filter(home, R.id.ll_list_left, R.id.tv_c2, "多多米30天,体验米");
    }

    private static String webText(HomeActivity home) {
        WebView web = (WebView) home.findViewById(R.id.webview);
        // Reads only HTML given to loadDataWithBaseURL; a page loaded by URL would not show here.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Covers the term detail's figures, its survival of a rebuild, and its records, introduction
     * and pictures pages.
     */
    @Test
    public void termDetailShowsItsFiguresRecordsIntroductionAndPictures() {
        HomeActivity home = App.home();
        openFromHome(home, R.id.ll_product_2);
        App.waitUntil(() -> "多多米30天".equals(text(home, R.id.tv_awesome_fundname)));
        assertEquals("9.00 30天 500000.00 500000.00 2030-12-31 到期还本付息 立即投资", text(home, R.id.tv_dd_incomepercent)
                + " " + text(home, R.id.tv_dd_invote) + " " + text(home, R.id.tv_awesome_fundamount)
                + " " + text(home, R.id.tv_awesome_couldfundamount) + " " + text(home, R.id.tv_awesome_enddate)
                + " " + text(home, R.id.tv_type) + " " + text(home, R.id.bt_invest_awesome));
        // The experience-product tip stays hidden for a term product; the experience test checks
        // it shows there.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_tiyan_tip).getVisibility());
        App.waitUntil(() -> "已售0%".equals(text(home, R.id.tv_awesome_detail_percent)));
        // After the rebuild the name and term must return from the saved arguments alone.
        rebuild(home);
        App.waitUntil(() -> "多多米30天 30天".equals(text(home, R.id.tv_awesome_fundname) + " " + text(home, R.id.tv_dd_invote)));

        tap(home, R.id.tv_awesome_shengoujilu);
        await(home, GLBInvestRecordFragment.class);
        // No one has invested yet, so the records page shows its empty view.
        App.waitUntil(() -> home.findViewById(R.id.ll_empty_glb).getVisibility() == View.VISIBLE);
        assertEquals("投资记录", home.act_tv_title.getText().toString());

        home.act_tv_back.performClick();
        await(home, AwesomeDetailFragment.class);
        tap(home, R.id.tv_awesome_xiangmujieshao);
        await(home, WebViewFragment.class);
        assertEquals("项目介绍", home.act_tv_title.getText().toString());
        assertEquals("<html><body><p>多多米30天：到期还本付息。</p></body></html>", webText(home));

        home.act_tv_back.performClick();
        await(home, AwesomeDetailFragment.class);
        tap(home, R.id.tv_awesome_xiangguanziliao);
        await(home, RelateDataFragment.class);
        rebuild(home);
        // After a rebuild the pictures page still has its title and shows its single picture as 1
        // / 1.
        assertEquals("相关资料 1 / 1", home.act_tv_title.getText() + " " + text(home, R.id.tv_data_indicator));
    }

    /**
     * Covers the demand detail's figures after a rebuild, its introduction and its two pictures.
     */
    @Test
    public void demandDetailShowsItsFiguresIntroductionAndPictures() {
        HomeActivity home = App.home();
        openFromHome(home, R.id.ll_product_1);
        rebuild(home);
        // The rebuilt page is read only after accountEntity arrives from the server.
        loaded(home, "accountEntity");
        assertEquals("已加入 0 人 6.50 1000000.00 0.00", text(home, R.id.tv_join_amount) + " "
                + text(home, R.id.tv_tt_incomepercent) + " " + text(home, R.id.tv_tt_reminder) + " "
                + text(home, R.id.tv_follow_gatherincome));

        tap(home, R.id.tv_follow_xiangmujieshao);
        await(home, WebViewFragment.class);
        assertEquals("<html><body><p>天天米：随存随取，按日计息。</p></body></html>", webText(home));

        home.act_tv_back.performClick();
        await(home, FollowDetailFragment.class);
        tap(home, R.id.tv_follow_xiangguanziliao);
        await(home, RelateDataFragment.class);
        rebuild(home);
        assertEquals("1 / 2", text(home, R.id.tv_data_indicator));
        ViewPager pictures = (ViewPager) home.findViewById(R.id.fragment_home_vp_myviewpage);
        // Paging is checked without a wait: the indicator moves to 2 / 2 as soon as the current
        // item changes.
        pictures.setCurrentItem(1);
        assertEquals("2 / 2", text(home, R.id.tv_data_indicator));
        // Both pictures count as loaded only when each ImageView has a drawable.
        App.waitUntil(() -> pictures.getChildCount() == 2 && ((ImageView) pictures.getChildAt(0)).getDrawable() != null
                && ((ImageView) pictures.getChildAt(1)).getDrawable() != null); // both pictures loaded
    }

    /**
     * Buys a term product and then shows that a page left open with a stale balance is refused by
     * the server.
     */
    @Test
    public void buyingATermProductSpendsTheBalanceAndLowersTheRemainder() {
        HomeActivity home = App.home();
        openFromHome(home, R.id.ll_product_2);
        loaded(home, "entity");
        // Not yet logged in, so the buy button leads to LoginFragment.
        tap(home, R.id.bt_invest_awesome);
        await(home, LoginFragment.class);

        App.register(home, PHONE, "abc123");
        openFromHome(home, R.id.ll_product_2);
        tap(home, R.id.bt_invest_awesome);
        bindCard(home);
        openFromHome(home, R.id.ll_product_2);
        loaded(home, "entity");
        tap(home, R.id.bt_invest_awesome);
        await(home, AwesomeFundFragment.class);
        loaded(home, "balance");
        charge(home, R.id.tv_awesome_charge, "1000");
        // Charging 1000 into an empty account leaves the page's balance field at "1000.00".
        App.waitUntil(() -> "1000.00".equals(ReflectionHelpers.getField(App.page(home), "balance")));

        buyTerm(home, "600");
        await(home, ResultFragment.class);
        assertEquals("多多米 600", text(home, R.id.tv_project) + " " + text(home, R.id.tv_amount_result));
        assertEquals("400.00", App.server.balance(PHONE));
        assertEquals("600.00", App.server.holding(PHONE, "20001"));
        // 500000 available minus the 600 bought gives 499400, and the balance drops from 1000.00
        // to 400.00.
        assertEquals("499400.00", App.server.productRemainder("20001"));

        // the same page left open while the balance is spent in a second window: the server refuses (10027)
        home.act_tv_back.performClick();
        await(home, AwesomeFundFragment.class);
        App.waitUntil(() -> "400.00".equals(ReflectionHelpers.getField(App.page(home), "balance")));
        // A second HomeActivity on the same logged-in account spends the remaining 400, so the
        // server balance becomes 0.00.
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openFromHome(other, R.id.ll_product_2);
        loaded(other, "entity");
        tap(other, R.id.bt_invest_awesome);
        await(other, AwesomeFundFragment.class);
        loaded(other, "balance");
        buyTerm(other, "400");
        await(other, ResultFragment.class);
        assertEquals("0.00", App.server.balance(PHONE));

        // The old page still shows 400, so its own check passes and the refusal comes from the
        // server, in a message different from the page's own low-balance dialog.
        buyTerm(home, "100");
        App.waitUntil(() -> dialogText().equals("您的余额不足，是否去充值？"));
        // 499400 minus the other window's 400 is 499000; the refused 100 did not reduce the
        // remainder.
        assertEquals("499000.00", App.server.productRemainder("20001"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        await(home, ChargeFragment.class);
    }

    /** Types the amount on a buy page, confirms, and answers 是 to 确定投资？. */
    private static void buy(HomeActivity home, int field, int confirm, String amount) {
        // Typing replaces the field's text, then confirming must raise the 确定投资？ dialog.
        App.type(home, field, amount);
        tap(home, confirm);
        assertEquals("确定投资？", dialogText());
        answer(DialogInterface.BUTTON_NEGATIVE);
    }

    private static void buyTerm(HomeActivity home, String amount) {
        // Binds buy to the term buy page's amount field and confirm button.
        buy(home, R.id.et_invest_amount_awesome, R.id.bt_invest_awesome_confirm, amount);
    }

    /**
     * Buys an experience product with its single voucher and follows the holding into the
     * product's and the user's records.
     */
    @Test
    public void buyingAnExperienceProductUsesUpTheVoucher() {
        HomeActivity home = App.home();
        // Clearing lastRaiseDate makes the detail's end-date view empty.
        App.server.setProductField("30001", "lastRaiseDate", null); // an experience product without a deadline
        App.register(home, PHONE, "abc123");
        openFromHome(home, R.id.ll_product_3);
        App.waitUntil(() -> "体验米".equals(text(home, R.id.tv_awesome_fundname)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_tiyan_tip).getVisibility());
        assertEquals("", text(home, R.id.tv_awesome_enddate));
        tap(home, R.id.bt_invest_awesome);
        bindCard(home);
        openFromHome(home, R.id.ll_product_3);
        App.waitUntil(() -> "体验米".equals(text(home, R.id.tv_awesome_fundname)));
        tap(home, R.id.bt_invest_awesome);
        await(home, AwesomeFundFragment.class);
        App.waitUntil(() -> "体验理财金200元".equals(text(home, R.id.tv_tym_choice)));

        tap(home, R.id.ll_tiyanmi);
        // The voucher list is the first child of the dialog's content view and must hold exactly
        // one voucher.
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView items = (ListView) ((ViewGroup) choice.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, items.getCount());
        // A fresh row view from the adapter is passed to the click, so the choice does not depend
        // on the list having laid out its rows.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        App.idle();
        assertFalse(choice.isShowing());
        // No amount is typed; the voucher alone makes the 200 bought, and 99800 is left of the
        // product's amount.
        tap(home, R.id.bt_invest_awesome_confirm);
        await(home, ResultFragment.class);
        assertEquals("体验米 200", text(home, R.id.tv_project) + " " + text(home, R.id.tv_amount_result));
        assertEquals("200.00", App.server.holding(PHONE, "30001"));
        assertEquals("99800.00", App.server.productRemainder("30001"));

        home.act_tv_back.performClick();
        await(home, AwesomeFundFragment.class);
        App.waitUntil(() -> "您当前没有理财金".equals(text(home, R.id.tv_tym_choice)));
        // With the voucher used, confirming again only raises a toast, and no dialog is asked for.
        tap(home, R.id.bt_invest_awesome_confirm);
        assertEquals("当前没有理财金券", App.lastToast());

        // the investment is among the product's records on the server
        home.act_tv_back.performClick();
        await(home, AwesomeDetailFragment.class);
        tap(home, R.id.tv_awesome_shengoujilu);
        await(home, GLBInvestRecordFragment.class);
        // The records page is rebuilt, so the row comes from a fresh request.
        rebuild(home);
        RecyclerView records = (RecyclerView) home.findViewById(R.id.recyclerView_glb_record);
        App.waitUntil(() -> records.getChildCount() == 1);
        // The record shows PHONE partly masked and the amount bought.
        assertEquals("139****0005 200.00", ((TextView) records.getChildAt(0).findViewById(R.id.item_invest_record_phone)).getText()
                + " " + ((TextView) records.getChildAt(0).findViewById(R.id.item_invest_record_money)).getText());

        // and among the user's experience records, marked as an investment
        home.act_rb_property.performClick();
        // The click sits inside the wait so it is retried on each check while PropertyFragment is
        // on screen, and stops once the detail page has opened.
        App.waitUntil(() -> {
            if (App.page(home) instanceof PropertyFragment) {
                home.findViewById(R.id.ll_tiyanmi_account).performClick();
            }
            return App.page(home) instanceof AwesomeBuyDetailDetailFragment;
        });
        RecyclerView mine = (RecyclerView) home.findViewById(R.id.recyclerView_dd);
        App.waitUntil(() -> mine.getChildCount() == 1);
        ImageView corner = (ImageView) mine.getChildAt(0).findViewById(R.id.iv_item_state_corner);
        assertEquals(View.VISIBLE, corner.getVisibility());
        assertTrue(corner.getDrawable() != null);
    }

    /**
     * Buys the demand product and checks the property page shows the holding and the balance left.
     */
    @Test
    public void buyingTheDemandProductShowsTheHoldingInTheProperty() {
        HomeActivity home = App.home();
        App.register(home, PHONE, "abc123");
        // Waits until the server has seen the card request from the home page, then checks it came
        // over https.
        App.waitUntil(() -> App.server.scheme("bankcard/getBankCard") != null); // the home page asks for the card
        assertEquals("https", App.server.scheme("bankcard/getBankCard"));
        openFromHome(home, R.id.ll_product_1);
        tap(home, R.id.bt_invest_follow);
        bindCard(home);
        openFromHome(home, R.id.ll_product_1);
        loaded(home, "accountEntity");
        tap(home, R.id.bt_invest_follow);
        await(home, FollowFundFragment.class);
        charge(home, R.id.tv_follow_charge, "1000");

        buy(home, R.id.et_invest_amount, R.id.bt_invest_follow_confirm, "500");
        await(home, ResultFragment.class);
        assertEquals("天天米 500", text(home, R.id.tv_project) + " " + text(home, R.id.tv_amount_result));
        assertEquals("500.00", App.server.balance(PHONE));
        assertEquals("500.00", App.server.holding(PHONE, "11111"));
        // Of the 1000 charged, 500 is held and 500 stays as balance; 1000000 minus 500 leaves
        // 999500.
        assertEquals("999500.00", App.server.productRemainder("11111"));

        tap(home, R.id.bt_tomyproperty);
        await(home, PropertyFragment.class);
        assertTrue(home.act_rb_property.isChecked());
        // With 500 held and 500 in balance, the property animation reaches 50%.
        App.waitUntil(() -> "50%".equals(text(home, R.id.tv_processanimation_amount)));
        assertEquals("500.00", text(home, R.id.tv_account_restmoney));
    }

    /**
     * Checks each amount rule on both buy pages, then the rules only the server applies.
     */
    @Test
    public void buyPagesRefuseAmountsOutsideTheRules() {
        HomeActivity home = App.home();
        App.register(home, PHONE, "abc123");
        openFromHome(home, R.id.ll_product_2);
        tap(home, R.id.bt_invest_awesome);
        bindCard(home);
        openFromHome(home, R.id.ll_product_2);
        loaded(home, "entity");
        tap(home, R.id.bt_invest_awesome);
        await(home, AwesomeFundFragment.class);
        loaded(home, "balance");
        // Each pair holds an input and the toast expected for it; 105 fails only the
        // multiple-of-10 rule, while 50 falls under the starting amount.
        String[][] term = {{"", "申购金额不能为空！"}, {"50", "申购金额不能低于起投金额！"}, {"600000", "申购金额不能高于可申购金额！"},
                {"60000", "申购金额不能个人投资上限！"}, {"105", "申购金额必须为10的倍数！"}};
        for (String[] c : term) {
            App.type(home, R.id.et_invest_amount_awesome, c[0]);
            tap(home, R.id.bt_invest_awesome_confirm);
            assertEquals(c[1], App.lastToast());
        }
        App.type(home, R.id.et_invest_amount_awesome, "200");
        tap(home, R.id.bt_invest_awesome_confirm);
        // 200 passes every page rule, but the balance is 0, so the page raises its own low-balance
        // dialog, declined with BUTTON_POSITIVE.
        assertEquals("账户余额不足是否 充值？", dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);

        openFromHome(home, R.id.ll_product_1);
        loaded(home, "accountEntity");
        tap(home, R.id.bt_invest_follow);
        await(home, FollowFundFragment.class);
        // For the demand product 102 fails the multiple-of-5 rule, and 2000000 is above the
        // 1000000 available.
        String[][] demand = {{"", "申购金额不能为空！"}, {"50", "申购金额不能低于起投金额！"},
                {"2000000", "申购金额不能高于可申购金额！"}, {"102", "申购金额必须为5的倍数！"}};
        for (String[] c : demand) {
            App.type(home, R.id.et_invest_amount, c[0]);
            tap(home, R.id.bt_invest_follow_confirm);
            assertEquals(c[1], App.lastToast());
            // After each refusal the demand page clears the amount field.
            assertEquals("", text(home, R.id.et_invest_amount));
        }
        // The remainders are unchanged, so none of the refused amounts reached the server.
        assertEquals("500000.00 1000000.00", App.server.productRemainder("20001") + " " + App.server.productRemainder("11111"));

        // past the page's checks the server holds the personal limit, then the balance (10027)
        buy(home, R.id.et_invest_amount, R.id.bt_invest_follow_confirm, "50005");
        App.waitUntil(() -> "超过个人投资限额".equals(App.lastToast()));
        buy(home, R.id.et_invest_amount, R.id.bt_invest_follow_confirm, "100");
        App.waitUntil(() -> "您的余额不足，是否去充值？".equals(dialogText()));
    }
}
