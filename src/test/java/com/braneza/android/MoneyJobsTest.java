/*
 * Exercises the money flows through HomeActivity: the property tab, binding a card, charging,
 * withdrawing, redeeming, trade records and rewards. Each test checks page texts and the
 * BackendServer's balances and holdings. Private step helpers build on each other: registered,
 * carded (adds a bound card), charge, funded (charges 1000 and buys into the demand product),
 * buyT0 and redeem, and each ends on a known page. Small helpers handle waiting: until adds the
 * page and screen text to a timeout, open keeps tapping until a page appears, and tap insists that
 * the view is clickable. The home field is set by the first step and shared by the later ones
 * within a test.
 */
package com.braneza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.android.activity.HomeActivity;
import com.braneza.android.fragment.AccountFragment;
import com.braneza.android.fragment.AwesomeBuyDetailDetailFragment;
import com.braneza.android.fragment.AwesomeDetailFragment;
import com.braneza.android.fragment.AwesomeFundFragment;
import com.braneza.android.fragment.BindBankCardFragment;
import com.braneza.android.fragment.BonusFragment;
import com.braneza.android.fragment.ChargeFragment;
import com.braneza.android.fragment.FollowBuyRecordDetailFragment;
import com.braneza.android.fragment.FollowDetailFragment;
import com.braneza.android.fragment.FollowFundFragment;
import com.braneza.android.fragment.FollowRansomFragment;
import com.braneza.android.fragment.LoginFragment;
import com.braneza.android.fragment.PropertyFragment;
import com.braneza.android.fragment.ResultFragment;
import com.braneza.android.fragment.WithdrawFragment;
import com.braneza.android.util.DialogUtil;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.widget.PopDialog;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen lays out every record row
public class MoneyJobsTest {
    private static final String PHONE = "13800001111";
    /**
     * This is set by App.home() or by registered(). It is null until then, and registered checks
     * for that before launching.
     */
    private HomeActivity home;

    @After
    public void finish() {
        App.finish();
    }

    @Test
    public void propertyShowsTheAccountItsEntriesOpenTheirPagesAndLoggedOutLeadsToLogin() {
        home = App.home();
        home.act_rb_property.performClick();
        page(PropertyFragment.class);
        // Logged out, this entry leads on to the login page with a toast asking the user to log in
        // first.
        open(R.id.ll_tiantianmi_account, LoginFragment.class); // via the records page, whose call needs a login
        assertEquals("请先登录", App.lastToast());

        // funded("250") charges 1000 and puts 250 into the demand product. The total stays
        // 1000.00, the rest is 750.00, and the animation shows 250 / 1000 = 25%.
        funded("250");
        until(() -> text(R.id.tv_processanimation_amount).equals("25%"));
        assertEquals("1000.00", text(R.id.tv_property_allmoney));
        assertEquals("750.00", text(R.id.tv_account_restmoney));
        assertEquals("0%", text(R.id.tv_processanimation_percent));
        open(R.id.tv_withdraw, WithdrawFragment.class);
        back(PropertyFragment.class);
        tap(R.id.tv_charge);
        page(ChargeFragment.class);
        back(PropertyFragment.class);
        open(R.id.ll_duoduomi_account, AwesomeBuyDetailDetailFragment.class);
        // Nothing has gone into the fixed-term product yet, so its balance is 0.00, while the
        // demand product holds the 250.
        assertEquals("0.00", text(R.id.tv_duoduomi_invotebalance));
        back(PropertyFragment.class);
        open(R.id.ll_tiantianmi_account, FollowBuyRecordDetailFragment.class);
        assertEquals("250.00", text(R.id.tv_tiantianmi_invotebalance));
        tap(R.id.bt_shuhui);
        page(FollowRansomFragment.class);
    }

    @Test
    public void bindingACardChecksTheFormThenGoesOnToCharge() {
        registered();
        home.act_rb_property.performClick();
        tap(R.id.tv_charge);
        // Charging without a card first asks, in an AlertDialog, whether to bind one.
        assertEquals("您还没有绑定银行卡，是否现在绑定？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        alert("绑定");
        page(BindBankCardFragment.class);
        tap(R.id.bt_bindcard_confirm);
        // The form is checked field by field, so an empty name is reported first.
        assertEquals("请输入持卡人姓名!", App.lastToast());
        type(R.id.et_truename, "张三");
        // This ID number is refused by the page's check; the same digits ending in X are accepted
        // just after.
        type(R.id.et_idcardno, "110105194912310021");
        tap(R.id.bt_bindcard_confirm);
        assertEquals("请输入正确的身份证号!", App.lastToast());
        type(R.id.et_idcardno, "11010519491231002X");
        type(R.id.et_bankcardno, "6222020200112233445");
        assertEquals("手机号:", text(R.id.tv_phonenumber)); // 工商银行的卡由BankInfoEnumUtil认出
        type(R.id.et_phoneno, PHONE);
        ((CheckBox) home.findViewById(R.id.cb_bindcard)).setChecked(false);
        tap(R.id.bt_bindcard_getvercode);
        assertEquals("请先同意快捷支付协议!", App.lastToast());
        assertNull(App.server.smsCode(PHONE, "4"));
        ((CheckBox) home.findViewById(R.id.cb_bindcard)).setChecked(true);
        // bindCard fills in the whole form again and requests a code, this time with the box
        // checked.
        App.bindCard(home, PHONE, "6222020200112233445");
        until(() -> text(R.id.tv_bank_name).length() > 0);
        assertEquals("绑卡成功", App.lastToast());
        assertTrue(SPUtil.getBoolean(home, "HAVEBANKCARD", false));
        assertEquals("工商银行", text(R.id.tv_bank_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_nonsupport_info).getVisibility()); // 不支持充值
        assertEquals(R.mipmap.bank_gonghang, shadowOf(((ImageView) home.findViewById(R.id.iv_bank_logo)).getDrawable()).getCreatedFromResId());

        // The no-card dialog is raised directly to test both of its buttons: the first stays on
        // the account page, the second opens the bind page.
        DialogUtil.showNobindDialog(home);
        dialogButton(com.fenrania.mdlib.R.id.button2); // 否
        page(AccountFragment.class);
        DialogUtil.showNobindDialog(home);
        dialogButton(com.fenrania.mdlib.R.id.button); // 是
        page(BindBankCardFragment.class);
        type(R.id.et_truename, "张三");
        type(R.id.et_idcardno, "11010519491231002X");
        type(R.id.et_bankcardno, "6222020200112233445");
        type(R.id.et_phoneno, PHONE);
        tap(R.id.bt_bindcard_getvercode);
        // A second code request is made only to reach a countdown and check that it resets after a
        // pause.
        pauseDuringCountdown(R.id.bt_bindcard_getvercode);
    }

    @Test
    public void chargingConfirmsWithTheServersCodeAndCancellingChangesNothing() {
        carded();
        assertEquals("中国建设银行", text(R.id.tv_bank_name));
        // The 19-digit card number is shown as 15 asterisks followed by its last four digits.
        assertEquals("***************0123", text(R.id.tv_bankcard_number));
        assertEquals(R.mipmap.bank_jianshe, shadowOf(((ImageView) home.findViewById(R.id.iv_bank_logo)).getDrawable()).getCreatedFromResId());
        payCode("1000");
        // Cancelling at the confirmation leaves the server balance at 0.00.
        alert("取消");
        until(() -> "取消成功！".equals(App.lastToast()));
        assertEquals("0.00", App.server.balance(PHONE));
        // The get-code button is still counting down from payCode, and leaving and returning
        // resets it.
        pauseDuringCountdown(R.id.bt_charge_getvercode);

        // charge returns the PopDialog's text, and the server balance then goes from 0.00 to
        // 1000.00.
        assertEquals("充值成功！", charge("1000"));
        assertEquals("1000.00", App.server.balance(PHONE));
        page(PropertyFragment.class);
        // The property tab reloads and shows the new rest amount.
        until(() -> text(R.id.tv_account_restmoney).equals("1000.00"));
    }

    @Test
    public void withdrawingTakesTheTradeCodeAndAnAmountWithinTheServersLimits() {
        funded("500");
        // After funded("500") and redeem("300") the balance is 1000 - 500 + 300 = 800. Of that,
        // the 300 from redeeming can be withdrawn and the 500 left from the charge cannot.
        redeem("300");
        open(R.id.tv_withdraw, WithdrawFragment.class);
        until(() -> text(R.id.tv_rest_time_withdraw).equals("3"));
        assertEquals("300.00", text(R.id.tv_canwithdraw)); // 赎回所得可提现, 充值所得不可
        assertEquals("500.00", text(R.id.tv_cannotwithdraw));
        tap(R.id.bt_withdraw);
        assertEquals("提现金额不能为空!", App.lastToast());
        type(R.id.et_withdraw_input, "5");
        tap(R.id.bt_withdraw_getvercode);
        assertEquals("提现金额不能小于10元!", App.lastToast());
        type(R.id.et_withdraw_input, "60000");
        tap(R.id.bt_withdraw);
        assertEquals("提现金额不能大于50000元!", App.lastToast());
        type(R.id.et_withdraw_input, ".");
        tap(R.id.bt_withdraw);
        assertEquals("请输入正确的金额", App.lastToast());
        // All of the page's own refusals above happen before any server call, so no trade code has
        // been issued yet.
        assertNull(App.server.tradeCode(PHONE));

        type(R.id.et_withdraw_input, "400");
        // 400 lies within the page's limits of 10 to 50000 but exceeds the 300 that can be
        // withdrawn, so only the server refuses it.
        tap(R.id.bt_withdraw_getvercode);
        until(() -> App.server.tradeCode(PHONE) != null && App.replied());
        pauseDuringCountdown(R.id.bt_withdraw_getvercode); // the code button counts down, not 提现
        type(R.id.et_withdraw_vercode_input, App.server.tradeCode(PHONE));
        tap(R.id.bt_withdraw);
        until(() -> "可提现余额不足".equals(App.lastToast())); // the page leaves the balance to the server
        type(R.id.et_withdraw_input, "100");
        type(R.id.et_withdraw_vercode_input, "wrong");
        tap(R.id.bt_withdraw);
        until(() -> "验证码错误".equals(App.lastToast()));
        type(R.id.et_withdraw_vercode_input, App.server.tradeCode(PHONE));
        tap(R.id.bt_withdraw);
        page(ResultFragment.class);
        assertEquals("提现", text(R.id.tv_project));
        assertEquals("投资结果", home.act_tv_title.getText().toString());
        // The withdrawal of 100 leaves 800 - 100 = 700, with 200 still withdrawable and the
        // remaining-times counter down from 3 to 2.
        assertEquals("700.00", App.server.balance(PHONE));
        assertEquals("https", App.server.scheme("trade/withdrawRequest"));
        tap(R.id.bt_tomyproperty);
        open(R.id.tv_withdraw, WithdrawFragment.class);
        until(() -> text(R.id.tv_rest_time_withdraw).equals("2"));
        assertEquals("200.00", text(R.id.tv_canwithdraw));
    }

    @Test
    public void redeemingTheDemandProductGoesToTheBalanceOrWithTheTradeCodeToTheCard() {
        funded("500");
        open(R.id.ll_tiantianmi_account, FollowBuyRecordDetailFragment.class);
        // While the block runs, the page must refuse "." on its own and must take 200 before the
        // redeemable amount is shown. The redeemable amount and the confirmation are awaited only
        // after the block ends.
        synchronized (App.server) { // a slow server: 确认 before the redeemable amount has come
            tap(R.id.bt_shuhui);
            page(FollowRansomFragment.class);
            type(R.id.et_ransom_input, ".");
            tap(R.id.bt_ransom_confirm);
            assertEquals("请输入正确的金额", App.lastToast());
            type(R.id.et_ransom_input, "200");
            tap(R.id.bt_ransom_confirm);
        }
        until(() -> text(R.id.tv_couldransom).equals("500.00"));
        alert("是");
        page(ResultFragment.class);
        assertEquals("赎回至余额", text(R.id.tv_project));
        // Redeeming 200 to the balance leaves 500 - 200 = 300 held and a balance of 500 + 200 =
        // 700.
        assertEquals("300.00", App.server.holding(PHONE, "11111"));
        assertEquals("700.00", App.server.balance(PHONE));

        tap(R.id.bt_tomyproperty);
        open(R.id.ll_tiantianmi_account, FollowBuyRecordDetailFragment.class);
        tap(R.id.bt_shuhui);
        page(FollowRansomFragment.class);
        until(() -> text(R.id.tv_couldransom).equals("300.00"));
        // Tapping the bank area switches the destination to the card. The non-redeemable amount
        // then shows 0.00, while 300.00 can still be redeemed.
        tap(R.id.v_bank_bg);
        until(() -> text(R.id.tv_cannotransom).equals("0.00"));
        assertEquals("300.00", text(R.id.tv_couldransom));
        type(R.id.et_ransom_input, "100");
        tap(R.id.tv_ransom_getvercode);
        until(() -> App.server.tradeCode(PHONE) != null && App.replied());
        pauseDuringCountdown(R.id.tv_ransom_getvercode);
        // Redeeming to the card needs the trade code the server issued.
        type(R.id.et_ransom_vercode, App.server.tradeCode(PHONE));
        tap(R.id.bt_ransom_confirm);
        alert("是");
        page(ResultFragment.class);
        assertEquals("赎回至银行卡", text(R.id.tv_project));
        // The card redemption leaves 300 - 100 = 200 held. The balance stays at 700, because the
        // money goes to the card.
        assertEquals("200.00", App.server.holding(PHONE, "11111"));
        assertEquals("700.00", App.server.balance(PHONE));
    }

    @Test
    public void recordsListTheUsersTradesOrTheEmptyView() {
        carded();
        charge("1000");
        page(PropertyFragment.class);
        open(R.id.ll_tiantianmi_account, FollowBuyRecordDetailFragment.class);
        // Before any purchase the records page shows its empty view.
        until(() -> home.findViewById(R.id.ll_empty_list_tt_buyrecord).getVisibility() == View.VISIBLE);
        buyT0("500"); // 申购
        redeem("100"); // 赎回
        open(R.id.ll_tiantianmi_account, FollowBuyRecordDetailFragment.class);
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.recyclerView);
        // The list shows the newest entry first: the redemption of 100 at position 0, and the
        // purchase of 500, with its 6.50%, at position 1.
        until(() -> rows.getChildCount() == 2);
        assertEquals("赎回金额 (元)\n100.00", row(rows, 0, R.id.tv_item_pen_title1) + "\n" + row(rows, 0, R.id.tv_item_pen_value1));
        assertEquals("投资金额 (元)\n500.00\n6.50%", row(rows, 1, R.id.tv_item_pen_title1) + "\n"
                + row(rows, 1, R.id.tv_item_pen_value1) + "\n" + row(rows, 1, R.id.tv_item_pen_value2));
        assertEquals(View.GONE, home.findViewById(R.id.ll_empty_list_tt_buyrecord).getVisibility());

        back(PropertyFragment.class);
        open(R.id.ll_duoduomi_account, AwesomeBuyDetailDetailFragment.class);
        until(() -> home.findViewById(R.id.ll_empty_list_dd_buyrecord).getVisibility() == View.VISIBLE);
        home.act_rb_product.performClick();
        until(() -> text(R.id.tv_animation_product_votestate_1).equals("热销")); // slot 1 loaded, slot 2 may be chosen
        tap(R.id.ll_product_2);
        open(R.id.bt_invest, AwesomeDetailFragment.class);
        until(() -> text(R.id.tv_awesome_fundname).length() > 0);
        // As with the redemption, the page must refuse "." and must take 100 before the balance
        // has been shown.
        synchronized (App.server) { // a slow server: 确定 before the balance has come
            open(R.id.bt_invest_awesome, AwesomeFundFragment.class);
            type(R.id.et_invest_amount_awesome, ".");
            tap(R.id.bt_invest_awesome_confirm);
            assertEquals("请输入正确的金额", App.lastToast());
            type(R.id.et_invest_amount_awesome, "100");
            tap(R.id.bt_invest_awesome_confirm);
        }
        // The balance is 1000 - 500 + 100 = 600, after the demand purchase of 500 and the
        // redemption of 100.
        until(() -> text(R.id.tv_restmoney_awesome).equals("600.00"));
        alert("是");
        page(ResultFragment.class);
        tap(R.id.bt_tomyproperty);
        open(R.id.ll_duoduomi_account, AwesomeBuyDetailDetailFragment.class);
        RecyclerView dd = (RecyclerView) home.findViewById(R.id.recyclerView_dd);
        until(() -> dd.getChildCount() == 1);
        // The single fixed-term purchase shows its product name, the amount 100.00 and two status
        // texts.
        assertEquals("多多米30天\n100.00\n待赎回\n尚未计息", row(dd, 0, R.id.tv_item_product_name) + "\n" + row(dd, 0, R.id.tv_item_pen_value1)
                + "\n" + row(dd, 0, R.id.tv_item_pen_value2) + "\n" + row(dd, 0, R.id.tv_item_pen_value3));
    }

    @Test
    public void rewardsListTheUsersRewardsOrTheEmptyView() {
        home = App.home();
        home.act_rb_bonus.performClick();
        page(BonusFragment.class);
        // Logged out, the rewards tab shows its empty view.
        until(() -> home.findViewById(R.id.ll_empty_list).getVisibility() == View.VISIBLE);

        registered();
        home.act_rb_bonus.performClick();
        page(BonusFragment.class);
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.recyclerView_bonus);
        until(() -> rows.getChildCount() == 1);
        // The expected text for tv_jinmibi contains line breaks itself, one character per line.
        assertEquals("200\n理\n财\n金\n$  新手注册  $\n新手注册体验理财金", row(rows, 0, R.id.tv_jinmibi_amount) + "\n"
                + row(rows, 0, R.id.tv_jinmibi) + "\n" + row(rows, 0, R.id.tv_bonus_title) + "\n" + row(rows, 0, R.id.tv_item_detail));
        ImageView state = (ImageView) rows.getChildAt(0).findViewById(R.id.iv_item_state);
        assertEquals(R.mipmap.iv_bonus_item_state_new, shadowOf(state.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, home.findViewById(R.id.ll_empty_list).getVisibility());
        assertEquals("https", App.server.scheme("reward/myRewardList"));
    }

    // ---- the user's own steps through the app ----

    /** Registers through the account tab (login page, register link) and ends logged in on the product tab. */
    private void registered() {
        // An existing home is reused, so a test that already launched registers within the same
        // run instead of launching again.
        if (home == null) {
            home = App.home();
        }
        App.register(home, PHONE, "abc123");
    }

    /** Registered, then the property tab's 充值 without a card leads to binding one: ends on the charge page. */
    private void carded() {
        registered();
        home.act_rb_property.performClick();
        tap(R.id.tv_charge);
        alert("绑定");
        App.bindCard(home, PHONE, "6227001234567890123");
        until(() -> text(R.id.tv_bank_name).length() > 0);
    }

    /** On the charge page: the amount, a code from the server, then 确认充值, which asks to confirm. */
    private void payCode(String amount) {
        // Log lines are counted before the request; one more line under this tag means the page
        // has received the serial from the server.
        int serials = ShadowLog.getLogsForTag("充值请求的流水号=").size();
        type(R.id.et_charge_input, amount);
        tap(R.id.bt_charge_getvercode);
        until(() -> ShadowLog.getLogsForTag("充值请求的流水号=").size() > serials); // the page has the serial
        // The server keeps the charge page's code under type "pay".
        type(R.id.et_vercode_input, App.server.smsCode(PHONE, "pay"));
        tap(R.id.bt_charge);
    }

    /** Charges and confirms; ends when the page has gone back, giving the popup's text. */
    private String charge(String amount) {
        payCode(amount);
        alert("确认");
        String[] tip = new String[1];
        // Every shown dialog is scanned, and the text of a PopDialog that is still showing is
        // kept.
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof PopDialog && d.isShowing()) {
                    tip[0] = ((TextView) d.findViewById(com.fenrania.mdlib.R.id.tv_popfragment_tip)).getText().toString();
                }
            }
            return tip[0] != null;
        });
        // The method waits until the page has left the charge page before returning the text it
        // kept.
        until(() -> !(App.page(home) instanceof ChargeFragment));
        return tip[0];
    }

    /** A registered user with a bound card, 1000 charged and {@code t0} in the demand product, on the property tab. */
    private void funded(String t0) {
        carded();
        charge("1000");
        page(PropertyFragment.class);
        open(R.id.ll_tiantianmi_account, FollowBuyRecordDetailFragment.class);
        buyT0(t0);
    }

    /** From the demand holding's detail: 申购, its detail, the buy page (refusing no number); ends on the property tab. */
    private void buyT0(String amount) {
        tap(R.id.bt_shengou);
        page(FollowDetailFragment.class);
        open(R.id.bt_invest_follow, FollowFundFragment.class);
        // Each purchase first checks that the page refuses "." as an amount, and only then enters
        // the real one.
        type(R.id.et_invest_amount, ".");
        tap(R.id.bt_invest_follow_confirm);
        assertEquals("请输入正确的金额", App.lastToast());
        type(R.id.et_invest_amount, amount);
        tap(R.id.bt_invest_follow_confirm);
        alert("是");
        page(ResultFragment.class);
        tap(R.id.bt_tomyproperty);
        page(PropertyFragment.class);
    }

    /** From the property tab: the demand holding's detail, 赎回, to the balance; ends on the property tab. */
    private void redeem(String amount) {
        open(R.id.ll_tiantianmi_account, FollowBuyRecordDetailFragment.class);
        tap(R.id.bt_shuhui);
        page(FollowRansomFragment.class);
        // The redeemable amount must have arrived before confirming, or the page does not go on.
        until(() -> text(R.id.tv_couldransom).length() > 0);
        type(R.id.et_ransom_input, amount);
        tap(R.id.bt_ransom_confirm);
        alert("是");
        page(ResultFragment.class);
        tap(R.id.bt_tomyproperty);
        page(PropertyFragment.class);
    }

    /** The user leaves the app for a moment during a code's countdown: back, the code button is free again. */
    private void pauseDuringCountdown(int button) {
        // The button's current text is used as the failure message, so a timeout shows what the
        // button said.
        assertTrue(text(button), text(button).startsWith("重新获取"));
        // App.controller belongs to the activity that App.follow built last, which here is
        // HomeActivity.
        App.controller.pause().resume();
        assertEquals("获取验证码", text(button));
        assertTrue(home.findViewById(button).isClickable());
    }

    private void tap(int id) {
        // The method waits for the view to exist and then requires it to be clickable, so a
        // disabled button fails the test instead of ignoring the click.
        until(() -> home.findViewById(id) != null);
        assertTrue("not clickable", home.findViewById(id).isClickable());
        home.findViewById(id).performClick();
        App.idle();
    }

    /** Taps until the page opens: pages refuse with a toast until their data has arrived. */
    private <T> T open(int id, Class<T> to) {
        until(() -> {
            // It clicks only while the target page is absent, so no click ever lands on the page
            // once it is open.
            if (!to.isInstance(App.page(home)) && home.findViewById(id) != null) {
                home.findViewById(id).performClick();
            }
            return to.isInstance(App.page(home));
        });
        return to.cast(App.page(home));
    }

    private void back(Class<?> to) {
        home.act_tv_back.performClick();
        page(to);
    }

    private void type(int id, String s) {
        ((EditText) home.findViewById(id)).setText(s);
    }

    private String text(int id) {
        TextView view = (TextView) home.findViewById(id);
        // A missing view reads as an empty string, so predicates can poll before the view exists.
        return view == null ? "" : view.getText().toString();
    }

    private static String row(RecyclerView list, int position, int id) {
        // getChildAt indexes the rows that are laid out, which is why the class asks for a tall
        // screen.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private void alert(String label) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The label is looked for on the negative and the positive button only; a neutral button
        // is never matched.
        for (int which : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            Button b = d.getButton(which);
            if (b != null && label.equals(b.getText().toString())) {
                b.performClick();
                App.idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private void dialogButton(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        App.idle();
    }

    private void until(BooleanSupplier condition) {
        try {
            App.waitUntil(condition);
        } catch (AssertionError e) {
            // On timeout, the current page, the last toast and the container's texts (joined with
            // |) are added to the failure message.
            throw new AssertionError("timed out on " + App.page(home) + ", last toast " + App.lastToast() + "\n"
                    + App.screen(home.findViewById(R.id.fl_content)).replace('\n', '|'));
        }
    }

    private <T> T page(Class<T> type) {
        // This waits up to App.waitUntil's limit for a page of the given type and returns it
        // already cast.
        until(() -> type.isInstance(App.page(home)));
        return type.cast(App.page(home));
    }
}
