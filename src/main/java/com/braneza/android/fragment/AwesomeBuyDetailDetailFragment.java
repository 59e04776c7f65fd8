/*
 * Shows the detail of one product holding: the header shows the invested total, expected income
 * and product type passed in the fragment arguments, then a POST request for that product type's
 * transaction records fills a RecyclerView. onCreateView reads the arguments before initViews,
 * because the header and the request both use type. The response callback replaces the shared list
 * field that the inner adapter reads directly, then either animates the rows in or shows the empty
 * panel; a failed request shows the same panel with an error text. Each row's labels and corner
 * icon depend on both the fragment's type and the record's own type.
 */
package com.braneza.android.fragment;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Writes into the host activity's title bar widgets through baseActivity, so it relies on being
 * attached to that activity before onCreateView runs.
 */
public class AwesomeBuyDetailDetailFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private DiyAdapter adapter;
    private View rootView;
    private ImageView iv_duoduomi_logo;//产品图标
    private TextView tv_duoduomi_name;//项目名称
    private TextView tv_dd_invotebalance;//总投金额
    private TextView tv_dd_awaitincome;//预计收益
    /**
     * Compared only against "1" and "2"; any other value leaves the header with the layout's own
     * logo and name, and rows get just title, date, status label and a cleared corner.
     */
    private String type;//产品类型，2-体验米
    private String vote;//总投金额
    private String income;//预计收益

    /**
     * Starts empty so getItemCount returns 0 before the response arrives; the success callback
     * replaces the object rather than filling it, which works because the adapter reads this field
     * on every call.
     */
    private List<TranscationRecordResEntity> list = new ArrayList<>();



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept across calls; a kept view may still be attached to an
        // earlier parent, and returning it while attached would make adding it again throw, so it
        // is detached first.
        if (null == rootView) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_awesome_buyrecord_detail, container,false);
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        //获取台前界面返回的数据
            vote = getArguments().getString("InTheVote");
            income = getArguments().getString("YesterdayIncome");
            type = getArguments().getString("Type");

        initViews();
        initClickListener();
        requsetAwesomeRecord();//请求点击进去的每一条多多米记录
        return rootView;

    }

    @Override
    public void initViews() {
        changeTitleBar();

        iv_duoduomi_logo = (ImageView) rootView.findViewById(R.id.iv_duoduomi_logo);
        tv_duoduomi_name = (TextView) rootView.findViewById(R.id.tv_duoduomi_name);

        // Only type 2 changes the header; other types keep the logo and name from the layout.
        if("2".equals(type)){
            iv_duoduomi_logo.setImageResource(R.mipmap.iv_tiyanmi_logo);
            tv_duoduomi_name.setText("体验米");
        }

        tv_dd_invotebalance = (TextView)rootView.findViewById(R.id.tv_duoduomi_invotebalance);
        tv_dd_invotebalance.setText(vote);
        tv_dd_awaitincome = (TextView)rootView.findViewById(R.id.tv_duoduomi_awaitincome);
        tv_dd_awaitincome.setText(income);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_dd);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        // The adapter is kept in a field so the response handler can set the same instance again.
        recyclerView.setAdapter(adapter = new DiyAdapter());
    }

    @Override
    public void initClickListener() {

    }

    /**
     * Shows the back and message icons as clickable and hides the explanation and share icons, so
     * the bar matches this screen whatever the previous screen left.
     */
    @Override
    public void changeTitleBar() {
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText(getString(R.string.t_touzixiangqing));//投资详情
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }

    /**
     * The product type is the only field set on the request entity. Volley delivers both callbacks
     * later on the main thread, when initViews has already set rootView and recyclerView.
     */
    private void requsetAwesomeRecord() {
        TranscationRecordReqEntity entity = new TranscationRecordReqEntity();
        entity.setProductType(type);
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST,
                ConnectionType.TRANSACTION_RECORD, ObjectJsonMapper.toJson(entity), new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        // The message carries the record list on success and is passed to
                        // responseError as the error content otherwise.
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                        if (httpResult.isSuccess()) {
                            if(list.size()>0){
                                list.clear();
                            }
                            // The message is turned back into JSON and read with a TypeToken so
                            // Gson builds TranscationRecordResEntity items instead of generic
                            // maps; a JSON null yields a null list, which the next check treats as
                            // empty.
                            list = new Gson().fromJson(ObjectJsonMapper.toJson(httpResult.getMessage()),
                                    new TypeToken<List<TranscationRecordResEntity>>(){}.getType());
                            if (null == list || list.size() <= 0) {
                                runEmptyBonusAnimation(true);
                            } else {
                                // Setting the same adapter again makes the RecyclerView drop its
                                // current rows and rebind from the new list, so the layout
                                // animation below plays on fresh rows.
                                recyclerView.setAdapter(adapter);
                                Animation animation = new Animation() {};
                                LayoutAnimationController controller = new LayoutAnimationController(animation);
                                controller.setAnimation(baseActivity, R.anim.slide_up_in);
                                controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
                                // The placeholder animation was replaced by slide_up_in above; the
                                // delay is a fraction of its duration, so each row starts 0.4 of
                                // that duration after the row above, top to bottom.
                                controller.setDelay(0.4f);
                                recyclerView.setLayoutAnimation(controller);
                                controller.start();

                            }
                        } else {
                            baseActivity.responseError(httpResult.getMessage());
                        }
                    }

                    @Override
                    public void onMyErrorResponse(VolleyError error) {
                        // The network failure path shows the empty panel in its error form before
                        // the activity reports the failure.
                        runEmptyBonusAnimation(false);
                        baseActivity.requestFailed();
                    }
                });
    }

    /**
     * With true, the panel is shown only when the list is null or empty; with false, it is shown
     * with its logo hidden and a gray network error text. Neither branch hides the panel again.
     */
    private void runEmptyBonusAnimation(boolean isSuccess){
        LinearLayout ll_empty_list = (LinearLayout) rootView.findViewById(R.id.ll_empty_list_dd_buyrecord);
        if (isSuccess) {
            //求情成功，但是没有数据
            if(null == list || list.size() == 0) {
                ll_empty_list.setVisibility(View.VISIBLE);
            }
        } else {
            ll_empty_list.setVisibility(View.VISIBLE);
            ((ImageView) rootView.findViewById(R.id.iv_empty_logo_dd_buyrecord))
                    .setVisibility(View.GONE);
            TextView tv_empty = (TextView) rootView.findViewById(R.id.tv_empty_tip_dd_buyrecord);
            tv_empty.setText("网络连接错误！");
            tv_empty.setTextColor(Color.GRAY);
        }
    }

    /**
     * Reads the fragment's list and type on every call instead of holding copies, so replacing
     * list and resetting the adapter is enough to show new data.
     */
    class DiyAdapter extends RecyclerView.Adapter<DiyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(baseActivity)
                    .inflate(R.layout.item_product_detail, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Concatenating with an empty string turns the value into text; a null value becomes
            // the text "null".
            holder.tv_productname.setText(""+list.get(position).getTitle());
            holder.tv_generatedate.setText(""+list.get(position).getTradeDate());
            // state is the record's own kind and picks the branch below, while type is the
            // fragment's product type and is the same for every row.
            String state = list.get(position).getType();
            String status = list.get(position).getTradeStatus();
            // Only these two statuses have a label. Any other status clears the text a recycled
            // holder kept from an earlier row.
            if("已赎回".equals(status)){
                holder.tv_item_awesome_type.setText("还款");
            }else if("待赎回".equals(status)){
                holder.tv_item_awesome_type.setText("待还款");
            }else{
                holder.tv_item_awesome_type.setText("");
            }
            // Cleared, so a recycled holder shows no corner unless the record's type below sets one.
            holder.iv_coner_state.setImageDrawable(null);
            // The label text keeps its real-unit unit in the title; amount minus redeemed interest
            // gives the principal shown in value1.
            if("1".equals(type)){//每天米
                holder.tv_pen_title2.setText("利息 (元)");
                try{
                    // Example: amount "1000.50" and interest "0.50" give base 1000.0, passed to
                    // formatMoney as "1000.0". A null or non-numeric field throws here and the
                    // catch shows "0.0".
                    double all = Double.valueOf(list.get(position).getAmount());
                    double interest = Double.valueOf(list.get(position).getRansomInterest());
                    double base = all - interest;
                    String formatted = StringFormatUtil.formatMoney(String.valueOf(base));
                    holder.tv_pen_value1.setText(formatted);//还款本金
                } catch (Exception e) {
                    holder.tv_pen_value1.setText("0.0");
                }

                String payDate = list.get(position).getPayBackDate();
                // isEmpty is true for both null and "", so a record without a payback date shows
                // the not-yet-accruing text.
                if(TextUtils.isEmpty(payDate)){
                    holder.tv_pen_value3.setText("尚未计息");
                }else{
                    holder.tv_pen_value3.setText(payDate);
                }
                LogUtil.e("多多米状态=","特殊状态!"+state);
                if("投资".equals(state)){//-多多米的投资记录
                    // Investment rows hide the status label and show the trade status in value2,
                    // while redemption rows show the label and the redeemed interest instead.
                    holder.tv_item_awesome_type.setVisibility(View.GONE);
                    holder.iv_coner_state.setImageResource(R.mipmap.iv_state_tiantianmi_touzi);
                    holder.tv_pen_value2.setText(list.get(position).getTradeStatus());
                }else if("赎回".equals(state)){//多多米的赎回记录
                    holder.tv_item_awesome_type.setVisibility(View.VISIBLE);
                    holder.tv_pen_value2.setText(list.get(position).getRansomInterest());
                    holder.iv_coner_state.setImageResource(R.mipmap.iv_state_tiantianmi_shuhui);
                }
            }else if("2".equals(type)){//体验米
                // Every row of this type hides the right panel and the status label, so the status
                // set above is never visible here.
                holder.ll_right_model.setVisibility(View.GONE);
                holder.tv_item_awesome_type.setVisibility(View.GONE);
                holder.tv_pen_title2.setText("计息状态");
                LogUtil.e("statestatestatestatestate"," + +"+state);
                holder.tv_pen_value2.setText(list.get(position).getTradeStatus());
                // Investment rows show the voucher amount in value1; interest-return rows show the
                // redeemed interest with their own corner icon.
                if("投资".equals(state)){
                    holder.tv_pen_title1.setText("体验金券 (元)");
                    holder.tv_pen_value1.setText(list.get(position).getAmount());
                    holder.iv_coner_state.setImageResource(R.mipmap.iv_state_tiantianmi_touzi);
                }else if("返息".equals(state)){
                    holder.tv_pen_title1.setText("投资利息 (元)");
                    holder.tv_pen_value1.setText(list.get(position).getRansomInterest());
                    holder.iv_coner_state.setImageResource(R.mipmap.iv_state_tiyanmi_fanxi);
                }
            }

        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, which the success callback can leave when the message
            // parses to null.
            return null != list && list.size()>0 ? list.size() :0;
        }

        /**
         * Looks up every child view once when the holder is created, so binding only sets values
         * on cached views.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_productname;
            TextView tv_generatedate;
            TextView tv_pen_title1;
            TextView tv_pen_value1;
            TextView tv_pen_title2;
            TextView tv_pen_value2;
            TextView tv_pen_title3;
            TextView tv_pen_value3;
            TextView tv_item_awesome_type;
            ImageView iv_coner_state;
            LinearLayout ll_right_model;


            public MyViewHolder(View view) {
                super(view);
                tv_productname = (TextView) view.findViewById(R.id.tv_item_product_name);
                tv_generatedate = (TextView) view.findViewById(R.id.tv_item_generatetime);
                tv_pen_title1 = (TextView) view.findViewById(R.id.tv_item_pen_title1);
                tv_pen_value1 = (TextView) view.findViewById(R.id.tv_item_pen_value1);
                tv_pen_title2 = (TextView) view.findViewById(R.id.tv_item_pen_title2);
                tv_pen_value2 = (TextView) view.findViewById(R.id.tv_item_pen_value2);
                tv_pen_title3 = (TextView) view.findViewById(R.id.tv_item_pen_title3);
                tv_pen_value3 = (TextView) view.findViewById(R.id.tv_item_pen_value3);
                tv_item_awesome_type = (TextView)view.findViewById(R.id.tv_item_awesome_type);
                iv_coner_state = (ImageView)view.findViewById(R.id.iv_item_state_corner);
                ll_right_model = (LinearLayout)view.findViewById(R.id.ll_right_model);
            }
        }
    }
}
