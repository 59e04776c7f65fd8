/*
 * Drives the home screen under Robolectric through the account tab's jobs: the version check and
 * APK download, sharing, unread-message badges, the WeChat service copy, help and protocol pages,
 * the service phone, and the caption pages of charge, withdraw and ransom, plus the entity HTTP
 * helpers. Each test starts from App.home(), talks to App.server and is closed by App.finish()
 * after it. The tap, productBadge and dialog helpers call App.idle before reading anything, so
 * views and dialogs are checked only after pending work has had its chance to run.
 */
package com.braneza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.braneza.android.activity.HomeActivity;
import com.braneza.android.entity.FyBaseJsonDataInteractEntity;
import com.braneza.android.entity.RansomT0ReqEntity;
import com.braneza.android.fragment.BindBankCardFragment;
import com.braneza.android.fragment.ChargeFragment;
import com.braneza.android.fragment.FollowBuyRecordDetailFragment;
import com.braneza.android.fragment.FollowRansomFragment;
import com.braneza.android.fragment.ProductFragment;
import com.braneza.android.fragment.WebViewFragment;
import com.braneza.android.fragment.WechatServiceFragment;
import com.braneza.android.fragment.WithdrawFragment;
import com.braneza.android.util.SPUtil;

import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Calls App.idle on both sides of the click: before it, so the view found by id belongs to the
     * current page, and after it, so the caller's checks see what the click caused.
     */
    private static void tap(HomeActivity home, int id) {
        App.idle();
        home.findViewById(id).performClick();
        App.idle();
    }

    /**
     * The badge is found as the last child of the frame that holds tv_badgeview_product, not by an
     * id of its own, and it is looked up again on every call so a rebuilt page is still followed.
     */
    private static TextView productBadge(HomeActivity home) {
        App.idle();
        ViewGroup frame = (ViewGroup) home.findViewById(R.id.tv_badgeview_product).getParent();
        return (TextView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /**
     * Returns whichever AlertDialog was shown most recently, or null if none; callers compare the
     * result with earlier ones to tell a new dialog from an old one.
     */
    private static AlertDialog dialog() {
        App.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Runs after every test, passed or failed.
     */
    @After
    public void finish() {
        App.finish();
    }

    @Test
    public void versionCheckSaysLatestOrDownloadsTheServersFileForTheInstaller() throws Exception {
        HomeActivity home = App.home();
        home.act_rb_account.performClick();
        tap(home, R.id.ll_myaccount_currentversion);
        // With the server's default version the check only shows a toast, and the update tip stays
        // gone.
        App.waitUntil(() -> "当前已经是最新版本".equals(App.lastToast()));
        assertEquals(View.GONE, home.findViewById(R.id.tv_update_tip).getVisibility());

        // Raising the server's version to 2.1.0 turns the same tap into an update prompt and shows
        // the update tip.
        App.server.setAppVersion("2.1.0");
        tap(home, R.id.ll_myaccount_currentversion);
        App.waitUntil(() -> dialog() != null && dialog().isShowing()
                && "检测到最新版本，是否需要更新？".equals(shadowOf(dialog()).getMessage().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_update_tip).getVisibility());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button swaps in a progress dialog; its progress_txt view is held here so
        // its last text can still be read once the download has ended.
        AlertDialog progress = dialog();
        TextView percent = (TextView) progress.findViewById(com.fenrania.mdlib.R.id.progress_txt);
        // A one-slot array lets the lambda keep the intent it took off the started-activity queue
        // while waitUntil polls.
        Intent[] install = new Intent[1];
        App.waitUntil(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("100%", percent.getText().toString());
        assertTrue(!progress.isShowing());
        // The installer intent carries the APK MIME type and a file path whose bytes equal what
        // the server sent, so the file was complete before the dialog closed at 100%.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("braneza-apk", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8"));
        // Both the version query and the download reached App.server over https.
        assertEquals("https https", App.server.scheme("message/appVersion") + " " + App.server.scheme("download/app.apk"));

        tap(home, R.id.ll_myaccount_currentversion);
        // A fresh prompt is told apart from the closed progress dialog by identity.
        App.waitUntil(() -> dialog() != progress && dialog().isShowing());
        // Port 1 as the HTTP proxy port makes the download's connection fail and brings up the
        // unknown-error toast; the finally block restores the server's port so later steps and
        // tests reach App.server again.
        System.setProperty("http.proxyPort", "1");
        try {
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            App.waitUntil(() -> "下载发生未知错误".equals(App.lastToast()));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(App.server.port()));
        }
    }

    @Test
    public void shareFromHomeAndAccountTabOffersTheServersShareAddress() {
        HomeActivity home = App.home();
        // Two taps queue two chooser intents; the loop takes them in the order they were started
        // and checks that both carry the same ACTION_SEND text.
        tap(home, R.id.iv_product_share);
        home.act_rb_account.performClick();
        tap(home, R.id.ll_myaccount_share);
        for (int i = 0; i < 2; i++) {
            Intent[] chooser = new Intent[1];
            App.waitUntil(() -> (chooser[0] = shadowOf(home).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
            Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("http://appservice.example/app-webservice/share.html", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void unreadMessagesShowOnBothBadgesAndTheMessageCentreReadsThemAll() {
        HomeActivity home = App.home();
        // The new account yields one unread message, shown both on the account tab's badge and on
        // the product page's badge.
        App.register(home, "13700000001", "abc123");
        home.act_rb_account.performClick();
        App.waitUntil(() -> "1".equals(home.badgeView.getText().toString()));
        assertEquals(View.VISIBLE, home.badgeView.getVisibility());
        home.act_rb_product.performClick();
        assertEquals("1", productBadge(home).getText().toString());
        assertEquals(View.VISIBLE, productBadge(home).getVisibility());

        tap(home, R.id.iv_product_message);
        App.waitUntil(() -> dialog() != null && dialog().isShowing());
        // The message centre lists both messages with their type on the first line, and the stored
        // unread count then drops to "0".
        CharSequence[] items = shadowOf(dialog()).getItems();
        assertEquals(2, items.length);
        assertTrue(items[0].toString().startsWith("注册成功\n欢迎注册"));
        assertTrue(items[1].toString().startsWith("公告\n平台上线公告"));
        App.waitUntil(() -> "0".equals(SPUtil.getString(home, "UNREAD_MESSAGE_COUNT", "")));
        assertEquals(View.INVISIBLE, home.badgeView.getVisibility());
        // The test switches to the account tab and back before reading the product badge again,
        // which must now be hidden as well.
        home.act_rb_account.performClick();
        home.act_rb_product.performClick();
        assertEquals(View.INVISIBLE, productBadge(home).getVisibility());
    }

    @Test
    public void wechatServiceAsksForALongPressWhichCopiesTheServiceAccount() {
        HomeActivity home = App.home();
        home.act_rb_account.performClick();
        tap(home, R.id.ll_myaccount_wechatservice);
        assertTrue(App.page(home) instanceof WechatServiceFragment);
        assertEquals("微信客服", home.act_tv_title.getText().toString());
        // The clipboard is emptied before each view, so the text checked after the long press
        // comes from that view and not from the previous pass.
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int id : new int[]{R.id.iv_about_qrcode, R.id.tv_about_qrcode}) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
            tap(home, id);
            // A plain tap copies nothing and only asks for a long press.
            assertEquals("请长按复制", App.lastToast());
            home.findViewById(id).performLongClick();
            assertEquals("微信号已复制，可在微信中粘贴搜索", App.lastToast());
            assertEquals("demo_service_01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    /**
     * Checks that the page on top is a WebViewFragment with the given title whose WebView last
     * loaded the given URL, then taps back so the caller goes on from the page beneath.
     */
    private static void assertPage(HomeActivity home, String title, String url) {
        App.idle();
        assertTrue(App.page(home) instanceof WebViewFragment);
        assertEquals(title, home.act_tv_title.getText().toString());
        assertEquals(url, shadowOf((WebView) App.page(home).getView().findViewById(R.id.webview)).getLastLoadedUrl());
        tap(home, R.id.act_tv_back);
    }

    @Test
    public void helpPagesOpenTheirPagesWithTheirTitles() {
        HomeActivity home = App.home();
        home.act_rb_account.performClick();
        tap(home, R.id.ll_myaccount_normalquestion);
        assertPage(home, "常见问题", "file:///android_asset/help.html");
        tap(home, R.id.ll_myaccount_serviceprotocol);
        assertPage(home, "服务协议", "file:///android_asset/service_agreement.html");
        tap(home, R.id.ll_myaccount_aboutus);
        assertPage(home, "关于我们", "http://wap.lender.example/wap/about.jsp");
        // The register protocol is reached through the login and register pages; the two back
        // presses after it leave both of them.
        App.openLogin(home);
        tap(home, R.id.tv_register);
        App.waitUntil(() -> home.findViewById(R.id.tv_register_protocol) != null);
        tap(home, R.id.tv_register_protocol);
        assertPage(home, "示例钱包注册协议", "file:///android_asset/register_deal.html");
        home.onBackPressed();
        home.onBackPressed();

        App.register(home, "13700000002", "abc123");
        home.act_rb_property.performClick();
        tap(home, R.id.tv_charge);
        // Without a bound card, charge first shows a dialog whose negative button leads to the
        // bind-card page, and that page is still on top after the fast-pay protocol is left.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        tap(home, R.id.tv_bindcard_protocol);
        assertPage(home, "快捷支付协议", "file:///android_asset/fastpay_service_agreement.html");
        assertTrue(App.page(home) instanceof BindBankCardFragment);
        // After bindCard the charge page's two protocol links are checked, and the charge page is
        // on top at the end.
        App.bindCard(home, "13700000002", "6227001234567890123");
        tap(home, R.id.tv_chargeprotocol);
        assertPage(home, "充值协议", "file:///android_asset/recharge_agreement.html");
        tap(home, R.id.tv_fastchargeprotocol);
        assertPage(home, "快捷支付协议", "file:///android_asset/fastpay_service_agreement.html");
        assertTrue(App.page(home) instanceof ChargeFragment);
    }

    @Test
    public void servicePhoneConfirmsThenCallsTheServiceNumber() {
        HomeActivity home = App.home();
        home.act_rb_account.performClick();
        tap(home, R.id.ll_myaccount_servicephone);
        assertEquals("拨打服务热线？", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        App.idle();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://4000000000", call.getDataString());
    }

    @Test
    public void captionsOfChargeWithdrawAndRansomOpenTheirPages() {
        HomeActivity home = App.home();
        App.register(home, "13700000003", "abc123");
        home.act_rb_property.performClick();
        tap(home, R.id.tv_charge);
        // This takes the same bind-card path as the help test and lands on the charge page, whose
        // caption is opened from the title bar.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        App.bindCard(home, "13700000003", "6227001234567890123");
        tap(home, R.id.act_tv_shuoming);
        assertPage(home, "充值说明", "file:///android_asset/charge_caption.html");

        // Switching to the account tab and back returns to the property page, from which withdraw
        // is opened.
        home.act_rb_account.performClick();
        home.act_rb_property.performClick();
        // The tap is repeated inside waitUntil until the withdraw page is on top, because a single
        // tap may come before the property page can open it.
        App.waitUntil(() -> {
            tap(home, R.id.tv_withdraw);
            return App.page(home) instanceof WithdrawFragment;
        });
        tap(home, R.id.act_tv_shuoming);
        assertPage(home, "提现说明", "file:///android_asset/withdraw_caption.html");

        home.act_rb_account.performClick();
        home.act_rb_property.performClick();
        // The same retry opens the record detail page, whose ransom button leads to the ransom
        // page.
        App.waitUntil(() -> {
            tap(home, R.id.ll_tiantianmi_account);
            return App.page(home) instanceof FollowBuyRecordDetailFragment;
        });
        tap(home, R.id.bt_shuhui);
        assertTrue(App.page(home) instanceof FollowRansomFragment);
        tap(home, R.id.act_tv_shuoming);
        assertPage(home, "赎回说明", "file:///android_asset/ransom_caption.html");
    }

    @Test
    public void entityHttpHelpersWriteJsonReadTheResponsesCharsetAndSetStringFields() throws Exception {
        RansomT0ReqEntity entity = new RansomT0ReqEntity();
        entity.setProductID("产品1");
        // write serialises only the field that was set, and the non-ASCII value comes out
        // unchanged when read as UTF-8.
        assertEquals("{\"productID\":\"产品1\"}", EntityUtils.toString(entity.write(entity), "UTF-8"));

        // A stream that records close(), so the test can check that getString always closes the
        // response content.
        class Body extends ByteArrayInputStream {
            boolean closed;

            Body(String text) throws Exception {
                super(text.getBytes("GBK"));
            }

            @Override
            public void close() {
                closed = true;
            }
        }
        String body = "{\"message\":\"注册成功\"}";
        // getString must decode with the GBK charset named in Content-Type, both with the exact
        // byte length and with -1, the unknown-length case.
        for (boolean sized : new boolean[]{true, false}) {
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
            response.addHeader("Content-Type", "application/json; charset=GBK");
            Body content = new Body(body);
            response.setEntity(new InputStreamEntity(content, sized ? body.getBytes("GBK").length : -1));
            assertEquals(body, entity.getString(response));
            assertTrue(content.closed);
        }
        BasicHttpResponse notFound = new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "Not Found");
        Body gone = new Body("gone");
        notFound.setEntity(new InputStreamEntity(gone, 4));
        // A 404 yields an empty string, and its content is still closed.
        assertEquals("", entity.getString(notFound));
        assertTrue(gone.closed);

        // setStringField is private, so it is reached by reflection; an unknown or empty field
        // name must not throw and must leave the value from the first call in place.
        Method set = FyBaseJsonDataInteractEntity.class.getDeclaredMethod("setStringField", Object.class, String.class, String.class);
        set.setAccessible(true);
        set.invoke(entity, entity, "purchaseAmount", "100.00");
        set.invoke(entity, entity, "noSuchField", "x");
        set.invoke(entity, entity, "", "x");
        assertEquals("100.00", entity.getPurchaseAmount());
    }
}
