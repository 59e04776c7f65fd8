/*
 * Runs a password-recovery screen: the user enters a phone number, asks for a verification code,
 * then enters the code and a new password and submits. onCreateView reuses one cached view tree,
 * binds the widgets and makes this fragment their click listener. onClick sends each tap to one of
 * three actions: requesting a code, toggling password visibility, or validating and then
 * submitting. Both requests post a JSON body through the shared Volley wrapper and parse the reply
 * into HttpResult. A successful reset shows a toast and then, after 800 ms, pushes the login
 * screen.
 */
package com.braneza.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.FindPwdReqEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.PhoneVerificationCodeReqEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.ObjectJsonMapper;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.ValidateUtil;
import com.fenrania.library.widget.SAToast;

import org.json.JSONObject;

public class FindPsdFragment extends BaseFragment {

    private Button bt_resetpsd_confirm;
    private Button bt_resetpsd_getvercode;
    private EditText et_resetpsd_newpsd;
    private EditText et_resetpsd_number;
    private EditText et_resetpsd_vercode;
    private ImageView iv_resetpsd_visibility;

    /**
     * Records which input type the toggle last applied to the new-password field; false means the
     * next tap reveals the text.
     */
    private boolean psd_visible = false;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is inflated only once and reused on later calls, so text typed into the
        // fields is still there when the user comes back to this screen.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(
                    R.layout.fragment_findpsd, container, false);
        }
        // A reused view may still be attached to its previous container, and Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        // These run on every onCreateView, which also reapplies this screen's settings to the
        // title bar shared with the activity.
        initViews();
        initClickListener();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();
        et_resetpsd_number = (EditText) rootView.findViewById(R.id.et_resetpsd_number);
        et_resetpsd_vercode = (EditText) rootView.findViewById(R.id.et_resetpsd_vercode);
        et_resetpsd_newpsd = (EditText) rootView.findViewById(R.id.et_resetpsd_newpsd);
        bt_resetpsd_getvercode = (Button) rootView.findViewById(R.id.bt_resetpsd_getvercode);
        bt_resetpsd_confirm = (Button) rootView.findViewById(R.id.bt_resetpsd_confirm);
        iv_resetpsd_visibility = (ImageView) rootView.findViewById(R.id.iv_resetpsd_visibility);
    }

    @Override
    public void initClickListener() {

        bt_resetpsd_getvercode.setOnClickListener(this);
        bt_resetpsd_confirm.setOnClickListener(this);
        iv_resetpsd_visibility.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_resetpsd_getvercode:
                requestFindPsdVercode();
                break;
            case R.id.iv_resetpsd_visibility:
                // Each tap flips the flag and swaps both the eye icon and the input type; a
                // password variation only has meaning when combined with TYPE_CLASS_TEXT, so the
                // class bit is always included.
                if (psd_visible){
                    psd_visible = false;
                    iv_resetpsd_visibility.setImageResource(R.mipmap.iv_psd_invisible);
                    et_resetpsd_newpsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    psd_visible = true;
                    iv_resetpsd_visibility.setImageResource(R.mipmap.iv_psd_visible);
                    et_resetpsd_newpsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.bt_resetpsd_confirm:
                // The reset request is sent only after every field passes checkInput; on failure
                // the user sees a toast for the first problem found.
                if (checkInput()) {
                    requestResetPsd();
                }
                break;
        }
    }

    @Override
    public void changeTitleBar() {
        //设置TtileBar属性
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        // Visibility and clickability of the back button are separate properties, so both are set
        // here.
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText("找回密码");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.GONE);
    }

    /**
     * 找回密码获取验证码
     */
    private void requestFindPsdVercode() {
        // Only the trimmed phone number and the fixed type "3" are sent; no local format check
        // runs first, so the server decides whether the number is acceptable.
        PhoneVerificationCodeReqEntity entity = new PhoneVerificationCodeReqEntity();
        entity.setMobile(et_resetpsd_number.getText().toString().trim());
        entity.setType("3");
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST,
                ConnectionType.PHONE_VERIFICATION_CODE,
                ObjectJsonMapper.toJson(entity), new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                        // On success a confirmation toast is shown; a server-side failure passes
                        // its message to the activity's responseError, while a transport failure
                        // goes to requestFailed instead.
                        if (httpResult.isSuccess()) {
                            SAToast.makeText(baseActivity, "验证码已发送").show();
                            LogUtil.e("获取zhaohuimima验证码",httpResult.getMessage().toString());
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
     * 提交重置密码
     */
    private void requestResetPsd() {
        // Each field is trimmed exactly as in checkInput, so the values sent are the same ones
        // that passed validation.
        FindPwdReqEntity pwdEntity = new FindPwdReqEntity();
        pwdEntity.setMobile(et_resetpsd_number.getText().toString().trim());
        pwdEntity.setLoginPassword(et_resetpsd_newpsd.getText().toString().trim());
        pwdEntity.setMobileCode(et_resetpsd_vercode.getText().toString().trim());
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST,
                ConnectionType.FORGET_URL,
                ObjectJsonMapper.toJson(pwdEntity), new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                        if (httpResult.isSuccess()) {
                            SAToast.makeText(baseActivity, "找回密码成功").show();
                            // Posting on rootView runs the navigation on the UI thread after 800
                            // ms, which leaves the success toast visible before the login fragment
                            // is pushed.
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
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

    //检查输入合法性
    private boolean checkInput() {
        // The checks run in a fixed order and only the first failure is reported; for example, a
        // valid phone with code "123" shows the code-format toast and never checks the password.
        // The method returns true only when all six checks pass.
        boolean result = false;

        String phoneNum = et_resetpsd_number.getText().toString().trim();
        String verCode = et_resetpsd_vercode.getText().toString().trim();
        String pwd = et_resetpsd_newpsd.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            SAToast.makeText(baseActivity, "请输入手机号").show();
        } else if (!ValidateUtil.isMobile(phoneNum)) {
            SAToast.makeText(baseActivity, "手机号码格式不正确").show();
        } else if (TextUtils.isEmpty(verCode)) {
            SAToast.makeText(baseActivity, "请输入验证码").show();
        } else if (verCode.length() != 4) {
            SAToast.makeText(baseActivity, "验证码格式不正确").show();
        } else if (TextUtils.isEmpty(pwd)) {
            SAToast.makeText(baseActivity, "请输入密码").show();
        } else if (!ValidateUtil.isAvailablePwd(pwd)) {
            SAToast.makeText(baseActivity, "密码格式不正确").show();
        } else {
            result = true;
        }

        return result;
    }
}
