/*
 * Runs a screen for changing the login password. The user fills three fields, the old password,
 * the new one and the new one again, and the code validates them and posts the old and new
 * passwords. On success it shows a confirmation dialog, then after 1.8 seconds it logs out, clears
 * stored session values and opens the login screen. Text watchers on the two new-password fields
 * show or hide a mismatch tip, and the eye icons switch each field between masked and visible
 * input. If the change fails with error code "10015", the code fetches the login error count and
 * then clears all three fields.
 */
package com.braneza.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.braneza.android.entity.ChangePsdReqEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.braneza.android.widget.CHDialog;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.widget.SAToast;

import org.json.JSONObject;

public class ChangePsdFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls, so the layout is inflated once and the typed text survives
     * when the fragment's view is recreated.
     */
    private View rootView;
    private EditText et_psd_old,et_psd_new,et_psd_new_again;
    private ImageView iv_psd_visibility_old,iv_psd_visibility_new,iv_psd_visibility_again;
    private Button bt_changepsd;
    /**
     * Each flag records whether its field currently shows plain text. All start false, so the
     * first tap on an icon switches that field to visible input.
     */
    private boolean visible_old= false,visible_new= false,visible_again=false;
    private TextView tv_psd_error_tip;
    CHDialog dialog;
    /**
     * Holds the count returned by requestLoginErrorTime, cut to an int, so "3.0" from the server
     * becomes 3.
     */
    private int loginErrorTime;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call and reuse the same view afterwards.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_changepsd, container, false);
        }
        // A reused view may still be attached to its previous container. Returning it without
        // detaching it first makes Android throw IllegalStateException when the view is added
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so the title bar is set again each time the screen is shown.
        initViews();
        initClickListener();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();
        et_psd_old= (EditText) rootView.findViewById(R.id.et_psd_old);
        et_psd_new= (EditText) rootView.findViewById(R.id.et_psd_new);
        et_psd_new_again= (EditText) rootView.findViewById(R.id.et_psd_new_again);
        iv_psd_visibility_old= (ImageView) rootView.findViewById(R.id.iv_psd_visibility_old);
        iv_psd_visibility_new= (ImageView) rootView.findViewById(R.id.iv_psd_visibility_new);
        iv_psd_visibility_again= (ImageView) rootView.findViewById(R.id.iv_psd_visibility_again);
        bt_changepsd= (Button) rootView.findViewById(R.id.bt_changepsd);
        tv_psd_error_tip= (TextView)rootView.findViewById(R.id.tv_psd_error_tip);

        et_psd_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip changes only once both new fields hold at least six characters. Below
                // that it keeps its last state. For example, "abcdef" against "abcdeg" shows the
                // tip, and deleting a character from the second field then leaves the tip visible.
                if(et_psd_new.getText().toString().length()>=6&&et_psd_new_again.getText().toString().length()>=6){
                    if (!et_psd_new.getText().toString().equals(et_psd_new_again.getText().toString())) {
                        tv_psd_error_tip.setVisibility(View.VISIBLE);
                    } else tv_psd_error_tip.setVisibility(View.INVISIBLE);
                }
            }
        });
        et_psd_new_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Mirrors the check on the first new field, so typing in either field updates the
                // tip.
                if(et_psd_new.getText().toString().length()>=6&&et_psd_new_again.getText().toString().length()>=6){
                    if (!et_psd_new.getText().toString().equals(et_psd_new_again.getText().toString())) {
                        tv_psd_error_tip.setVisibility(View.VISIBLE);
                    } else tv_psd_error_tip.setVisibility(View.INVISIBLE);
                }

            }
        });
    }


    @Override
    public void initClickListener() {
        iv_psd_visibility_old.setOnClickListener(this);
        iv_psd_visibility_new.setOnClickListener(this);
        iv_psd_visibility_again.setOnClickListener(this);
        bt_changepsd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the three eye icons and the submit button, all of which were
        // registered with this fragment in initClickListener.
        switch (v.getId()){
            case R.id.iv_psd_visibility_old:
                if(visible_old){
                    visible_old = false;
                    iv_psd_visibility_old.setImageResource(R.mipmap.iv_psd_invisible);
                    et_psd_old.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    visible_old = true;
                    iv_psd_visibility_old.setImageResource(R.mipmap.iv_psd_visible);
                    et_psd_old.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.iv_psd_visibility_new:
                if(visible_new){
                    visible_new = false;
                    iv_psd_visibility_new.setImageResource(R.mipmap.iv_psd_invisible);
                    et_psd_new.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    visible_new = true;
                    iv_psd_visibility_new.setImageResource(R.mipmap.iv_psd_visible);
                    et_psd_new.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.iv_psd_visibility_again:
                if(visible_again){
                    visible_again = false;
                    iv_psd_visibility_again.setImageResource(R.mipmap.iv_psd_invisible);
                    et_psd_new_again.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    visible_again = true;
                    iv_psd_visibility_again.setImageResource(R.mipmap.iv_psd_visible);
                    et_psd_new_again.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.bt_changepsd:
                // Only equality is checked here. Length rules are enforced later by checkInput, so
                // matching but too-short passwords still reach requestChangePsd and are rejected
                // there with a toast.
                if (!et_psd_new.getText().toString().equals(et_psd_new_again.getText().toString())) {
                    tv_psd_error_tip.setVisibility(View.VISIBLE);
                }
                else {
                    tv_psd_error_tip.setVisibility(View.INVISIBLE);
                    requestChangePsd();
                }
                break;
        }
    }

    @Override
    public void changeTitleBar() {
        // Configures the host activity's shared title bar: back and message buttons shown and
        // clickable, and the explanation and share views hidden.
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText("修改密码");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }

    private void requestChangePsd() {
        // A request is sent only when checkInput passes. The confirmation field is compared
        // locally and never sent.
        if (checkInput()) {
            ChangePsdReqEntity entity = new ChangePsdReqEntity();
            entity.setOldLoginPassword(et_psd_old.getText().toString());
            entity.setNewLoginPassword(et_psd_new.getText().toString());
            MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, ConnectionType.CHANGE_LOGIN_PWD, ObjectJsonMapper.toJson(entity), new mResponse() {
                @Override
                public void onMyResponse(JSONObject response) {
                    // Every response is parsed into HttpResult, and isSuccess chooses between the
                    // success dialog and the error handling.
                    HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                    if(httpResult.isSuccess()){
                        // Stored in a field so the delayed Runnable can dismiss this same dialog.
                        dialog = new CHDialog(baseActivity);
                        dialog.setLogo(R.mipmap.iv_ok);
                        dialog.setMessage1("恭喜您! ");
                        dialog.setMessage2("新密码设置成功!");

                        // The Handler is created on the thread that receives the response. Logout
                        // waits 1800 ms so the confirmation stays visible before the login screen
                        // replaces this one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                logout();
                            }
                        }, 1800);

                    }else {
                        // The message is serialized back to JSON and parsed again as HttpResult to
                        // read the nested error code. Putting the constant first makes a null code
                        // compare false instead of throwing.
                        if ("10015".equals(ObjectJsonMapper.parseJsonObject(ObjectJsonMapper.toJson(httpResult.getMessage()), HttpResult.class).getErrorCode())) {
                            //登陆错误
                            requestLoginErrorTime();
                        } else {
                            baseActivity.responseError(httpResult.getMessage());
                        }
                    }
                }

                @Override
                public void onMyErrorResponse(VolleyError error) {
                    // Transport failures such as timeouts or no connection land here, not in
                    // onMyResponse.
                    baseActivity.requestFailed();
                }
            });
        }
    }

      private void logout(){
        // Uses the overload that takes only the address and the callback, with no method constant
        // or body.
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(ConnectionType.LOGIN_OUT,new mResponse() {

            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult= ObjectJsonMapper.parseJsonObject(response.toString(),HttpResult.class);
                if(httpResult.isSuccess()){
                    // Only after the server confirms logout are the stored token, password, phone
                    // and name values cleared and the login and bank-card flags reset.
                    // GESTURE_PSD_POWER is set to true and the gesture password emptied before
                    // LoginFragment is pushed.
                    SPUtil.saveString(baseActivity, "AUTHORIZATION","");
                    SPUtil.saveString(baseActivity, "USER_PSD","");
                    SPUtil.saveString(baseActivity,"LOGIN_PHONE","");
                    SPUtil.saveString(baseActivity,"USER_NAME","");
                    SPUtil.saveString(baseActivity,"USER_PHONE","");
                    SPUtil.saveBoolean(baseActivity,"HAVEBANKCARD",false);
                    SPUtil.saveBoolean(baseActivity,"IS_LOGIN",false);
                    SPUtil.saveBoolean(baseActivity,"GESTURE_PSD_POWER",true);
                    SPUtil.saveString(baseActivity,"GESTURE_LOCK_PSD","");
                    baseActivity.pushFragment(new LoginFragment(),false);
                }else{
                    // On a failed logout every stored value is kept and the user stays on this
                    // screen.
                    baseActivity.responseError(httpResult.getMessage());
                }

            }

            @Override
            public void onMyErrorResponse(VolleyError error) {
                baseActivity.requestFailed();
            }
        });
    }

    private void requestLoginErrorTime(){
        // The request body is the stored phone number string, or an empty string when none is
        // saved.
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, ConnectionType.LOGIN_ERROR_TIME, SPUtil.getString(baseActivity, "USER_PHONE", ""),new mResponse() {

            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult= ObjectJsonMapper.parseJsonObject(response.toString(),HttpResult.class);
                if(httpResult.isSuccess()){
                    // The message must be numeric text. Double.valueOf throws
                    // NumberFormatException otherwise, and a value such as "2.0" is parsed first
                    // as a double because the cast to int follows.
                    String msg=httpResult.getMessage().toString();
                    LogUtil.e("登陆错误次数=", "" + httpResult.getMessage().toString());
                    double d=Double.valueOf(msg);
                    loginErrorTime=(int)d;
                    new CHDialog(baseActivity);

                    // All three fields are cleared so the user must enter every password again
                    // after a rejected old password.
                    et_psd_old.setText("");
                    et_psd_new.setText("");
                    et_psd_new_again.setText("");
                }else{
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
     * Rules are checked in order: the old password, then the new one, then the repeat, then
     * whether they match. Only the first failing rule shows its toast, and lengths from 6 to 18
     * inclusive pass. For example, an old password "12345" fails the first rule and returns false
     * without checking the rest.
     */
    private boolean checkInput() {
        boolean isSuccess = false;
        String oldpsd = et_psd_old.getText().toString();
        String newpsd = et_psd_new.getText().toString();
        String newpsdagain = et_psd_new_again.getText().toString();
        if (TextUtils.isEmpty(oldpsd) || oldpsd.length() < 6 || oldpsd.length() > 18) {
            SAToast.makeText(baseActivity, "请输入正确的原密码").show();
        } else if (TextUtils.isEmpty(newpsd) || newpsd.length() < 6 || newpsd.length() > 18) {
            SAToast.makeText(baseActivity, "请输入合法新密码").show();
        } else if (TextUtils.isEmpty(newpsdagain) || newpsdagain.length() < 6 || newpsdagain.length() > 18) {
            SAToast.makeText(baseActivity, "请输入合法的新密码").show();
        } else if (!newpsdagain.equals(newpsd)) {
            SAToast.makeText(baseActivity, "两次输入密码不一致").show();
        } else {
            isSuccess = true;
        }
        // True only when every rule passed, since isSuccess is set in the final else alone.
        return isSuccess;
    }
}
