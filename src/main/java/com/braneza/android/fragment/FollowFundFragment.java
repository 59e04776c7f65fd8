/*
 * Shows a purchase screen for one product and submits a purchase amount to the server. The product
 * id, balance, remaining purchasable amount, limit and minimum amount arrive as string arguments
 * in onCreate and are shown in text views by initViews. The remaining and minimum amounts later
 * bound the checks in checkInput. A tap on the confirm button runs checkInput, then a confirmation
 * dialog, then requestFollowInvest, which posts the amount and sends the reply to a result screen,
 * a top-up prompt or an error message. A tap on the top-up link opens the charge screen only when
 * a stored flag says a bank card is bound; otherwise it offers card binding.
 */
package com.braneza.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.BuyFollowReqEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.SuixinProductResEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.widget.SAToast;

import org.json.JSONObject;

/**
 * Keeps one inflated view across view recreations, so the fields that initViews binds always refer
 * to that same view.
 */
public class FollowFundFragment extends BaseFragment {
    private View rootView;
    private TextView tv_follow_rest;
    private TextView tv_follow_limit;
    private Button bt_invest_follow_confirm;
    private TextView tv_restmoney;
    private TextView tv_invest_start;
    private TextView tv_follow_charge;
    private EditText et_invest_amount;
    private String productID;
    private String balance;
    private String couldInvest;
    private String investLimit;
    private String startAmount;
    /**
     * Holds the last purchase request built by requestFollowInvest, and each submission replaces
     * it.
     */
    BuyFollowReqEntity entity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an arguments Bundle these fields stay null. With one, each missing key falls
        // back to the default shown, so the amount fields then parse as zero.
        if (getArguments() != null) {
            productID = getArguments().getString("Product_ID", "11111");
            balance = getArguments().getString("Balance", "0.0");
            couldInvest = getArguments().getString("CanbeInvest", "0.0");
            investLimit = getArguments().getString("InvestLimit", "0.0");
            startAmount = getArguments().getString("StartAmount", "0.0");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The inflated view is kept in rootView and reused when the fragment's view is created
        // again, so the same EditText and its typed text come back.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_follow_fund, container, false);
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // first; adding it while still attached throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // initViews must run before initClickListener, which uses the views that initViews looks
        // up.
        initViews();
        initClickListener();
        return rootView;
    }

    @Override
    public void initViews() {
        // The title bar belongs to the host activity and is shared, so this fragment sets its own
        // title and icons each time its view is built.
        changeTitleBar();
        tv_follow_rest = (TextView) rootView.findViewById(R.id.tv_follow_rest);
        tv_follow_rest.setText(couldInvest);
        tv_follow_limit = (TextView) rootView.findViewById(R.id.tv_follow_limit);
        tv_follow_limit.setText(investLimit);
        tv_restmoney = (TextView) rootView.findViewById(R.id.tv_restmoney);
        tv_restmoney.setText(balance);
        tv_invest_start = (TextView) rootView.findViewById(R.id.tv_invest_start);
        tv_invest_start.setText(startAmount);
        tv_follow_charge = (TextView) rootView.findViewById(R.id.tv_follow_charge);
        et_invest_amount = (EditText) rootView.findViewById(R.id.et_invest_amount);
        bt_invest_follow_confirm = (Button) rootView.findViewById(R.id.bt_invest_follow_confirm);
    }

    @Override
    public void initClickListener() {
        // The fragment is the listener for both views, and onClick tells them apart by view id.
        tv_follow_charge.setOnClickListener(this);
        bt_invest_follow_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow_charge:
                // The flag is read through SPUtil under the key HAVEBANKCARD with false as the
                // default, so an unset flag leads to the bind-card prompt.
                if (SPUtil.getBoolean(baseActivity, "HAVEBANKCARD", false)) {
                    baseActivity.pushFragment(new ChargeFragment(), true);
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
                    dialog.setTitle("提示");
                    // Not cancelable, so back or an outside tap does not close it and the user has
                    // to press a button.
                    dialog.setCancelable(false);
                    dialog.setMessage("您还未绑定银行卡，暂时不能投资，是否现在绑定？");
                    // The button labelled yes opens card binding; pushFragment gets false here,
                    // while the charge screen is pushed with true.
                    dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            baseActivity.pushFragment(new BindBankCardFragment(), false);
                        }
                    });
                    dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                break;
            case R.id.bt_invest_follow_confirm:
                // The confirmation dialog only appears for an amount that passed checkInput.
                if (checkInput()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
                    dialog.setTitle("提示");
                    dialog.setCancelable(false);
                    dialog.setMessage("确定投资？");
                    dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // requestFollowInvest reads the text field again rather than using a
                            // value saved by checkInput.
                            requestFollowInvest();
                        }
                    });
                    dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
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
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText("产品申购");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }

    /**
     * 日投提交申购
     */
    private void requestFollowInvest() {
        // Final so the response callback can put the submitted amount into the result bundle.
        final String moneyInvest = et_invest_amount.getText().toString().trim();
        entity = new BuyFollowReqEntity();
        entity.setProductID(productID);
        entity.setPurchaseAmount(moneyInvest);
        entity.setType("0");
        // Serializes the entity to JSON and posts it to the PURCHASE endpoint. A parsed reply
        // arrives in onMyResponse, and transport failures arrive in onMyErrorResponse.
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, ConnectionType.PURCHASE, ObjectJsonMapper.toJson(entity), new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                // On success it opens the result screen with the way label and the amount, then
                // clears the input so the cached view shows an empty field on return.
                if (httpResult.isSuccess()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Way", "天天米");
                    bundle.putString("Amount", moneyInvest);
                    baseActivity.pushFragment(new ResultFragment(), true, bundle);
                    et_invest_amount.setText("");
                } else if ("10027".equals(httpResult.getErrorCode())) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
                    dialog.setMessage("您的余额不足，是否去充值？");
                    dialog.setNegativeButton("充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            baseActivity.pushFragment(new ChargeFragment(), true);
                        }
                    });
                    dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    baseActivity.responseError(httpResult.getMessage());
                }
            }

            @Override
            public void onMyErrorResponse(VolleyError error) {
                // Covers network or HTTP failures, where no reply body is parsed.
                baseActivity.requestFailed();
            }
        });
    }

    /**
     * 获取日投数据
     */
    private void requestFollowData() {
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_GET, ConnectionType.INDEX_TO_FOLLOW, new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    SuixinProductResEntity entity = ObjectJsonMapper.parseJsonObject(ObjectJsonMapper.toJson(httpResult.getMessage()), SuixinProductResEntity.class);
                    entity.getPersonalMax();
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

    //校验申购金额
    private boolean checkInput() {
        // Checks run in order, and the first failure shows a toast, clears the field and returns
        // false. Example with minimum 100 and purchasable 1000: "50" fails the minimum, "2000"
        // fails the maximum, "102" fails the multiple-of-5 rule because 102 % 5 = 2, and "105"
        // passes.
        String money = et_invest_amount.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            SAToast.makeText(baseActivity, "申购金额不能为空！").show();
            et_invest_amount.setText("");
            return false;
        }
        double investAmount;
        try {
            // Text such as "abc" throws NumberFormatException and is rejected here. parseDouble
            // also accepts forms like "1e2", which reads as 100.
            investAmount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            SAToast.makeText(baseActivity, "请输入正确的金额").show();
            et_invest_amount.setText("");
            return false;
        }
        // Both bounds are parsed from the argument strings on every call. The comparisons are
        // inclusive, so an amount equal to the minimum or to the purchasable amount passes.
        if (investAmount < Double.parseDouble(startAmount)) {
            SAToast.makeText(baseActivity, "申购金额不能低于起投金额！").show();
            et_invest_amount.setText("");
            return false;
        }
        if (investAmount > Double.parseDouble(couldInvest)) {
            SAToast.makeText(baseActivity, "申购金额不能高于可申购金额！").show();
            et_invest_amount.setText("");
            return false;
        }
        // The % operator on doubles keeps the fraction, so 12.5 % 5 gives 2.5 and is rejected;
        // only whole multiples of 5 pass.
        if (investAmount % 5 != 0) {
            SAToast.makeText(baseActivity, "申购金额必须为5的倍数！").show();
            et_invest_amount.setText("");
            return false;
        }
        // With the default minimum of "0.0", zero passes the earlier checks and 0 % 5 is 0, so it
        // is rejected here.
        if (investAmount == 0) {
            SAToast.makeText(baseActivity, "申购金额金额不能为零！").show();
            et_invest_amount.setText("");
            return false;
        }
        return true;
    }
}
