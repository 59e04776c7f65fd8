/*
 * Runs a purchase screen for one product whose ID, name, type, amounts and duration arrive as
 * fragment arguments read in onCreate. Type "1" takes a typed amount, and type "2" spends a
 * voucher chosen from a list fetched from the server. onCreateView inflates the layout once and
 * reuses it, then initViews sets up the views for the product type and, for type "2", starts the
 * voucher request, while requestMyInfo loads the account balance. The network callbacks fill
 * shared fields (balance, lists, items, financingMoney, financingMoneyID), and the click handlers
 * read them later. Confirming runs checkInput, a local balance comparison and a dialog for type
 * "1", then requestAwesomeInvest, whose success opens ResultFragment with the amount and method.
 */
package com.braneza.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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
import com.braneza.android.entity.AwesomeIncomeReqEntity;
import com.braneza.android.entity.FinancingMoneyResEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.MyAccountResEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.widget.SASingleChoiceDialog;
import com.fenrania.library.widget.SAToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AwesomeFundFragment extends BaseFragment {
    private LinearLayout ll_duoduomi;
    private TextView tv_fundname_duo;
    private EditText et_invest_amount_awesome;
    private TextView tv_awesome_couldinvest;
    private TextView tv_awesome_invest_start;
    private TextView tv_awesome_charge;
    private TextView tv_awesome_limit;
    private ImageView iv_awesome_logo;
    private Button bt_invest_awesome_confirm;
    private LinearLayout ll_tiyanmi;
    private View rootView;
    /**
     * The product parameters are kept as raw strings from the arguments; checkInput parses
     * startAmount, remainderAmount and maxInvest with Double.parseDouble, so for type "1" they
     * must hold numeric text.
     */
    private String productID;
    private String startAmount;
    private String productType;
    private String productName;
    private String remainderAmount;
    private String duration;
    private String maxInvest;
    private TextView tv_restmoney_awesome;
    private String financingMoney;//当前选中的理财金券的money
    /**
     * Set together with financingMoney from the same list entry, either by the default pick of the
     * first voucher or by the choice dialog, and sent as the redpaper ID in a type "2" purchase.
     */
    private String financingMoneyID;
    private TextView tv_tym_choice;
    /**
     * Starts empty and is replaced by the parsed reply in requestFinancingMoney; the type "2"
     * confirm path requires it to be non-null and non-empty, and dialog positions index into it.
     */
    private List<FinancingMoneyResEntity> lists = new ArrayList<>();
    private String expectedIncome;
    MyAccountResEntity accountEntity;
    /**
     * Labels built from lists in the same order, so a dialog position maps directly to
     * lists.get(position); stays null until a non-empty voucher reply arrives.
     */
    private String[] items;
    /**
     * Balance text from the account reply; null until requestMyInfo succeeds, and the confirm path
     * then skips the local balance check.
     */
    private String balance;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys leave their fields null; a null productType makes neither type branch in
        // initViews or onClick run.
        if (getArguments() != null) {
            productID = getArguments().getString("ProductID");
            productName = getArguments().getString("ProductName");
            remainderAmount = getArguments().getString("RemainderAmount");
            duration = getArguments().getString("Duration");
            maxInvest = getArguments().getString("MaxInvest");
            LogUtil.e("个人投资上限=", maxInvest + "");
            productType = getArguments().getString("ProductType");
            startAmount = getArguments().getString("StartAmount");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view rebuilds so the inflated layout and its field values
        // are reused instead of inflated again.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_awesome_fund, container, false);
        }
        // A view can have only one parent, so the reused root must be detached from any earlier
        // container before the framework attaches it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // These run on every onCreateView, so the balance is refetched, and for type "2" the
        // vouchers too, each time the view is rebuilt.
        initViews();
        initClickListener();
        requestMyInfo();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();
        tv_fundname_duo = (TextView) rootView.findViewById(R.id.tv_fundname_duo);
        tv_awesome_couldinvest = (TextView) rootView.findViewById(R.id.tv_awesome_couldinvest);
        tv_awesome_couldinvest.setText(remainderAmount);
        tv_awesome_limit = (TextView) rootView.findViewById(R.id.tv_awesome_limit);
        tv_awesome_limit.setText(duration + "天");
        iv_awesome_logo = (ImageView) rootView.findViewById(R.id.iv_awesome_logo);
        bt_invest_awesome_confirm = (Button) rootView.findViewById(R.id.bt_invest_awesome_confirm);
        ll_duoduomi = (LinearLayout) rootView.findViewById(R.id.ll_duoduomi);
        ll_tiyanmi = (LinearLayout) rootView.findViewById(R.id.ll_tiyanmi);
        tv_restmoney_awesome = (TextView) rootView.findViewById(R.id.tv_restmoney_awesome);
        // Only types "2" and "1" are set up; views found inside one branch stay null for the other
        // type, so any code touching them must check productType first.
        if ("2".equals(productType)) {
            tv_fundname_duo.setText("体验米");
            iv_awesome_logo.setImageResource(R.mipmap.iv_tiyanmi_logo);
            ll_duoduomi.setVisibility(View.GONE);
            tv_tym_choice = (TextView) rootView.findViewById(R.id.tv_tym_choice);
            ll_tiyanmi.setVisibility(View.VISIBLE);
            ll_tiyanmi.setOnClickListener(this);
            // Started only after tv_tym_choice and ll_tiyanmi are assigned, because the reply
            // callback writes to both.
            requestFinancingMoney();
        } else if ("1".equals(productType)) {
            tv_fundname_duo.setText(productName);
            ll_duoduomi.setVisibility(View.VISIBLE);
            tv_awesome_invest_start = (TextView) rootView.findViewById(R.id.tv_awesome_invest_start);
            tv_awesome_invest_start.setText(startAmount);
            tv_awesome_charge = (TextView) rootView.findViewById(R.id.tv_awesome_charge);
            et_invest_amount_awesome = (EditText) rootView.findViewById(R.id.et_invest_amount_awesome);
            tv_awesome_charge.setOnClickListener(this);
        }
    }

    @Override
    public void initClickListener() {
        // One confirm button serves both types; onClick branches on productType to decide what it
        // does.
        bt_invest_awesome_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tiyanmi:
                // The dialog is built from items on each click; a pick stores both the ID and the
                // money of the matching list entry so later purchases use the chosen voucher.
                SASingleChoiceDialog singleDialog = new SASingleChoiceDialog(baseActivity, items, new SASingleChoiceDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String item) {
                        tv_tym_choice.setText(item);
                        financingMoneyID = lists.get(position).getRedpaperID();
                        financingMoney = lists.get(position).getMoney();
                    }
                });
                singleDialog.show();
                break;
            case R.id.tv_awesome_charge:
                //判断是否绑定过银行卡，如果绑定过，则执行充值操作；如果没有绑定过，则提示去绑卡
                if (SPUtil.getBoolean(baseActivity, "HAVEBANKCARD", false)) {
                    //绑定过银行卡的跳转到充值
                    baseActivity.pushFragment(new ChargeFragment(), true);
                } else {
                    //提示去绑卡
                    AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
                    dialog.setTitle("提示");
                    dialog.setCancelable(false);
                    dialog.setMessage("您还未绑定银行卡，暂时不能投资，是否现在绑定？");
                    // The negative button carries the yes label and opens card binding, while the
                    // positive button carries the no label and only dismisses; later dialogs keep
                    // the same pairing.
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
            case R.id.bt_invest_awesome_confirm://确定按钮按下
                if ("1".equals(productType)) {
                    // checkInput shows its own toast when it fails, so nothing else happens here
                    // on a false result.
                    if (checkInput()) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
                        // Example: a balance of "500.00" and an entry of "600" gives 500.0 <
                        // 600.0, so the top-up prompt is shown instead of the purchase
                        // confirmation. Before the account reply has come the balance is unknown,
                        // and the server's 10027 reply offers the top-up instead.
                        double d1 = balance == null ? Double.MAX_VALUE : Double.valueOf(balance);//余额
                        // checkInput has already shown that the trimmed text parses, and
                        // Double.valueOf also accepts surrounding whitespace, so this parse does
                        // not throw.
                        double d2 = Double.valueOf(et_invest_amount_awesome.getText().toString());
                        // This check is local only; the server may still refuse the purchase,
                        // which is handled in the reply callback.
                        if (d1 < d2) {
                            dialog.setTitle("提示");
                            dialog.setCancelable(false);
                            dialog.setMessage("账户余额不足是否 充值？");
                            dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    baseActivity.pushFragment(new ChargeFragment(), true);

                                }
                            });
                            dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            //确认后请求投资
                            dialog.setTitle("提示");
                            dialog.setCancelable(false);
                            dialog.setMessage("确定投资？");
                            dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The purchase request is sent only after the user confirms in
                                    // this dialog.
                                    requestAwesomeInvest();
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
                    }
                } else if ("2".equals(productType)) {
                    // Type "2" skips checkInput and the balance check; it proceeds whenever at
                    // least one voucher loaded, using the currently selected one, which defaults
                    // to the first.
                    if (lists != null && lists.size() > 0) {
                        requestAwesomeInvest();
                    } else {
                        SAToast.makeText(baseActivity,"当前没有理财金券").show();
                    }
                }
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

    AwesomeIncomeReqEntity entity;

    //请求申购产品
    private void requestAwesomeInvest() {
        // The request entity is stored in a field and rebuilt from scratch on each call.
        entity = new AwesomeIncomeReqEntity();
        entity.setProductID(productID);
        //请求多多米的投资
        if ("1".equals(productType)) {
            // The amount is sent as the trimmed text, not the parsed number; an entry of " 1500 "
            // is sent as "1500".
            String moneyInvest = et_invest_amount_awesome.getText().toString().trim();
            entity.setPurchaseAmount(moneyInvest);
            // Always parses to 1 inside this branch.
            entity.setType(Integer.parseInt(productType));
        } else if ("2".equals(productType)) {
            //设置体验米的类型
            entity.setPurchaseAmount(financingMoney);
            LogUtil.e("financingMoney=", financingMoney);
            entity.setRedpaperID(financingMoneyID);
            entity.setType(2);
        }
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, "https://appservice.fundapp.example/app-webservice/webservice/product/purchaseDc/", ObjectJsonMapper.toJson(entity), new mResponse() {

            @Override
            public void onMyResponse(JSONObject response) {
                // The reply is mapped to HttpResult, and its success flag chooses between the
                // result page and the error handling below.
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    //跳转到结果页
                    Bundle bundle = new Bundle();
                    // productType cannot be null here, since this request is only sent from the
                    // "1" and "2" branches.
                    if (productType.equals("2")) {
                        bundle.putString("Amount", financingMoney);
                        bundle.putString("Way", "体验米");
                    } else if (productType.equals("1")) {
                        // The amount is read before the field is cleared on the next line;
                        // reversing the two would pass an empty amount to the result page.
                        bundle.putString("Amount", et_invest_amount_awesome.getText().toString().trim());
                        bundle.putString("Way", "多多米");
                        et_invest_amount_awesome.setText("");
                    }
                    baseActivity.pushFragment(new ResultFragment(), true, bundle);
                } else {
                    // The error code "10027" gets a recharge prompt matching its dialog text;
                    // every other failure goes to the activity's generic handler with the server
                    // message.
                    if ("10027".equals(httpResult.getErrorCode())) {
                        final AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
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

            }

            @Override
            public void onMyErrorResponse(VolleyError error) {
                // Transport failures go to the activity's shared handler; no field of this
                // fragment changes.
                baseActivity.requestFailed();
            }
        });
    }

    //查询当前账户下可用的体验券列表，并默认选中第一张
    private void requestFinancingMoney() {
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_GET, "https://appservice.fundapp.example/app-webservice/webservice/client/financingMoney", new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    //json格式数据转换成对象列表
                    Gson gson = new Gson();
                    //初始化列表数据
                    if (lists != null) {
                        // The old list is emptied and then replaced by the parsed result; if
                        // parsing yields null, lists becomes null, which the confirm path checks
                        // for.
                        lists.clear();
                    }
                    // The message is turned back into JSON text so Gson can build a typed list of
                    // voucher entities through the TypeToken.
                    lists = gson.fromJson(ObjectJsonMapper.toJson(httpResult.getMessage()), new TypeToken<List<FinancingMoneyResEntity>>() {
                    }.getType());
                    //如果初始化成功
                    if (lists != null && lists.size() != 0) {
                        tv_tym_choice.setText("点选体验券");
                        // The red colour marks the row as selectable; the label set above is
                        // replaced below by the first voucher's label.
                        tv_tym_choice.setTextColor(getResources().getColor(R.color.red));
                        ll_tiyanmi.setClickable(true);
                        items = new String[lists.size()];
                        int index = 0;
                        for (FinancingMoneyResEntity entity : lists) {
                            // Each label is the voucher name, its money and the yuan sign; a name
                            // "A" with money "50" gives "A50元".
                            items[index] = entity.getName() + entity.getMoney() + "元";
                            LogUtil.e("每一个条目==", items[index]);
                            index++;
                        }
                        //初始化默认选择的体验券
                        financingMoneyID = lists.get(0).getRedpaperID();
                        financingMoney = lists.get(0).getMoney();
                        tv_tym_choice.setText(lists.get(0).getName() + lists.get(0).getMoney() + "元");
                    } else {
                        tv_tym_choice.setText("您当前没有理财金");
                        // An empty reply greys the row and makes it unclickable, so the choice
                        // dialog cannot open.
                        tv_tym_choice.setTextColor(Color.LTGRAY);
                        ll_tiyanmi.setClickable(false);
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

    //查询预期收益
    private void requestExpectdIncome() {
        // A type "2" query carries only the product ID; the success reply is not read, and only
        // failures are reported.
        AwesomeIncomeReqEntity entity = new AwesomeIncomeReqEntity();
        entity.setProductID(productID);
        if (!productType.equals("2")) {
            entity.setPurchaseAmount(et_invest_amount_awesome.getText().toString().trim());
        }
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, "https://appservice.fundapp.example/app-webservice/webservice/product/dcExpectIncome/", ObjectJsonMapper.toJson(entity), new mResponse() {

            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (!httpResult.isSuccess()) {
                    baseActivity.responseError(httpResult.getMessage());
                }
            }

            @Override
            public void onMyErrorResponse(VolleyError error) {
                baseActivity.requestFailed();
            }
        });
    }

    //请求我的账户信息
    private void requestMyInfo() {
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_GET, "https://appservice.fundapp.example/app-webservice/webservice/client/myAccount", new mResponse() {

            @Override
            public void onMyResponse(JSONObject response) {
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    // The message is re-serialised and parsed into the account entity, and its
                    // balance string is kept for the confirm-time comparison.
                    accountEntity = ObjectJsonMapper.parseJsonObject(ObjectJsonMapper.toJson(httpResult.getMessage()), MyAccountResEntity.class);
                    balance = accountEntity.getBalance();
                    LogUtil.e("accountEntity.getBalance()=", accountEntity.getBalance());
                    tv_restmoney_awesome.setText(balance + "");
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
     * For type "1" the checks run in this order, and the first one that fails decides the toast:
     * empty, not a number, below the start amount, above the remaining amount, above the personal
     * cap, not a multiple of 10. Example: with start 100, remaining 5000 and cap 2000, the value 1500 passes,
     * 1505 fails the multiple-of-10 check, and 2500 fails the cap check.
     */
    private boolean checkInput() {
        boolean result = true;
        // Type "2" only requires a selected voucher amount.
        if (productType.equals("2")) {
            if (TextUtils.isEmpty(financingMoney)) {
                SAToast.makeText(baseActivity, "您没有可用的理财金体验券，暂时无法进行体验米投资").show();
                result = false;
            }
        } else {
            if (TextUtils.isEmpty(et_invest_amount_awesome.getText().toString().trim())) {
                SAToast.makeText(baseActivity, "申购金额不能为空！").show();
                result = false;
            } else {
                double investAmount;
                try {
                    investAmount = Double.parseDouble(et_invest_amount_awesome.getText().toString().trim());
                } catch (NumberFormatException e) {
                    SAToast.makeText(baseActivity, "请输入正确的金额").show();
                    return false;
                }
                // The branches are exclusive, so at most one toast is shown per check.
                if (investAmount < Double.parseDouble(startAmount)) {
                    SAToast.makeText(baseActivity, "申购金额不能低于起投金额！").show();
                    result = false;
                } else if (investAmount > Double.parseDouble(remainderAmount)) {
                    SAToast.makeText(baseActivity, "申购金额不能高于可申购金额！").show();
                    result = false;
                } else if (investAmount > Double.parseDouble(maxInvest)) {
                    SAToast.makeText(baseActivity, "申购金额不能个人投资上限！").show();
                    result = false;
                } else if (investAmount % 10 != 0) {
                    SAToast.makeText(baseActivity, "申购金额必须为10的倍数！").show();
                    result = false;
                }
            }
        }
        // True only when every check that applies to the product type has passed.
        return result;
    }
}
