/*
 * Account settings page. It shows the stored login phone and opens pages to change the password or
 * phone, opens the gesture screen in reset mode, or logs out. Its view is inflated once and
 * reused, while initViews and changeTitleBar run on every view creation so the phone text and the
 * shared title bar stay current. Logout clears the stored session only after the server confirms
 * it, then pops back to the previous page.
 */
package com.braneza.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.activity.GestruePsdActivity;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.StringFormatUtil;

import org.json.JSONObject;

/**
 * 账户信息: 修改登录密码, 修改手机号, 修改手势密码, 退出登录
 */
public class MyAccountInfoFragment extends BaseFragment {
    /**
     * Kept across view creations, so returning from a stacked page reuses the same views.
     */
    private View rootView;
    private TextView tv_phone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_myaccountinfo, container, false);
        }
        // A reused view may still be attached to its previous container. A view can have only one
        // parent, so it is removed before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initViews();
        initClickListener();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();
        tv_phone = (TextView) rootView.findViewById(R.id.tv_myaccountinfo_phone);
        // The stored login phone, or an empty string if none is stored, is formatted by
        // StringFormatUtil.formatNum before display.
        tv_phone.setText("手机号：" + StringFormatUtil.formatNum(SPUtil.getString(baseActivity, "LOGIN_PHONE", ""), 34));
    }

    @Override
    public void initClickListener() {
        rootView.findViewById(R.id.ll_myaccountinfo_changepsd).setOnClickListener(this);
        rootView.findViewById(R.id.ll_myaccountinfo_changephone).setOnClickListener(this);
        rootView.findViewById(R.id.ll_myaccountinfo_changegesture).setOnClickListener(this);
        rootView.findViewById(R.id.bt_myaccountinfo_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_myaccountinfo_changepsd:
                baseActivity.pushFragment(new ChangePsdFragment(), true);
                break;
            case R.id.ll_myaccountinfo_changephone:
                baseActivity.pushFragment(new ChangePhoneFragment(), true);
                break;
            case R.id.ll_myaccountinfo_changegesture:
                // Opened as a separate activity, so this page stays beneath it and is shown again
                // on return.
                Intent intent = new Intent(baseActivity, GestruePsdActivity.class);
                intent.putExtra("isReset", true);
                startActivity(intent);
                break;
            case R.id.bt_myaccountinfo_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(ConnectionType.LOGIN_OUT, new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    // Clears the stored token, credentials and flags. With IS_LOGIN false,
                    // HomeActivity no longer arms the gesture lock or queries unread counts. A
                    // failed logout leaves everything stored.
                    SPUtil.saveString(baseActivity, "AUTHORIZATION", "");
                    SPUtil.saveString(baseActivity, "USER_PSD", "");
                    SPUtil.saveString(baseActivity, "LOGIN_PHONE", "");
                    SPUtil.saveString(baseActivity, "USER_NAME", "");
                    SPUtil.saveString(baseActivity, "USER_PHONE", "");
                    SPUtil.saveBoolean(baseActivity, "HAVEBANKCARD", false);
                    SPUtil.saveBoolean(baseActivity, "IS_LOGIN", false);
                    // popBackStack is asynchronous. The activity's back-stack listener then makes
                    // the previous page current and redraws its title bar.
                    baseActivity.getFragmentManager().popBackStack();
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

    @Override
    public void changeTitleBar() {
        // Every title bar view is set explicitly because all pages share and reconfigure the same
        // bar. Called both from initViews and from the activity's back-stack listener.
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText("账户信息");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.GONE);
    }
}
