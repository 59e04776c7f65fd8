/*
 * Screen for withdrawing a balance to the user's bound bank card. On creation it reads the
 * withdrawable and non-withdrawable amounts from the fragment arguments and binds the views. It
 * then fires two GET requests: one fills in the card details, and the other sets the remaining
 * free withdrawal count and replaces the default minimum and maximum amounts. The user enters an
 * amount, asks for a verification code (which starts a 60-second countdown on that button), then
 * submits; both buttons first pass the amount through checkWithdrawInput. A successful submission
 * pushes a result screen carrying the amount.
 */
package com.braneza.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.BankCardResEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.WithDrawalRequestReqEntity;
import com.braneza.android.entity.WithdrawPoundageResEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.BankLogoUtil;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.StringFormatUtil;
import com.fenrania.library.widget.SAToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for both buttons (see initClickListener); onClick dispatches on the
 * view id.
 */
public class WithdrawFragment extends BaseFragment {

    private View rootView;
    private TextView tv_bank_name;
    private TextView tv_customer_name;
    private TextView tv_bankcard_number;
    private EditText et_withdraw_input;
    private Button bt_withdraw_getvercode, bt_withdraw;
    private EditText et_withdraw_vercode_input;
    private TextView tv_withdraw_fee;
    private TextView tv_rest_time_withdraw;
    private String canWithdraw;
    private String canotWithdraw;
    private TextView tv_canwithdraw;
    private TextView tv_cannotwithdraw;
    /**
     * The one countdown driving the verification-code button; it is replaced on every code request
     * and cancelled in onPause.
     */
    private CountDownTimer cdTimer;
    private ImageView iv_bank_logo;
    private LinearLayout ll_withdraw_fee;
    /**
     * Both limits are kept as strings and parsed on every validation, so whatever
     * requestWithdrawFreeTimes stores here must stay parseable as a number; until that response
     * arrives, validation uses 10 and 150000.
     */
    private String maxWithdrawAmount = "150000";// 最大体现额度
    private String minWithdrawAmount = "10";// 最小体现额度
    /**
     * Replaced wholesale by the Gson result in requestBankCardInformation; only its first element
     * is ever shown.
     */
    private List<BankCardResEntity> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused. When the view is rebuilt, the cached view can
        // still be attached to its old parent, so it is detached first; Android throws
        // IllegalStateException when a child that already has a parent is added again.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_withdraw, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The "0.00" defaults apply only when the bundle lacks a key; with no bundle at all, both
        // strings stay null.
        if (getArguments() != null) {
            canWithdraw = getArguments().getString("CanWithdraw", "0.00");
            canotWithdraw = getArguments().getString("CanotWithdraw", "0.00");
        }
        // initViews must run before the two requests, because their callbacks write into the views
        // it looks up.
        initViews();
        initClickListener();
        requestBankCardInformation();
        requestWithdrawFreeTimes();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer.onFinish();// 取消不会回调onFinish，这里恢复获取验证码按钮
        }
    }

    @Override
    public void initViews() {
        changeTitleBar();
        iv_bank_logo = (ImageView) rootView.findViewById(R.id.iv_bank_logo_withdraw);
        tv_bank_name = (TextView) rootView.findViewById(R.id.tv_bank_name_withdraw);
        tv_customer_name = (TextView) rootView.findViewById(R.id.tv_customer_name_withdraw);
        tv_bankcard_number = (TextView) rootView.findViewById(R.id.tv_bankcard_number_withdraw);
        tv_canwithdraw = (TextView) rootView.findViewById(R.id.tv_canwithdraw);
        tv_canwithdraw.setText(canWithdraw);
        tv_cannotwithdraw = (TextView) rootView.findViewById(R.id.tv_cannotwithdraw);
        tv_cannotwithdraw.setText(canotWithdraw);
        et_withdraw_input = (EditText) rootView.findViewById(R.id.et_withdraw_input);
        et_withdraw_vercode_input = (EditText) rootView.findViewById(R.id.et_withdraw_vercode_input);
        ll_withdraw_fee = (LinearLayout) rootView.findViewById(R.id.ll_withdraw_fee);
        ll_withdraw_fee.setVisibility(View.GONE);// 隐藏提现手续费布局
        tv_withdraw_fee = (TextView) rootView.findViewById(R.id.tv_withdraw_fee);
        tv_rest_time_withdraw = (TextView) rootView.findViewById(R.id.tv_rest_time_withdraw);
        bt_withdraw = (Button) rootView.findViewById(R.id.bt_withdraw);// 提现
        bt_withdraw_getvercode = (Button) rootView.findViewById(R.id.bt_withdraw_getvercode);// 获取验证码

        // The flag defaults to false, so the prompt appears whenever no flag has been saved.
        // "Bind" sits in the negative slot and pushes BindBankCardFragment, while "cancel" sits in
        // the positive slot; either way this screen stays open.
        boolean haveBankCard = SPUtil.getBoolean(baseActivity, "HAVEBANKCARD", false);
        if (!haveBankCard) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
            dialog.setMessage("您还没有绑定银行卡，是否现在绑定？");
            dialog.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    baseActivity.pushFragment(new BindBankCardFragment(), true);
                }
            });
            dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void initClickListener() {
        bt_withdraw.setOnClickListener(this);
        bt_withdraw_getvercode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_withdraw_getvercode:
                // A code is requested only once the amount passes validation, so an empty or
                // out-of-range amount never starts the countdown.
                if (checkWithdrawInput()) {
                    if (!TextUtils.isEmpty(et_withdraw_input.getText().toString().trim())) {
                        // 金额输入正确才显示手续费，显示0.00
                        tv_withdraw_fee.setText("0.00");
                        requestWithdrawVerCode();
                        // Cancelling the old timer first keeps two timers from both rewriting the
                        // button text and clickability.
                        if (cdTimer != null) {
                            cdTimer.cancel();
                        }
                        // A 60000 ms countdown with 1000 ms ticks. Integer division truncates the
                        // remaining time, so 59400 ms left shows as 59s.
                        cdTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                bt_withdraw_getvercode.setText("重新获取 (" + millisUntilFinished / 1000 + "s)");
                                bt_withdraw_getvercode.setBackgroundColor(getResources().getColor(R.color.btn_invisible));
                                bt_withdraw_getvercode.setTextColor(getResources().getColor(R.color.red));
                                // The button stays unclickable for every tick; only onFinish, run
                                // at the end or forced from onPause, makes it clickable again.
                                bt_withdraw_getvercode.setClickable(false);
                            }

                            @Override
                            public void onFinish() {
                                bt_withdraw_getvercode.setText("获取验证码");
                                bt_withdraw_getvercode.setBackground(getResources().getDrawable(R.drawable.selector_bg_vercode));
                                bt_withdraw_getvercode.setTextColor(getResources().getColor(R.color.white));
                                bt_withdraw_getvercode.setClickable(true);
                            }
                        };
                        cdTimer.start();
                    }
                }
                break;
            case R.id.bt_withdraw:
                if (checkWithdrawInput()) {
                    // Every path in requestWithdraw makes the button clickable again: both
                    // callbacks and the catch block.
                    bt_withdraw.setClickable(false);// 等待提现结果，防止重复提交
                    requestWithdraw();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @return 提现金额校验结果
     * @description 检查提现金额输入是否正确
     */
    private boolean checkWithdrawInput() {
        // Returns true only for a number within the limits. An empty input or a non-number shows a
        // toast and leaves the text alone. Out-of-range amounts show a toast and also clear the
        // field.
        boolean result = false;
        String withdrawAmmount = et_withdraw_input.getText().toString().trim();
        if (TextUtils.isEmpty(withdrawAmmount)) {
            SAToast.makeText(baseActivity, "提现金额不能为空!").show();
        } else {
            double d_withdrawAmmount;
            try {
                // parseDouble also accepts forms such as "1e3", which becomes 1000 and is then
                // range-checked like any other value.
                d_withdrawAmmount = Double.parseDouble(withdrawAmmount);
            } catch (NumberFormatException e) {
                SAToast.makeText(baseActivity, "请输入正确的金额").show();
                return result;
            }
            double d_minWithdrawAmount = Double.valueOf(this.minWithdrawAmount);
            // Each limit is cast to int before comparing, so any fraction in the limit is dropped.
            // For example, a minimum of "10.50" compares against 10, and 10.2 passes.
            if (d_withdrawAmmount < (int) d_minWithdrawAmount) {
                SAToast.makeText(baseActivity, "提现金额不能小于" + this.minWithdrawAmount + "元!").show();
                et_withdraw_input.setText("");
            } else {
                double d_maxWithdrawAmount = Double.valueOf(this.maxWithdrawAmount);
                // Both bounds are inclusive: with the defaults, exactly 10 and exactly 150000 are
                // accepted.
                if (d_withdrawAmmount > (int) d_maxWithdrawAmount) {
                    SAToast.makeText(baseActivity, "提现金额不能大于" + this.maxWithdrawAmount + "元!").show();
                    et_withdraw_input.setText("");
                } else {
                    result = true; //提现数额验证通过
                }
            }
        }
        return result;
    }

    @Override
    public void changeTitleBar() {
        // Configures the host activity's shared title-bar widgets. It runs from initViews, so the
        // bar is reset each time this view is built.
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText(getString(R.string.t_woyaotixian));
        baseActivity.act_tv_shuoming.setVisibility(View.VISIBLE);
        baseActivity.act_tv_shuoming.setClickable(true);
        baseActivity.act_tv_shuoming.setMaxLines(2);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }

    /**
     * <p>Description:返回剩余可提现次数和体现额度 </p>
     */
    private void requestWithdrawFreeTimes() {
        // On success, the message payload is serialised back to JSON and parsed into
        // WithdrawPoundageResEntity; any failure is handed to the activity's error handlers.
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_GET, "https://appservice.lender.example/lender-webservice/webservice/trade/withdrawPoundageParam", new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    WithdrawPoundageResEntity withdrawPoundageResEntity = ObjectJsonMapper.parseJsonObject(ObjectJsonMapper.toJson(httpResult.getMessage()), WithdrawPoundageResEntity.class);
                    String time = withdrawPoundageResEntity.getWithdrawRemainderFreeTimes();
                    tv_rest_time_withdraw.setText("" + time);
                    LogUtil.e("剩余可提现次数==", "" + time);
                    // A string comparison, so only the exact text "0" disables submitting and
                    // swaps in the iv_bg_date background. Any other value, such as "00", leaves
                    // the button as it is.
                    if ("0".equals(time)) {
                        bt_withdraw.setClickable(false);
                        bt_withdraw.setBackgroundResource(R.mipmap.iv_bg_date);
                    }
                    // These overwrite the defaults used by checkWithdrawInput, so any check run
                    // after this response uses the server's limits.
                    maxWithdrawAmount = withdrawPoundageResEntity.getWithdrawMaxAmount();
                    LogUtil.e("体现最大额度==",""+withdrawPoundageResEntity.getWithdrawMaxAmount());
                    minWithdrawAmount = withdrawPoundageResEntity.getWithdrawMinAmount();
                    LogUtil.e("体现最小额度==",""+withdrawPoundageResEntity.getWithdrawMinAmount());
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
     * <p>Description:获取银行卡信息</p>
     */
    private void requestBankCardInformation() {
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_GET, "https://appservice.lender.example/lender-webservice/webservice/bankcard/getBankCard", new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    // The list starts non-empty-safe as an ArrayList, but Gson returns null for a
                    // JSON null, so a later response can leave it null; hence the check.
                    if (list != null) {
                        list.clear();
                    }
                    Gson gson = new Gson();
                    String json = ObjectJsonMapper.toJson(httpResult.getMessage());
                    Type type = new TypeToken<List<BankCardResEntity>>() {
                    }.getType();
                    list = gson.fromJson(json, type);
                    // Only the first card is used, and its details appear only when its card
                    // number is non-empty. In that case the client name and mobile are also saved
                    // under USER_NAME and USER_PHONE.
                    if (list != null && list.size() != 0) {
                        BankCardResEntity bankCard = list.get(0);
                        if (!TextUtils.isEmpty(bankCard.getCardNO())) {
                            SPUtil.saveString(baseActivity, "USER_NAME", bankCard.getClientName());
                            SPUtil.saveString(baseActivity, "USER_PHONE", bankCard.getMobile());
                            tv_bank_name.setText("" + bankCard.getBankName());
                            tv_customer_name.setText(StringFormatUtil.formatNum(bankCard.getClientName(), 10));
                            tv_bankcard_number.setText(StringFormatUtil.formatNum(bankCard.getCardNO(), 4));
                            iv_bank_logo.setImageResource(BankLogoUtil.getBankLogo(bankCard.getBankNo()));
                        }
                    }
                    // Saved on every successful response, even one that returns no card.
                    SPUtil.saveBoolean(baseActivity, "IS_LOGIN", true);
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
     * <p>Description:获取提现手续费</p>
     */
    private void requestWithdrawFee() {
        // TODO: 获取提现手续费
    }

    /**
     * <p>Description:获取提现验证码</p>
     */
    private void requestWithdrawVerCode() {
        // A GET with no parameters. The only local effect is a toast on success; the countdown has
        // already started in onClick, whatever this returns.
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_GET, "https://appservice.lender.example/lender-webservice/webservice/trade/getTradeCode", new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    SAToast.makeText(baseActivity, "验证码已发送").show();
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
     * <p>Description:提交提现申请</p>
     */
    private void requestWithdraw() {
        // The amount is trimmed and the fee is always sent as "0.00". The code is sent as typed
        // after trimming, with no local check, so an empty code still goes to the server.
        WithDrawalRequestReqEntity withDrawalRequestReqEntity = new WithDrawalRequestReqEntity();
        withDrawalRequestReqEntity.setAmount(et_withdraw_input.getText().toString().trim());
        withDrawalRequestReqEntity.setPoundage("0.00");
        withDrawalRequestReqEntity.setMobileCode(et_withdraw_vercode_input.getText().toString().trim());
        try {
            // The entity is converted to JSON before the request is queued. Any exception thrown
            // while building or queuing the request lands in the catch below, which re-enables the
            // button and shows an amount-error toast.
            MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, "https://appservice.lender.example/lender-webservice/webservice/trade/withdrawRequest/", ObjectJsonMapper.toJson(withDrawalRequestReqEntity), new mResponse() {
                @Override
                public void onMyResponse(JSONObject response) {
                    bt_withdraw.setClickable(true);
                    HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                    if (httpResult.isSuccess()) {
                        Bundle data = new Bundle();
                        // The amount is read from the field again when the response arrives, so
                        // the result screen shows whatever the field holds at that moment.
                        data.putString("Amount", et_withdraw_input.getText().toString().trim());
                        data.putString("Way", "提现");
                        // The false argument and the bundle go to the activity's pushFragment; the
                        // result screen gets "Amount" and the fixed "Way" text.
                        baseActivity.pushFragment(new ResultFragment(), false, data);
                    } else {
                        baseActivity.responseError(httpResult.getMessage());
                    }
                }

                @Override
                public void onMyErrorResponse(VolleyError error) {
                    bt_withdraw.setClickable(true);
                    baseActivity.requestFailed();
                }
            });
        } catch (Exception e) {
            bt_withdraw.setClickable(true);
            SAToast.makeText(baseActivity, "金额输入错误").show();
        }
    }
}
