/*
 * Shows an investment-record detail screen. It combines summary figures passed in the fragment
 * arguments with a list of transaction records fetched from the server. onCreate reads four
 * summary strings and a record type from the arguments, and a product id from SPUtil. onCreateView
 * binds the views, writes the summaries and calls requsetFollowRecord; that response replaces the
 * list field, which the inner adapter reads by position. The two buttons open a purchase screen,
 * or a redemption screen when a saved bank-card flag is set, and otherwise a dialog that offers to
 * bind a card. An empty or failed fetch reveals an empty-state block.
 */
package com.braneza.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.TranscationRecordReqEntity;
import com.braneza.android.entity.TranscationRecordResEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FollowBuyRecordDetailFragment extends BaseFragment {

    private View rootView;
    private Button bt_shengou;
    private Button bt_shuhui;
    private RecyclerView recyclerView;
    private DiyAdapter adapter;


    /**
     * Summary strings copied from the arguments; a missing key leaves the field null, and the ""+
     * concatenation in initViews would then display the text "null".
     */
    private String t0InTheVote;
    private String t0YesterdayIncome;
    private String t0Income;
    private String t0WaitIncome;
    /**
     * Sent as the product type of the record request, so it selects which transaction records the
     * server returns.
     */
    private String type;
    /**
     * Set only when a non-empty FOLLOW_PRODUCT_ID is stored; otherwise it stays null and is passed
     * on as null by both buttons.
     */
    private String product_ID;

    private TextView tv_tt_invotebalance;
    private TextView tv_tt_currentincome;
    private TextView tv_tt_gatherincome;
    private TextView tv_follow_yesterdayincome;
    private ArrayList tt_list;

    /**
     * Starts as an empty list, so getItemCount returns 0 before any fetch; each successful
     * response replaces the whole reference rather than filling this list.
     */
    private List<TranscationRecordResEntity> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the summary fields and type remain null.
        if (getArguments() != null){
            t0InTheVote = getArguments().getString("T0InTheVote");
            t0YesterdayIncome = getArguments().getString("T0YesterdayIncome");
            t0WaitIncome = getArguments().getString("T0WaitIncome");
            t0Income = getArguments().getString("T0Income");
            type = getArguments().getString("Type");
            //请求记录用到的type
        }
        String id = SPUtil.getString(baseActivity, "FOLLOW_PRODUCT_ID", "");
        if (!TextUtils.isEmpty(id)){
            product_ID = id;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same reuse as in the password screen: inflate once, then detach from any old parent
        // before returning it again.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(
                    R.layout.fragment_follow_buyrecord_detail, container, false);
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        initViews();
        initClickListener();
        // The fetch runs on every onCreateView, so the records are reloaded each time the user
        // returns to this screen.
        requsetFollowRecord();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();
        tv_follow_yesterdayincome = (TextView) rootView.findViewById(R.id.tv_follow_yesterdayincome);
        tv_follow_yesterdayincome.setText(t0WaitIncome); //显示等待收益

        tv_tt_invotebalance = (TextView) rootView.findViewById(R.id.tv_tiantianmi_invotebalance);
        tv_tt_invotebalance.setText(""+t0InTheVote);
        // t0YesterdayIncome fills the current-income view, while the yesterday-income view above
        // receives t0WaitIncome.
        tv_tt_currentincome = (TextView) rootView.findViewById(R.id.tv_tiantianmi_currentincome);
        tv_tt_currentincome.setText(""+t0YesterdayIncome);
        tv_tt_gatherincome = (TextView) rootView.findViewById(R.id.tv_tiantianmi_gatherincome);
        tv_tt_gatherincome.setText(""+t0Income);

        bt_shengou = (Button) rootView.findViewById(R.id.bt_shengou);
        bt_shuhui = (Button) rootView.findViewById(R.id.bt_shuhui);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        // The adapter is created here but attached only after a non-empty response, so the list
        // stays blank until then.
        adapter = new DiyAdapter();
    }

    @Override
    public void initClickListener() {

        bt_shengou.setOnClickListener(this);
        bt_shuhui.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_shengou:
                // The bundle is left empty; the product id reaches the purchase screen through the
                // FollowDetailFragment constructor instead.
                Bundle bundle = new Bundle();
                baseActivity.pushFragment(new FollowDetailFragment(product_ID), true, bundle);
                break;
            case R.id.bt_shuhui:
                // The stored HAVEBANKCARD flag defaults to false, so with no saved value the user
                // gets the binding dialog rather than the redemption screen.
                boolean haveBankCard = SPUtil.getBoolean(baseActivity, "HAVEBANKCARD", false);
                if (haveBankCard){
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("Product_ID", product_ID);
                    baseActivity.pushFragment(new FollowRansomFragment(), true, bundle1);
                }else{
                    AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
                    dialog.setMessage("您还没有绑定银行卡，是否现在绑定？");
                    // The binding action sits on the negative button and cancel on the positive
                    // one; only the negative button navigates, to BindBankCardFragment.
                    dialog.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            baseActivity.pushFragment(new BindBankCardFragment(),true);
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
        }
    }

    @Override
    public void changeTitleBar() {
        //设置TtileBar属性
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText(getString(R.string.t_touzixiangqing));
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        // Unlike the password screen, this screen leaves the message icon visible and clickable.
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }


    private void requsetFollowRecord() {
        TranscationRecordReqEntity entity = new TranscationRecordReqEntity();
        entity.setProductType(type);
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST,
                ConnectionType.TRANSACTION_RECORD,
                ObjectJsonMapper.toJson(entity), new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                        if (httpResult.isSuccess()) {
                            // The old list object is emptied and then the reference is replaced by
                            // the newly parsed list below.
                            if (list.size() > 0) {
                                list.clear();
                            }
                            // The message payload is serialised back to JSON and parsed with a
                            // TypeToken so that Gson knows the element type
                            // TranscationRecordResEntity, which erased generics would not carry.
                            list = new Gson().fromJson(ObjectJsonMapper.toJson(httpResult.getMessage()),
                                    new TypeToken<List<TranscationRecordResEntity>>() {
                                    }.getType());
                            // Gson returns null for a JSON null, hence the null check; rows are
                            // shown only when at least one record arrived.
                            if (list != null && list.size() > 0) {
                                // The empty-state block is hidden here in case an earlier fetch
                                // had revealed it.
                                rootView.findViewById(R.id.ll_empty_list_tt_buyrecord).setVisibility(View.GONE);
                                recyclerView.setAdapter(adapter);
                                // LayoutAnimationController needs an animation in its constructor;
                                // that animation is immediately replaced by slide_up_in loaded
                                // from resources.
                                Animation animation = new Animation() {};
                                LayoutAnimationController controller = new LayoutAnimationController(animation);
                                controller.setAnimation(baseActivity, R.anim.slide_up_in);
                                controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
                                // The delay is a fraction of the animation's duration between
                                // consecutive rows; if slide_up_in lasted 500 ms, each row would
                                // start 200 ms after the one before.
                                controller.setDelay(0.4f);
                                recyclerView.setLayoutAnimation(controller);
                                controller.start();
                            } else {
                                // A successful but empty result shows the empty block with its
                                // default logo and tip.
                                runEmptyBonusAnimation(true);
                            }
                        } else {
                            // A server-side failure only reports the message; the empty block is
                            // left as it was.
                            baseActivity.responseError(httpResult.getMessage());
                        }
                    }

                    @Override
                    public void onMyErrorResponse(VolleyError error) {
                        // A transport failure switches the empty block to its network-error form
                        // before the activity's generic failure handling runs.
                        runEmptyBonusAnimation(false);
                        baseActivity.requestFailed();
                    }
                });
    }

    /**
     * Only changes visibility and text; nothing is animated. With checkEmpty true, the block
     * appears only for a null or empty list. With false, it always appears, with the logo hidden
     * and a grey network-error tip.
     */
    private void runEmptyBonusAnimation(boolean checkEmpty) {
        LinearLayout ll_empty_list = (LinearLayout) rootView.findViewById(R.id.ll_empty_list_tt_buyrecord);
        if (checkEmpty) {
            if (list == null || list.size() == 0) {
                ll_empty_list.setVisibility(View.VISIBLE);
            }
        } else {
            ll_empty_list.setVisibility(View.VISIBLE);
            ImageView iv_empty = (ImageView) rootView.findViewById(R.id.iv_empty_logo_tt_buyrecord);
            iv_empty.setVisibility(View.GONE);
            TextView tv_empty = (TextView) rootView.findViewById(R.id.tv_empty_tip_tt_buyrecord);
            tv_empty.setText("网络连接错误！");
            tv_empty.setTextColor(Color.GRAY);
        }
    }

    /**
     * Binds each record into an item_product_detail row; the right-hand block and type label are
     * always hidden.
     */
    class DiyAdapter extends RecyclerView.Adapter<DiyAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(
                    LayoutInflater.from(baseActivity).inflate(R.layout.item_product_detail,
                            parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.ll_right_model.setVisibility(View.GONE);
            holder.tv_item_awesome_type.setVisibility(View.GONE);
            holder.tv_generatedate.setText(list.get(position).getTradeDate());
            try {
                // The amount goes through a double before formatting; for example "1000" becomes
                // 1000.0 and then "1000.0" is handed to formatMoney. A null or unparsable amount
                // throws, is caught, and the row shows "0.0".
                double all = Double.valueOf(list.get(position).getAmount());
                String formatted = StringFormatUtil.formatMoney(String.valueOf(all));
                holder.tv_pen_value1.setText(formatted);  //购买金额
            } catch (Exception e) {
                holder.tv_pen_value1.setText("0.0");
            }

            // A bare "0" is shown as "0.00"; any other interest string is shown unchanged.
            String interest = list.get(position).getRansomInterest();
            if ("0".equals(interest)){
                interest = "0.00";
            }
            holder.tv_pen_value2.setText(interest);
            LogUtil.e("天天投资记录 收益 = ",list.get(position).getRansomInterest());

            // For "投资" rows the second value is overwritten with the raw interest plus "%", so "0"
            // shows as "0%" rather than "0.00%".
            if ("投资".equals(list.get(position).getType())){
                holder.tv_pen_title1.setText("投资金额 (元)");
                holder.tv_pen_title2.setText("年化收益");
                holder.tv_pen_value2.setText(list.get(position).getRansomInterest() + "%");
                holder.iv_coner_state.setImageResource(R.mipmap.iv_state_tiantianmi_touzi);
            }
            // For "赎回" rows the second value keeps the text set above. A type matching neither
            // branch changes no titles or corner image, so a recycled row keeps those from its
            // previous binding.
            if ("赎回".equals(list.get(position).getType())){
                holder.tv_pen_title1.setText("赎回金额 (元)");
                holder.tv_pen_title2.setText("返回利息 (元)");
                holder.iv_coner_state.setImageResource(R.mipmap.iv_state_tiantianmi_shuhui);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the current list reference, which each successful fetch replaces.
            return list.size();
        }

        /**
         * Caches the row's views once per holder; the product name is fixed to "天天米" at creation
         * because every row shows the same product.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_productname;
            TextView tv_generatedate;
            TextView tv_pen_title1;
            TextView tv_pen_value1;
            TextView tv_pen_title2;
            TextView tv_pen_value2;
            TextView tv_item_awesome_type;
            LinearLayout ll_right_model;
            ImageView iv_coner_state;

            public MyViewHolder(View view) {
                super(view);
                tv_productname = (TextView) view.findViewById(R.id.tv_item_product_name);
                tv_productname.setText("天天米");
                tv_generatedate = (TextView) view.findViewById(R.id.tv_item_generatetime);
                tv_pen_title1 = (TextView) view.findViewById(R.id.tv_item_pen_title1);
                tv_pen_value1 = (TextView) view.findViewById(R.id.tv_item_pen_value1);
                tv_pen_title2 = (TextView) view.findViewById(R.id.tv_item_pen_title2);
                tv_pen_value2 = (TextView) view.findViewById(R.id.tv_item_pen_value2);
                tv_item_awesome_type = (TextView)view.findViewById(R.id.tv_item_awesome_type);
                iv_coner_state = (ImageView)view.findViewById(R.id.iv_item_state_corner);
                ll_right_model = (LinearLayout) view.findViewById(R.id.ll_right_model);
            }

        }
    }
}
