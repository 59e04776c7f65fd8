/*
 * Shows a product list with two mutually exclusive filters, one for term length and one for rate
 * band, in a RecyclerView. On creation it first fetches a single follow product and converts it
 * into an AwesomeListResEntity kept in ddEntity. Only after that succeeds does it request the full
 * list, so the follow entry can be pinned at index 0. Each filter choice builds a fresh request
 * entity, resets both header labels and posts the list request again. The response replaces the
 * shared list field, drops some type/status combinations, may prepend ddEntity and reattaches the
 * adapter, which draws the pinned row differently from the others.
 */
package com.braneza.android.fragment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.AwesomeListResEntity;
import com.braneza.android.entity.AwesomeProductListReqEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.SuixinProductResEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.StringFormatUtil;
import com.fenrania.library.widget.ColorfulProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

/**
 * Fragment whose eight clickable views all route to the single onClick below. The fields isLeft
 * and isShow together decide what a header or option click does.
 */
public class AllProductListFragment extends BaseFragment {

    /**
     * Cached across onCreateView calls, so the layout is inflated once per fragment instance and
     * then reattached to each new container.
     */
    private View rootView;
    private TextView tv_left_title, tv_left_term, tv_right_title, tv_right_term;
    private ImageView iv_left_arrow, iv_right_arrow;
    /**
     * Six option views that serve both filters. showHideLayout fills them from leftItem or
     * rightItem, and in onClick the same view means a duration band or a rate band depending on
     * isLeft.
     */
    private TextView tv_c1, tv_c2, tv_c3, tv_c4, tv_c5, tv_c6;
    private LinearLayout ll_list_left, ll_list_right;
    private RelativeLayout rl_list_condition;
    private RecyclerView recyclerView;//显示列表用
    /**
     * Created in initViews but attached only by setAdapter, after a list response or an option
     * click. Until then the RecyclerView shows nothing.
     */
    private MyListAdapter adapter;

    /**
     * Replaced by a new object on every successful list response rather than filled in place. The
     * adapter reads this field directly, so it must hold the new list before setAdapter is called.
     */
    private List<AwesomeListResEntity> list = new ArrayList<>();//网络商品列表集合

    /**
     * Stays null until requestFollowData succeeds. requestAwesomeList checks for null before
     * prepending it.
     */
    AwesomeListResEntity ddEntity;//天天米的实体类

    /**
     * 左右标示，false为右，true为左选
     */
    private boolean isLeft = false;
    /**
     * 是否显示左右下拉列表的标示，false为隐藏，true为显示
     */
    private boolean isShow = false;

    /**
     * Index i is the label for option view tv_c(i+1), and index 0 is the unfiltered choice.
     * onClick copies the chosen label into tv_left_term.
     */
    private String[] leftItem = {"全部", "30天内", "30~60天", "60~90天", "90~120天", "120天以上", "0"};
    /**
     * Rate labels indexed the same way as leftItem. For example, index 2 labels tv_c3, which sends
     * rate bounds 9 to 10.
     */
    private String[] rightItem = {"全部", "9%以下", "9%~10%", "10%~11%", "11%~12%", "12%以上", "0"};

    /**
     * Runs again each time the fragment's view is recreated. Every run re-binds views, re-creates
     * the adapter and refetches both requests, even when rootView is reused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing container with attachToRoot false lets the root take layout params from the
        // container without adding it. The fragment framework adds the returned view itself.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_product_list, container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        //获取到所需要的控件
        initViews();
        initClickListener();
        // The list request is started from inside this request's success callback, so one call
        // here loads both the pinned entry and the list.
        requestFollowData();//从网络获取天天米数据
        return rootView;
    }

    /**
     * changeTitleBar runs first so the host activity's title bar is set up before this fragment's
     * own views are looked up.
     */
    @Override
    public void initViews() {
        changeTitleBar();
        ll_list_left = (LinearLayout) rootView.findViewById(R.id.ll_list_left);
        ll_list_right = (LinearLayout) rootView.findViewById(R.id.ll_list_right);
        tv_left_title = (TextView) rootView.findViewById(R.id.tv_left_title);
        tv_left_term = (TextView) rootView.findViewById(R.id.tv_left_term);
        tv_right_title = (TextView) rootView.findViewById(R.id.tv_right_title);
        tv_right_term = (TextView) rootView.findViewById(R.id.tv_right_term);
        iv_left_arrow = (ImageView) rootView.findViewById(R.id.iv_left_arrow);
        iv_right_arrow = (ImageView) rootView.findViewById(R.id.iv_right_arrow);
        rl_list_condition = (RelativeLayout) rootView.findViewById(R.id.rl_list_condition);
        tv_c1 = (TextView) rootView.findViewById(R.id.tv_c1);
        tv_c2 = (TextView) rootView.findViewById(R.id.tv_c2);
        tv_c3 = (TextView) rootView.findViewById(R.id.tv_c3);
        tv_c4 = (TextView) rootView.findViewById(R.id.tv_c4);
        tv_c5 = (TextView) rootView.findViewById(R.id.tv_c5);
        tv_c6 = (TextView) rootView.findViewById(R.id.tv_c6);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_productlist);
        // baseActivity is the host activity provided by BaseFragment. It also supplies the title
        // bar fields and the error handlers used below.
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        adapter = new MyListAdapter();
    }

    /**
     * Passing this means the fragment acts as a View.OnClickListener. All eight views share
     * onClick, which dispatches on view id.
     */
    @Override
    public void initClickListener() {
        ll_list_left.setOnClickListener(this);
        ll_list_right.setOnClickListener(this);
        tv_c1.setOnClickListener(this);
        tv_c2.setOnClickListener(this);
        tv_c3.setOnClickListener(this);
        tv_c4.setOnClickListener(this);
        tv_c5.setOnClickListener(this);
        tv_c6.setOnClickListener(this);
    }

    /**
     * setBackground(Drawable) exists only from API 16, which is why this method and initSpinner
     * carry the JELLY_BEAN target.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // A header click opens the panel when it is closed and closes it otherwise. An option
        // click sends one filtered request, then closes the panel and resets the header styles.
        switch (v.getId()) {
            case R.id.ll_list_left:
                // isLeft is updated before isShow is checked, so even a click that only closes the
                // panel changes which filter the next option click applies. requestAwesomeList
                // also reads it when a response arrives.
                isLeft = true;
                if (!isShow) {
                    //右边恢复默认样式
                    tv_right_title.setTextColor(Color.WHITE);
                    tv_right_term.setTextColor(Color.YELLOW);
                    iv_right_arrow.setImageResource(R.mipmap.iv_arrow_down_white);
                    ll_list_right.setBackground(getResources().getDrawable(R.drawable.shape_myaccount_bg));
                    // The right header is set clickable again here. Re-styling it undoes the open
                    // state left by an earlier right-side click.
                    ll_list_right.setClickable(true);
                    //显示左边橙色
                    tv_left_title.setTextColor(Color.parseColor("#ea643c"));
                    tv_left_term.setTextColor(Color.parseColor("#ea643c"));
                    iv_left_arrow.setImageResource(R.mipmap.iv_arrow_up_orange);
                    ll_list_left.setBackgroundColor(Color.WHITE);
                    // Fills the six options with the duration labels and makes the panel visible.
                    // isShow is set afterwards so the next header click closes it.
                    showHideLayout(leftItem);
                    isShow = true;
                } else {
                    initSpinner();
                }
                break;
            case R.id.ll_list_right:
                isLeft = false;
                if (!isShow) {
                    //左边恢复默认样式
                    tv_left_title.setTextColor(Color.WHITE);
                    tv_left_term.setTextColor(Color.YELLOW);
                    iv_left_arrow.setImageResource(R.mipmap.iv_arrow_down_white);
                    ll_list_left.setBackground(getResources().getDrawable(R.drawable.shape_myaccount_bg));
                    ll_list_left.setClickable(true);
                    //显示右边橙色
                    tv_right_title.setTextColor(Color.parseColor("#ea643c"));
                    tv_right_term.setTextColor(Color.parseColor("#ea643c"));
                    iv_right_arrow.setImageResource(R.mipmap.iv_arrow_up_orange);
                    ll_list_right.setBackgroundColor(Color.WHITE);
                    // Same as the left case, with the roles of the two headers swapped.
                    showHideLayout(rightItem);
                    isShow = true;
                } else {
                    initSpinner();
                }
                break;
            // Both branches send an empty request with no duration or rate bounds and reset both
            // labels to index 0. They differ only in which label is set first.
            case R.id.tv_c1:
                //发送网络请求。
                if (isLeft) {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    tv_left_term.setText(leftItem[0]);
                    tv_right_term.setText(rightItem[0]);
                    requestAwesomeList(entity);
                } else {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    tv_right_term.setText(rightItem[0]);
                    tv_left_term.setText(leftItem[0]);
                    requestAwesomeList(entity);
                }

                // The request is asynchronous, so setAdapter here redraws the previous list at
                // once. The filtered rows replace it only when the response arrives.
                initSpinner();
                recyclerView.setAdapter(adapter);
                rl_list_condition.setVisibility(View.GONE);
                break;
            // Filters are exclusive: the chosen side gets its bounds and label, and the other
            // side's label goes back to index 0. With isLeft false this sends startRate "0" and
            // endRate "9", and the response handler then prepends ddEntity because endRate is "9".
            case R.id.tv_c2:
                if (isLeft) {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    entity.setStartDuration("0");
                    entity.setEndDuration("30");
                    tv_left_term.setText(leftItem[1]);
                    tv_right_term.setText(rightItem[0]);
                    requestAwesomeList(entity);
                } else {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    entity.setStartRate("0");
                    entity.setEndRate("9");
                    tv_right_term.setText(rightItem[1]);
                    tv_left_term.setText(leftItem[0]);
                    requestAwesomeList(entity);
                }

                initSpinner();
                recyclerView.setAdapter(adapter);
                rl_list_condition.setVisibility(View.GONE);
                break;
            // Second band on each side: durations 30 to 60 or rates 9 to 10. Neighbouring bands
            // share their edge values, such as 30 here and in the tv_c2 case.
            case R.id.tv_c3:
                if (isLeft) {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    entity.setStartDuration("30");
                    entity.setEndDuration("60");
                    tv_left_term.setText(leftItem[2]);
                    tv_right_term.setText(rightItem[0]);
                    requestAwesomeList(entity);
                } else {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    entity.setStartRate("9");
                    entity.setEndRate("10");
                    tv_right_term.setText(rightItem[2]);
                    tv_left_term.setText(leftItem[0]);
                    requestAwesomeList(entity);
                }

                initSpinner();
                recyclerView.setAdapter(adapter);
                rl_list_condition.setVisibility(View.GONE);
                break;
            // Third band: durations 60 to 90 or rates 10 to 11, sent as strings like the other
            // bounds.
            case R.id.tv_c4:
                if (isLeft) {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    entity.setStartDuration("60");
                    entity.setEndDuration("90");
                    tv_left_term.setText(leftItem[3]);
                    tv_right_term.setText(rightItem[0]);
                    requestAwesomeList(entity);
                } else {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    entity.setStartRate("10");
                    entity.setEndRate("11");
                    tv_right_term.setText(rightItem[3]);
                    tv_left_term.setText(leftItem[0]);
                    requestAwesomeList(entity);
                }

                initSpinner();
                recyclerView.setAdapter(adapter);
                rl_list_condition.setVisibility(View.GONE);
                break;
            // Fourth band: durations 90 to 120 or rates 11 to 12.
            case R.id.tv_c5:
                if (isLeft) {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    entity.setStartDuration("90");
                    entity.setEndDuration("120");
                    tv_left_term.setText(leftItem[4]);
                    tv_right_term.setText(rightItem[0]);
                    requestAwesomeList(entity);
                } else {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    entity.setStartRate("11");
                    entity.setEndRate("12");
                    tv_right_term.setText(rightItem[4]);
                    tv_left_term.setText(leftItem[0]);
                    requestAwesomeList(entity);
                }

                initSpinner();
                recyclerView.setAdapter(adapter);
                rl_list_condition.setVisibility(View.GONE);
                break;
            // Last band: only a start bound is set, at 120 for duration or 12 for rate. The end
            // bound stays unset, leaving the range open upward.
            case R.id.tv_c6:
                if (isLeft) {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    entity.setStartDuration("120");
                    tv_left_term.setText(leftItem[5]);
                    tv_right_term.setText(rightItem[0]);
                    requestAwesomeList(entity);
                } else {
                    AwesomeProductListReqEntity entity = new AwesomeProductListReqEntity();
                    entity.setStartRate("12");
                    tv_right_term.setText(rightItem[5]);
                    tv_left_term.setText(leftItem[0]);
                    requestAwesomeList(entity);
                }

                initSpinner();
                recyclerView.setAdapter(adapter);
                rl_list_condition.setVisibility(View.GONE);
                break;

        }
    }


    /**
     * 初始化下拉菜单
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initSpinner() {
        //恢复默认的选择状态
        rl_list_condition.setVisibility(View.GONE);
        // Puts both headers back to white titles, yellow terms, down arrows and the default
        // background, and hides the panel. isLeft and the term labels stay as they were.
        tv_left_title.setTextColor(Color.WHITE);
        tv_left_term.setTextColor(Color.YELLOW);
        iv_left_arrow.setImageResource(R.mipmap.iv_arrow_down_white);
        ll_list_left.setBackground(getResources().getDrawable(R.drawable.shape_myaccount_bg));
        tv_right_title.setTextColor(Color.WHITE);
        tv_right_term.setTextColor(Color.YELLOW);
        iv_right_arrow.setImageResource(R.mipmap.iv_arrow_down_white);
        ll_list_right.setBackground(getResources().getDrawable(R.drawable.shape_myaccount_bg));
        // Marks the panel closed so the next header click takes the opening branch.
        isShow = false;
    }

    /**
     * 显示下拉列表
     *
     * @param item 显示的条件
     */
    private void showHideLayout(String[] item) {
        // Needs at least six entries. Entry i goes to tv_c(i+1), so leftItem and rightItem must
        // keep their order to match the bounds coded in onClick.
        tv_c1.setText(item[0]);
        tv_c2.setText(item[1]);
        tv_c3.setText(item[2]);
        tv_c4.setText(item[3]);
        tv_c5.setText(item[4]);
        tv_c6.setText(item[5]);
        rl_list_condition.setVisibility(View.VISIBLE);
    }

    /**
     * 改变标题栏
     */
    @Override
    public void changeTitleBar() {
        // Writes directly to the host activity's shared title bar views. Because initViews calls
        // this, the bar is reconfigured every time this fragment's view is created.
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText("产品列表");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }

    /**
     * 进入该页面后，请求天天米的model的数据
     */
    private void requestFollowData() {
        // GET request for the follow product. Its result becomes ddEntity and then starts the list
        // request.
        MyVolleyRequest.getInstance(baseActivity).
                jsonObjectRequest(MyVolleyRequest.REQUEST_GET,
                        ConnectionType.INDEX_TO_FOLLOW, new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        // The reply is an HttpResult envelope. Its message holds the payload,
                        // which is serialized back to JSON and parsed again into the target type.
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                        if (httpResult.isSuccess()) {
                            //成功响应，创建实体类，显示数据
                            SuixinProductResEntity entity = ObjectJsonMapper.parseJsonObject(ObjectJsonMapper.toJson(httpResult.getMessage()), SuixinProductResEntity.class);
                            // Copies the fields the adapter's pinned branch reads into a list
                            // entity, so the follow product can sit in the same list as the
                            // others.
                            ddEntity = new AwesomeListResEntity();
                            ddEntity.setProductID(entity.getProductID());
                            ddEntity.setProductName(entity.getProductName());
                            ddEntity.setStatus("3");//3表示 募集中
                            ddEntity.setPercent(entity.getInvestPercent());
                            // Duration holds text instead of a number of days. The adapter's
                            // pinned branch prints it without the day suffix that other rows get.
                            ddEntity.setDuration("随存随取");
                            ddEntity.setCustomsRate(entity.getAnnualYield());
                            String balance = entity.getRemainderAmount();
                            // A null or non-numeric remainder makes Double.valueOf throw here.
                            double balanceValue = Double.valueOf(balance);
                            int balanceInt = (int) balanceValue;
                            // Truncates toward zero, then drops the last digit to a multiple of
                            // ten. For example, "1234.56" becomes 1234.56, then 1234, then 1234 -
                            // 4 = 1230, stored as "1230".
                            ddEntity.setInvestAmount(balanceInt - (balanceInt % 10) + "");
                            // The initial list request happens only on this success path. On a
                            // failed or unsuccessful follow response, entering the screen loads no
                            // list until a filter option is clicked.
                            requestAwesomeList(new AwesomeProductListReqEntity());
                        } else {
                            // Any non-success envelope is handed to the activity with its message.
                            // Transport failures go to requestFailed below.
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
     * 请求网络，获取网络列表
     */
    private void requestAwesomeList(final AwesomeProductListReqEntity entity) {
        // POST with the request entity serialized as the body. Fields left unset act as "no bound"
        // for that dimension.
        MyVolleyRequest.getInstance(baseActivity).
                jsonObjectRequest(MyVolleyRequest.REQUEST_POST,
                        ConnectionType.TO_AWESOME_PRODUCT_LIST,
                        ObjectJsonMapper.toJson(entity), new mResponse() {
                    @Override
                    public void onMyResponse(JSONObject response) {
                        HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                        if (httpResult.isSuccess()) {
                            //统一集合，清除原先数据
                            if (list != null) {
                                // Empties the old list object before the field is pointed at the
                                // newly parsed list.
                                list.clear();
                            }
                            //成功响应，获取数据，显示数据
                            list = new Gson().fromJson(ObjectJsonMapper.toJson(httpResult.getMessage()),
                                    new
                                            TypeToken<List<AwesomeListResEntity>>() {
                                            }.getType());
                            //解析完成后，去除类型为2且状态为6或7的，类型为1且状态为2的标的。
                            if (list != null && list.size() > 0) {
                                //移除请求返回数据中，不需要显示的数据
                                for (ListIterator<AwesomeListResEntity> it = list.listIterator(); it.hasNext(); ) {
                                    // The ListIterator's own remove is used so entries can be
                                    // dropped while iterating without
                                    // ConcurrentModificationException. For example, [type 1 status
                                    // 2, type 2 status 3, type 2 status 7] leaves only the middle
                                    // entry.
                                    AwesomeListResEntity item = it.next();
                                    String type = item.getProductType();
                                    String status = item.getStatus();
                                    if ("2".equals(type)) {
                                        // The two status checks are separate ifs, but one status
                                        // string cannot equal both "6" and "7", so remove runs at
                                        // most once per entry.
                                        if ("6".equals(status)) {
                                            it.remove();
                                        }
                                        if ("7".equals(status)) {
                                            it.remove();
                                        }
                                    } else if ("1".equals(type)) {
                                        if ("2".equals(status)) {
                                            it.remove();
                                        }
                                    }
                                }
                                //网络数据加载完成后，加入随心米的model
                                if (ddEntity == null) {
                                    //天天米的数据尚未返回或请求失败，没有可加入的model
                                } else if (isLeft) {
                                    // isLeft is read when the response arrives, not when the
                                    // request was sent. Any duration filter, including index 0,
                                    // gets the follow entry at the top.
                                    list.add(0, ddEntity);
                                } else {
                                    // TextUtils.isEmpty treats null and "" alike. The follow entry
                                    // is prepended for the unfiltered rate request, which includes
                                    // the first load since isLeft starts false, or for the band
                                    // whose end rate is 9.
                                    if ((TextUtils.isEmpty(entity.getStartRate()) && TextUtils.isEmpty(entity.getEndRate())) ||
                                            "9".equals(entity.getEndRate())) {
                                        list.add(0, ddEntity);
                                    }

                                }
                                LogUtil.e("产品列表页，产品个数", "=" + list.size());
                            }
                            // Called even when the parsed list is null or empty. getItemCount
                            // guards against null, so the screen then shows no rows instead of old
                            // ones.
                            recyclerView.setAdapter(adapter);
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
     * 进度条加载的动画实现
     *
     * @param cpb      进度条
     * @param progress 目标进度
     */
    private void initColorfulProgressBar(final ColorfulProgressBar cpb, final int progress) {
        //在主线程中逐步显示进度，行被复用时先停止上一行的动画
        if (cpb.getTag() instanceof ObjectAnimator) {
            ((ObjectAnimator) cpb.getTag()).cancel();
        }
        // ObjectAnimator drives the bar through its "progress" property setter, from 0 up to the
        // target. Duration is 10 ms per percent, so 85 takes 850 ms and 0 finishes at once.
        ObjectAnimator animator = ObjectAnimator.ofInt(cpb, "progress", 0, progress).setDuration(progress * 10);
        animator.setInterpolator(new LinearInterpolator());
        // Storing the animator in the view's tag lets the next bind of this recycled bar find it
        // and cancel it.
        cpb.setTag(animator);
        animator.start();
    }

    /**
     * 适配器
     */
    class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.MyViewHolder> {

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, so the adapter can be attached before any data
            // has loaded.
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against parent with attachToRoot false gives the row the RecyclerView's
            // layout params without attaching it. The RecyclerView attaches rows itself.
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(baseActivity).inflate
                    (R.layout.item_product_list, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The id is captured at bind time and later passed to the detail fragment when the row
            // is clicked.
            final String id = list.get(position).getProductID();
            // The stored follow product id is read from shared preferences on every bind.
            String ttid = SPUtil.getString(baseActivity, "FOLLOW_PRODUCT_ID", "11111");
            // The pinned layout is used only when the matching id sits at index 0. The same id at
            // any other position is drawn as a normal row.
            if (position == 0 && ttid.equals(id)) {
                holder.tv_item_name.setText("天天米");
                holder.tv_circle_percent_name.setText("可购余额");
                holder.tv_item_date.setVisibility(View.INVISIBLE);
                holder.iv_item_coner.setImageResource(R.mipmap.iv_state_duoduomi_muji);
                // Fixed at 85, so the first colour branch is always taken and the bar always
                // animates for 850 ms on this row.
                int percent = 85;

                if (percent > 50) {
                    holder.bar_item_productlist.setColorScheme(Color.parseColor("#ea572a"), Color.parseColor("#ea572a"));
                } else if (percent > 25) {
                    holder.bar_item_productlist.setColorScheme(Color.parseColor("#7ca82f"), Color.parseColor("#7ca82f"));
                } else {
                    holder.bar_item_productlist.setColorScheme(Color.parseColor("#1649bb"), Color.parseColor("#1649bb"));
                }
                initColorfulProgressBar(holder.bar_item_productlist, percent);
                // list.get(0) is the same entry as position here. Its invest amount is the rounded
                // string made in requestFollowData, so "1230" shows as 1230.
                double canInvestValue = Double.valueOf(list.get(0).getInvestAmount());
                int canInvestAmount = (int) canInvestValue;
                holder.tv_item_bar_caninvest.setText(canInvestAmount + "");
                holder.tv_item_pen_value1.setText(list.get(0).getCustomsRate() + "%");
                // No "天" suffix here, because this duration is text rather than a day count.
                holder.tv_item_pen_value2.setText(list.get(0).getDuration());
            } else {
                holder.tv_circle_percent_name.setText("可投金额");
                holder.tv_item_name.setText(list.get(position).getProductName());
                holder.tv_item_date.setVisibility(View.VISIBLE);
                holder.tv_item_pen_value1.setText(list.get(position).getCustomsRate() + "%");
                holder.tv_item_pen_value2.setText(list.get(position).getDuration() + "天");
                String raiseAmount = list.get(position).getRaiseAmount();
                // Formats the raise amount without decimals using the library's money formatter
                // before it is wrapped in the scale label.
                String parseGuimo = StringFormatUtil.formatMoneyWithoutDecimal(raiseAmount);
                holder.tv_item_date.setText("项目规模 " + parseGuimo + "元");

                String remainder = list.get(position).getRemainderAmount();
                // The remainder is truncated toward zero for display, so "2500.75" shows as 2500.
                // A null or non-numeric value throws here.
                double remainderValue = Double.valueOf(remainder);
                int amount = (int) remainderValue;
                LogUtil.e("余额", "" + amount);
                holder.tv_item_bar_caninvest.setText(amount + "");

                // Statuses 0, 1 and 2 each choose a corner icon regardless of product type.
                String status = list.get(position).getStatus();
                if ("0".equals(status)) {
                    holder.iv_item_coner.setImageResource(R.mipmap.iv_state_duoduomi_muji);
                }
                if ("1".equals(status)) {
                    holder.iv_item_coner.setImageResource(R.mipmap.iv_state_duoduomi_jixi);
                }
                if ("2".equals(status)) {
                    holder.iv_item_coner.setImageResource(R.mipmap.iv_state_duoduomi_jiesuan);
                }

                String type = list.get(position).getProductType();
                // These checks run after the general ones, so for type 2 rows statuses 3 and 4
                // also get an icon.
                if ("2".equals(type)) {
                    if ("3".equals(status)) {
                        holder.iv_item_coner.setImageResource(R.mipmap.iv_state_duoduomi_muji);
                    }
                    if ("4".equals(status)) {
                        holder.iv_item_coner.setImageResource(R.mipmap.iv_state_duoduomi_jixi);
                    }
                    if ("6".equals(status)) {
                        holder.iv_item_coner.setImageResource(R.mipmap.iv_state_duoduomi_jiesuan);
                    }
                }

                // Percent is truncated before the thresholds are applied. "62.9" becomes 62 and
                // takes the first scheme, 50 is not above 50 and takes the second, and 25 falls
                // through to the third.
                double percentValue = Double.valueOf(list.get(position).getPercent());
                int percentInt = (int) percentValue;
                LogUtil.e("百分比=", "" + percentInt);
                if (percentInt > 50) {
                    holder.bar_item_productlist.setColorScheme(Color.parseColor("#ea572b"), Color.parseColor("#ea572b"), Color.parseColor("#ea572b"));
                } else if (percentInt > 25) {
                    holder.bar_item_productlist.setColorScheme(Color.parseColor("#629755"), Color.parseColor("#629755"), Color.parseColor("#629755"));
                } else {
                    holder.bar_item_productlist.setColorScheme(Color.parseColor("#0000ff"), Color.parseColor("#0000ff"), Color.parseColor("#0000ff"));
                }
                // Animates from 0 to the truncated percent, cancelling any animation left on this
                // recycled bar.
                initColorfulProgressBar(holder.bar_item_productlist, percentInt);
            }
            holder.ll_productlist_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Types 1 and 2 open AwesomeDetailFragment. Any other type opens
                    // FollowDetailFragment, and that includes ddEntity if its product type stays
                    // unset, since requestFollowData never assigns one.
                    if ("1".equals(list.get(position).getProductType()) ||
                            "2".equals(list.get(position).getProductType())) {
                        baseActivity.pushFragment(new AwesomeDetailFragment(id), true);
                    } else {//随存随取
                        baseActivity.pushFragment(new FollowDetailFragment(id), true);
                    }
                }
            });
        }

        /**
         * Holds each row's child views, looked up once when the row is inflated, so binding only
         * sets values.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout ll_productlist_detail;
            TextView tv_item_name, tv_item_date;
            TextView tv_item_pen_value1, tv_item_pen_value2,
                    tv_item_bar_caninvest, tv_circle_percent_name;
            ImageView iv_item_coner;
            ColorfulProgressBar bar_item_productlist;

            public MyViewHolder(View view) {
                super(view);
                ll_productlist_detail = (LinearLayout) view.findViewById(R.id.ll_productlist_detail);
                tv_item_name = (TextView) view.findViewById(R.id.tv_item_productlist_name);
                tv_item_date = (TextView) view.findViewById(R.id.tv_item_productlist_generatetime);
                tv_item_pen_value1 = (TextView) view.findViewById(R.id.tv_item_productlist_pen_value1);
                tv_item_pen_value2 = (TextView) view.findViewById(R.id.tv_item_productlist_pen_value2);
                tv_item_bar_caninvest = (TextView) view.findViewById(R.id.tv_item_productlist_bar_caninvest);
                tv_circle_percent_name = (TextView) view.findViewById(R.id.tv_circle_percent_name);
                iv_item_coner = (ImageView) view.findViewById(R.id.iv_item_productlist_state_corner);
                bar_item_productlist = (ColorfulProgressBar) view.findViewById(R.id.bar_item_productlist);
            }
        }

    }
}
