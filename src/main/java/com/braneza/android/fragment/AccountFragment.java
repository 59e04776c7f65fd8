/*
 * Drives the account settings screen: it shows the signed-in name and phone read through SPUtil,
 * routes each row tap to another fragment, a dialog or a version check, and asks the server for
 * version and bank card data. onCreateView rebuilds the UI on the cached rootView and fires a
 * version check, and onActivityCreated, which the framework calls afterwards, fetches bank cards
 * only while USER_NAME is empty. Both network callbacks feed state back into the screen: the card
 * response writes name, phone and login flags and calls refreshAccount, while the version response
 * toggles the update tip and sets hasChecked.
 */
package com.braneza.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.AppVersionResEntity;
import com.braneza.android.entity.BankCardResEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.Constants;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.library.util.AppUtil;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.NetUtil;
import com.fenrania.library.util.StringFormatUtil;
import com.fenrania.library.util.VersionUtil;
import com.fenrania.library.widget.SAToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountFragment extends BaseFragment {

    /**
     * Inflated once and kept across view re-creation, so every view looked up in initViews points
     * into this same tree.
     */
    private View rootView;
    private LinearLayout ll_myinfo, ll_version, ll_share,
            ll_wechatservice, ll_question, ll_serviceprotocol, ll_aboutus, ll_servicephone;
    private TextView tv_account_name, tv_account_phone, tv_version;
    /**
     * False means the next version response is the automatic one and must stay silent;
     * requestVersionInfo sets it true after any successful reply, so later checks from the version
     * row show a toast or the update dialog.
     */
    private boolean hasChecked = false;
    /**
     * versionNum is filled in initViews and sent as the body of the version request, so initViews
     * must run before requestVersionInfo.
     */
    private String userPhone, versionNum;
    private TextView tv_update_tip;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here although onCreateView, and with it the first refreshAccount, has already
        // run; refreshAccount copes with the still-empty value by reading LOGIN_PHONE itself.
        userPhone = SPUtil.getString(baseActivity, "LOGIN_PHONE", "");

        String userName = SPUtil.getString(baseActivity, "USER_NAME", "");

        // A stored USER_NAME means the card data was fetched before, so the request is skipped;
        // otherwise the card response saves the name and redraws the header.
        if (TextUtils.isEmpty(userName)) {
            requestBankCardInformation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_account, container, false);
        }
        // A View can have only one parent, so the cached rootView is detached from the container
        // it was last added to before being returned again; otherwise adding it would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // initViews must come first because initClickListener and refreshAccount use the views it
        // looks up.
        initViews();
        initClickListener();
        refreshAccount();
        // Reset on every view creation so the check that follows only updates the tip badge and
        // opens no dialog.
        hasChecked = false;
        requestVersionInfo();

        return rootView;
    }


    @Override
    public void initViews() {
        // The title bar belongs to the host activity and is shared, so each visit resets its
        // title, back button and icons for this screen.
        changeTitleBar();
        ll_myinfo = (LinearLayout) rootView.findViewById(R.id.ll_myaccount_info);
        ll_version = (LinearLayout) rootView.findViewById(R.id.ll_myaccount_currentversion);
        ll_share = (LinearLayout) rootView.findViewById(R.id.ll_myaccount_share);
        ll_wechatservice = (LinearLayout) rootView.findViewById(R.id.ll_myaccount_wechatservice);
        ll_question = (LinearLayout) rootView.findViewById(R.id.ll_myaccount_normalquestion);
        ll_serviceprotocol = (LinearLayout) rootView.findViewById(R.id.ll_myaccount_serviceprotocol);
        ll_aboutus = (LinearLayout) rootView.findViewById(R.id.ll_myaccount_aboutus);
        ll_servicephone = (LinearLayout) rootView.findViewById(R.id.ll_myaccount_servicephone);

        tv_account_name = (TextView) rootView.findViewById(R.id.tv_account_name);
        tv_account_phone = (TextView) rootView.findViewById(R.id.tv_account_phone);
        tv_version = (TextView) rootView.findViewById(R.id.tv_version);
        versionNum = AppUtil.getVersionName(baseActivity);
        LogUtil.e("VersionName是多少=", versionNum);
        tv_version.setText("V " + versionNum);
        tv_update_tip = (TextView) rootView.findViewById(R.id.tv_update_tip);
    }

    private void refreshAccount() {
        LogUtil.e("=====", "刷新控件了");
        // Three outcomes: logged in with a saved name greets by name, logged in without one greets
        // with the phone, and logged out shows the login prompt with the phone row hidden.
        if (SPUtil.getBoolean(baseActivity, "IS_LOGIN", false)) {
            if (TextUtils.isEmpty(userPhone)) {
                userPhone = SPUtil.getString(baseActivity, "LOGIN_PHONE", "");
            }
            String userName = SPUtil.getString(baseActivity, "USER_NAME", "");
            if (!TextUtils.isEmpty(userName)) {
                tv_account_name.setText(userName + "，您好！");
            } else {
                if (SPUtil.getBoolean(baseActivity, "IS_LOGIN", false)) {
                    tv_account_name.setText("您好，" + userPhone);
                    tv_account_phone.setVisibility(View.GONE);
                }
            }

            // Runs after the branch above, so the phone row ends up visible whenever userPhone is
            // non-empty, including the no-name case that hid it just before.
            if (!TextUtils.isEmpty(userPhone)) {
                tv_account_phone.setVisibility(View.VISIBLE);
                tv_account_phone.setText("手机号：" + StringFormatUtil.formatNum(userPhone, 34));
            }
            LogUtil.e("=====", "已登录");
        } else {
            tv_account_name.setText("登陆/注册");
            tv_account_phone.setVisibility(View.GONE);
            LogUtil.e("=====", "没登录状态");
        }
    }

    @Override
    public void initClickListener() {
        ll_myinfo.setOnClickListener(this);
        ll_version.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_wechatservice.setOnClickListener(this);
        ll_question.setOnClickListener(this);
        ll_serviceprotocol.setOnClickListener(this);
        ll_aboutus.setOnClickListener(this);
        ll_servicephone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_myaccount_info:
                boolean isLogin = SPUtil.getBoolean(baseActivity, "IS_LOGIN", false);
                if (isLogin) {
                    baseActivity.pushFragment(new MyAccountInfoFragment(), true);
                } else {
                    baseActivity.pushFragment(new LoginFragment(), true);
                }
                break;

            case R.id.ll_myaccount_currentversion:
                // Usually runs after the automatic check has set hasChecked, so this reply shows a
                // toast or the update dialog.
                requestVersionInfo();
                break;

            case R.id.ll_myaccount_share:
                baseActivity.openShareFunction();
                break;

            case R.id.ll_myaccount_wechatservice:
                baseActivity.pushFragment(new WechatServiceFragment(), true);
                break;

            case R.id.ll_myaccount_normalquestion:
                baseActivity.pushFragment(new WebViewFragment(Constants.NORMAL_QUESTION, "常见问题", WebViewFragment.MODE_URL), true);
                break;

            case R.id.ll_myaccount_serviceprotocol:
                baseActivity.pushFragment(new WebViewFragment(Constants.SERVICE_PROTOCOL, "服务协议", WebViewFragment.MODE_URL), true);
                break;

            case R.id.ll_myaccount_aboutus:

                // Only this row checks connectivity before opening its page; without a connection
                // the host's requestFailed runs instead.
                if (NetUtil.isConnected(baseActivity)) {
                    baseActivity.pushFragment(new WebViewFragment("http://wap.lender.example/wap/about.jsp", "关于我们", WebViewFragment.MODE_URL), true);
                } else {
                    baseActivity.requestFailed();
                }
                break;

            case R.id.ll_myaccount_servicephone:
                final AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
                dialog.setTitle("提示");
                dialog.setCancelable(false);
                dialog.setMessage("拨打服务热线？");
                // The negative button carries the confirm label and places the call, while the
                // positive one carries the cancel label and only dismisses; ACTION_CALL dials
                // directly and needs the CALL_PHONE permission.
                dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel://" + Constants.SERVICE_PHONE));
                        startActivity(intent);
                    }
                });
                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void changeTitleBar() {
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.INVISIBLE);
        baseActivity.act_tv_back.setClickable(false);
        baseActivity.act_tv_title.setText("个人设置");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
        baseActivity.requestUnreadMessageMount();
    }

    /**
     * 请求app版本信息
     */
    private void requestVersionInfo() {
        // Posts versionNum and parses the reply into HttpResult; a null message means the
        // installed version is current, and any other message is serialised back to JSON and read
        // as AppVersionResEntity.
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, "https://appservice.lender.example/app-webservice/webservice/message/appVersion/", versionNum, new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                LogUtil.e("APP==", "" + response.toString());
                if (httpResult.isSuccess()) {
                    AppVersionResEntity entity = null;
                    if (httpResult.getMessage() == null) {//当前已经是最新版本
                        if (hasChecked) {//表示进入此页面已经检查过是否是新版本，此时手动检查
                            SAToast.makeText(baseActivity, "当前已经是最新版本").show();
                        }
                        tv_update_tip.setVisibility(View.GONE);
                    } else {
                        entity = ObjectJsonMapper.parseJsonObject(ObjectJsonMapper.toJson(httpResult.getMessage()), AppVersionResEntity.class);
                        // Example: opening the screen while the server has a newer version shows
                        // the tip badge with no dialog and sets hasChecked; tapping the version
                        // row then repeats the request and, with hasChecked now true, opens
                        // updateApp with the returned download URL.
                        if (hasChecked) {
                            updateApp(entity.getAndroidLoadURL());
                        }
                        tv_update_tip.setVisibility(View.VISIBLE);
                    }
                    // Set only after a successful reply, so if the first check fails the next one
                    // is still treated as automatic and stays silent.
                    hasChecked = true;
                } else {
                    // Non-success replies go to the host's responseError with the returned message
                    // and leave hasChecked and the tip unchanged.
                    baseActivity.responseError(httpResult.getMessage());
                }
            }

            @Override
            public void onMyErrorResponse(VolleyError error) {
                baseActivity.requestFailed();
            }
        });
    }

    //app更新请求
    private void updateApp(final String url) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
        dialog.setTitle("提示");
        // Not cancelable, so the user must pick update or later; choosing update hands the URL to
        // popUpdateDialog.
        dialog.setCancelable(false);
        dialog.setMessage("检测到最新版本，是否需要更新？");
        dialog.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                popUpdateDialog(url);
            }
        });
        dialog.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 更新app dialog
     */
    private void popUpdateDialog(String url) {
        //用返回的下载地址创建下载工具
        VersionUtil um = new VersionUtil(baseActivity, url, true);
        if (um != null) {
            // The callback is attached before showDownloadDialog so download events from that
            // dialog reach these handlers; onInstall does nothing here.
            um.setCallBack(new VersionUtil.UpdateCallBack() {
                @Override
                public void onCancel(boolean isCancle) {
                    SAToast.makeText(baseActivity, "下载已被取消").show();
                }

                @Override
                public void onInstall() {

                }

                @Override
                public void onStorageError(boolean isError) {
                    SAToast.makeText(baseActivity, "未检测到SD卡").show();
                }

                @Override
                public void onDownError(boolean isError) {
                    SAToast.makeText(baseActivity, "下载发生未知错误").show();
                }
            });
            um.showDownloadDialog();
        }
    }


    private List<BankCardResEntity> list = new ArrayList<>();

    /**
     * 请求银行卡信息
     */
    private void requestBankCardInformation() {


        // GET with no body; on success the message is read as a list of BankCardResEntity and only
        // the first card is consulted.
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_GET, "https://appservice.lender.example/app-webservice/webservice/bankcard/getBankCard", new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    if (list != null) {
                        list.clear();
                    }
                    list = new Gson().fromJson(ObjectJsonMapper.toJson(httpResult.getMessage()), new TypeToken<List<BankCardResEntity>>() {
                    }.getType());
                    // No cards records HAVEBANKCARD as false; a first card with a non-empty card
                    // number stores its client name and mobile and marks the user as logged in
                    // with a card, while a first card without a number stores nothing.
                    if (list == null || list.size() == 0) {
                        SPUtil.saveBoolean(baseActivity, "HAVEBANKCARD", false);
                    } else {
                        if (!TextUtils.isEmpty(list.get(0).getCardNO())) {
                            SPUtil.saveString(baseActivity, "USER_NAME", list.get(0).getClientName());
                            // Stored under USER_PHONE, while refreshAccount reads LOGIN_PHONE, so
                            // this value does not change the phone shown on this screen.
                            SPUtil.saveString(baseActivity, "USER_PHONE", list.get(0).getMobile());
                            SPUtil.saveBoolean(baseActivity, "IS_LOGIN", true);
                            SPUtil.saveBoolean(baseActivity, "HAVEBANKCARD", true);
                        }
                    }
                    // Redraws the header in every success case, so a newly saved USER_NAME
                    // replaces the phone greeting at once.
                    refreshAccount();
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
}
