/*
 * A bank-card binding screen that collects the cardholder name, ID number, card number, reserved
 * phone number and SMS code, checks them, and posts them to the server. onCreateView builds or
 * reuses the view, then initViews finds the widgets and adds a card-number watcher, and
 * initClickListener wires the buttons. The get-code button runs checkInput, requests an SMS code
 * and starts a 60-second countdown on the button. Confirm runs the same checks and sends the bind
 * request; on success it stores a flag and opens ChargeFragment. isCheck mirrors the agreement
 * checkbox, and cdTimer is shared between onClick and onPause.
 */
package com.braneza.android.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.BindBankCardReqEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.PhoneVerificationCodeReqEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.Constants;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.BankInfoEnumUtil;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.ValidateUtil;
import com.fenrania.library.widget.SAToast;

import org.json.JSONObject;

/**
 * 绑定银行卡Fragment
 */
public class BindBankCardFragment extends BaseFragment {

    private EditText et_bankcardno, et_phoneno, et_vercode_bindcard, et_truename, et_idcardno;
    private CheckBox cb_bindcard;
    private Button bt_bindcard_confirm, bt_bindcard_getvercode;
    private View rootView;
    private TextView tv_bindcard_protocol, tv_phonenumber;
    /**
     * Starts true, so the agreement check in checkInput passes until the checkbox listener reports
     * an unchecked state; that listener is the only place it changes.
     */
    private boolean isCheck = true;
    /**
     * Holds the latest countdown. Each get-code click replaces it, and onPause cancels it.
     */
    private CountDownTimer cdTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives across onCreateView calls, so the same widgets and any typed text are
        // reused. attachToRoot is false, so the caller attaches the view.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_bindbankcard, container, false);
        }
        // A reused view can still belong to its previous container. Detaching it first avoids the
        // IllegalStateException Android throws when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // initViews must run before initClickListener, because the listeners are set on widgets
        // that initViews assigns.
        initViews();
        initClickListener();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();
        et_truename = (EditText) rootView.findViewById(R.id.et_truename);
        et_idcardno = (EditText) rootView.findViewById(R.id.et_idcardno);
        et_bankcardno = (EditText) rootView.findViewById(R.id.et_bankcardno);
        et_phoneno = (EditText) rootView.findViewById(R.id.et_phoneno);
        et_vercode_bindcard = (EditText) rootView.findViewById(R.id.et_vercode_bindcard);
        cb_bindcard = (CheckBox) rootView.findViewById(R.id.cb_bindcard);
        tv_bindcard_protocol = (TextView) rootView.findViewById(R.id.tv_bindcard_protocol);
        // Underlines the agreement text so it reads as a link; onClick handles taps on it.
        tv_bindcard_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_phonenumber = (TextView) rootView.findViewById(R.id.tv_phonenumber);
        bt_bindcard_getvercode = (Button) rootView.findViewById(R.id.bt_bindcard_getvercode);
        bt_bindcard_confirm = (Button) rootView.findViewById(R.id.bt_bindcard_confirm);
        et_bankcardno.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone prompt is only relabelled while the phone field is still empty. Once
                // the user has typed a number there, later card edits change nothing.
                if (TextUtils.isEmpty(et_phoneno.getText().toString())) {
                    final String cardNumber = et_bankcardno.getText()
                            .toString().trim();
                    // The lookup needs at least 9 characters. For example, typing the 9th digit
                    // triggers the first lookup, and every later keystroke repeats it with the
                    // longer number.
                    if (cardNumber.length() >= 9) {
                        if (isSpecialCard(cardNumber)) {
                            tv_phonenumber.setText("手机号:");
                            et_phoneno.setHint("请输入手机号");
                        }

                    }
                }
            }

        });

    }

    @Override
    public void initClickListener() {
        // All three views route taps to onClick below, which tells them apart by view id.
        bt_bindcard_getvercode.setOnClickListener(this);
        bt_bindcard_confirm.setOnClickListener(this);
        tv_bindcard_protocol.setOnClickListener(this);
        cb_bindcard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Keeps the flag in step with the checkbox so checkInput can refuse when the
                // agreement is unticked.
                isCheck = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_bindcard_getvercode:
                // checkInput never looks at the code field, so the same checks guard both this
                // button and confirm.
                if (checkInput()) {
                    requestBindCardVercode();
                    // Runs for 60,000 ms with a tick every 1,000 ms. It starts as soon as the
                    // request is sent, whether or not the server accepts it.
                    cdTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division truncates the remaining time. For example, 58,700
                            // ms remaining shows as "58s".
                            bt_bindcard_getvercode.setText("重新获取 (" + millisUntilFinished / 1000 + "s)");
                            bt_bindcard_getvercode.setBackgroundColor(getResources().getColor(R.color.btn_invisible));
                            bt_bindcard_getvercode.setTextColor(getResources().getColor(R.color.red));
                            // Re-applied on every tick, so the button stays unclickable until
                            // onFinish restores it.
                            bt_bindcard_getvercode.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            bt_bindcard_getvercode.setText("获取验证码");
                            // Restores the button's idle look and makes it clickable again;
                            // onPause also calls this directly after cancelling.
                            bt_bindcard_getvercode.setBackgroundColor(Color.parseColor("#ffcc00"));
                            bt_bindcard_getvercode.setTextColor(getResources().getColor(R.color.white));
                            bt_bindcard_getvercode.setClickable(true);
                        }
                    }.start();
                }
                break;
            case R.id.tv_bindcard_protocol:// 快捷支付协议
                // Opens the agreement page from Constants.FAST_PAY in a WebViewFragment in URL
                // mode.
                baseActivity.pushFragment(new WebViewFragment(Constants.FAST_PAY, "快捷支付协议",
                        WebViewFragment.MODE_URL), true);
                break;
            case R.id.bt_bindcard_confirm:// 确认绑定
                if (checkInput()) {
                    // The SMS code is sent exactly as typed, because checkInput only validates
                    // identity, card, phone and agreement.
                    requestBindCard();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void changeTitleBar() {
        // Configures the host activity's shared title bar. It runs from initViews, so it is
        // re-applied each time the view is created.
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText("绑定银行卡");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer while paused so that onTick and onFinish do not call getResources() on a
        // fragment that may no longer be attached. Cancelling skips onFinish, so it runs here, while
        // still attached, to free the code button of the reused view.
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer.onFinish();
        }
    }

    /**
     * 绑定银行卡
     */
    private void requestBindCard() {
        // Only the ID number is trimmed. The card number, name, code and phone are sent exactly as
        // typed.
        BindBankCardReqEntity bankCardReqEntity = new BindBankCardReqEntity();
        bankCardReqEntity.setCardNo(et_bankcardno.getText().toString());
        bankCardReqEntity.setClientID(et_idcardno.getText().toString().trim());
        bankCardReqEntity.setClientName(et_truename.getText().toString());
        bankCardReqEntity.setCode(et_vercode_bindcard.getText().toString());
        bankCardReqEntity.setMobile(et_phoneno.getText().toString());
        MyVolleyRequest request = MyVolleyRequest.getInstance(baseActivity);
        request.jsonObjectRequest(MyVolleyRequest.REQUEST_POST,
                ConnectionType.BOUND_BANKCARD, ObjectJsonMapper
                .toJson(bankCardReqEntity), new mResponse() {

            @Override
            public void onMyResponse(JSONObject response) {
                // The server reply is mapped to HttpResult, and isSuccess picks the branch.
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    LogUtil.e("绑卡成功=", "hehe");

                    // Records under "HAVEBANKCARD" that a card is bound, then leaves this screen
                    // for ChargeFragment.
                    SPUtil.saveBoolean(baseActivity, "HAVEBANKCARD", true);
                    SAToast.makeText(baseActivity, "绑卡" + httpResult.getMessage().toString()).show();
                    baseActivity.pushFragment(new ChargeFragment(), false);
                } else {
                    // Server-side refusals show the server's message through the activity.
                    // Transport failures go to requestFailed instead.
                    baseActivity.responseError(httpResult.getMessage());
                }
            }

            @Override
            public void onMyErrorResponse(VolleyError error) {
                // Network or HTTP-level failures reach here rather than onMyResponse, so no
                // HttpResult is parsed.
                baseActivity.requestFailed();

            }
        });
    }

    /**
     * 获取绑定银行卡验证码
     */
    private void requestBindCardVercode() {
        PhoneVerificationCodeReqEntity entity = new PhoneVerificationCodeReqEntity();
        entity.setMobile(et_phoneno.getText().toString().trim());
        // 绑定银行卡验证码
        entity.setType("4");
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST,
                ConnectionType.PHONE_VERIFICATION_CODE,
                ObjectJsonMapper.toJson(entity), new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        // The code request is handled the same way as the bind request. Only a
                        // success reply shows the sent toast; the countdown has already started
                        // either way.
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                        if (httpResult.isSuccess()) {
                            SAToast.makeText(baseActivity, "验证码已发送").show();
                            LogUtil.e("获取绑卡验证码=", httpResult.getMessage().toString());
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
     * 根据卡号判断是否属于需特殊处理的银行(行号3011000或1021000)
     */
    private boolean isSpecialCard(String cardNumber) {
        // The lookup key is "CARD_NO_" followed by the whole card number, for example
        // "CARD_NO_123456789". If getByEnum finds no match and returns null, bank_no keeps that
        // prefixed key, which can never equal either bank number, so the method returns false.
        String bank_no = "CARD_NO_" + cardNumber;
        BankInfoEnumUtil bankenum = BankInfoEnumUtil.getByEnum(bank_no);
        if (bankenum != null) {
            bank_no = bankenum.getBankNO();
        }
        return bank_no.equals("3011000") || bank_no.equals("1021000");
    }

    /**
     * 验证用户输入
     */
    private boolean checkInput() {
        // Checks run in a fixed order and only the first failure is reported as a toast. For
        // example, an empty name together with a bad phone number shows only the name message, and
        // result stays false.
        boolean result = false;
        if (TextUtils.isEmpty(et_truename.getText().toString().trim())) {
            SAToast.makeText(baseActivity, "请输入持卡人姓名!").show();
        } else if (TextUtils.isEmpty(et_idcardno.getText().toString().trim())) {
            SAToast.makeText(baseActivity, "请输入身份证号!").show();
        } else if (!ValidateUtil.isIDCard(et_idcardno.getText().toString().trim())) {
            SAToast.makeText(baseActivity, "请输入正确的身份证号!").show();
        } else if (TextUtils.isEmpty(et_bankcardno.getText().toString().trim())) {
            SAToast.makeText(baseActivity, "请输入银行卡号!").show();
        } else if (TextUtils.isEmpty(et_phoneno.getText().toString().trim())) {
            SAToast.makeText(baseActivity, "请输入银行预留手机号!").show();
        } else if (!ValidateUtil.isMobile(et_phoneno.getText().toString().trim())) {
            SAToast.makeText(baseActivity, "请输入正确的手机号!").show();
        } else if (!isCheck) {
            SAToast.makeText(baseActivity, "请先同意快捷支付协议!").show();
        } else {
            result = true;
        }
        return result;
    }
}
