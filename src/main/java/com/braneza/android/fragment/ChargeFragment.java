/*
 * Shows the user's bound bank card, checks a recharge amount, asks the server for an SMS code and
 * then confirms or cancels a quick-pay recharge. onCreateView sets up the views and listeners and
 * sends a bank-card GET whose reply fills the card area and may disable charging. The code button
 * posts the amount, keeps the returned serial number in serialNumber and starts a 60-second
 * countdown. The charge button checks agreement, amount, that a code was asked for and a six-digit
 * code, then a dialog posts serial number, code and amount with flag "1" or "2".
 */
package com.braneza.android.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.BankCardResEntity;
import com.braneza.android.entity.FastPayConfirmRequestReqEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.BankLogoUtil;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.Constants;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.StringFormatUtil;
import com.fenrania.library.widget.PopDialog;
import com.fenrania.library.widget.SAToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChargeFragment extends BaseFragment {

    /**
     * Rebuilt on each requestCharge call, so it only ever holds the last request sent.
     */
    FastPayConfirmRequestReqEntity entity;
    private View rootView;
    private TextView tv_bank_name, tv_client_name, tv_bankcard_number, tv_charge_fee;
    private LinearLayout ll_charge_fee;                //充值费率

    private EditText et_charge_input, et_vercode_input;
    private ImageView iv_bank_logo;
    private Button bt_charge, bt_charge_getvercode;
    private CheckBox cb_agree;                            // 同意充值协议和快捷支付协议复选按钮
    private TextView tv_chargeprotocol, tv_fastchargeprotocol, tv_nonsupport; // 充值协议、快捷支付协议、不支持该银行的提示信息

    /**
     * is_agree_protocol starts true, so charging is allowed until the box is unchecked.
     * haveGetVerCode is set as soon as the code request is sent, whatever the server answers, and
     * is never cleared in this class.
     */
    private boolean is_agree_protocol = true, haveGetVerCode = false;
    /**
     * The countdown of the latest code request; onPause stops it and restores the button.
     */
    private CountDownTimer cdTimer;
    /**
     * Empty until a successful code reply stores the server's serial number; requestCharge refuses
     * to send while it is still empty.
     */
    String serialNumber = "";
    /**
     * Replaced by each successful bank-card reply; only its first element is shown.
     */
    private List<BankCardResEntity> list = new ArrayList<BankCardResEntity>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so the layout is inflated once and reused when the
        // fragment comes back from the back stack. It must be removed from its old parent first,
        // because a view can have only one parent and adding it again would throw.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_charge, container, false);
        }
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        // These three run on every onCreateView, so the no-card dialog and the bank-card request
        // repeat each time the view is recreated.
        initViews();
        initClickListener();
        requestBankCardInformation();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();
        tv_bank_name = (TextView) rootView.findViewById(R.id.tv_bank_name);
        tv_client_name = (TextView) rootView.findViewById(R.id.tv_customer_name);
        tv_bankcard_number = (TextView) rootView.findViewById(R.id.tv_bankcard_number);
        iv_bank_logo = (ImageView) rootView.findViewById(R.id.iv_bank_logo);

        et_charge_input = (EditText) rootView.findViewById(R.id.et_charge_input);
        et_vercode_input = (EditText) rootView.findViewById(R.id.et_vercode_input);

        ll_charge_fee = (LinearLayout) rootView.findViewById(R.id.ll_charge_fee);
        // The fee row is hidden on every setup and nothing in this class shows it again.
        ll_charge_fee.setVisibility(View.GONE);
        tv_charge_fee = (TextView) rootView.findViewById(R.id.tv_charge_fee);

        bt_charge = (Button) rootView.findViewById(R.id.bt_charge);
        bt_charge_getvercode = (Button) rootView.findViewById(R.id.bt_charge_getvercode);

        cb_agree = (CheckBox) rootView.findViewById(R.id.cb_agree);

        tv_chargeprotocol = (TextView) rootView.findViewById(R.id.tv_chargeprotocol);
        // setFlags replaces all paint flags with the underline flag alone.
        tv_chargeprotocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //给文字添加下划线
        tv_fastchargeprotocol = (TextView) rootView.findViewById(R.id.tv_fastchargeprotocol);
        tv_fastchargeprotocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_nonsupport = (TextView) rootView.findViewById(R.id.tv_nonsupport_info);

        // HAVEBANKCARD defaults to false, so with no stored value the bind prompt appears. The
        // negative button carries the bind label and the positive one the cancel label.
        boolean haveBankCard = SPUtil.getBoolean(baseActivity, "HAVEBANKCARD", false);
        if (!haveBankCard) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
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
        bt_charge.setOnClickListener(this);
        bt_charge_getvercode.setOnClickListener(this);
        tv_chargeprotocol.setOnClickListener(this);
        tv_fastchargeprotocol.setOnClickListener(this);

        // Copies the checkbox state into is_agree_protocol. Calling setChecked with the value it
        // already has does not notify the listener again, so this does not loop.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_agree_protocol = isChecked;
                    cb_agree.setChecked(isChecked);
                } else {
                    is_agree_protocol = isChecked;
                    cb_agree.setChecked(isChecked);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_charge:
                // The checks run in order: agreement, amount, a code request sent, a code of
                // length six. The first one that fails shows its toast. Example: amount 150 and
                // the code button pressed, but code "12345" entered, gives the invalid-code toast.
                if (is_agree_protocol) {
                    if (checkChargeInput()) {
                        if (haveGetVerCode) {
                            // Only the trimmed length is checked, not whether the characters are
                            // digits.
                            if (et_vercode_input.getText().toString().trim().length() == 6)
                                requestRechargeDialog();
                            else
                                SAToast.makeText(baseActivity, "请输入合法的验证码").show();
                        } else {
                            SAToast.makeText(baseActivity, "请先获取验证码").show();
                        }
                    }
                } else {
                    SAToast.makeText(baseActivity, "请先同意充值和支付协议").show();
                }
                break;
            case R.id.bt_charge_getvercode:
                // The flag is set right after the request is sent, before any reply arrives.
                if (checkChargeInput()) {
                    requestVerification();
                    haveGetVerCode = true;
                    // Runs 60000 ms with a tick every 1000 ms, and the label shows the whole
                    // seconds left. Example: 59500 ms / 1000 = 59 shows "(59s)". The button stays
                    // unclickable until onFinish restores its label, background and colour.
                    cdTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            bt_charge_getvercode.setText("重新获取 (" + millisUntilFinished / 1000 + "s)");
                            bt_charge_getvercode.setBackgroundColor(getResources().getColor(R.color.btn_invisible));
                            bt_charge_getvercode.setTextColor(getResources().getColor(R.color.red));
                            bt_charge_getvercode.setClickable(false);
                        }

                        // View.setBackground needs API 16, which the annotation declares.
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onFinish() {
                            bt_charge_getvercode.setText("获取验证码");
                            bt_charge_getvercode.setBackground(getResources().getDrawable(R.drawable.selector_bg_vercode));
                            bt_charge_getvercode.setTextColor(getResources().getColor(R.color.white));
                            bt_charge_getvercode.setClickable(true);
                        }
                    }.start();
                }
                break;
            case R.id.tv_chargeprotocol:
                baseActivity.pushFragment(new WebViewFragment(Constants.CHARGE_PROTOCOL, "充值协议", WebViewFragment.MODE_URL), true);
                break;
            case R.id.tv_fastchargeprotocol:
                baseActivity.pushFragment(new WebViewFragment(Constants.FAST_PAY, "快捷支付协议", WebViewFragment.MODE_URL), true);
                break;
            default:
                break;
        }
    }

    //校验充值金额
    private boolean checkChargeInput() {
        // formatMoney and parseDouble both run inside the try, so input either call rejects ends
        // with the toast and false. Accepted amounts lie from 100 to 50000 inclusive. Example:
        // "99.5" is rejected and the field cleared; "50000" passes; "50000.01" is rejected and
        // cleared.
        boolean result = false;
        String input = et_charge_input.getText().toString().trim();
        double rechargeMoney = 0.00;
        try {
            StringFormatUtil.formatMoney(input);
            rechargeMoney = Double.parseDouble(input);
        } catch (Exception e) {
            SAToast.makeText(baseActivity, "请输入正确的金额").show();
            return result;
        }
        if (TextUtils.isEmpty(input)) {
            SAToast.makeText(baseActivity, "充值金额不能为空!").show();
        } else if (rechargeMoney < 100) {
            SAToast.makeText(baseActivity, "充值金额不能小于100元!").show();
            et_charge_input.setText("");
        } else if (rechargeMoney > 50000) {
            SAToast.makeText(baseActivity, "充值金额不能大于50000元!").show();
            et_charge_input.setText("");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void changeTitleBar() {
        // The title bar belongs to the host activity and is shared with other fragments, so this
        // sets the state of each item it uses every time the view is set up.
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText(getString(R.string.t_woyaochongzhi));
        baseActivity.act_tv_shuoming.setVisibility(View.VISIBLE);
        baseActivity.act_tv_shuoming.setClickable(true);
        baseActivity.act_tv_shuoming.setMaxLines(1);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops further ticks and also skips onFinish, so onFinish runs here to free the
        // code button of the reused view.
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer.onFinish();
        }
    }

    private void requestRechargeDialog() {
        // The dialog cannot be dismissed by back or outside taps, so the user must choose. The
        // confirm-labelled button sends flag "1"; the cancel-labelled one sends "2", so the
        // pending recharge is also cancelled on the server.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
        dialog.setTitle("提示");
        dialog.setCancelable(false);
        dialog.setMessage("快捷支付确认充值?");
        dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestCharge("1");
            }
        });
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestCharge("2");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //发送验证码
    private void requestVerification() {
        try {
            // The POST body is the amount string from formatMoney, and an exception while building
            // the request lands in the catch toast. On success the reply's message is kept as the
            // serial number that later becomes the recharge ID.
            MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, ConnectionType.FASTPAY_MESSAGE_CODE, StringFormatUtil.formatMoney(et_charge_input.getText().toString().trim()), new mResponse() {
                @Override
                public void onMyResponse(JSONObject response) {
                    HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                    if (httpResult.isSuccess()) {
                        // The message object's string form is stored; requestCharge only checks
                        // that it is not empty.
                        serialNumber = httpResult.getMessage().toString();
                        LogUtil.e("充值请求的流水号=", "" + serialNumber);
                    } else {
                        baseActivity.responseError(httpResult.getMessage());
                    }
                }

                @Override
                public void onMyErrorResponse(VolleyError error) {
                    baseActivity.requestFailed();
                }
            });
        } catch (Exception e) {
            SAToast.makeText(baseActivity, "提现金额不能为空 !").show();
        }
    }

    // 充值
    private void requestCharge(final String confirmflag) {
        // Amount and code are read from the fields now, not as they were when the code was asked
        // for. The request is dropped with a toast when no serial number has arrived, for example
        // after a failed code reply.
        entity = new FastPayConfirmRequestReqEntity();
        entity.setConfirmFlag(confirmflag);
        entity.setAmount(et_charge_input.getText().toString().trim());
        entity.setSmsCode(et_vercode_input.getText().toString().trim());
        if (TextUtils.isEmpty(serialNumber)) {
            SAToast.makeText(baseActivity, "请重新获取验证码").show();
            return;
        } else {
            entity.setRechargeID(serialNumber + "");
        }
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, ConnectionType.FASTPAY_CONFIRM, ObjectJsonMapper.toJson(entity), new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    // Flag "2" only shows a toast. Any other flag shows the success popup, then
                    // after 1800 ms dismisses it and presses back to leave this screen.
                    if ("2".equals(confirmflag)) {
                        SAToast.makeText(baseActivity, "取消成功！").show();
                    } else {
                        final PopDialog dialog = new PopDialog(baseActivity, "充值成功！", true);
                        dialog.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                baseActivity.onBackPressed();
                            }
                        }, 1800);
                    }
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

    private void requestBankCardInformation() {
        // The reply's message is turned back into JSON and parsed by Gson into a list of
        // BankCardResEntity, since its element type is not known after the first parse.
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_GET, ConnectionType.BANKCARD, new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                LogUtil.e("银行卡信息=", "" + response.toString());
                if (httpResult.isSuccess()) {
                    if (list != null) list.clear();
                    Gson gson = new Gson();
                    list = gson.fromJson(ObjectJsonMapper.toJson(httpResult.getMessage()), new TypeToken<List<BankCardResEntity>>() {
                    }.getType());
                    // Only the first card is used, and only when its card number is not empty. Its
                    // name and mobile are saved to preferences and it is shown. An empty list
                    // leaves the card area as laid out, yet IS_LOGIN is still saved as true on any
                    // successful reply.
                    if (list != null && list.size() != 0) {
                        if (!TextUtils.isEmpty(list.get(0).getCardNO())) {
                            SPUtil.saveString(baseActivity, "USER_NAME", list.get(0).getClientName());
                            SPUtil.saveString(baseActivity, "USER_PHONE", list.get(0).getMobile());
                            showBankCard(list.get(0));
                        }
                    }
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
     * Fills the card area: name and card number go through formatNum with 10 and 4, and the logo
     * resource comes from the bank number.
     */
    private void showBankCard(BankCardResEntity entity) {
        tv_bank_name.setText(entity.getBankName() + "");
        tv_client_name.setText(StringFormatUtil.formatNum(entity.getClientName(), 10));
        tv_bankcard_number.setText("" + StringFormatUtil.formatNum(entity.getCardNO(), 4));
        iv_bank_logo.setImageResource(BankLogoUtil.getBankLogo(entity.getBankNo()));
        // For these two bank names the unsupported note appears and the charge button turns grey
        // and stops taking clicks. For other names the button takes clicks again and the note
        // becomes INVISIBLE, which keeps its space in the layout.
        if (entity.getBankName().equals("交通银行") || entity.getBankName().equals("工商银行")) {
            tv_nonsupport.setVisibility(View.VISIBLE);
            bt_charge.setBackgroundColor(Color.LTGRAY);
            bt_charge.setClickable(false);
        } else {
            bt_charge.setClickable(true);
            tv_nonsupport.setVisibility(View.INVISIBLE);
        }
    }


}
