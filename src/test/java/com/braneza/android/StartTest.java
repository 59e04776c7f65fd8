/*
 * Covers the app's start and navigation under Robolectric. It follows a first launch through the
 * introduction to the server's products and checks that a second HomeActivity shows its loading
 * dialog. It also walks tab switching with back navigation and login failures from a refusing
 * server and from one that cannot be reached. App.finish runs after every test.
 */
package com.braneza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braneza.android.activity.HomeActivity;
import com.braneza.android.activity.InstructionActivity;
import com.braneza.android.fragment.AccountFragment;
import com.braneza.android.fragment.BonusFragment;
import com.braneza.android.fragment.LoginFragment;
import com.braneza.android.fragment.ProductFragment;
import com.braneza.android.fragment.PropertyFragment;
import com.braneza.android.fragment.WebViewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void finish() {
        App.finish();
    }

    @Test
    public void firstStartShowsTheIntroductionThenTheServersProducts() {
        // On first launch App.launch lands on the introduction; App.home then reaches the home
        // screen with the product tab checked.
        assertTrue(App.launch() instanceof InstructionActivity);
        HomeActivity home = App.home();
        assertTrue(home.act_rb_product.isChecked());
        assertTrue(App.page(home) instanceof ProductFragment);
        TextView second = (TextView) home.findViewById(R.id.tv_animation_product_name_2);
        // The second animated product name stays empty until the server's product list arrives.
        App.waitUntil(() -> second.getText().length() > 0);
        assertEquals("多多米", second.getText().toString());

        // a HomeActivity opened after this one is gone shows the loading dialog on its own window
        home.finish();
        // App.controller is driven through pause, stop and destroy, so the first HomeActivity is
        // fully gone before the next one is built.
        App.controller.pause().stop().destroy();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        // Once the introduction has been passed, launching goes straight to HomeActivity.
        Activity later = App.launch();
        assertTrue(later instanceof HomeActivity);
    }

    @Test
    public void tabsOpenTheirPagesAndBackRestoresThePageUnder() {
        HomeActivity home = App.home();
        // The property and account tabs put their own titles in the title bar, and back is visible
        // only on a page opened from a tab.
        home.act_rb_property.performClick();
        assertTrue(App.page(home) instanceof PropertyFragment);
        assertEquals("我的账户", home.act_tv_title.getText().toString());
        home.act_rb_bonus.performClick();
        assertTrue(App.page(home) instanceof BonusFragment);
        home.act_rb_account.performClick();
        assertTrue(App.page(home) instanceof AccountFragment);
        assertEquals("个人设置", home.act_tv_title.getText().toString());

        home.findViewById(R.id.ll_myaccount_normalquestion).performClick();
        assertTrue(App.page(home) instanceof WebViewFragment);
        assertEquals("常见问题", home.act_tv_title.getText().toString());
        assertEquals(View.VISIBLE, home.act_tv_back.getVisibility());

        home.act_tv_back.performClick();
        assertTrue(App.page(home) instanceof AccountFragment);
        assertEquals("个人设置", home.act_tv_title.getText().toString());
        assertEquals(View.INVISIBLE, home.act_tv_back.getVisibility());

        home.act_rb_product.performClick();
        assertTrue(App.page(home) instanceof ProductFragment);
        // The product tab hides the whole title bar.
        assertEquals(View.GONE, home.rl_titlebar.getVisibility());
    }

    @Test
    public void serverRefusalShowsItsMessageAndNoServerShowsTheFailure() {
        HomeActivity home = App.home();
        home.act_rb_account.performClick();
        App.idle();
        home.findViewById(R.id.ll_myaccount_info).performClick();
        assertTrue(App.page(home) instanceof LoginFragment);
        ((EditText) home.findViewById(R.id.et_number_input)).setText("13900000000");
        ((EditText) home.findViewById(R.id.et_password_input)).setText("abc123");
        // The number is not registered, so the server's refusal text is shown as a toast.
        home.findViewById(R.id.bt_login).performClick();
        App.waitUntil(() -> "该手机号未注册".equals(App.lastToast()));

        // Port 1 as the HTTP proxy port makes the login connection fail and gives the
        // network-failure toast; the finally block restores the server's port.
        System.setProperty("http.proxyPort", "1");
        try {
            home.findViewById(R.id.bt_login).performClick();
            App.waitUntil(() -> "网络连接失败，请检查网络后重试".equals(App.lastToast()));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(App.server.port()));
        }
    }
}
