/*
 * Fetches the user's reward list with one POST request and shows it in a RecyclerView, or shows an
 * empty or network-error panel instead. onCreateView inflates the layout, sets up the host
 * activity's title bar and the RecyclerView, then fires the request. The response callback
 * replaces the shared list field, attaches the adapter and starts a staggered layout animation.
 * DiyAdapter reads that same list field to style each card by its status, type and sendMode codes.
 */
package com.braneza.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.BonusReqEntity;
import com.braneza.android.entity.BonusResEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.ObjectJsonMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的奖励
 */

public class BonusFragment extends BaseFragment {

    /**
     * Inflated again on every onCreateView; initViews and runEmptyBonusAnimation look their views
     * up inside it, so it must be set before either runs.
     */
    private View rootView;

    //RecyclerListView
    private RecyclerView recyclerView;
    /**
     * Created in initViews but attached to the RecyclerView only after a non-empty response, so
     * until then the list shows no rows.
     */
    private DiyAdapter adapter;
    /**
     * Shared between the response callback, which replaces it as a whole, and the adapter, which
     * reads it on every count and bind call.
     */
    private List<BonusResEntity> list = new ArrayList<>();

    /**
     * Inflates with attachToRoot false and detaches the view from any parent, so the fragment
     * container can add it itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = null;
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_bonus, container, false);
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        // Order matters: initViews must create recyclerView and adapter before requestBonusDetail,
        // because the response callback uses both.
        initViews();
        initClickListener();
        requestBonusDetail();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();

        // The LinearLayoutManager gives a vertical, single-column list of reward cards.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_bonus);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        //adapter
        adapter = new DiyAdapter();

    }

    @Override
    public void initClickListener() {
    }

    /**
     * Sets up the host activity's shared title bar for this screen: back button hidden and not
     * clickable, explain and share icons removed, message icon shown and clickable. It also asks
     * the activity to refresh the unread-message count.
     */
    @Override
    public void changeTitleBar() {
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.INVISIBLE);
        baseActivity.act_tv_back.setClickable(false);
        baseActivity.act_tv_title.setText("我的奖励");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
        baseActivity.requestUnreadMessageMount();
    }

    /**
     * 奖励详情展示
     */
    private void requestBonusDetail() {

        // The request filters are sent as string codes "0" and "-1", exactly as set here.
        BonusReqEntity entity = new BonusReqEntity();
        entity.setStatus("0");
        entity.setType("-1");

        // Sends the entity as JSON by POST to MY_REWARD_LIST; exactly one of the two mResponse
        // callbacks handles the outcome.
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, ConnectionType.MY_REWARD_LIST, ObjectJsonMapper.toJson(entity), new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {

                // The whole reply is first mapped to HttpResult; only its success flag decides
                // between showing rewards and reporting the message as an error.
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                if (httpResult.isSuccess()) {
                    //奖励信息解析展示到recyclerView中
                    if (list != null)
                        list.clear();
                    // The message payload is turned back into JSON and parsed with a TypeToken,
                    // because Gson needs the full generic type List<BonusResEntity> to build typed
                    // elements. The field now points to a new list, which the adapter will read.
                    list = new Gson().fromJson(ObjectJsonMapper.toJson(httpResult.getMessage()), new TypeToken<List<BonusResEntity>>() {
                    }.getType());
                    // Guards against both a null parse result and an empty array; either case
                    // falls through to the empty panel.
                    if (list != null && list.size() > 0) {
                        LogUtil.e("奖励个数为：  ", list.size() + "");
                        LogUtil.e("奖励状态为：  ", list.get(0).getStatus() + "");

                        // Attaching the adapter here makes the RecyclerView read the newly
                        // assigned list.
                        recyclerView.setAdapter(adapter);

                        Animation animation = new Animation() {
                        };

                        // The placeholder animation is only needed by the constructor;
                        // setAnimation then loads slide_up_in from resources in its place.
                        LayoutAnimationController controller = new LayoutAnimationController(animation);
                        controller.setAnimation(baseActivity, R.anim.slide_up_in);  // Load animation

                        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
                        // The delay is a fraction of the animation's duration: with a 400 ms
                        // animation, each card starts 280 ms after the one before it, in index
                        // order.
                        controller.setDelay(0.7f);

                        recyclerView.setLayoutAnimation(controller);

                        controller.start();
                    } else {
                        // A successful reply with no rewards shows the empty panel with its
                        // default text.
                        runEmptyBonusAnimation(true);
                    }
                } else {
                    // A reply that is not a success passes its message to the activity's shared
                    // error handling.
                    baseActivity.responseError(httpResult.getMessage());
                }

            }

            // A transport-level failure shows the panel with a network-error text, then lets the
            // activity run its common failure handling.
            @Override
            public void onMyErrorResponse(VolleyError error) {
                //网络异常
                runEmptyBonusAnimation(false);
                baseActivity.requestFailed();
            }
        });

    }

    /**
     * 奖励为空执行动画
     */
    private void runEmptyBonusAnimation(boolean requestSucceeded) {
        // With true, the panel appears only if the list is still null or empty. With false, it
        // always appears and its tip is changed to a gray network-error message.
        LinearLayout ll_empty_list = (LinearLayout) rootView.findViewById(R.id.ll_empty_list);

        if (requestSucceeded) {
            if (list == null || list.size() == 0) {
                ll_empty_list.setVisibility(View.VISIBLE);
            }
        } else {//添加网络异常则显示网络异常提示
            ll_empty_list.setVisibility(View.VISIBLE);
            ImageView iv_logo = (ImageView) rootView.findViewById(R.id.iv_empty_logo);
            TextView tv_empty_tip = (TextView) rootView.findViewById(R.id.tv_empty_tip);
            tv_empty_tip.setText("网络连接错误！");
            tv_empty_tip.setTextColor(Color.GRAY);
        }
    }

    //recyclerview的自定义adapter
    class DiyAdapter extends RecyclerView.Adapter<DiyAdapter.MyViewHolder> {

        /**
         * The parent is passed so the item's layout params resolve, but the view is not attached;
         * the RecyclerView adds it.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //创建view
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(baseActivity).inflate(R.layout.item_bonus, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            //奖励状态
            String status = list.get(position).getStatus();
            //奖励金额单位
            String type = list.get(position).getType();
            //活动类型
            String sendMode = list.get(position).getSendMode();

            // The name field holds the amount as a numeric string.
            String bonus_mount = list.get(position).getName();
            double bonus_mibi_mount = Double.valueOf(bonus_mount);

            // The amount is cut to an int and padded to two digits: 7.9 shows "07" and 12.5 shows
            // "12".
            if ((int) bonus_mibi_mount < 10) {
                holder.tv_jinmibi_amount.setText("0" + String.valueOf((int) bonus_mibi_mount));
            } else {
                holder.tv_jinmibi_amount.setText(String.valueOf((int) bonus_mibi_mount));
            }

            holder.tv_item_detail.setText(list.get(position).getInstruction());

            // Status "0" draws the card in white with the "new" state icon. Statuses "1" and "2"
            // share a gray style and differ only in the state icon.
            if ("0".equals(status)) {

                holder.tv_jinmibi_amount.setTextColor(Color.WHITE);
                holder.tv_jinmibi.setTextColor(Color.WHITE);
                holder.tv_bonus_title.setTextColor(Color.WHITE);
                holder.tv_bonus_announce.setTextColor(Color.WHITE);
                holder.tv_item_detail.setTextColor(Color.WHITE);
                holder.tv_outdate.setTextColor(Color.WHITE);
                holder.tv_outofdate_time.setTextColor(Color.WHITE);
                holder.tv_outofdate_time.setText(list.get(position).getOverdueDate());
                holder.iv_verticalline_left.setImageResource(R.mipmap.iv_bonus_verticalline_white);
                holder.iv_verticalline_right.setImageResource(R.mipmap.iv_bonus_verticalline_white);
                holder.iv_hline.setBackgroundResource(R.mipmap.iv_bonus_line_white);
                holder.rl_bonus_item.setBackgroundResource(R.mipmap.iv_bg_bonus_item);//未使用
                holder.iv_item_state.setImageResource(R.mipmap.iv_bonus_item_state_new);
            } else if ("1".equals(status) || "2".equals(status)) {
                holder.tv_jinmibi_amount.setTextColor(Color.GRAY);
                holder.tv_jinmibi.setTextColor(Color.GRAY);
                holder.tv_bonus_title.setTextColor(Color.GRAY);
                holder.tv_bonus_announce.setTextColor(Color.GRAY);
                holder.tv_item_detail.setTextColor(Color.GRAY);
                holder.tv_outdate.setTextColor(Color.GRAY);
                holder.tv_outofdate_time.setTextColor(Color.GRAY);
                holder.tv_outofdate_time.setText(list.get(position).getOverdueDate());
                holder.iv_verticalline_left.setImageResource(R.mipmap.iv_bonus_verticalline_gray);
                holder.iv_verticalline_right.setImageResource(R.mipmap.iv_bonus_verticalline_gray);
                holder.iv_hline.setBackgroundResource(R.mipmap.iv_bonus_line_gray);
                holder.rl_bonus_item.setBackgroundResource(R.mipmap.iv_bg_bonus_item_gray);
                if ("1".equals(status))
                    holder.iv_item_state.setImageResource(R.mipmap.iv_bonus_item_state_used);
                else if ("2".equals(status))
                    holder.iv_item_state.setImageResource(R.mipmap.iv_bonus_item_state_outdate);
            }

            // Type "3" selects one vertical three-character label; every other type gets the other
            // label.
            if ("3".equals(type)) {
                holder.tv_jinmibi.setText("理\n财\n金");
            } else {
                holder.tv_jinmibi.setText("金\n米\n币");
            }

            // sendMode codes "0" to "6" each pick a title; any other code leaves the title as it
            // was.
            if ("0".equals(sendMode)) {
                holder.tv_bonus_title.setText("$  新手注册  $");
            } else if ("1".equals(sendMode)) {
                holder.tv_bonus_title.setText("$  投资奖励  $");
            } else if ("2".equals(sendMode)) {
                holder.tv_bonus_title.setText("$  充值奖励  $");
            } else if ("3".equals(sendMode)) {
                holder.tv_bonus_title.setText("$  活动奖励  $");
            } else if ("4".equals(sendMode)) {
                holder.tv_bonus_title.setText("$  推荐奖励  $");
            } else if ("5".equals(sendMode)) {
                holder.tv_bonus_title.setText("$  分享奖励  $");
            } else if ("6".equals(sendMode)) {
                holder.tv_bonus_title.setText("$  发放收益  $");
            }
        }

        @Override
        public int getItemCount() {

            // Returns 0 while the list is null, so the adapter never reads a missing list.
            return ((list != null && list.size() > 0) ? list.size() : 0);
        }

        //编写内部类，实例化view、ViewHolder
        class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * The views are looked up once per holder in the constructor, so binding a recycled
             * row does no findViewById calls.
             */
            TextView tv_jinmibi_amount, tv_jinmibi, tv_bonus_title, tv_bonus_announce, tv_item_detail, tv_outdate, tv_outofdate_time;
            ImageView iv_verticalline_left, iv_verticalline_right, iv_item_state;
            ImageView iv_hline;
            RelativeLayout rl_bonus_item;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_jinmibi_amount = (TextView) itemView.findViewById(R.id.tv_jinmibi_amount);
                tv_jinmibi = (TextView) itemView.findViewById(R.id.tv_jinmibi);
                tv_bonus_title = (TextView) itemView.findViewById(R.id.tv_bonus_title);
                tv_bonus_announce = (TextView) itemView.findViewById(R.id.tv_bonus_announce);
                tv_item_detail = (TextView) itemView.findViewById(R.id.tv_item_detail);
                tv_outdate = (TextView) itemView.findViewById(R.id.tv_outdate);
                tv_outofdate_time = (TextView) itemView.findViewById(R.id.tv_outofdate_time);
                iv_verticalline_left = (ImageView) itemView.findViewById(R.id.iv_verticalline_left);
                iv_verticalline_right = (ImageView) itemView.findViewById(R.id.iv_verticalline_right);
                iv_item_state = (ImageView) itemView.findViewById(R.id.iv_item_state);
                iv_hline = (ImageView) itemView.findViewById(R.id.iv_hline);
                rl_bonus_item = (RelativeLayout) itemView.findViewById(R.id.rl_bonus_item);
            }
        }

    }

}
