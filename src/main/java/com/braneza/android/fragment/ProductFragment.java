/*
 * Drives a product home screen with a large animated detail panel and up to three product slots:
 * slot 1 is the follow product and slots 2 and 3 are other products. onCreateView requests the
 * product list, and its callback calls showData, which starts one detail request per visible slot.
 * Each response fills that slot's yield, ID, duration, percent and formatted amount fields. The
 * follow response then selects slot 1. Clicking a slot sets location and replays showDetail,
 * lineAnimation and startBackgroudAnimation from those cached fields, and the invest button opens
 * a detail screen chosen by location. Every color choice uses the same percent tiers: above 50,
 * above 25, and the rest.
 */
package com.braneza.android.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.AwesomeDetailResEntity;
import com.braneza.android.entity.BankCardResEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.ProductListResEntity;
import com.braneza.android.entity.ProductResEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.StringFormatUtil;
import com.fenrania.library.util.TimeFormatUtil;
import com.fenrania.library.widget.ColorfulProgressBar;
import com.fenrania.library.widget.SAToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductFragment extends BaseFragment {

	/**
	 * Inflated only once and kept, so later onCreateView calls reuse the same view tree and the
	 * references that initViews finds.
	 */
	private View rootView;
	private Button bt_invest;

	private TextView tv_animation_productname;
	private TextView tv_animation_percent;
	private TextView tv_animation_percentflag;
	private TextView tv_animation_type;

	private TextView tv_animation_product_rate_1;
	private TextView tv_animation_product_votestate_1;
	private TextView tv_animation_product_name_1;
	private TextView tv_animation_product_rate_2;
	private TextView tv_animation_product_votestate_2;
	private TextView tv_animation_product_name_2;
	private TextView tv_animation_product_id_2;
	private TextView tv_animation_product_rate_3;
	private TextView tv_animation_product_votestate_3;
	private TextView tv_animation_product_name_3;
	private TextView tv_animation_product_id_3;

	private TextView tv_line_up;
	private TextView tv_line_right;
	private TextView tv_line_left;
	private TextView tv_line_up_name;
	private TextView tv_line_right_name;
	private TextView tv_line_left_name;

	private RelativeLayout rl_product_bg;
	private View v_bghelp1, v_bghelp2, v_bghelp3;
	private LinearLayout ll_line_up;
	private LinearLayout ll_line_right;
	private LinearLayout ll_line_left;

	private ImageView iv_product_more;
	private ImageView iv_product_indicator_1;
	private ImageView iv_product_indicator_2;
	private ImageView iv_product_indicator_3;
	private ColorfulProgressBar mBar;
	private ColorfulProgressBar bar_product_1;
	private ColorfulProgressBar bar_product_2;
	private ColorfulProgressBar bar_product_3;

	private LinearLayout ll_product_1;
	private LinearLayout ll_product_2;
	private LinearLayout ll_product_3;

	private ImageView iv_share, iv_msg;
	private TextView tv_badgeview_product;
	private BadgeView badgeView;

	/**
	 * Per-slot values written by the detail responses and read by showDetail and the invest
	 * button. They stay null until their response arrives, and showDetail then substitutes "0.0"
	 * for a yield or "0" for a duration.
	 */
	private String yield_1, yield_2, yield_3, id_2, id_3, date_2, date_3;

	/**
	 * Formatted amounts for the up, right and left line labels of each slot. Slot 1 is filled by
	 * requestFollowData, and slots 2 and 3 by their detail requests.
	 */
	private String str_up_1, str_up_2, str_up_3;
	private String str_right_1, str_right_2, str_right_3;
	private String str_left_1, str_left_2, str_left_3;

	// 当前选中的产品位置：1=跟随产品，2、3=其他产品
	private int location = 1;

	/**
	 * percent_2 and percent_3 hold each slot's invested percent from its detail response and
	 * choose that slot's color tier. Slot 1 always uses 100.
	 */
	private int percent, percent_1, percent_2, percent_3;

	/**
	 * The whole list is replaced by the parsed response in requestProductList rather than filled
	 * in place.
	 */
	private List<ProductResEntity> list = new ArrayList<ProductResEntity>();
	private List<BankCardResEntity> bankInfoList = new ArrayList<BankCardResEntity>();
	/**
	 * Holds the last follow-product response, parsed in requestFollowData.
	 */
	ProductListResEntity entity;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated only on the first call, and later calls reuse rootView.
		if (rootView == null) {
			rootView = getActivity().getLayoutInflater()
					.inflate(R.layout.fragment_product, container, false);
		}
		// A reused rootView can still be attached to the previous container. Adding a view that
		// already has a parent throws IllegalStateException, so the old parent is emptied first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		initViews();
		initClickListener();

		String product_str = SPUtil.getString(baseActivity,
				"PRODUCT_LIST_STR", "");
		if (!TextUtils.isEmpty(product_str)) {
		}
		// The list request runs on every view creation, so slot contents are refreshed each time
		// the fragment's view is rebuilt.
		requestProductList();

		// 已登录时显示未读消息数量
		if (SPUtil.getBoolean(baseActivity, "IS_LOGIN", false)) {
			String count = SPUtil.getString(baseActivity,
					"UNREAD_MESSAGE_COUNT", "0");
			LogUtil.e("产品也得消息树", count + "");

			// Bank card details are fetched only for a logged-in user.
			requestBankCardInformation();

			// A numeric badge shows unless the stored count is exactly "0". In that case a blank
			// badge still appears when the activity reports an unread bulletin.
			if (!"0".equals(count)) {
				badgeView.setText(count + "");
				badgeView.setVisibility(View.VISIBLE);
			} else {
				// 如果消息数量为0，查看是否有未读的文案
				if (baseActivity.hasUnreadBulletin) {
					badgeView.setText("");
					badgeView.setVisibility(View.VISIBLE);
				} else {
					badgeView.setVisibility(View.INVISIBLE);
				}
			}
		}
		return rootView;
	}

	@Override
	public void initViews() {
		// Hides the host title bar, then asks the activity to refresh its unread count before the
		// views are looked up.
		changeTitleBar();
		baseActivity.requestUnreadMessageMount();

		iv_share = (ImageView) rootView.findViewById(R.id.iv_product_share);
		iv_msg = (ImageView) rootView.findViewById(R.id.iv_product_message);

		tv_badgeview_product = (TextView) rootView
				.findViewById(R.id.tv_badgeview_product);
		// The badge is attached to tv_badgeview_product and stays hidden or shown by onCreateView
		// and by the message click.
		badgeView = new BadgeView(baseActivity);
		badgeView.setTargetView(tv_badgeview_product);
		badgeView.setBackground(25, Color.parseColor("#ff0000"));
		badgeView.setTextSize(7);

		bt_invest = (Button) rootView.findViewById(R.id.bt_invest);
		rl_product_bg = (RelativeLayout) rootView
				.findViewById(R.id.rl_product_show_circle);
		v_bghelp1 = rootView.findViewById(R.id.v_bghelp_o);
		v_bghelp2 = rootView.findViewById(R.id.v_bghelp_g);
		v_bghelp3 = rootView.findViewById(R.id.v_bghelp_b);

		mBar = (ColorfulProgressBar) rootView.findViewById(R.id.bar);
		tv_animation_productname = (TextView) rootView
				.findViewById(R.id.tv_animation_productname);
		tv_animation_percent = (TextView) rootView
				.findViewById(R.id.tv_animation_percent);
		tv_animation_percentflag = (TextView) rootView
				.findViewById(R.id.tv_animation_percentflag);
		tv_animation_type = (TextView) rootView
				.findViewById(R.id.tv_animation_type);

		iv_product_indicator_1 = (ImageView) rootView
				.findViewById(R.id.iv_product_indicator_1);
		bar_product_1 = (ColorfulProgressBar) rootView
				.findViewById(R.id.bar_product_1);
		tv_animation_product_rate_1 = (TextView) rootView
				.findViewById(R.id.tv_animation_product_rate_1);
		tv_animation_product_votestate_1 = (TextView) rootView
				.findViewById(R.id.tv_animation_product_votestate_1);
		tv_animation_product_name_1 = (TextView) rootView
				.findViewById(R.id.tv_animation_product_name_1);

		iv_product_indicator_2 = (ImageView) rootView
				.findViewById(R.id.iv_product_indicator_2);
		bar_product_2 = (ColorfulProgressBar) rootView
				.findViewById(R.id.bar_product_2);
		tv_animation_product_rate_2 = (TextView) rootView
				.findViewById(R.id.tv_animation_product_rate_2);
		tv_animation_product_votestate_2 = (TextView) rootView
				.findViewById(R.id.tv_animation_product_votestate_2);
		tv_animation_product_name_2 = (TextView) rootView
				.findViewById(R.id.tv_animation_product_name_2);
		tv_animation_product_id_2 = (TextView) rootView
				.findViewById(R.id.tv_animation_product_id_2);

		iv_product_indicator_3 = (ImageView) rootView
				.findViewById(R.id.iv_product_indicator_3);
		bar_product_3 = (ColorfulProgressBar) rootView
				.findViewById(R.id.bar_product_3);
		tv_animation_product_rate_3 = (TextView) rootView
				.findViewById(R.id.tv_animation_product_rate_3);
		tv_animation_product_votestate_3 = (TextView) rootView
				.findViewById(R.id.tv_animation_product_votestate_3);
		tv_animation_product_name_3 = (TextView) rootView
				.findViewById(R.id.tv_animation_product_name_3);
		tv_animation_product_id_3 = (TextView) rootView
				.findViewById(R.id.tv_animation_product_id_3);

		ll_product_1 = (LinearLayout) rootView.findViewById(R.id.ll_product_1);
		ll_product_2 = (LinearLayout) rootView.findViewById(R.id.ll_product_2);
		ll_product_3 = (LinearLayout) rootView.findViewById(R.id.ll_product_3);

		iv_product_more = (ImageView) rootView
				.findViewById(R.id.iv_product_more);
		tv_line_left = (TextView) rootView.findViewById(R.id.tv_line_left);
		tv_line_right = (TextView) rootView.findViewById(R.id.tv_line_right);
		tv_line_up = (TextView) rootView.findViewById(R.id.tv_line_up);
		tv_line_up_name = (TextView) rootView
				.findViewById(R.id.tv_line_up_name);
		tv_line_right_name = (TextView) rootView
				.findViewById(R.id.tv_line_right_name);
		tv_line_left_name = (TextView) rootView
				.findViewById(R.id.tv_line_left_name);
		ll_line_left = (LinearLayout) rootView.findViewById(R.id.ll_line_left);
		ll_line_right = (LinearLayout) rootView
				.findViewById(R.id.ll_line_right);
		ll_line_up = (LinearLayout) rootView.findViewById(R.id.ll_line_up);

	}

	/**
	 * Every listener is this fragment, so all clicks go through onClick's switch on view ID. This
	 * must run after initViews, because the fields are null before it.
	 */
	@Override
	public void initClickListener() {
		iv_share.setOnClickListener(this);
		iv_msg.setOnClickListener(this);
		bt_invest.setOnClickListener(this);
		ll_product_1.setOnClickListener(this);
		ll_product_2.setOnClickListener(this);
		ll_product_3.setOnClickListener(this);
		iv_product_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Java switch case order has no effect here, since every case ends in break. The default
		// sitting in the middle does not catch the cases after it.
		switch (v.getId()) {
		case R.id.iv_product_share:
			baseActivity.openShareFunction();
			break;
		case R.id.iv_product_message:
			// Both this fragment's badge and the activity's badge are hidden before the news
			// center opens.
			badgeView.setVisibility(View.INVISIBLE);
			baseActivity.badgeView.setVisibility(View.INVISIBLE);
			baseActivity.openNewsCenter();
			break;
		case R.id.bt_invest:
			String id;
			// The target depends on location. Slot 1 reads the follow product ID that
			// requestProductList saved, with a fallback default. Slots 2 and 3 use id_2 or id_3
			// and show a refresh prompt instead when their detail response has not arrived yet.
			if (location == 1) {
				id = SPUtil.getString(baseActivity,
						"FOLLOW_PRODUCT_ID", "11111");
				baseActivity.pushFragment(new FollowDetailFragment(id), true);
			} else if (location == 2) {
				id = id_2;
				if (!TextUtils.isEmpty(id))
					baseActivity.pushFragment(new AwesomeDetailFragment(id),
							true);
				else
					SAToast.makeText(baseActivity, "请刷新首页").show();
			} else if (location == 3) {
				id = id_3;
				if (!TextUtils.isEmpty(id))
					baseActivity.pushFragment(new AwesomeDetailFragment(id),
							true);
				else
					SAToast.makeText(baseActivity, "请刷新首页").show();
			}
			break;
		default:
			break;
		case R.id.ll_product_1:
			runFollowDataAndAnimation();
			break;
		case R.id.ll_product_2:
			// location is set first because the invest button reads it later. showDetail reads
			// percent_2 and yield_2, lineAnimation picks the non-follow label names, and the
			// cached amounts then fill the three lines.
			location = 2;
			showDetail(2, percent_2);
			lineAnimation(location);
			tv_line_up.setText(str_up_2);
			tv_line_right.setText(str_right_2);
			tv_line_left.setText(str_left_2);
			startBackgroudAnimation(location, percent_2);
			break;
		case R.id.ll_product_3:
			location = 3;
			showDetail(3, percent_3);
			lineAnimation(location);
			tv_line_up.setText(str_up_3);
			tv_line_right.setText(str_right_3);
			tv_line_left.setText(str_left_3);
			startBackgroudAnimation(location, percent_3);
			break;
		case R.id.iv_product_more:
			baseActivity.pushFragment(new AllProductListFragment(), true);
			break;
		}
	}

	private void runFollowDataAndAnimation() {
		// Selects slot 1. It always uses percent 100, so slot 1 is always drawn in the top color
		// tier. showDetail replaces the "100" text with yield_1 straight away. The left line gets
		// a people suffix because for slot 1 it shows a count of people rather than an amount.
		location = 1;
		tv_animation_percent.setText("100");
		showDetail(1, 100);
		lineAnimation(location);
		tv_line_up.setText(str_up_1);
		tv_line_right.setText(str_right_1);
		tv_line_left.setText(str_left_1 + " 人");
		startBackgroudAnimation(location, 100);
	}

	/**
	 * Hides the activity's shared title bar. initViews calls this, so each new view creation hides
	 * it again.
	 */
	@Override
	public void changeTitleBar() {
		baseActivity.rl_titlebar.setVisibility(View.GONE);
	}

	private void requestProductList() {

		// GET request whose response is wrapped in HttpResult. On success, the message object is
		// serialized back to JSON and parsed by Gson into a ProductResEntity list.
		MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
				MyVolleyRequest.REQUEST_GET,
				"https://appservice.lender.example/app-webservice/webservice/product/index",
				new mResponse() {
					@Override
					public void onMyResponse(JSONObject response) {
						HttpResult httpResult = ObjectJsonMapper
								.parseJsonObject(response.toString(),
										HttpResult.class);
						if (httpResult.isSuccess()) {
							if (httpResult.getMessage() != null) {
								Gson gson = new Gson();
								list.clear();
								list = gson.fromJson(ObjectJsonMapper
										.toJson(httpResult.getMessage()),
										new TypeToken<List<ProductResEntity>>() {
										}.getType());
								LogUtil.e("产品个数=", list.size() + "");

								// 保存数据
								if (list != null && list.size() > 0) {
									SPUtil.saveString(baseActivity,
											"FOLLOW_PRODUCT_ID", list
													.get(0).getProductID());
									SPUtil.saveString(baseActivity,
											"PRODUCT_LIST_STR", list
													.toString());
									LogUtil.e("产品清单详细字符串==()==", httpResult
											.getMessage().toString());
									showData(list);
								}
							}
						} else {
							// A server-side failure is passed to the activity's responseError,
							// while a transport error goes to requestFailed.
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
	 * 加载跟随数据。。然后 走动画
	 */
	private void requestFollowData() {
		// Uses the follow product ID that requestProductList saved just before calling showData,
		// and posts it as the request body.
		String id = SPUtil.getString(baseActivity,
				"FOLLOW_PRODUCT_ID", "11111");
		MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
				MyVolleyRequest.REQUEST_POST,
				"https://appservice.lender.example/app-webservice/webservice/product/loadT0Product/", id,
				new mResponse() {
					@Override
					public void onMyResponse(JSONObject response) {
						HttpResult httpResult = ObjectJsonMapper
								.parseJsonObject(response.toString(),
										HttpResult.class);
						if (httpResult.isSuccess()) {

							entity = ObjectJsonMapper.parseJsonObject(
									ObjectJsonMapper.toJson(httpResult
											.getMessage()),
									ProductListResEntity.class);
							// yield_1 is kept for showDetail, which shows it in the large panel
							// when slot 1 is selected.
							yield_1 = entity.getAnnualYield();
							tv_animation_product_rate_1.setText(entity
									.getAnnualYield() + "%");
							tv_animation_product_votestate_1.setText("热销");
							initColorfulProgressBar(bar_product_1, 100, false);

							// Amounts arrive as numeric strings and are cut to whole numbers
							// before formatting, so "12345.67" becomes 12345. A null or
							// non-numeric amount throws inside this callback, and the labels are
							// then left unset.
							double du1 = Double.valueOf(entity
									.getRemainderAmount());
							double dr1 = Double.valueOf(entity
									.getStartAmount());
							str_up_1 = StringFormatUtil
									.formatStringByThree(String
											.valueOf((int) du1));
							str_right_1 = StringFormatUtil
									.formatStringByThree(String
											.valueOf((int) dr1));
							str_left_1 = StringFormatUtil
									.formatStringByThree(entity
											.getInvestCount());

							// 先显示数据，然后跑动画
							runFollowDataAndAnimation();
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
	 * Loads the detail for the third list item into slot 3 and caches the values that showDetail
	 * and the invest button read.
	 */
	private void requestAwesomeData(String id) {
		MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
				MyVolleyRequest.REQUEST_POST,
				"https://appservice.lender.example/app-webservice/webservice/product/loadProduct/", id,
				new mResponse() {
					@Override
					public void onMyResponse(JSONObject response) {
						HttpResult httpResult = ObjectJsonMapper
								.parseJsonObject(response.toString(),
										HttpResult.class);
						if (httpResult.isSuccess()) {
							AwesomeDetailResEntity entity = ObjectJsonMapper
									.parseJsonObject(ObjectJsonMapper
											.toJson(httpResult.getMessage()),
											AwesomeDetailResEntity.class);
							// The vote-state label first shows the invested percent.
							tv_animation_product_votestate_3.setText("已投"
									+ entity.getInvestPercent() + "%");
							long time = TimeFormatUtil.formatTimeToLong(entity
									.getLastRaiseDate(), "yyyy-MM-dd HH:mm:ss");
							// Only status "4" or "6" replaces that text. It does so only when the
							// remainder parses to 0, the status is not "0", or the last raise time
							// has passed. For example, status "4" with a remainder of 500 and a
							// future raise time keeps the percent text.
							if (StringFormatUtil.formatStringToInt(entity
									.getRemainderAmount()) == 0
									|| !entity.getStatus().equals("0")
									|| time < System.currentTimeMillis()) {
								// 状态 4=计息中 6=已结算
								if ("4".equals(entity.getStatus()))
									tv_animation_product_votestate_3
											.setText("计息中");
								else if ("6".equals(entity.getStatus()))
									tv_animation_product_votestate_3
											.setText("已结算");
							}

							// The invested percent drives both the slot bar and the color tier
							// used when slot 3 is clicked.
							int geiliPercent = StringFormatUtil
									.formatStringToInt(entity
											.getInvestPercent());

							percent_3 = geiliPercent;
							yield_3 = entity.getCustomsRate();
							id_3 = entity.getProductID();
							date_3 = entity.getDuration();
							initColorfulProgressBar(bar_product_3,
									geiliPercent, false);

							// Raise amount feeds the up line, remainder feeds the right line and
							// invested amount feeds the left line, matching the non-follow labels
							// set in lineAnimation. Decimals are truncated before formatting.
							double du3 = Double.valueOf(entity
									.getRaiseAmount());
							double dr3 = Double.valueOf(entity
									.getRemainderAmount());
							double dl3 = Double.valueOf(entity
									.getInvestAmount());
							str_up_3 = StringFormatUtil
									.formatStringByThree(String
											.valueOf((int) du3));
							str_right_3 = StringFormatUtil
									.formatStringByThree(String
											.valueOf((int) dr3));
							str_left_3 = StringFormatUtil
									.formatStringByThree(String
											.valueOf((int) dl3));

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
	 * Loads the same kind of detail as requestAwesomeData, but for the second list item and slot
	 * 2.
	 */
	private void requestAwesomeData2(String id) {
		MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
				MyVolleyRequest.REQUEST_POST,
				"https://appservice.lender.example/app-webservice/webservice/product/loadProduct/", id,
				new mResponse() {
					@Override
					public void onMyResponse(JSONObject response) {
						HttpResult httpResult = ObjectJsonMapper
								.parseJsonObject(response.toString(),
										HttpResult.class);
						if (httpResult.isSuccess()) {
							AwesomeDetailResEntity entity = ObjectJsonMapper
									.parseJsonObject(ObjectJsonMapper
											.toJson(httpResult.getMessage()),
											AwesomeDetailResEntity.class);
							tv_animation_product_votestate_2.setText("已投"
									+ entity.getInvestPercent() + "%");
							long time = TimeFormatUtil.formatTimeToLong(entity
									.getLastRaiseDate(), "yyyy-MM-dd HH:mm:ss");
							// Uses exact string checks: a remainder of "0.00", a percent of "100",
							// status "1" or "2", or a passed raise time. A value such as "0" or
							// "100.0" does not match. The label still changes only for status "4"
							// or "6".
							if (entity.getRemainderAmount().equals("0.00")
									|| entity.getInvestPercent().equals("100")
									|| entity.getStatus().equals("1")
									|| entity.getStatus().equals("2")
									|| time < System.currentTimeMillis()) {

								// 状态 4=计息中 6=已结算
								if ("4".equals(entity.getStatus()))
									tv_animation_product_votestate_2
											.setText("计息中");
								else if ("6".equals(entity.getStatus()))
									tv_animation_product_votestate_2
											.setText("已结算");
							}
							// This percent is parsed the same way as for slot 3 and feeds
							// bar_product_2 and percent_2.
							int geiliPercent = StringFormatUtil
									.formatStringToInt(entity
											.getInvestPercent());
							initColorfulProgressBar(bar_product_2,
									geiliPercent, false);

							percent_2 = geiliPercent;
							yield_2 = entity.getCustomsRate();
							id_2 = entity.getProductID();
							date_2 = entity.getDuration();

							double du2 = Double.valueOf(entity
									.getRaiseAmount());
							double dr2 = Double.valueOf(entity
									.getRemainderAmount());
							double dl2 = Double.valueOf(entity
									.getInvestAmount());
							str_up_2 = StringFormatUtil
									.formatStringByThree(String
											.valueOf((int) du2));
							str_right_2 = StringFormatUtil
									.formatStringByThree(String
											.valueOf((int) dr2));
							str_left_2 = StringFormatUtil
									.formatStringByThree(String
											.valueOf((int) dl2));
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

	private void showData(List<ProductResEntity> list) {

		// Fills slots from the back: index 2 goes to slot 3, index 1 to slot 2, and index 0 starts
		// the follow request. Each present slot fires its own request, so responses can arrive in
		// any order. Items past index 2 are ignored.
		int length = list.size();

		String type;
		if (length >= 3) {
			tv_animation_product_rate_3.setText(list.get(2).getAnnualYield()
					+ "%");
			String id = list.get(2).getProductID();
			list.get(2).getProductName();
			requestAwesomeData(id);
			type = list.get(2).getProductType();
			// Product type "2" and type "1" get fixed names. Any other type leaves the layout's
			// text in place.
			if ("2".equals(type)) {
				tv_animation_product_name_3.setText("体验米");
				tv_animation_product_id_3.setText("");
			} else if ("1".equals(type)) {
				tv_animation_product_name_3.setText("多多米");
				tv_animation_product_id_3.setText("定期");
			}
		}
		if (length >= 2) {
			// With exactly two items, slot 3 is hidden and made unclickable. With one item, the
			// block below also hides slot 2.
			if (length == 2) {
				ll_product_3.setVisibility(View.INVISIBLE);
				ll_product_3.setClickable(false);
			}
			tv_animation_product_rate_2.setText(list.get(1).getAnnualYield()
					+ "%");
			String id = list.get(1).getProductID();
			String name = list.get(1).getProductName();
			requestAwesomeData2(id);
			type = list.get(1).getProductType();
			if ("2".equals(type)) {
				tv_animation_product_name_2.setText("体验米");
				// The second setText replaces the first, so the ID label ends up empty for type
				// "2" and shows the fixed term text for type "1".
				tv_animation_product_id_2.setText(name.replace("体验米", ""));
				tv_animation_product_id_2.setText("");
			} else if ("1".equals(type)) {
				tv_animation_product_name_2.setText("多多米");
				tv_animation_product_id_2.setText(name.replace("多多米", ""));
				tv_animation_product_id_2.setText("定期");

			}
		}
		if (length >= 1) {
			if (length == 1) {
				ll_product_3.setVisibility(View.INVISIBLE);
				ll_product_3.setClickable(false);
				ll_product_2.setVisibility(View.INVISIBLE);
				ll_product_2.setClickable(false);
			}
			// The follow data is requested whenever the list is non-empty, whatever its length.
			requestFollowData();
		}
	}

	/**
	 * 获取所有银行卡信息
	 */
	private void requestBankCardInformation() {
		// A successful response replaces bankInfoList. If the first card has a non-empty card
		// number, its holder name and mobile are stored and the login and card flags are set to
		// true. An empty or null list sets the card flag to false. A first card with no number
		// leaves the card flag at its previous value. Unlike the other requests, an unsuccessful
		// result is ignored without calling responseError.
		MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
				MyVolleyRequest.REQUEST_GET,
				"https://appservice.lender.example/app-webservice/webservice/bankcard/getBankCard",
				new mResponse() {
					@Override
					public void onMyResponse(JSONObject response) {
						HttpResult httpResult = ObjectJsonMapper
								.parseJsonObject(response.toString(),
										HttpResult.class);
						if (httpResult.isSuccess()) {
							if (bankInfoList != null) {
								bankInfoList.clear();
							}
							bankInfoList = new Gson().fromJson(
									ObjectJsonMapper.toJson(httpResult
											.getMessage()),
									new TypeToken<List<BankCardResEntity>>() {
									}.getType());
							if (bankInfoList != null
									&& bankInfoList.size() != 0) {
								if (!TextUtils.isEmpty(bankInfoList.get(0)
										.getCardNO())) {
									SPUtil.saveString(
											baseActivity,
											"USER_NAME",
											bankInfoList.get(0)
													.getClientName());
									SPUtil.saveString(baseActivity,
											"USER_PHONE", bankInfoList
													.get(0).getMobile());
									SPUtil.saveBoolean(baseActivity,
											"IS_LOGIN", true);
									SPUtil.saveBoolean(baseActivity,
											"HAVEBANKCARD", true);
								}
							} else {
								SPUtil.saveBoolean(baseActivity,
										"HAVEBANKCARD", false);
							}

						}
					}

					@Override
					public void onMyErrorResponse(VolleyError error) {
						baseActivity.requestFailed();
					}
				});
	}

	/**
	 * 
	 * @param i
	 *            参数作为标志
	 * @param p
	 *            用于判断颜色的百分比
	 */
	@SuppressWarnings({ "static-access", "deprecation" })
	private void showDetail(int i, int p) {

		// A 600 ms fade from 0.2 to full opacity, played once because the repeat count is 0. One
		// instance is shared by the name and percent views.
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setRepeatMode(aa.INFINITE);
		aa.setRepeatCount(0);
		aa.setDuration(600);

		// Each of the three checks either marks its indicator red or resets it to white. For i
		// from 1 to 3 exactly one indicator is highlighted, and any other i clears all three.
		if (i == 1) {
			iv_product_indicator_1.setBackgroundResource(R.color.bg_red);
			tv_animation_productname.setText(tv_animation_product_name_1
					.getText());

			// A missing yield is replaced in the field itself, so later selections reuse the
			// substituted value.
			yield_1 = yield_1 == null ? "0.0" : yield_1;
			tv_animation_percent.setText(yield_1 + "");

			tv_animation_type.setText("随存随取");

			tv_animation_productname.startAnimation(aa);
			tv_animation_percent.startAnimation(aa);

			// The main bar uses the three-color scheme. Slot 1 is fixed at 100, while slots 2 and
			// 3 use their invested percent.
			initColorfulProgressBar(mBar, 100, true);
		} else {
			iv_product_indicator_1.setBackgroundResource(R.color.white);
		}

		if (i == 2) {
			iv_product_indicator_2.setBackgroundResource(R.color.bg_red);
			tv_animation_productname.setText(tv_animation_product_name_2
					.getText());

			yield_2 = yield_2 == null ? "0.0" : yield_2;
			tv_animation_percent.setText(yield_2 + "");

			date_2 = date_2 == null ? "0" : date_2;
			tv_animation_type.setText(date_2 + "天期");

			tv_animation_productname.startAnimation(aa);
			tv_animation_percent.startAnimation(aa);

			initColorfulProgressBar(mBar, percent_2, true);
		} else {
			iv_product_indicator_2.setBackgroundResource(R.color.white);
		}

		if (i == 3) {
			iv_product_indicator_3.setBackgroundResource(R.color.bg_red);
			tv_animation_productname.setText(tv_animation_product_name_3
					.getText());

			yield_3 = yield_3 == null ? "0.0" : yield_3;
			tv_animation_percent.setText(yield_3 + "");

			date_3 = date_3 == null ? "0" : date_3;
			tv_animation_type.setText(date_3 + "天期");

			tv_animation_productname.startAnimation(aa);
			tv_animation_percent.startAnimation(aa);

			initColorfulProgressBar(mBar, percent_3, true);
		} else {
			iv_product_indicator_3.setBackgroundResource(R.color.white);
		}

		// 颜色判断
		if (p > 50) {
			// red
			tv_animation_productname.setTextColor(Color.parseColor("#ea572a"));
			tv_animation_percent.setTextColor(Color.parseColor("#ea572a"));
			tv_animation_percentflag
					.setTextColor(Color.parseColor("#ea572a"));
		} else if (p > 25) {
			// green
			tv_animation_productname.setTextColor(Color.parseColor("#7ca82f"));
			tv_animation_percent.setTextColor(Color.parseColor("#7ca82f"));
			tv_animation_percentflag
					.setTextColor(Color.parseColor("#7ca82f"));
		} else {
			// blue
			tv_animation_productname.setTextColor(Color.parseColor("#1649bb"));
			tv_animation_percent.setTextColor(Color.parseColor("#1649bb"));
			tv_animation_percentflag
					.setTextColor(Color.parseColor("#1649bb"));
		}

	}

	private void lineAnimation(final int location) {
		// The location parameter shadows the field of the same name, so the labels follow the
		// value passed in.
		ObjectAnimator oa_up;
		ObjectAnimator oa_right;
		ObjectAnimator oa_left;

		// 前段保持为0，最后从0.2过渡到1，三条线依次延迟伸展
		oa_up = ObjectAnimator.ofFloat(
				ll_line_up,
				"scaleY",
				new float[] { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0.2f,
						0.8f, 1f });
		oa_up.setRepeatMode(oa_up.INFINITE);
		oa_up.setRepeatCount(0);
		oa_up.setDuration(1300);
		oa_up.start();
		oa_right = ObjectAnimator.ofFloat(
				ll_line_right,
				"scaleY",
				new float[] { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
						0f, 0.2f, 0.8f, 1f });
		oa_right.setRepeatMode(oa_right.INFINITE);
		oa_right.setRepeatCount(0);
		oa_right.setDuration(1500);
		oa_right.start();
		oa_left = ObjectAnimator.ofFloat(
				ll_line_left,
				"scaleY",
				new float[] { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
						0f, 0f, 0f, 0.2f, 0.8f, 1f });
		oa_left.setRepeatMode(oa_left.INFINITE);
		oa_left.setRepeatCount(0);
		oa_left.setDuration(1750);

		// Slot 1 labels the lines as remaining purchasable amount, start amount and joined count.
		// Other slots label them as project scale, remaining quota and purchased amount, matching
		// the amounts cached for each.
		if (location == 1) {
			tv_line_up_name.setText("   可购余额 (元)");
			tv_line_right_name.setText("    起投金额 (元)");
			tv_line_left_name.setText("已加入人数");
		} else {
			tv_line_up_name.setText("   项目规模 (元)");
			tv_line_right_name.setText("    剩余额度 (元)");
			tv_line_left_name.setText("已购金额 (元)");
		}

		ll_line_up.setVisibility(View.VISIBLE);
		ll_line_right.setVisibility(View.VISIBLE);
		ll_line_left.setVisibility(View.VISIBLE);
		oa_left.start();

	}

	/**
	 * 开启背景动画
	 * 
	 * @param location
	 * @param percent
	 */
	private void startBackgroudAnimation(int location, int percent) {

		// Three overlay views each belong to one color tier. The branch for the given percent
		// fades the other two from 1 to 0 over 500 ms and hides them when the first fade ends. It
		// then shows its own overlay, fades it in, and swaps the background, line text colors and
		// line images. For example, percent 30 fades out v_bghelp1 and v_bghelp3 and fades in
		// v_bghelp2.
		if (percent > 50) {
			// red
			ObjectAnimator oa2 = ObjectAnimator.ofFloat(
					v_bghelp2,
					"alpha",
					new float[] { 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f });
			oa2.setRepeatMode(oa2.INFINITE);
			oa2.setRepeatCount(0);
			oa2.setDuration(500);
			oa2.start();

			ObjectAnimator oa3 = ObjectAnimator.ofFloat(
					v_bghelp3,
					"alpha",
					new float[] { 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f });
			oa3.setRepeatMode(oa3.INFINITE);
			oa3.setRepeatCount(0);
			oa3.setDuration(500);
			oa3.start();

			oa2.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					v_bghelp2.setVisibility(View.INVISIBLE);
					v_bghelp3.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			// The incoming overlay is made visible before its fade-in, because an earlier
			// selection may have left it INVISIBLE.
			v_bghelp1.setVisibility(View.VISIBLE);
			rl_product_bg.setBackgroundResource(R.mipmap.iv_product_orange);
			ObjectAnimator oa1 = ObjectAnimator.ofFloat(
					v_bghelp1,
					"alpha",
					new float[] { 0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f });
			oa1.setRepeatMode(oa1.INFINITE);
			oa1.setRepeatCount(0);
			oa1.setDuration(500);
			oa1.start();

			tv_line_up.setTextColor(Color.parseColor("#e02301"));
			tv_line_right.setTextColor(Color.parseColor("#ff604a"));
			tv_line_left.setTextColor(Color.parseColor("#ff604a"));
			ll_line_up
					.setBackgroundResource(R.mipmap.iv_animation_product_up_orange);
			ll_line_right
					.setBackgroundResource(R.mipmap.iv_animation_product_right_orange);
			ll_line_left
					.setBackgroundResource(R.mipmap.iv_animation_product_left_orange);

		} else if (percent > 25) {
			// green
			ObjectAnimator oa2 = ObjectAnimator.ofFloat(
					v_bghelp1,
					"alpha",
					new float[] { 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f });
			oa2.setRepeatMode(oa2.INFINITE);
			oa2.setRepeatCount(0);
			oa2.setDuration(500);
			oa2.start();

			ObjectAnimator oa3 = ObjectAnimator.ofFloat(
					v_bghelp3,
					"alpha",
					new float[] { 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f });
			oa3.setRepeatMode(oa3.INFINITE);
			oa3.setRepeatCount(0);
			oa3.setDuration(500);
			oa3.start();

			oa2.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					v_bghelp1.setVisibility(View.INVISIBLE);
					v_bghelp3.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			v_bghelp2.setVisibility(View.VISIBLE);
			rl_product_bg.setBackgroundResource(R.mipmap.iv_product_green);
			ObjectAnimator oa1 = ObjectAnimator.ofFloat(
					v_bghelp2,
					"alpha",
					new float[] { 0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f });
			oa1.setRepeatMode(oa1.INFINITE);
			oa1.setRepeatCount(0);
			oa1.setDuration(500);
			oa1.start();

			tv_line_up.setTextColor(Color.YELLOW);
			tv_line_right.setTextColor(Color.YELLOW);
			tv_line_left.setTextColor(Color.YELLOW);
			ll_line_up
					.setBackgroundResource(R.mipmap.iv_animation_product_up_green);
			ll_line_right
					.setBackgroundResource(R.mipmap.iv_animation_product_right_green);
			ll_line_left
					.setBackgroundResource(R.mipmap.iv_animation_product_left_green);

		} else {
			// blue
			ObjectAnimator oa2 = ObjectAnimator.ofFloat(
					v_bghelp2,
					"alpha",
					new float[] { 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f });
			oa2.setRepeatMode(oa2.INFINITE);
			oa2.setRepeatCount(0);
			oa2.setDuration(500);
			oa2.start();
			ObjectAnimator oa3 = ObjectAnimator.ofFloat(
					v_bghelp1,
					"alpha",
					new float[] { 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f });
			oa3.setRepeatMode(oa3.INFINITE);
			oa3.setRepeatCount(0);
			oa3.setDuration(500);
			oa3.start();
			oa2.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					v_bghelp1.setVisibility(View.INVISIBLE);
					v_bghelp2.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			v_bghelp3.setVisibility(View.VISIBLE);
			rl_product_bg.setBackgroundResource(R.mipmap.iv_product_blue);
			ObjectAnimator oa1 = ObjectAnimator.ofFloat(
					v_bghelp3,
					"alpha",
					new float[] { 0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f });
			oa1.setRepeatMode(oa1.INFINITE);
			oa1.setRepeatCount(0);
			oa1.setDuration(500);
			oa1.start();
			tv_line_up.setTextColor(Color.WHITE);
			tv_line_right.setTextColor(Color.WHITE);
			tv_line_left.setTextColor(Color.WHITE);
			ll_line_up
					.setBackgroundResource(R.mipmap.iv_animation_product_up_blue);
			ll_line_right
					.setBackgroundResource(R.mipmap.iv_animation_product_right_blue);
			ll_line_left
					.setBackgroundResource(R.mipmap.iv_animation_product_left_blue);
		}
	}

	/**
	 * 根据百分比设置进度条颜色，并逐步显示进度
	 * 
	 * @param cpb
	 * @param percent
	 * @param bool
	 *            是否使用三色渐变
	 */
	private void initColorfulProgressBar(final ColorfulProgressBar cpb,
			final int percent, boolean bool) {

		// 颜色判断
		if (percent > 50) {
			// red
			if (bool) {
				// The tiers match showDetail. When bool is true the bar gets a three-color
				// gradient for the main panel. When it is false it gets two equal colors for a
				// slot bar.
				cpb.setColorScheme(Color.parseColor("#eb5729"),
						Color.parseColor("#f48143"),
						Color.parseColor("#ffde62"));
			} else {
				cpb.setColorScheme(Color.parseColor("#ea572a"),
						Color.parseColor("#ea572a"));
			}
		} else if (percent > 25) {
			// green
			if (bool) {
				cpb.setColorScheme(Color.parseColor("#47b554"),
						Color.parseColor("#aada2e"),
						Color.parseColor("#d4e63c"));
			} else {
				cpb.setColorScheme(Color.parseColor("#7ca82f"),
						Color.parseColor("#7ca82f"));
			}
		} else {
			// blue
			if (bool) {
				cpb.setColorScheme(Color.parseColor("#1647bd"),
						Color.parseColor("#2bc7ed"),
						Color.parseColor("#4ff1c9"));
			} else {
				cpb.setColorScheme(Color.parseColor("#1649bb"),
						Color.parseColor("#1649bb"));
			}
		}

		// 动画运行
		new Thread(new Runnable() {
			@Override
			public void run() {
				// On a worker thread, progress climbs from 0 to percent minus 1, one step every 12
				// ms. For example, percent 60 takes about 720 ms.
				for (int progress = 0; progress <= percent - 1; progress++) {
					cpb.setProgress(progress);
					SystemClock.sleep(12);
				}
				// Progress always ends exactly at percent. For a percent of 0 or less the loop is
				// skipped and this is the only update.
				cpb.setProgress(percent);
			}
		}).start();

	}
}
