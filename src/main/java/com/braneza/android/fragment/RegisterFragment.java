/*
 * Drives a phone-number sign-up screen: the user asks for an SMS code, types the code and a
 * password, keeps the agreement box ticked, and submits. onClick sends each tap to its handler by
 * view id, and checkInput decides whether a submit may go out. requestRegister, login and
 * requestInformation then run as a chain, each started only from the previous call's success
 * callback. The typed phone and password carry over from registration into the automatic login. A
 * server failure message goes to baseActivity.responseError and a Volley error goes to
 * requestFailed, and either one ends the chain at that step.
 */
package com.braneza.android.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.LoginReqEntity;
import com.braneza.android.entity.PhoneVerificationCodeReqEntity;
import com.braneza.android.entity.RegisterReqEntity;
import com.braneza.android.entity.UserInformationResEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.Constants;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.ValidateUtil;
import com.fenrania.library.widget.SAToast;
import com.umeng.message.UmengRegistrar;

import org.json.JSONObject;

public class RegisterFragment extends BaseFragment {
    private View rootView;
    private EditText et_register_phone, et_register_vercode, et_register_psd;
    private Button bt_register_getvercode, bt_register_commit, bt_register_tologin;
    private ImageView iv_register_psd_visibility;
    private TextView tv_register_tologin, tv_register_protocol;
    private CheckBox register_cb;
    /**
     * Mirrors the agreement checkbox and starts as true, so the agreement rule in checkInput
     * passes until the box is unticked.
     */
    private boolean isCheck = true;
    /**
     * Whether the password is currently shown as plain text. The eye icon in onClick flips it
     * together with the field's input type.
     */
    private boolean psd_visible = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in rootView and reused each time the fragment's view is
        // created again, so typed text stays in the same widgets.
        if (null == rootView) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_register,
                    container, false);
        }
        // A reused rootView may still sit in its old container, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        // Lookups and listeners run on every call, even with a cached rootView, so the fields
        // always point into the current rootView.
        initViews();
        initClickListener();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();
        et_register_phone = (EditText) rootView.findViewById(R.id.et_number_input_register);
        et_register_vercode = (EditText) rootView.findViewById(R.id.et_register_vercode);
        et_register_psd = (EditText) rootView.findViewById(R.id.et_password_input_register);
        bt_register_getvercode = (Button) rootView.findViewById(R.id.bt_register_getvercode);
        bt_register_commit = (Button) rootView.findViewById(R.id.bt_register);
        tv_register_tologin = (TextView) rootView.findViewById(R.id.tv_register_tologin);
        tv_register_protocol = (TextView) rootView.findViewById(R.id.tv_register_protocol);
        //给TextView添加下划线

        tv_register_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        iv_register_psd_visibility = (ImageView) rootView.findViewById(R.id.iv_register_psd_visibility);
        register_cb = (CheckBox) rootView.findViewById(R.id.register_cb);
    }

    @Override
    public void initClickListener() {
        bt_register_getvercode.setOnClickListener(this);
        bt_register_commit.setOnClickListener(this);
        tv_register_tologin.setOnClickListener(this);
        iv_register_psd_visibility.setOnClickListener(this);
        tv_register_protocol.setOnClickListener(this);
        // The listener only copies the new state into isCheck. Nothing is checked until the
        // register button is tapped.
        register_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register_getvercode: {
                // Only the phone is checked before a code is requested: first for empty, then its
                // format with ValidateUtil.isMobile. The first failure shows a toast and no
                // request is sent.
                String p = et_register_phone.getText().toString().trim();
                if (TextUtils.isEmpty(p)) {
                    SAToast.makeText(baseActivity, "请输入手机号").show();
                } else if (!ValidateUtil.isMobile(p)) {
                    SAToast.makeText(baseActivity, "手机号码格式不正确").show();
                } else {
                    requestRegisterVercode(p);
                }
            }
            break;
            case R.id.iv_register_psd_visibility:
                // The two input types switch the field between masked and plain text.
                // TYPE_CLASS_TEXT is part of both values because a password variation applies only
                // on top of a text class.
                if (psd_visible) {
                    psd_visible = false;
                    iv_register_psd_visibility.setImageResource(R.mipmap.iv_psd_invisible);
                    et_register_psd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    psd_visible = true;
                    iv_register_psd_visibility.setImageResource(R.mipmap.iv_psd_visible);
                    et_register_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tv_register_protocol:
                // Opens the agreement page at Constants.REGISTER_PROTOCOL in a WebViewFragment in
                // URL mode.
                baseActivity.pushFragment(new WebViewFragment(Constants.REGISTER_PROTOCOL, "示例钱包注册协议", WebViewFragment.MODE_URL), true);
                break;
            case R.id.bt_register:
                // Registration is sent only when every field passes checkInput. A failing field
                // has already shown its toast there.
                if(checkInput()) {
                    requestRegister();
                }
                break;
            case R.id.tv_register_tologin: {
                // Going to login uses applyRotation with angles 0 and 90 instead of pushFragment.
                Fragment fragment = new LoginFragment();
                baseActivity.applyRotation(true, fragment, 0, 90);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void changeTitleBar() {
        // The back control is hidden and made unclickable here, so this title bar offers no way
        // back. The share, message and explanation controls are all removed.
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.INVISIBLE);
        baseActivity.act_tv_back.setClickable(false);
        baseActivity.act_tv_title.setText("注  册");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.GONE);
    }

    //获取手机验证码
    private void requestRegisterVercode(final String phoneNum) {
        // The body holds only the mobile number and a fixed type value. The code itself is never
        // returned to the app; the user types it into et_register_vercode.
        PhoneVerificationCodeReqEntity entity = new PhoneVerificationCodeReqEntity();
        entity.setMobile(phoneNum);
        entity.setType("0");
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, "https://appservice.lendapp.example/app-webservice/webservice/register/getMobileCode/", ObjectJsonMapper.toJson(entity), new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    SAToast.makeText(baseActivity, "验证码已发送").show();
                    LogUtil.e("获取注册验证码", httpResult.getMessage().toString());
                } else {
                    baseActivity.responseError(httpResult.getMessage());
                }
            }

            @Override
            public void onMyErrorResponse(VolleyError error) {
                // Any Volley error ends up here with no server message, and no toast about the
                // code is shown.
                baseActivity.requestFailed();
            }
        });
    }

    //点击注册请求
    private void requestRegister() {
        // Phone and password are captured as finals before the request, so the success callback
        // logs in with exactly the values that were registered, even if the fields change
        // meanwhile.
        final String phone = et_register_phone.getText().toString().trim();
        final String psd = et_register_psd.getText().toString().trim();
        RegisterReqEntity registEntity = new RegisterReqEntity();
        registEntity.setMobile(phone);
        registEntity.setLoginPassword(psd);
        // The code is read straight from its field. checkInput has already required it to be
        // exactly four characters.
        registEntity.setMobileCode(et_register_vercode.getText().toString().trim());

        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, "https://appservice.lendapp.example/app-webservice/webservice/register/register/", ObjectJsonMapper.toJson(registEntity), new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    SAToast.makeText(baseActivity, "注册成功!").show();
                    // A successful registration goes straight into login with the same
                    // credentials, so the user never sees a login form.
                    login(phone, psd);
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

    //点击自动登陆请求
    private void login(final String phone, final String psd) {
        // The push device token from UmengRegistrar is attached to the login request together with
        // fixed authorize and login-flag values.
        String device_token = UmengRegistrar.getRegistrationId(baseActivity);
        LoginReqEntity loginEntity = new LoginReqEntity();
        loginEntity.setMobile(phone);
        loginEntity.setLoginPassword(psd);
        loginEntity.setAuthorize(0);
        loginEntity.setDeviceToken(device_token);
        loginEntity.setLoginFlag(1);

        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, "https://appservice.lendapp.example/app-webservice/webservice/login/login/", ObjectJsonMapper.toJson(loginEntity), new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    // On success the message field holds the authorization value; it is cast to
                    // String and saved together with the phone. IS_LOGIN is saved right after the
                    // profile request is queued, so it is already set before that response
                    // arrives.
                    SPUtil.saveString(baseActivity, "AUTHORIZATION", (String) httpResult.getMessage());
                    SPUtil.saveString(baseActivity, "LOGIN_PHONE", phone);
                    requestInformation();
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
     * 获得用户信息
     */
    public void requestInformation() {
        // A GET with no body. On success the message holds the profile object, which is turned
        // back into JSON and parsed into UserInformationResEntity, because parseJsonObject takes a
        // string.
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_GET, "https://appservice.lendapp.example/app-webservice/webservice/client/clientInfo", new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    UserInformationResEntity entity = ObjectJsonMapper.parseJsonObject(ObjectJsonMapper.toJson(httpResult.getMessage()), UserInformationResEntity.class);
                    // Prefixing with an empty string turns a null mobile into the text "null"
                    // instead of throwing.
                    SPUtil.saveString(baseActivity, "USER_PHONE", "" + entity.getMobile());
                    SPUtil.saveBoolean(baseActivity, "IS_FIRST_LOAD_INFO", false);
                    // The CHANGE_MENU_MEMBER action is broadcast, then one back-stack entry is
                    // popped. ProductFragment is then pushed and its bottom tab checked.
                    Intent intent = new Intent("com.braneza.android.CHANGE_MENU_MEMBER");
                    baseActivity.sendBroadcast(intent);
                    baseActivity.getFragmentManager().popBackStack();
                    baseActivity.pushFragment(new ProductFragment(), false);
                    baseActivity.act_rb_product.setChecked(true);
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

    //检查输入的合法性
    private boolean checkInput() {
        // Rules run in a fixed order, and only the first failure shows its toast: phone empty,
        // phone format, code empty, code length, password empty, password rule from
        // ValidateUtil.isAvailablePwd, agreement. For example, a valid phone with the code "12345"
        // fails the length rule, because the length must be exactly 4, and the password is never
        // looked at.
        String phoneNum = et_register_phone.getText().toString().trim();
        String verCode = et_register_vercode.getText().toString().trim();
        String pwd = et_register_psd.getText().toString().trim();
        boolean b = false;
        if (TextUtils.isEmpty(phoneNum)) {
            SAToast.makeText(baseActivity, "请输入手机号").show();
        } else if (!ValidateUtil.isMobile(phoneNum)) {
            SAToast.makeText(baseActivity, "手机号码格式不正确").show();
        }else if (TextUtils.isEmpty(verCode)) {
            SAToast.makeText(baseActivity, "请输入验证码").show();
        }else if (verCode.length()!=4){
            SAToast.makeText(baseActivity, "验证码格式不正确").show();
        } else if (TextUtils.isEmpty(pwd)) {
            SAToast.makeText(baseActivity, "请输入密码").show();
        } else if (!ValidateUtil.isAvailablePwd(pwd)) {
            SAToast.makeText(baseActivity, "密码格式不正确").show();
        }else if(!isCheck) {
            SAToast.makeText(baseActivity, "请确认同意示例钱包协议").show();
        }else{
            b = true;
        }
        // b stays false unless every rule above passed.
        return b;
    }
}
