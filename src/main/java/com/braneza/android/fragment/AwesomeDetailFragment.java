/*
 * Shows the detail screen for one product. onCreateView reuses a cached view, binds the widgets,
 * wires the clicks, then posts the product ID to a load-product web service. A successful response
 * is parsed into entity, which fills the texts and decides whether the invest button is enabled.
 * It then starts a scale animation whose end begins the progress fill. The fill runs on a worker
 * thread that steps the bar and posts each step through handler to update the sold-percentage
 * label, while clicks that need product fields fall back to a toast until entity has loaded.
 */
package com.braneza.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.AwesomeDetailResEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.NetUtil;
import com.fenrania.library.util.StringFormatUtil;
import com.fenrania.library.util.TimeFormatUtil;
import com.fenrania.library.widget.ColorfulProgressBar;
import com.fenrania.library.widget.SAToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 天天米
 */
public class AwesomeDetailFragment extends BaseFragment {
    /**
     * Set by the constructor, then overwritten from the "ProductID" argument in onCreateView, so
     * the arguments bundle is the value that counts when the view is built.
     */
    private String productID = "";//传过来的产品ID

    /**
     * Inflated once and kept across onCreateView calls, so every widget field below keeps pointing
     * at the same tree.
     */
    private View rootView;
    private TextView tv_awesome_fundname;//名称
    private TextView tv_type;//还款方式
    private TextView tv_awesome_fundamount;//总额
    private TextView tv_awesome_couldfundamount;//可投
    private TextView tv_awesome_enddate;//募集截止日期
    private TextView tv_awesome_xiangmujieshao;//项目介绍
    private TextView tv_awesome_xiangguanziliao;//相关资料
    private TextView tv_awesome_shengoujilu;//申购纪录
    private Button bt_invest_awesome;//投资购买

    //动画用的 View 控件
    private LinearLayout ll_animation_up_dd;
    private LinearLayout ll_animation_down_dd;
    private LinearLayout ll_dd_data;
    private LinearLayout ll_dd_nianhuashouyi;
    private View v_dd_animation_hline;

    //天天米将要显示的数据
    private TextView tv_dd_incomepercent;//年化收益的实际值
    private TextView tv_dd_investlimit;//投资期限的实际值
    private TextView tv_dd_nianhuashouyi;//年化收益的实际值
    private TextView tv_dd_invote;//投资期限的实际值
    private TextView tv_tiyan_tip;//体验金 投资期限不是具体时间值，是显示为体验金
    private TextView tv_awesome_detail_percent;//百分比
    private ColorfulProgressBar cpb;//天天米彩色进度条

    /**
     * Null until a successful response has been parsed; onClick checks it before reading any
     * product field.
     */
    AwesomeDetailResEntity entity;

    /**
     * Sold percentage from the response, kept in a field so onAnimationEnd can start the progress
     * fill with it once the scale animation is over.
     */
    private int percent;

    /**
     * Written by the progress worker when the requested percentage is zero, so handler prints 0%
     * even though the loop still animates one step.
     */
    private boolean isZeroPercent;


    /**
     * Sets no arguments; callers must supply a bundle with a "ProductID" entry before the view is
     * created, because onCreateView reads it unconditionally.
     */
    public AwesomeDetailFragment() {
    }

    /**
     * 天天米 产品id
     *
     * @param productID
     */
    AwesomeDetailFragment(String productID) {
        // The ID goes into the arguments bundle as well as the field, since onCreateView reads it
        // back from "ProductID" rather than from the field.
        this.productID = productID;
        Bundle args = new Bundle();
        args.putString("ProductID", productID);
        setArguments(args);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls reuse the same tree together with the text
        // already shown in it.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_awesome_detail, container, false);
        }
        // A reused view may still be attached to the previous container, and the framework refuses
        // to add a child that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        productID = getArguments().getString("ProductID");
        initViews();
        initClickListener();

        requestAwesomeDetail(); //请求网络数据进行数据更新，必须在初始化的操作之后。

        return rootView;
    }

    @Override
    public void initViews() {
        // The shared title bar is reconfigured each time the view is built, which resets whatever
        // the previous screen left in it.
        changeTitleBar();
        tv_awesome_fundname = (TextView) rootView.findViewById(R.id.tv_awesome_fundname);
        tv_awesome_detail_percent = (TextView) rootView.findViewById(R.id.tv_awesome_detail_percent);
        tv_type = (TextView) rootView.findViewById(R.id.tv_type);
        tv_awesome_fundamount = (TextView) rootView.findViewById(R.id.tv_awesome_fundamount);
        tv_awesome_couldfundamount = (TextView) rootView.findViewById(R.id.tv_awesome_couldfundamount);
        tv_awesome_enddate = (TextView) rootView.findViewById(R.id.tv_awesome_enddate);

        ll_dd_data = (LinearLayout) rootView.findViewById(R.id.ll_dd_data);
        ll_dd_nianhuashouyi = (LinearLayout) rootView.findViewById(R.id.ll_dd_nianhuashouyi);
        ll_animation_up_dd = (LinearLayout) rootView.findViewById(R.id.ll_animation_up_dd);
        ll_animation_down_dd = (LinearLayout) rootView.findViewById(R.id.ll_animation_down_dd);
        tv_dd_incomepercent = (TextView) rootView.findViewById(R.id.tv_dd_incomepercent);
        tv_dd_nianhuashouyi = (TextView) rootView.findViewById(R.id.tv_dd_nianhuashouyi);
        v_dd_animation_hline = rootView.findViewById(R.id.v_dd_animation_hline);
        tv_dd_invote = (TextView) rootView.findViewById(R.id.tv_dd_invote);
        tv_dd_investlimit = (TextView) rootView.findViewById(R.id.tv_dd_investlimit);
        tv_tiyan_tip = (TextView) rootView.findViewById(R.id.tv_tiyan_tip);


        tv_awesome_xiangmujieshao = (TextView) rootView.findViewById(R.id.tv_awesome_xiangmujieshao);//项目介绍
        tv_awesome_xiangguanziliao = (TextView) rootView.findViewById(R.id.tv_awesome_xiangguanziliao);//相关资料
        tv_awesome_shengoujilu = (TextView) rootView.findViewById(R.id.tv_awesome_shengoujilu);//申购纪录
        bt_invest_awesome = (Button) rootView.findViewById(R.id.bt_invest_awesome);//投资购买

        cpb = (ColorfulProgressBar) rootView.findViewById(R.id.bar_dd_detail);
        // The bar starts from zero here; with percent 0 the worker still runs one step and sets
        // isZeroPercent, so the label reads 0% before any data arrives.
        initColorfulProgressBar(0);//进度条

    }

    @Override
    public void initClickListener() {
        // This fragment is the single listener for all four views; onClick routes by view ID.
        tv_awesome_xiangmujieshao.setOnClickListener(this);
        tv_awesome_xiangguanziliao.setOnClickListener(this);
        tv_awesome_shengoujilu.setOnClickListener(this);
        bt_invest_awesome.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //项目介绍
            case R.id.tv_awesome_xiangmujieshao:
                // The intro text is wrapped in a minimal html/body page and handed to
                // WebViewFragment as text data; before the details load, a network toast is shown
                // instead.
                if (entity != null && entity.getNoteApp() != null) {
                    LogUtil.e("URL地址=", "" + entity.getNoteApp());
                    String body = "<html><body>" + entity.getNoteApp() + "</body></html>";
                    baseActivity.pushFragment(new WebViewFragment(body, "项目介绍", WebViewFragment.MODE_TEXT_DATA), true);
                } else {
                    SAToast.makeText(baseActivity, "请检查网络").show();
                }
                break;
            //相关资料
            case R.id.tv_awesome_xiangguanziliao:
                // ImgsApp holds a comma-separated list of entries; an empty string gives an empty
                // list, which is still passed to RelateDataFragment.
                if (entity != null && entity.getImgsApp() != null) {
                    List<String> list = new ArrayList<>();
                    String url_imgsapp;
                    if (entity.getImgsApp() != null) {
                        url_imgsapp = entity.getImgsApp();
                    } else {
                        url_imgsapp = "";
                    }
                    if (!TextUtils.isEmpty(url_imgsapp)) {
                        // String.split drops trailing empty pieces but keeps inner ones: "a,,b"
                        // gives three entries with an empty middle, while "a,b," gives two.
                        String[] strAry = url_imgsapp.split(",");
                        for (int i = 0; i < strAry.length; i++) {
                            list.add(strAry[i]);

                        }
                    }
                    LogUtil.e("URL个数=", "" + list.size());
                    baseActivity.pushFragment(new RelateDataFragment(list), true);
                } else {
                    SAToast.makeText(baseActivity, "请检查网络").show();
                }
                break;
            //申购纪录
            case R.id.tv_awesome_shengoujilu:
                // Needs only productID, so the record screen opens even before the details have
                // loaded.
                baseActivity.pushFragment(new GLBInvestRecordFragment(productID), true);
                break;
            //投资购买
            case R.id.bt_invest_awesome:
                // Gates are checked in order: network connection, the stored login flag, the
                // stored bank-card flag, then whether the details have loaded.
                if (NetUtil.isConnected(baseActivity)) {
                    //如果已经登陆 is_login为true
                    if (SPUtil.getBoolean(baseActivity, "IS_LOGIN", false)) {
                        //是否已经绑定银行卡
                        boolean haveBankCard = SPUtil.getBoolean(baseActivity, "HAVEBANKCARD", false);
                        // The bank-card flag comes from shared preferences and defaults to false
                        // when never written, which leads to the binding dialog.
                        if (haveBankCard) {
                            //产品详情尚未加载成功
                            if (entity == null) {
                                SAToast.makeText(baseActivity, "请检查网络").show();
                                // Leaves the switch without opening the purchase screen.
                                break;
                            }
                            // Passes the raw string fields of entity to AwesomeFundFragment; any
                            // field the response lacked is passed as null.
                            Bundle bundle = new Bundle();
                            bundle.putString("ProductID", productID);//产品ID
                            bundle.putString("ProductName", entity.getProductName());//产品名称
                            bundle.putString("RemainderAmount", entity.getRemainderAmount());//剩余可投资金额
                            bundle.putString("Duration", entity.getDuration());
                            bundle.putString("MaxInvest", entity.getMaxInvest());//单笔投资最大本金
                            bundle.putString("ProductType", entity.getProductType());//产品类型
                            bundle.putString("StartAmount", entity.getStartAmount());//起投金额
                            baseActivity.pushFragment(new AwesomeFundFragment(), true, bundle);
                        } else {
                            // The bind action sits on the negative button and cancel on the
                            // positive one, which decides where each appears in the dialog.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
                            dialog.setMessage("您还没有绑定银行卡，无法进行投资，是否现在绑定？");
                            dialog.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    baseActivity.pushFragment(new BindBankCardFragment(), true);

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
                    } else {
                        baseActivity.pushFragment(new LoginFragment(), false); //进入登录页面
                    }
                } else {
                    SAToast.makeText(baseActivity, "网络无连接").show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进行标题栏的控制
     */
    @Override
    public void changeTitleBar() {
        // Makes back and message visible and clickable, hides the explanation and share items, and
        // shows the radio group on the host activity.
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText("产品详情");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
        baseActivity.radioGroup.setVisibility(View.VISIBLE);

    }

    /**
     * 天天米产品详情
     */
    private void requestAwesomeDetail() {
        // The product ID is sent as the POST body; Volley delivers both callbacks on the main
        // thread, which lets them write to the widgets directly.
        MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST, "https://appservice.lender.example/lender-webservice/webservice/product/loadProduct/", productID, new mResponse() {
            @Override
            public void onMyResponse(JSONObject response) {
                // The response is first read as an HttpResult envelope; on success its message
                // object is serialized back to JSON and parsed again as AwesomeDetailResEntity.
                HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
                LogUtil.e("GETPRODUCTTYPE=", "" + response.toString());
                if (httpResult.isSuccess()) {
                    entity = ObjectJsonMapper.parseJsonObject(ObjectJsonMapper.toJson(httpResult.getMessage()), AwesomeDetailResEntity.class);
                    String GLBType;
                    // A null product type becomes "", so the equals calls below cannot throw and
                    // neither the "1" nor the "2" branch matches.
                    if (entity.getProductType() == null) {
                        GLBType = "";
                    } else {
                        GLBType = entity.getProductType(); //产品类型，2 为体验金
                    }


                    tv_awesome_fundname.setText("" + entity.getProductName());
                    // This visibility choice is overridden by the type check further down, which
                    // sets the tip for every type.
                    if (GLBType.equals("2")) {
                        tv_tiyan_tip.setVisibility(View.VISIBLE);
                    } else if (GLBType.equals("1")) {
                        tv_tiyan_tip.setVisibility(View.INVISIBLE);
                    }

                    tv_dd_incomepercent.setText(entity.getCustomsRate()); //天天米的年化收入


                    tv_dd_invote.setText(entity.getDuration() + "天"); //天天米天数


                    /* 如果是体验项目，状态为 3 时可以购买 */
                    if ("2".equals(GLBType)) {
                        // For type "2" the only purchase condition is status "3"; no deadline or
                        // remaining-amount check applies, and the button text is left unchanged.
                        tv_tiyan_tip.setVisibility(View.VISIBLE);

                        if ("3".equals(entity.getStatus())) {
                            bt_invest_awesome.setClickable(true);

                            bt_invest_awesome.setBackgroundResource(R.drawable.selector_btn_invest_bg);
                        } else {
                            bt_invest_awesome.setClickable(false);
                            bt_invest_awesome.setBackgroundResource(R.mipmap.iv_bg_date);
                            SAToast.makeText(baseActivity, "该产品已结束募集").show();
                        }
                    } else {
                        tv_tiyan_tip.setVisibility(View.INVISIBLE);


                        String time = entity.getLastRaiseDate(); //截止日期
                        // The deadline string is turned into epoch milliseconds so it can be
                        // compared with System.currentTimeMillis().
                        long timeL = TimeFormatUtil.formatTimeToLong(time, "yyyy-MM-dd HH:mm:ss");
                        LogUtil.e("时间===", "" + time);


                        LogUtil.e("最晚募集时间==", "" + timeL);
                        LogUtil.e("当前时间===", "" + System.currentTimeMillis());

                        //判断可投数量是不是大于0 募集期限是不是大于当前日期


                        if ("0".equals(entity.getStatus()) && timeL > System.currentTimeMillis() && StringFormatUtil.formatStringToInt(entity.getRemainderAmount()) > 0) {
                            // Investing is enabled only when status is "0", the deadline is still
                            // ahead and the remainder parses above zero; for example, status "0",
                            // a future deadline and remainder "5000" enable the button.
                            bt_invest_awesome.setClickable(true);
                            bt_invest_awesome.setText("立即投资");
                            bt_invest_awesome.setBackgroundResource(R.drawable.selector_btn_invest_bg);
                        } else {
                            // The disabled label is chosen in priority order: a status other than
                            // "0" first, then a zero remainder, then a past deadline. Status "0"
                            // with remainder "0" and a past deadline therefore shows full, not
                            // expired. If none matches, the button stays disabled with its
                            // previous text.
                            bt_invest_awesome.setClickable(false);
                            bt_invest_awesome.setBackgroundResource(R.mipmap.iv_bg_date);
                            if (!"0".equals(entity.getStatus())) {
                                bt_invest_awesome.setText("结束募集");
                                SAToast.makeText(baseActivity, "该产品已结束募集").show();

                            } else if (StringFormatUtil.formatStringToInt(entity.getRemainderAmount()) == 0) {
                                bt_invest_awesome.setText("募集已满");
                                SAToast.makeText(baseActivity, "该产品募集已满").show();
                            } else if (timeL < System.currentTimeMillis()) {
                                bt_invest_awesome.setText("已到期");
                                SAToast.makeText(baseActivity, "该产品已到期").show();
                            }

                        }
                    }

                    // Only stored here; the fill with this value starts when the animation ends.
                    percent = StringFormatUtil.formatStringToInt(entity.getInvestPercent());
                    LogUtil.e("多多米产品申购=", "percent=" + percent);

                    tv_awesome_fundamount.setText(entity.getRaiseAmount());//募集总额
                    tv_awesome_couldfundamount.setText(entity.getRemainderAmount());//剩余可投
                    String lastRaiseDate = entity.getLastRaiseDate();//没有或不足10位时原样显示
                    // Keeps the first ten characters, the date part of the "yyyy-MM-dd HH:mm:ss"
                    // form parsed above.
                    tv_awesome_enddate.setText(lastRaiseDate != null && lastRaiseDate.length() > 10 ? lastRaiseDate.substring(0, 10) : lastRaiseDate);
                    // Only "0" selects repayment at maturity; any other value, null included,
                    // shows monthly interest.
                    if ("0".equals(entity.getSettlementWay())) {
                        tv_type.setText("到期还本付息");
                    } else {
                        tv_type.setText("按月付息");
                    }


                    // Runs only after all texts are set, so the values are already in place while
                    // the blocks grow.
                    runAnimation();
                } else {
                    // A failed envelope hands its message to the activity, and entity keeps its
                    // previous value.
                    baseActivity.responseError(httpResult.getMessage());
                }
            }

            @Override
            public void onMyErrorResponse(VolleyError error) {
                // On a transport error entity is untouched, so after a first failure the click
                // handlers keep showing the network toast.
                baseActivity.requestFailed();
            }
        });
    }

    /**
     * 放大加缩小动画，和进度条动画
     */
    private void runAnimation() {

        LogUtil.e("天天米动画执行=", "=");

        // All five animators start together, and leading zero keyframes stagger them. Keyframes
        // are evenly spaced, so oa4 and oa5, with 13 values over 900 ms, hold scale 0 for the
        // first half, while the 450 ms upper block finishes its growth.
        AnimatorSet set = new AnimatorSet();
        //向上放大 动画
        ObjectAnimator oa = ObjectAnimator.ofFloat(ll_animation_up_dd, "scaleX", 0f, 0.1f, 0.2f, 0.4f, 0.7f, 1.2f, 1f);
        // Values of 1.2 before the final 1 give a brief overshoot. With a repeat count of 0 each
        // animator runs once, so the repeat mode has no effect.
        oa.setRepeatMode(ValueAnimator.RESTART);
        oa.setRepeatCount(0);
        oa.setDuration(450L);

        ObjectAnimator oa2 = ObjectAnimator.ofFloat(ll_animation_up_dd, "scaleY", 0f, 0.16f, 0.32f, 0.7f, 1.15f, 1.2f, 1f);
        oa2.setRepeatMode(ValueAnimator.RESTART);
        oa2.setRepeatCount(0);
        oa2.setDuration(450L);

        // With 11 values the line stays at zero width for the first 4 of its 10 keyframe
        // intervals, then stretches to full width within 750 ms.
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(v_dd_animation_hline, "scaleX", 0f, 0f, 0f, 0f, 0f, 0.1f, 0.3f, 0.6f, 0.9f, 0.95f, 1f);
        oa3.setRepeatMode(ValueAnimator.RESTART);
        oa3.setRepeatCount(0);
        oa3.setDuration(750L);

        //向左侧放大 动画
        ObjectAnimator oa4 = ObjectAnimator.ofFloat(ll_animation_down_dd, "scaleX", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0.1f, 0.2f, 0.4f, 0.7f, 1.3f, 1f);
        oa4.setRepeatMode(ValueAnimator.RESTART);
        oa4.setRepeatCount(0);
        oa4.setDuration(900L);

        ObjectAnimator oa5 = ObjectAnimator.ofFloat(ll_animation_down_dd, "scaleY", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0.1f, 0.2f, 0.4f, 0.7f, 1.3f, 1f);
        oa5.setRepeatMode(ValueAnimator.RESTART);
        oa5.setRepeatCount(0);
        oa5.setDuration(900L);

        // The data block becomes visible just as the scale animators start.
        ll_dd_data.setVisibility(View.VISIBLE);
        set.playTogether(oa, oa2, oa3, oa4, oa5);
        set.start();
        // The listener is added right after start(); its end callback still fires, because the set
        // lasts as long as its longest child, 900 ms.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The percentage label appears only now, and the fill starts from the percent
                // saved by the response handler.
                tv_awesome_detail_percent.setVisibility(View.VISIBLE);
                initColorfulProgressBar(percent);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the fragment, the
     * main thread, and handleMessage can update views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries one progress step, boxed as an Integer in obj.
            switch (msg.what) {
                case 1:
                    //在主线程中执行，可以刷新ui
                    int per = (int) msg.obj;
                    tv_awesome_detail_percent.setText("已售" + per + "%");
                    // When the requested percent was zero, the worker still sends step 1, so the
                    // label is forced back to 0%.
                    if (isZeroPercent) {
                        tv_awesome_detail_percent.setText("已售0%");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 控制圆形渐变进度条的初始化
     *
     * @param percent 进度的百分比
     */
    private void initColorfulProgressBar(final int percent) {
        //渐变颜色的停留时间，时间越短，进度条由0渐变到percent的速度就越快
        int interval = 30;
        // Thresholds pick the gradient and the per-step delay: above 50 uses 15 ms, 26 to 50 uses
        // 20 ms, 25 or less uses 30 ms. So 80% fills in about 80×15 = 1200 ms, 40% in about 800 ms
        // and 20% in about 600 ms.
        if (percent > 50) {
            cpb.setColorScheme(Color.parseColor("#f48143"),//渐变色---开始颜色
                    Color.parseColor("#ffde62"),//渐变色---中间颜色
                    Color.parseColor("#eb5729")//渐变色---结束颜色
            );
            interval = 15;
        } else if (percent > 25) {
            cpb.setColorScheme(Color.parseColor("#aada2e"),//渐变色---开始颜色
                    Color.parseColor("#d4e63c"),//渐变色---中间颜色
                    Color.parseColor("#47b554")//渐变色---结束颜色
            );
            interval = 20;
        } else {
            cpb.setColorScheme(Color.parseColor("#2bc7ed"),//渐变色---开始颜色
                    Color.parseColor("#4ff1c9"),//渐变色---中间颜色
                    Color.parseColor("#1647bd")//渐变色---结束颜色
            );
            interval = 30;
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final int gap = interval;
        /*赋值操作。做一张进度逐渐增长的动画*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A zero request is raised to one step so the bar and the label still get one
                // update; isZeroPercent records that the real value was zero.
                int p = percent;
                if (p == 0) {
                    p++;
                    isZeroPercent = true;
                } else {
                    isZeroPercent = false;
                }
                // Each step sets the bar, sleeps gap milliseconds, then posts the same step to
                // handler, so the label trails the bar by one delay.
                for (int progress = 1; progress <= p; progress++) {
                    cpb.setProgress(progress);//progress 的每个值，gap 的各个时刻进行一次渐变色的赋值。

                    SystemClock.sleep(gap);
                    Message m = Message.obtain();
                    m.what = 1;
                    m.obj = progress;
                    handler.sendMessage(m);
                }
                //循环结束后再设置一次最终进度
                cpb.setProgress(p);
            }
        }).start();
    }
}
