/*
 * Hosts every page of the app in one content container under a shared title bar, with four bottom
 * tabs that each open a root page. Pages are shown through pushFragment, which either clears the
 * back stack to make a new root or stacks on top of it. currentFragment records what is shown, so
 * tab changes and back presses do not reopen the same page. Network calls go through request,
 * which unwraps the HttpResult envelope and sends failures to responseError or requestFailed;
 * fragments call those two as well. The message badge, the unread flags and the gesture-lock flag
 * live in fields and SPUtil, shared by the callbacks.
 */
package com.braneza.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.fragment.AccountFragment;
import com.braneza.android.fragment.BonusFragment;
import com.braneza.android.fragment.LoginFragment;
import com.braneza.android.fragment.ProductFragment;
import com.braneza.android.fragment.PropertyFragment;
import com.braneza.android.fragment.WebViewFragment;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.Constants;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.widget.SAToast;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 主页面: 标题栏, 页面容器和底部的四个标签, 承载所有的Fragment
 */
public class HomeActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Title bar views are public so pages can reconfigure them in their changeTitleBar, as
     * MyAccountInfoFragment does.
     */
    public RelativeLayout rl_titlebar;
    public TextView act_tv_back, act_tv_title, act_tv_shuoming;
    public View act_iv_share, act_iv_message;
    public BadgeView badgeView;
    public RadioGroup radioGroup;
    public RadioButton act_rb_product, act_rb_property, act_rb_bonus, act_rb_account;
    /**
     * Shared by the two unread queries. The bulletin callback sets it, and the message-count
     * callback reads it to decide whether the badge may be hidden.
     */
    public boolean hasUnreadBulletin = false; // 是否有未读的公告

    /**
     * The page last pushed, or the one found after a back-stack change. onCheckedChanged compares
     * it by class and onBackPressed by identity.
     */
    private Fragment currentFragment;
    private View fl_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The loader is a process-wide singleton, so it is initialised only when that has not been
        // done yet, not each time this activity is created.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        act_tv_back = (TextView) findViewById(R.id.act_tv_back);
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_tv_shuoming = (TextView) findViewById(R.id.act_tv_shuoming);
        act_iv_share = findViewById(R.id.act_iv_share);
        act_iv_message = findViewById(R.id.act_iv_message);
        fl_content = findViewById(R.id.fl_content);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        act_rb_product = (RadioButton) findViewById(R.id.act_rb_product);
        act_rb_property = (RadioButton) findViewById(R.id.act_rb_property);
        act_rb_bonus = (RadioButton) findViewById(R.id.act_rb_bonus);
        act_rb_account = (RadioButton) findViewById(R.id.act_rb_account);

        // The badge is attached to the message icon and stays hidden until an unread count or
        // bulletin arrives.
        badgeView = new BadgeView(this);
        badgeView.setTargetView(act_iv_message);
        badgeView.setVisibility(View.INVISIBLE);

        act_tv_back.setOnClickListener(this);
        act_tv_shuoming.setOnClickListener(this);
        act_iv_share.setOnClickListener(this);
        act_iv_message.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // 返回到上一页时由该页重新设置标题栏
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Runs after pops as well as pushes. The page now in the container becomes current
                // and redraws the shared title bar; this is skipped while that page has no view
                // yet.
                Fragment fragment = getFragmentManager().findFragmentById(R.id.fl_content);
                if (fragment != null) {
                    currentFragment = fragment;
                    if (fragment instanceof BaseFragment && fragment.getView() != null) {
                        ((BaseFragment) fragment).changeTitleBar();
                    }
                }
            }
        });
        // The listener is registered first, so this check fires onCheckedChanged and opens the
        // product page as root. Checking the tab before registering would leave the container
        // empty.
        act_rb_product.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new page is built for the checked tab on every call, even when it is then discarded.
        // An unknown id, including -1 when nothing is checked, gives the product page.
        Fragment fragment;
        if (checkedId == R.id.act_rb_property) {
            fragment = new PropertyFragment();
        } else if (checkedId == R.id.act_rb_bonus) {
            fragment = new BonusFragment();
        } else if (checkedId == R.id.act_rb_account) {
            fragment = new AccountFragment();
        } else {
            fragment = new ProductFragment();
        }
        // 页面已经打开时(如登录后先打开首页再选中标签)不再重复打开
        if (currentFragment == null || currentFragment.getClass() != fragment.getClass()) {
            // Tab pages always open as new roots, clearing whatever was stacked above the previous
            // one.
            pushFragment(fragment, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_tv_back:
                onBackPressed();
                break;
            case R.id.act_tv_shuoming: // 说明: 充值1, 提现2, 赎回3
                // The max line count of the explanation view acts as a mode flag set by the page
                // that shows it. 2 opens the withdrawal explanation, 3 the redemption one, and any
                // other value the top-up one. Each opens on the back stack, so back returns to
                // that page.
                int lines = act_tv_shuoming.getMaxLines();
                if (lines == 2) {
                    pushFragment(new WebViewFragment(Constants.WITHDRAW_CAPTION, "提现说明", WebViewFragment.MODE_URL), true);
                } else if (lines == 3) {
                    pushFragment(new WebViewFragment(Constants.RANSOM_CAPTION, "赎回说明", WebViewFragment.MODE_URL), true);
                } else {
                    pushFragment(new WebViewFragment(Constants.CHARGE_CAPTION, "充值说明", WebViewFragment.MODE_URL), true);
                }
                break;
            case R.id.act_iv_share:
                openShareFunction();
                break;
            case R.id.act_iv_message:
                // The badge is hidden at once, before the message request returns.
                badgeView.setVisibility(View.INVISIBLE);
                openNewsCenter();
                break;
            default:
                break;
        }
    }

    /**
     * 有上一页时返回上一页; 否则不在标签页上的(如绑卡后打开的充值页)回到所选标签页, 已在标签页上则退出
     */
    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false when nothing is stacked. Example: a top-up page
        // opened as root while the account tab is checked differs in class from AccountFragment,
        // so back opens the account page; a second back finds AccountFragment, currentFragment
        // stays the same object, and the activity closes.
        if (!getFragmentManager().popBackStackImmediate()) {
            Fragment page = currentFragment;
            onCheckedChanged(radioGroup, radioGroup.getCheckedRadioButtonId());
            if (currentFragment == page) {
                super.onBackPressed();
            }
        }
    }

    /**
     * 打开页面; addToBackStack为false时该页面成为新的首层页面
     */
    public void pushFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = getFragmentManager();
        // Popping everything with a null name and the INCLUSIVE flag leaves the new page as the
        // only root. The back-stack listener fires during this pop and briefly sets
        // currentFragment to the old root, which the assignment after the commit overrides.
        if (!addToBackStack && manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fl_content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets pushes from network callbacks run after the activity state
        // is saved, at the cost of that transaction not being restored. The commit is
        // asynchronous, but currentFragment is updated right away, so a tab change in the meantime
        // already sees the new page.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void pushFragment(Fragment fragment, boolean addToBackStack, Bundle bundle) {
        // Arguments must be set before the push, because a fragment that is already added rejects
        // new arguments.
        fragment.setArguments(bundle);
        pushFragment(fragment, addToBackStack);
    }

    /**
     * 翻转切换登录和注册页面
     */
    public void applyRotation(final boolean addToBackStack, final Fragment fragment, final float start, final float end) {
        // Two 250 ms half-turns: the container turns from start to end, the page is swapped while
        // it is edge-on, then it jumps to -end and turns back to start. With start 0 and end 90
        // the sequence is 0 to 90, swap, -90 to 0, so the new page comes in from the mirrored
        // side.
        fl_content.setRotationY(start);
        fl_content.animate().rotationY(end).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                pushFragment(fragment, addToBackStack);
                fl_content.setRotationY(-end);
                fl_content.animate().rotationY(start).setDuration(250).start();
            }
        }).start();
    }

    /**
     * 显示服务器返回的错误信息
     */
    public void responseError(Object message) {
        boolean toLogin = false;
        // message is a Map when the server error is a JSON object carrying its own message and
        // errorCode; a Map without a message is shown as it is. A token error code also opens
        // login as a new root after the toast, and a null message shows the generic failure text.
        if (message instanceof Map && ((Map) message).get("message") != null) {
            toLogin = ConnectionType.TokenCode.equals(((Map) message).get("errorCode")); // 未登录或登录已失效
            message = ((Map) message).get("message");
        }
        SAToast.makeText(this, message == null ? "请求失败" : message.toString()).show();
        if (toLogin) {
            pushFragment(new LoginFragment(), false);
        }
    }

    public void requestFailed() {
        SAToast.makeText(this, "网络连接失败，请检查网络后重试").show();
    }

    /**
     * 查询未读消息和未读公告数量
     */
    public void requestUnreadMessageMount() {
        // Skipped when logged out, so the badge keeps its last state.
        if (!SPUtil.getBoolean(this, "IS_LOGIN", false)) {
            return;
        }
        // The two queries run independently and may return in either order. Example: a count of
        // "0" with bulletins "2" leaves the badge visible with empty text whichever answers first.
        // The bulletin callback only ever shows the badge, and the count callback hides it only
        // when no bulletin is flagged.
        request(ConnectionType.QUERY_UNREAD_MESSAGE, new Result() {
            void onSuccess(Object message) {
                String count = message == null ? "0" : message.toString();
                SPUtil.saveString(HomeActivity.this, "UNREAD_MESSAGE_COUNT", count);
                badgeView.setText("0".equals(count) ? "" : count);
                badgeView.setVisibility("0".equals(count) && !hasUnreadBulletin ? View.INVISIBLE : View.VISIBLE);
            }
        });
        request(ConnectionType.QUERY_BULLETIN_NUM, new Result() {
            void onSuccess(Object message) {
                hasUnreadBulletin = message != null && !"0".equals(message.toString());
                if (hasUnreadBulletin) {
                    badgeView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 用系统的分享分享应用的分享地址
     */
    public void openShareFunction() {
        request(ConnectionType.SHARE_URL, new Result() {
            void onSuccess(Object message) {
                // The share text is the server message passed through String.valueOf. The chooser
                // makes the user pick a target each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(message));
                startActivity(Intent.createChooser(intent, "分享"));
            }
        });
    }

    /**
     * 消息中心: 显示我的消息并全部设为已读
     */
    public void openNewsCenter() {
        request(ConnectionType.QUERY_MESSAGE, new Result() {
            void onSuccess(Object message) {
                // Anything other than a list, including null, counts as no messages. Each list
                // entry is read as a map and shown as its title, content and creation date on
                // three lines.
                List<?> list = message instanceof List ? (List<?>) message : null;
                String[] items = new String[list == null ? 0 : list.size()];
                for (int i = 0; i < items.length; i++) {
                    Map<?, ?> item = (Map<?, ?>) list.get(i);
                    items[i] = item.get("title") + "\n" + item.get("content") + "\n" + item.get("createDate");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this).setTitle("消息中心");
                if (items.length == 0) {
                    builder.setMessage("暂无消息");
                } else {
                    builder.setItems(items, null);
                }
                builder.setPositiveButton("关闭", null).show();
                // Mark-all-read is sent as soon as the dialog is shown, not when it closes. Only
                // its success clears the stored count, the bulletin flag and the badge.
                request(ConnectionType.READ_ALL_MESSAGE, new Result() {
                    void onSuccess(Object message) {
                        SPUtil.saveString(HomeActivity.this, "UNREAD_MESSAGE_COUNT", "0");
                        hasUnreadBulletin = false;
                        badgeView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Success-only callback; request handles failures once for every caller.
     */
    private abstract class Result {
        abstract void onSuccess(Object message);
    }

    private void request(String url, final Result result) {
        MyVolleyRequest.getInstance(this).jsonObjectRequest(url, new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                // The envelope's message goes to the callback as data on success and to
                // responseError otherwise. Transport failures only show the network toast.
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    result.onSuccess(httpResult.getMessage());
                } else {
                    responseError(httpResult.getMessage());
                }
            }

            @Override
            public void onMyErrorResponse(VolleyError error) {
                requestFailed();
            }
        });
    }

    /**
     * 用户离开应用时, 已登录且设置了手势密码的, 回来时需先解锁
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The lock is armed only when the user is logged in, the gesture switch is on (it defaults
        // to on) and a pattern is stored.
        if (SPUtil.getBoolean(this, "IS_LOGIN", false) && SPUtil.getBoolean(this, "GESTURE_PSD_POWER", true)
                && !TextUtils.isEmpty(SPUtil.getString(this, "GESTURE_LOCK_PSD", ""))) {
            SPUtil.saveBoolean(this, "GESTURE_LOCK_STATE", true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back after leaving with the lock armed starts the pattern screen and waits for
        // its result under OPEN_ACTION.
        if (SPUtil.getBoolean(this, "GESTURE_LOCK_STATE", false)) {
            startActivityForResult(new Intent(this, LockPatternActivity.class), Constants.OPEN_ACTION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.OPEN_ACTION && resultCode == 2) { // 手势解锁失败或换账号登录
            // Login opens as the new root, clearing all stacked pages.
            pushFragment(new LoginFragment(), false);
        }
    }
}
