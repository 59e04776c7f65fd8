/*
 * Runs the change-phone screen: the user requests a code for the stored old number and a code for
 * a typed new number, then enters both codes and the login password, and confirms. onClick sends
 * each code request and starts a 60-second countdown that locks that button, while onPause ends
 * both countdowns early. On confirm, checkInput validates the fields in a fixed order, a dialog
 * asks for approval, and requestChangePhone posts the change. After a successful change, logout
 * ends the session on the server, clears the stored login values and opens the login screen, so
 * the user must sign in with the new number.
 */
package com.braneza.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.ChangePhoneReqEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.PhoneVerificationCodeReqEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.StringFormatUtil;
import com.fenrania.library.util.ValidateUtil;
import com.fenrania.library.widget.SAToast;

import org.json.JSONObject;

public class ChangePhoneFragment extends BaseFragment {
    private View rootView;
    /**
     * Read again by both checkInput and requestChangePhone at the moment of the call, so edits
     * made between validation and sending are what gets posted.
     */
    private EditText et_new_phone, et_old_vercode, et_new_vercode, et_changephone_psd;
    private TextView tv_old_phone;
    private Button bt_old_getvercode, bt_new_getvercode, bt_changephone_confirm;
    private ImageView iv_changephone_psd_visibility;
    /**
     * Starts false, which matches the hidden-password icon; each tap on the eye icon flips it and
     * sets the matching input type.
     */
    private boolean psdVisible;//密码是否可见
    /**
     * Stay null until the first code request, which is why onPause checks them; a new tap replaces
     * the reference with a fresh timer.
     */
    private CountDownTimer timer1, timer2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and reused when the fragment's view is created again, so typed
        // text and button state persist on that same view.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(
                    R.layout.fragment_changephonenum, container, false);
        }

        // A reused view may still be attached to the container it had before, and Android will not
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every view creation, which redraws the title bar and reloads the old number from
        // preferences each time the screen comes back.
        initViews();
        initClickListener();

        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();

        tv_old_phone = (TextView) rootView.findViewById(R.id.tv_old_phone);

        // The shown number comes from the stored login phone, the same key used for the old-code
        // request and the change request.
        String number = SPUtil.getString(baseActivity, "LOGIN_PHONE", "");
        tv_old_phone.setText(StringFormatUtil.formatNum(number, 34));

        et_old_vercode = (EditText) rootView.findViewById(R.id.et_old_vercode);
        et_new_phone = (EditText) rootView.findViewById(R.id.et_new_phone);
        et_new_vercode = (EditText) rootView.findViewById(R.id.et_new_vercode);
        et_changephone_psd = (EditText) rootView.findViewById(R.id.et_changephone_psd);
        bt_old_getvercode = (Button) rootView.findViewById(R.id.bt_old_getvercode);
        bt_new_getvercode = (Button) rootView.findViewById(R.id.bt_new_getvercode);
        bt_changephone_confirm = (Button) rootView.findViewById(R.id.bt_changephone_confirm);
        iv_changephone_psd_visibility = (ImageView) rootView.findViewById(R.id.iv_changephone_psd_visibility);
    }

    @Override
    public void initClickListener() {
        // The fragment itself handles all four clicks, and onClick tells them apart by view id.
        bt_old_getvercode.setOnClickListener(this);
        bt_new_getvercode.setOnClickListener(this);
        bt_changephone_confirm.setOnClickListener(this);
        iv_changephone_psd_visibility.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_old_getvercode://发送原手机验证码
                // The check uses the displayed text, but the request sends the raw stored number
                // read again from preferences.
                if (!TextUtils.isEmpty(tv_old_phone.getText())) {
                    requestOldVercode(SPUtil.getString(baseActivity, "LOGIN_PHONE", ""));

                    // Counts down 60 seconds in 1-second ticks; the shown seconds use integer
                    // division, so 59,999 ms remaining reads as 59s.
                    timer1 = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            bt_old_getvercode.setText("重新获取 (" + millisUntilFinished / 1000 + "s)");
                            bt_old_getvercode.setBackgroundColor(getResources().getColor(R.color.btn_invisible));
                            bt_old_getvercode.setTextColor(getResources().getColor(R.color.red));
                            // The button is locked again on every tick, so it can't be tapped
                            // until onFinish restores it.
                            bt_old_getvercode.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            bt_old_getvercode.setText("获取验证码");
                            // Each button gets back its own selector drawable, which differs
                            // between the old and the new code buttons.
                            bt_old_getvercode.setBackground(getResources().getDrawable(R.drawable.selector_bg_vercode));
                            bt_old_getvercode.setTextColor(getResources().getColor(R.color.white));
                            bt_old_getvercode.setClickable(true);
                        }
                    }.start();

                }
                break;
            case R.id.bt_new_getvercode://发送新手机验证码
                // The new number is validated before any request, and neither a code nor a
                // countdown is started when it fails.
                if (ValidateUtil.isMobile(et_new_phone.getText().toString().trim())) {
                    requestNewVercode(et_new_phone.getText().toString().trim());

                    timer2 = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            bt_new_getvercode.setText("重新获取 (" + millisUntilFinished / 1000 + "s)");
                            bt_new_getvercode.setBackgroundColor(getResources().getColor(R.color.btn_invisible));
                            bt_new_getvercode.setTextColor(getResources().getColor(R.color.red));
                            bt_new_getvercode.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            bt_new_getvercode.setText("获取验证码");
                            bt_new_getvercode.setBackground(getResources().getDrawable(R.drawable.selector_bg_vercode2));
                            bt_new_getvercode.setTextColor(getResources().getColor(R.color.white));
                            bt_new_getvercode.setClickable(true);
                        }
                    }.start();

                } else {
                    SAToast.makeText(baseActivity, "请输入正确的新手机号码").show();
                }
                break;
            // Toggles between masked and plain-text password input and swaps the eye icon to match
            // the current state.
            case R.id.iv_changephone_psd_visibility://密码是否可见
                if (psdVisible) {
                    psdVisible = false;
                    iv_changephone_psd_visibility.setImageResource(R.mipmap.iv_psd_invisible);
                    et_changephone_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    psdVisible = true;
                    iv_changephone_psd_visibility.setImageResource(R.mipmap.iv_psd_visible);
                    et_changephone_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.bt_changephone_confirm://确认修改
                // The dialog is shown only after every field passes checkInput; a failure has
                // already shown its own toast.
                if (checkInput()) {
                    //弹出提示框提示用户是否确认修改手机号码!
                    AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
                    dialog.setMessage("确定修改手机号?");
                    // The button labelled confirm sits in the negative slot and the one labelled
                    // cancel in the positive slot; only the confirm-labelled one sends the change
                    // request.
                    dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestChangePhone();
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
                break;
            default:
                break;
        }
    }

    @Override
    public void changeTitleBar() {
        // Sets up the host activity's shared title bar for this screen, with back shown, the
        // explanation and share icons hidden, and the message icon shown.
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);//设为可点击
        baseActivity.act_tv_title.setText("修改手机号");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling alone would leave a button disabled and showing a countdown, so onFinish is
        // called by hand to restore its label, colours and clickability.
        if (timer1 != null) {
            timer1.cancel();
            timer1.onFinish();
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2.onFinish();
        }
    }

    /**
     * 请求服务器,发送原手机验证码
     */
    private void requestOldVercode(String phone) {
        PhoneVerificationCodeReqEntity entity = new PhoneVerificationCodeReqEntity();
        entity.setMobile(phone);
        entity.setType("1");//类型:1原手机验证码,2更换的新手机验证码
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, ConnectionType.PHONE_VERIFICATION_CODE, ObjectJsonMapper.toJson(entity), new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                // The reply is read into HttpResult, and isSuccess decides between the success
                // toast and the server's error message.
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    SAToast.makeText(baseActivity, "原手机验证码已发送").show();
                } else {
                    baseActivity.responseError(httpResult.getMessage());
                }
            }

            @Override
            public void onMyErrorResponse(VolleyError error) {
                // Transport failures, as opposed to a server-side refusal, go to the activity's
                // shared failure handler.
                baseActivity.requestFailed();
            }
        });
    }

    /**
     * 请求服务器,发送新手机验证码
     */
    private void requestNewVercode(String phone) {
        PhoneVerificationCodeReqEntity entity = new PhoneVerificationCodeReqEntity();
        entity.setMobile(phone);
        entity.setType("2");//类型:1原手机验证码,2更换的新手机验证码
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, ConnectionType.PHONE_VERIFICATION_CODE, ObjectJsonMapper.toJson(entity), new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    SAToast.makeText(baseActivity, "新手机验证码已发送").show();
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
     * 修改手机号
     */
    private void requestChangePhone() {
        String phoneNum = et_new_phone.getText().toString().trim();
        String oldVercode = et_old_vercode.getText().toString().trim();
        String newVercode = et_new_vercode.getText().toString().trim();
        String pwd = et_changephone_psd.getText().toString().trim();
        ChangePhoneReqEntity changeEntity = new ChangePhoneReqEntity();
        // The old number is taken from preferences rather than the displayed, formatted text.
        changeEntity.setOldMobile(SPUtil.getString(baseActivity, "LOGIN_PHONE", ""));
        changeEntity.setOldMobileCode(oldVercode);
        changeEntity.setMobile(phoneNum);
        changeEntity.setMobileCode(newVercode);
        changeEntity.setLoginPassword(pwd);
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, ConnectionType.CHENGE_MOBILE, ObjectJsonMapper.toJson(changeEntity), new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    SAToast.makeText(baseActivity, "手机号修改成功").show();
                    // The 800 ms delay leaves the success toast visible before the logout request
                    // starts.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            logout();//修改手机号后退出登录,需重新登录!
                        }
                    }, 800);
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
     * 退出登录
     */
    private void logout() {
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(ConnectionType.LOGIN_OUT, new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    // Each session key is overwritten with an empty string or false rather than
                    // removed, and this includes the token, the saved password and the login
                    // phone.
                    SPUtil.saveString(baseActivity, "AUTHORIZATION", "");
                    SPUtil.saveString(baseActivity, "USER_PSD", "");
                    SPUtil.saveString(baseActivity, "LOGIN_PHONE", "");
                    SPUtil.saveString(baseActivity, "USER_NAME", "");
                    SPUtil.saveString(baseActivity, "USER_PHONE", "");
                    SPUtil.saveBoolean(baseActivity, "HAVEBANKCARD", false);
                    SPUtil.saveBoolean(baseActivity, "IS_LOGIN", false);
                    SAToast.makeText(baseActivity, "您已退出，需重新登录!").show();
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Pushed with false as the second argument after another 800 ms,
                            // giving the logout toast time to show.
                            baseActivity.pushFragment(new LoginFragment(), false);
                        }
                    }, 800);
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
     * 检查用户输入
     */
    private boolean checkInput() {
        String phoneNum = et_new_phone.getText().toString().trim();
        String oldVercode = et_old_vercode.getText().toString().trim();
        String newVercode = et_new_vercode.getText().toString().trim();
        String pwd = et_changephone_psd.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            SAToast.makeText(baseActivity, "请输入手机号").show();
        } else if (!ValidateUtil.isMobile(phoneNum)) {
            SAToast.makeText(baseActivity, "手机号码格式不正确").show();
        } else if (TextUtils.isEmpty(oldVercode)) {
            SAToast.makeText(baseActivity, "请输入原手机验证码").show();
        } else if (oldVercode.length() != 4) {
            SAToast.makeText(baseActivity, "原手机验证码格式不正确").show();
        } else if (TextUtils.isEmpty(newVercode)) {
            SAToast.makeText(baseActivity, "请输入新手机验证码").show();
        } else if (newVercode.length() != 4) {
            SAToast.makeText(baseActivity, "新手机验证码格式不正确").show();
        } else if (TextUtils.isEmpty(pwd)) {
            SAToast.makeText(baseActivity, "请输入密码").show();
        } else if (!ValidateUtil.isAvailablePwd(pwd)) {
            SAToast.makeText(baseActivity, "密码格式不正确").show();
        } else {
            return true;
        }
        return false;
    }
}
