/*
 * Runs the redemption screen for one product. The user picks one of two modes: redeem to balance
 * or redeem to bank card. The boolean flag holds the mode, and only runChangeAnimation sets it. It
 * decides which limits checkInput applies, which request the confirm dialog sends, and whether the
 * bank amount may be written into the shared amount label. Two GET requests fill the on-screen
 * amounts: one for the balance amount when the view is created, and one for the bank amounts each
 * time bank mode is picked. A confirmed submission posts to one of two endpoints and opens
 * ResultFragment on success.
 */
package com.braneza.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.FollowNonMountEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.RansomT0BankReqEntity;
import com.braneza.android.entity.RansomT0ReqEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.StringFormatUtil;
import com.fenrania.library.widget.SAToast;

import org.json.JSONObject;

/**
 * 普通产品赎回页面
 */
public class FollowRansomFragment extends BaseFragment {

    /**
     * Inflated once and kept for the fragment's life, so later onCreateView calls reuse the same
     * view tree and its field values.
     */
    private View rootView;

    /**
     * Stays null when the fragment has no arguments.
     */
    private String productID;

    private RelativeLayout rl_ransom_balance, rl_ransom_bank;
    private View v_balance_bg, v_bank_bg;
    private ImageView iv_ransom_balance, iv_ransom_bank;
    private LinearLayout ll_ransom_cannot, ll_ransom_phone,
            ll_ransom_vercode, ll_withdraw_tip;
    private TextView tv_couldransom, tv_cannotransom, tv_ransom_phone,
            tv_ransom_getvercode;
    /**
     * Balance-mode amount as returned in the server message. Null until requestCouldRansomAmount
     * succeeds; checkInput parses it as a double.
     */
    private String couldRansom;
    private EditText et_ransom_input, et_ransom_vercode;
    private Button bt_ransom_confirm;

    /**
     * Display width in pixels. The two mode cards are sized and animated from it.
     */
    private int width;
    private WindowManager wm;

    /**
     * Holds the latest code countdown, so onPause can stop it.
     */
    private CountDownTimer cdTimer;

    /**
     * 用户手机号
     */
    private String userPhone;

    /**
     * Bank-mode amount from the account request. Shown in tv_couldransom only while bank mode is
     * selected.
     */
    private String canRansomAmount;

    /**
     * False means balance mode and true means bank mode.
     */
    private boolean flag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The fallback id applies only when arguments exist without this key.
            productID = getArguments().getString("Product_ID", "11111");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(
                    R.layout.fragment_follow_ransom, container, false);
        }
        // A reused rootView may still be attached to the previous container, and adding a view
        // that already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initViews();
        initClickListener();
        // Every new view starts in balance mode, which also resets flag to false.
        runChangeAnimation(false);
        // Fetched on every view creation. couldRansom stays null until this succeeds, and only
        // then does the balance check in checkInput bound the amount by it.
        requestCouldRansomAmount();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();
        wm = baseActivity.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();

        // An empty string is the default when no phone is stored. The value feeds both the masked
        // label and the code request.
        userPhone = SPUtil.getString(baseActivity, "USER_PHONE", "");
        rl_ransom_balance = (RelativeLayout) rootView
                .findViewById(R.id.rl_ransom_balance);
        rl_ransom_bank = (RelativeLayout) rootView
                .findViewById(R.id.rl_ransom_bank);
        iv_ransom_balance = (ImageView) rootView
                .findViewById(R.id.iv_ransom_balance);
        iv_ransom_bank = (ImageView) rootView.findViewById(R.id.iv_ransom_bank);
        v_balance_bg = rootView.findViewById(R.id.v_balance_bg);
        v_bank_bg = rootView.findViewById(R.id.v_bank_bg);
        ll_ransom_cannot = (LinearLayout) rootView
                .findViewById(R.id.ll_ransom_cannot);
        ll_ransom_phone = (LinearLayout) rootView
                .findViewById(R.id.ll_ransom_phone);
        ll_ransom_vercode = (LinearLayout) rootView
                .findViewById(R.id.ll_ransom_vercode);
        ll_withdraw_tip = (LinearLayout) rootView
                .findViewById(R.id.ll_withdraw_tip);
        // INVISIBLE keeps the tip's space in the layout, so switching modes does not shift the
        // views below it.
        ll_withdraw_tip.setVisibility(View.INVISIBLE);
        tv_couldransom = (TextView) rootView.findViewById(R.id.tv_couldransom);
        tv_cannotransom = (TextView) rootView.findViewById(R.id.tv_cannotransom);
        tv_ransom_phone = (TextView) rootView.findViewById(R.id.tv_ransom_phone);
        tv_ransom_phone.setText(StringFormatUtil.formatNum(userPhone, 34));
        et_ransom_input = (EditText) rootView.findViewById(R.id.et_ransom_input);
        et_ransom_vercode = (EditText) rootView
                .findViewById(R.id.et_ransom_vercode);
        bt_ransom_confirm = (Button) rootView
                .findViewById(R.id.bt_ransom_confirm);
        tv_ransom_getvercode = (TextView) rootView
                .findViewById(R.id.tv_ransom_getvercode);
    }

    @Override
    public void initClickListener() {
        tv_ransom_getvercode.setOnClickListener(this);
        bt_ransom_confirm.setOnClickListener(this);
        v_balance_bg.setOnClickListener(this);
        v_bank_bg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_balance_bg:
                // Bank mode may have written its own amount into this shared label, so the balance
                // amount is put back. This is null before the first fetch succeeds.
                tv_couldransom.setText(couldRansom);
                ll_withdraw_tip.setVisibility(View.INVISIBLE);
                runChangeAnimation(false);
                break;
            case R.id.v_bank_bg:
                // The request runs before the mode switch, but its response arrives later on the
                // main thread. By then runChangeAnimation has already set flag to true, so the
                // bank amount is shown unless the user has switched back.
                requestGetNonMount();
                ll_withdraw_tip.setVisibility(View.VISIBLE);
                runChangeAnimation(true);
                break;
            case R.id.tv_ransom_getvercode:
                // The code request and countdown start only when the amount field has text.
                // Otherwise only a toast appears.
                if (!TextUtils.isEmpty(et_ransom_input.getText().toString().trim())) {
                    requestGetVercode();
                    // The countdown is 60 s in 1 s ticks and starts whatever the request's
                    // outcome. For example, 45000 ms left shows "(45s)" on the button.
                    cdTimer = new CountDownTimer(60000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_ransom_getvercode.setText("重新获取" + " ("
                                    + millisUntilFinished / 1000 + "s)");
                            tv_ransom_getvercode.setBackgroundColor(getResources().
                                    getColor(R.color.btn_invisible));
                            tv_ransom_getvercode.setTextColor(getResources().
                                    getColor(R.color.red));
                            // While ticking, the button can't be clicked, so a second timer can't
                            // start until onFinish restores it.
                            tv_ransom_getvercode.setClickable(false);
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onFinish() {
                            tv_ransom_getvercode.setText("获取验证码");
                            tv_ransom_getvercode
                                    .setBackground(getResources()
                                            .getDrawable(R.drawable.selector_bg_vercode));
                            tv_ransom_getvercode.setTextColor(getResources().
                                    getColor(R.color.white));
                            tv_ransom_getvercode.setClickable(true);
                        }
                    }.start();
                } else {
                    SAToast.makeText(baseActivity, "验证码不能为空！").show();
                }
                break;
            case R.id.bt_ransom_confirm:
                // With no stored flag the default is false, so the user is offered card binding
                // instead of a redemption.
                boolean haveBankCrad = SPUtil.getBoolean(baseActivity,
                        "HAVEBANKCARD", false);
                if (haveBankCrad) {
                    if (checkInput()) {
                        // The dialog appears only after checkInput passes. The button labelled
                        // "yes" is the negative button, and it sends the request.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(
                                baseActivity);
                        dialog.setTitle("提示");
                        // Not cancelable, so the user must pick one of the two buttons.
                        dialog.setCancelable(false);
                        dialog.setMessage("确定赎回？");
                        dialog.setNegativeButton("是",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // flag is read when the button is tapped, so the mode
                                        // selected at that moment chooses the endpoint.
                                        if (flag) {
                                            requestFollowRansomToBank();
                                        } else {
                                            requestFollowRansom();
                                        }

                                    }
                                });
                        dialog.setPositiveButton("否",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
                    dialog.setMessage("您还没有绑定银行卡，是否现在绑定？");
                    dialog.setNegativeButton("绑定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    baseActivity.pushFragment(new BindBankCardFragment(), true);
                                }
                            });
                    dialog.setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
                break;

        }
    }

    @Override
    public void changeTitleBar() {
        // Shows the back, description and message controls, and hides share for this screen.
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText("我要赎回");
        baseActivity.act_tv_shuoming.setVisibility(View.VISIBLE);
        baseActivity.act_tv_shuoming.setClickable(true);
        baseActivity.act_tv_shuoming.setMaxLines(3);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown so onTick no longer calls getResources or updates the label after
        // the fragment leaves the foreground. Cancelling skips onFinish, so it runs here to free
        // the code button of the reused view.
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer.onFinish();
        }
    }

    /**
     * 项目赎回到余额
     */
    private void requestFollowRansom() {
        // The raw field text is sent, while checkInput validated the trimmed text. Being final, it
        // lets the callback pass the same string to the result page.
        final String ransomAmount = et_ransom_input.getText().toString();
        RansomT0ReqEntity entity = new RansomT0ReqEntity();
        entity.setProductID(productID);
        entity.setPurchaseAmount(ransomAmount);
        // The fee field is always sent as "0".
        entity.setPoundage("0");
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
                MyVolleyRequest.REQUEST_POST,
                ConnectionType.RANSOM_T0,
                ObjectJsonMapper.toJson(entity), new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(
                                response.toString(), HttpResult.class);
                        // On success, ResultFragment gets the amount and a mode label. Server-side
                        // failures go to responseError with the server message, and transport
                        // errors go to requestFailed.
                        if (httpResult.isSuccess()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Amount", ransomAmount);
                            bundle.putString("Way", "赎回至余额");
                            baseActivity.pushFragment(new ResultFragment(), true,
                                    bundle);
                        } else {
                            baseActivity.responseError(httpResult.getMessage());
                        }
                    }

                    @Override
                    public void onMyErrorResponse(VolleyError error) {
                        baseActivity.requestFailed();
                    }
                });
    }

    /**
     * 项目赎回到银行卡
     */
    private void requestFollowRansomToBank() {
        final String ransomAmountToBank = et_ransom_input.getText().toString();
        RansomT0BankReqEntity entity = new RansomT0BankReqEntity();
        entity.setProductID(productID);
        entity.setAmount(ransomAmountToBank);
        entity.setPoundage("0");
        // The bank path also sends the trimmed SMS code that checkInput required to be non-empty.
        entity.setMobileCode(et_ransom_vercode.getText().toString().trim());
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
                MyVolleyRequest.REQUEST_POST,
                ConnectionType.RANSOM_T0_BANK,
                ObjectJsonMapper.toJson(entity), new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(
                                response.toString(), HttpResult.class);
                        if (httpResult.isSuccess()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Amount", ransomAmountToBank);
                            bundle.putString("Way", "赎回至银行卡");
                            baseActivity.pushFragment(new ResultFragment(), true,
                                    bundle);
                        } else {
                            baseActivity.responseError(httpResult.getMessage());
                        }
                    }

                    @Override
                    public void onMyErrorResponse(VolleyError error) {
                        baseActivity.requestFailed();
                    }
                });
    }

    /**
     * 获取可赎回金额
     */
    private void requestCouldRansomAmount() {
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
                MyVolleyRequest.REQUEST_GET,
                ConnectionType.T0_RANSOM_AMOUNT, new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(
                                response.toString(), HttpResult.class);
                        if (httpResult.isSuccess()) {
                            // On success, the message field carries the amount itself, kept as its
                            // string form.
                            couldRansom = httpResult.getMessage().toString();
                            LogUtil.e("可赎回金额", "" + couldRansom);
                            tv_couldransom.setText(couldRansom);
                        } else {
                            baseActivity.responseError(httpResult.getMessage());
                        }
                    }

                    @Override
                    public void onMyErrorResponse(VolleyError error) {
                        baseActivity.requestFailed();
                    }
                });
    }

    /**
     * 获取可赎回银行金额及不可赎回金额
     */
    private void requestGetNonMount() {
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
                MyVolleyRequest.REQUEST_GET,
                ConnectionType.MY_ACCOUNT, new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(
                                response.toString(), HttpResult.class);
                        if (httpResult.isSuccess()) {
                            // The message object is serialized back to JSON and parsed again to
                            // map it onto FollowNonMountEntity.
                            FollowNonMountEntity entity = ObjectJsonMapper
                                    .parseJsonObject(ObjectJsonMapper
                                            .toJson(httpResult.getMessage()), FollowNonMountEntity.class);
                            // Shown in the same label as the balance amount, which is why
                            // switching back to balance rewrites that label, and only while
                            // bank mode is still selected.
                            canRansomAmount = entity.getT0AllowAmount();
                            if (flag) {
                                tv_couldransom.setText(canRansomAmount);
                            }
                            LogUtil.e("可赎回至银行卡金额=", "" + entity.getT0AllowAmount());
                            // The forbidden amount has its own label, so it is written whatever
                            // the current mode.
                            tv_cannotransom.setText(entity.getT0ForbidAmount());
                        } else {
                            baseActivity.responseError(httpResult.getMessage());
                        }
                    }

                    @Override
                    public void onMyErrorResponse(VolleyError error) {
                        baseActivity.requestFailed();
                    }
                });
    }

    /**
     * 赎回到银行卡验证码获取
     */
    private void requestGetVercode() {
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
                MyVolleyRequest.REQUEST_GET,
                ConnectionType.TRADE_MESSAGE_CODE, userPhone,
                new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(
                                response.toString(), HttpResult.class);
                        if (httpResult.isSuccess()) {
                            LogUtil.e("获取验证码=",
                                    "::" + httpResult.getMessage().toString());
                            SAToast.makeText(baseActivity, "验证码已发送，请注意查收!")
                                    .show();
                        } else {
                            baseActivity.responseError(httpResult.getMessage());
                        }
                    }

                    @Override
                    public void onMyErrorResponse(VolleyError error) {
                        baseActivity.requestFailed();
                    }
                });
    }

    /**
     * 输入检查
     */
    private boolean checkInput() {
        // Checks run in order: empty, a number, multiple of 5, zero, then a limit that depends on
        // the mode.
        if (TextUtils.isEmpty(et_ransom_input.getText().toString().trim())) {
            SAToast.makeText(baseActivity, "赎回金额不能为空!").show();
            return false;
        } else {
            double redeemAmount;
            try {
                // Text that is not a number, such as "abc", ends the check here with a toast and
                // leaves the field as typed.
                redeemAmount = Double.parseDouble(et_ransom_input
                        .getText().toString().trim());
            } catch (NumberFormatException e) {
                SAToast.makeText(baseActivity, "请输入正确的金额").show();
                return false;
            }
            // The remainder works on doubles, so 12.5 gives 2.5 and is rejected, while 25 gives 0
            // and passes. Each rejection from here on also clears the field.
            if (redeemAmount % 5 != 0) {
                SAToast.makeText(baseActivity, "赎回金额必须为5的倍数！").show();
                et_ransom_input.setText("");
                return false;
            } else if (redeemAmount == 0) {
                SAToast.makeText(baseActivity, "赎回金额不能为零！").show();
                et_ransom_input.setText("");
                return false;
            } else {
                if (flag) {
                    // Bank mode caps the amount at 20000, so 20000 passes and 20005 is rejected.
                    // Only after that is the SMS code required.
                    if (redeemAmount > 20000) {
                        SAToast.makeText(baseActivity, "赎回金额至银行卡不能高于20000元！")
                                .show();
                        et_ransom_input.setText("");
                        return false;
                    } else {
                        if (TextUtils.isEmpty(et_ransom_vercode.getText()
                                .toString().trim())) {
                            SAToast.makeText(baseActivity, "验证码不能为空！").show();
                            return false;
                        }
                    }
                } else {
                    // The balance path is bounded by the last amount fetched. Until
                    // requestCouldRansomAmount has succeeded, the server alone checks it.
                    if (couldRansom != null && redeemAmount > Double.parseDouble(couldRansom)) {
                        SAToast.makeText(baseActivity, "赎回金额不能高于可赎回金额！").show();
                        et_ransom_input.setText("");
                        return false;
                    }
                }
                // Reached only after every check for the current mode has passed.
                return true;
            }
        }
    }

    /**
     * Shared with the worker thread in runChangeAnimation. Each message sent to handler carries
     * this same object.
     */
    private ViewGroup.LayoutParams params;

    /**
     * 切换动画
     */
    private void runChangeAnimation(final boolean toBank) {
        // Balance mode marks the balance card selected and makes the bank card's overlay clickable
        // for switching. It also hides the bank-only rows: the forbidden amount, the phone and the
        // code.
        if (!toBank) {
            v_balance_bg.setVisibility(View.INVISIBLE);
            v_balance_bg.setClickable(false);
            iv_ransom_balance
                    .setImageResource(R.mipmap.iv_ransom_tobalance_selected);
            v_bank_bg.setVisibility(View.VISIBLE);
            v_bank_bg.setClickable(true);
            iv_ransom_bank.setImageResource(R.mipmap.iv_ransom_tobank);
            ll_ransom_cannot.setVisibility(View.GONE);
            ll_ransom_phone.setVisibility(View.GONE);
            ll_ransom_vercode.setVisibility(View.GONE);
            flag = false;
        } else {
            v_bank_bg.setVisibility(View.INVISIBLE);
            v_bank_bg.setClickable(false);
            iv_ransom_bank
                    .setImageResource(R.mipmap.iv_ransom_tobank_selected);
            v_balance_bg.setVisibility(View.VISIBLE);
            v_balance_bg.setClickable(true);
            iv_ransom_balance
                    .setImageResource(R.mipmap.iv_ransom_tobalance);
            ll_ransom_cannot.setVisibility(View.VISIBLE);
            ll_ransom_phone.setVisibility(View.VISIBLE);
            ll_ransom_vercode.setVisibility(View.VISIBLE);
            flag = true;
        }
        // Both cards get a height of one third of the width before the animation starts.
        final ViewGroup.LayoutParams params1 = rl_ransom_bank.getLayoutParams();
        params1.height = width / 3;
        rl_ransom_bank.setLayoutParams(params1);
        params = rl_ransom_balance.getLayoutParams();
        params.height = width / 3;
        // The worker thread only steps the width and posts messages. Layout changes are applied by
        // handler on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (!toBank) {
                    for (int i = 1; i <= 30; i++) {
                        // The balance card grows in 30 steps. With a width of 1080, step 1 gives
                        // 360 + 12 = 372 and step 30 gives 720, which is two thirds of the width.
                        params.width = width / 3 + width * i / 90;
                        Message m = Message.obtain();
                        m.what = 1;
                        m.obj = params;
                        handler.sendMessage(m);
                        // A 5 ms pause between steps makes the whole run about 150 ms plus
                        // scheduling time.
                        SystemClock.sleep(5);
                    }
                } else {
                    for (int i = 1; i <= 30; i++) {
                        // The reverse run in bank mode: with a width of 1080, it shrinks from 708
                        // at step 1 to 360 at step 30.
                        params.width = width * 2 / 3 - width * i / 90;
                        Message m = Message.obtain();
                        m.what = 2;
                        m.obj = params;
                        handler.sendMessage(m);
                        SystemClock.sleep(5);
                    }
                }
            }

        }).start();

    }

    /**
     * Created on the main thread, so the thread's messages are handled there. Codes 1 and 2 both
     * apply the layout parameters to the balance card.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rl_ransom_balance.setLayoutParams((ViewGroup.LayoutParams) msg.obj);
                    break;
                case 2:
                    rl_ransom_balance.setLayoutParams((ViewGroup.LayoutParams) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
}
