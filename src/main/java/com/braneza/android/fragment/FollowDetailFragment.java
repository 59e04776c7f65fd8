/*
 * Shows one follow-investment product's detail page and routes the user from it to further
 * screens. onCreateView reuses a cached view, restores the product ID from the arguments, and then
 * POSTs the detail request. Its success fills the join count, yield and remaining amount, sets
 * percent to 100 and chains the account request. That request's success fills yesterday's and
 * cumulative income and starts the entry animation, whose end animates the circular progress bar.
 * entity and accountEntity stay null until their requests succeed, so onClick checks them before
 * using them.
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
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.MyAccountResEntity;
import com.braneza.android.entity.ProductListResEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.NetUtil;
import com.fenrania.library.widget.ColorfulProgressBar;
import com.fenrania.library.widget.SAToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 天天米 - 跟投直资金投详情界面
 */
public class FollowDetailFragment extends BaseFragment {
	private TextView tv_follow_xiangmujieshao, tv_follow_xiangguanziliao,
			tv_follow_currentincome, tv_follow_gatherincome;

	private Button bt_invest_follow;
	/**
	 * Product detail parsed from the first response; null until that request succeeds, and read by
	 * every onClick branch.
	 */
	ProductListResEntity entity;
	private View rootView;
	private TextView tv_join_amount;
	private String productID;
	private ColorfulProgressBar cpb;
	/**
	 * Target value for the progress bar; set to 100 when the detail loads, but only applied once
	 * the entry animation ends.
	 */
	private int percent;
	/**
	 * Account data from the second request, which is only issued after the detail request
	 * succeeds.
	 */
	MyAccountResEntity accountEntity;
	private TextView tv_tt_incomepercent;
	private TextView tv_tt_reminder;
	private LinearLayout ll_tt_nianhuashouyi, ll_tt_data, ll_animation_up,
			ll_animation_down;
	private View v_tt_animation_hline;
	private TextView tv_tt_nianhuashouyi, tv_tt_zaitoujine;

	public FollowDetailFragment() {
	}

	/**
	 * Attaches an empty Bundle so onCreateView can write the ID into getArguments(), which would
	 * otherwise return null for this instance.
	 */
	public FollowDetailFragment(String productID) {
		this.productID = productID;
		setArguments(new Bundle());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// 防止频繁加载，复用已有缓存
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_follow_detail,
					container, false);
		}
		// A cached rootView can still be attached to the previous container when the fragment is
		// shown again; returning it while it has a parent would throw an IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// 产品id存入arguments，系统重建本页时用无参构造，再从中取回
		if (productID == null) {
			productID = getArguments().getString("Product_ID");
		}
		// Written back on every call so the arguments always carry the current ID for a later
		// recreation.
		getArguments().putString("Product_ID", productID);
		initViews();
		initClickListener();
		// Every onCreateView triggers a fresh detail request, and through it the account request
		// and the animation run again.
		requestFollowDetail();
		return rootView;
	}

	@Override
	public void initViews() {
		changeTitleBar();
		tv_join_amount = (TextView) rootView.findViewById(R.id.tv_join_amount);
		tv_follow_currentincome = (TextView) rootView
				.findViewById(R.id.tv_follow_currentincome);
		tv_follow_gatherincome = (TextView) rootView
				.findViewById(R.id.tv_follow_gatherincome);
		tv_follow_xiangmujieshao = (TextView) rootView
				.findViewById(R.id.tv_follow_xiangmujieshao);
		tv_follow_xiangguanziliao = (TextView) rootView
				.findViewById(R.id.tv_follow_xiangguanziliao);
		bt_invest_follow = (Button) rootView
				.findViewById(R.id.bt_invest_follow);

		ll_tt_data = (LinearLayout) rootView.findViewById(R.id.ll_tt_data);
		ll_animation_up = (LinearLayout) rootView
				.findViewById(R.id.ll_animation_up);
		ll_animation_down = (LinearLayout) rootView
				.findViewById(R.id.ll_animation_down);

		ll_tt_nianhuashouyi = (LinearLayout) rootView
				.findViewById(R.id.ll_tt_nianhuashouyi);
		tv_tt_incomepercent = (TextView) rootView.findViewById(R.id.tv_tt_incomepercent);
		tv_tt_nianhuashouyi = (TextView) rootView
				.findViewById(R.id.tv_tt_nianhuashouyi);
		v_tt_animation_hline = rootView
				.findViewById(R.id.v_tt_animation_hline);
		tv_tt_reminder = (TextView) rootView
				.findViewById(R.id.tv_tt_reminder);
		tv_tt_zaitoujine = (TextView) rootView
				.findViewById(R.id.tv_tt_zaitoujine);

		cpb = (ColorfulProgressBar) rootView.findViewById(R.id.bar_tt_detail);
		// Starts the bar at 0, which picks the lowest colour scheme; the worker thread raises 0 to
		// 1, so the bar first shows 1.
		initColorfulProgressBar(0);
	}

	@Override
	public void initClickListener() {
		// All three views share this fragment's onClick.
		tv_follow_xiangmujieshao.setOnClickListener(this);
		tv_follow_xiangguanziliao.setOnClickListener(this);
		bt_invest_follow.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_follow_xiangmujieshao:
			// The intro is an HTML fragment wrapped in html/body tags and shown as text data;
			// while entity is null the user gets the network toast instead.
			if (entity != null && entity.getHtmlSourceApp() != null) {
				LogUtil.e("URL地址3=", "="
						+ entity.getHtmlSourceApp());
				String body = "<html><body>"+entity.getHtmlSourceApp() +"</body></html>";
				baseActivity
						.pushFragment(
								new WebViewFragment(body,
										"项目介绍", WebViewFragment.MODE_TEXT_DATA),
								true);
			} else {
				SAToast.makeText(baseActivity, "请检查网络").show();
			}
			break;
		case R.id.tv_follow_xiangguanziliao:
			if (entity != null && entity.getImgsApp() != null) {
				LogUtil.e("URL地址33=", "="
						+ entity.getImgsApp());
				List<String> list = new ArrayList<>();
				String url_imgsapp = "";
				if (entity.getImgsApp() != null) {
					url_imgsapp = entity.getImgsApp();
				}
				// imgsApp is a comma-separated list, e.g. "a.jpg,b.jpg" gives 2 entries and "a,b,"
				// gives 2 because String.split drops trailing empties; an empty string yields an
				// empty list.
				if (!TextUtils.isEmpty(url_imgsapp)) {
					String[] strAry = url_imgsapp.split(",");
					for (int i = 0; i < strAry.length; i++) {
						list.add(strAry[i]);
					}
				}
				LogUtil.e("URL个数=", list.size() + "");
				baseActivity.pushFragment(new RelateDataFragment(list), true);
			} else {

				SAToast.makeText(baseActivity, "请检查网络").show();

			}

			break;

		case R.id.bt_invest_follow:
			// Checks in order: connectivity, the stored IS_LOGIN flag, the stored HAVEBANKCARD
			// flag, and finally whether both responses have loaded.
			if (NetUtil.isConnected(baseActivity)) {
				boolean isLogin = SPUtil.getBoolean(baseActivity, "IS_LOGIN",
						false);
				if (isLogin) {
					boolean haveBankCrad = SPUtil.getBoolean(baseActivity,
							"HAVEBANKCARD", false);
					if (haveBankCrad) {
						// 详情或账户信息尚未加载完成
						if (entity == null || accountEntity == null) {
							SAToast.makeText(baseActivity, "请检查网络").show();
							break;
						}
						// FollowFundFragment receives the product ID, the account balance, the
						// remaining amount, the personal maximum and the start amount, all as
						// strings.
						Bundle bundle = new Bundle();
						bundle.putString("Product_ID", productID);
						bundle.putString("Balance", accountEntity.getBalance());
						bundle.putString("CanbeInvest",
								entity.getRemainderAmount());
						bundle.putString("InvestLimit",
								entity.getPersonalMax());
						bundle.putString("StartAmount",
								entity.getStartAmount());
						baseActivity.pushFragment(new FollowFundFragment(),
								true, bundle);
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								baseActivity);
						dialog.setMessage("您还没有绑定银行卡，是否现在绑定？");
						// "绑定" sits in the negative button slot and opens card binding, while "取消"
						// in the positive slot only dismisses.
						dialog.setNegativeButton("绑定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										baseActivity.pushFragment(
												new BindBankCardFragment(),
												true);
									}
								});
						dialog.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						dialog.show();
					}
				} else {
					// Unlike the other pushes here, LoginFragment is pushed with false as the
					// second argument.
					baseActivity.pushFragment(new LoginFragment(), false);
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
	 * 请求当前项目详情
	 */
	private void requestFollowDetail() {
		// Sends the product ID with the POST; the callbacks below run on completion, and only the
		// success path continues the chain.
		MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
				MyVolleyRequest.REQUEST_POST,
				"https://api.example/app-webservice/webservice/product/loadT0Product/",
				productID,
				new mResponse() {
					@Override
					public void onMyResponse(JSONObject response) {
						HttpResult httpResult = ObjectJsonMapper
								.parseJsonObject(response.toString(),
										HttpResult.class);
						// On success the message holds the payload, which is re-serialized to JSON
						// and parsed into ProductListResEntity; otherwise the message is passed to
						// responseError.
						if (httpResult.isSuccess()) {
							entity = ObjectJsonMapper
									.parseJsonObject(ObjectJsonMapper
											.toJson(httpResult.getMessage()),
											ProductListResEntity.class);
							tv_join_amount.setText("已加入 "
									+ entity.getInvestCount() + " 人");
							tv_tt_incomepercent.setText(entity
									.getAnnualYield());
							tv_tt_reminder.setText(entity
									.getRemainderAmount());
							// Fixed at 100, so the bar always ends full with the >50 scheme: 100
							// steps of 15 ms, about 1.5 s.
							percent = 100;
							// Chained here, so a failed detail request means no account request
							// and no animation.
							requestMyFollowInfo();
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
	 * 跟投，获取我的账户信息，昨日预计收益与累计收益
	 */
	private void requestMyFollowInfo() {
		// A GET with no product ID; the income figures belong to the whole account.
		MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
				MyVolleyRequest.REQUEST_GET,
				"https://api.example/app-webservice/webservice/client/myAccount",
				new mResponse() {
					@Override
					public void onMyResponse(JSONObject response) {
						HttpResult httpResult = ObjectJsonMapper
								.parseJsonObject(response.toString(),
										HttpResult.class);
						if (httpResult.isSuccess()) {
							accountEntity = ObjectJsonMapper
									.parseJsonObject(ObjectJsonMapper
											.toJson(httpResult.getMessage()),
											MyAccountResEntity.class);
							tv_follow_currentincome.setText(accountEntity
									.getT0YesterdayIncome());
							tv_follow_gatherincome.setText(accountEntity
									.getT0Income());
							// Reached only after both requests succeed, which is when the
							// animation and then the bar run.
							runAnimation();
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
		// Sets up the shared title bar owned by the activity, which other fragments also
		// reconfigure.
		baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
		baseActivity.act_tv_back.setVisibility(View.VISIBLE);
		baseActivity.act_tv_back.setClickable(true);
		baseActivity.act_tv_title.setText("产品详情");
		baseActivity.act_tv_shuoming.setVisibility(View.GONE);
		baseActivity.act_iv_share.setVisibility(View.GONE);
		baseActivity.act_iv_message.setVisibility(View.VISIBLE);
		baseActivity.act_iv_message.setClickable(true);
	}

	private void runAnimation() {
		LogUtil.e("天天米动画执行=", "=");
		// All five animators are played together, so the set ends after the longest one (900 ms).
		// Keyframes are evenly spaced, so the upper block pops first and overshoots to 1.2 before
		// settling at 1.
		AnimatorSet set1 = new AnimatorSet();
		//动作一：从 0 到 1 缩放，X，Y 同时进行
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(ll_animation_up,
		        "scaleX", 0f, 0.1f, 0.2f, 0.4f, 0.7f, 1.2f, 1f);
		// A repeat count of 0 plays the animator once, so the repeat mode has no effect.
		anim1.setRepeatMode(ValueAnimator.RESTART);
		anim1.setRepeatCount(0);
		anim1.setDuration(450);

		ObjectAnimator anim11 = ObjectAnimator.ofFloat(ll_animation_up,
				"scaleY", 0f, 0.16f, 0.32f, 0.7f, 1.15f, 1.2f, 1f);
		anim11.setRepeatMode(ValueAnimator.RESTART);
		anim11.setRepeatCount(0);
		anim11.setDuration(450);

		// The first 5 of the 11 values are 0, so the line stays hidden for 4 of its 10 keyframe
		// steps before growing.
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(v_tt_animation_hline,
		        "scaleX", 0f, 0f, 0f, 0f, 0f, 0.1f, 0.3f, 0.6f, 0.9f, 0.95f, 1f);
		anim2.setRepeatMode(ValueAnimator.RESTART);
		anim2.setRepeatCount(0);
		anim2.setDuration(750);

		// The first 7 of the 13 values are 0, which is half of the 12 keyframe steps; the lower
		// block therefore starts growing at about 450 ms, as the upper block finishes.
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(ll_animation_down,
		        "scaleX", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0.1f, 0.2f, 0.4f, 0.7f, 1.3f, 1f);
		anim3.setRepeatMode(ValueAnimator.RESTART);
		anim3.setRepeatCount(0);
		anim3.setDuration(900);

		ObjectAnimator anim32 = ObjectAnimator.ofFloat(ll_animation_down,
				"scaleY", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0.1f, 0.2f, 0.4f, 0.7f, 1.3f, 1f);
		anim32.setRepeatMode(ValueAnimator.RESTART);
		anim32.setRepeatCount(0);
		anim32.setDuration(900);

		// The data area is made visible just before its children are animated up from scale 0.
		ll_tt_data.setVisibility(View.VISIBLE);
		set1.playTogether(anim1, anim11, anim2, anim3, anim32);
		set1.start();
		// A listener added after start() still receives onAnimationEnd, because the set ends on a
		// later frame.
		set1.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Fills the bar to the loaded percent only once every element has finished its
				// animation.
				initColorfulProgressBar(percent);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}
	/**
	 * 初始化圆形进度条
	 */
	private void initColorfulProgressBar(final int percent) {
		final int gap;
		// The bands are >50 for warm colours at 15 ms per step, 26–50 for green at 20 ms, and ≤25
		// for blue at 30 ms; slower steps for smaller values keep short fills visible.
		if (percent > 50) {
			cpb.setColorScheme(Color.parseColor("#f48143"),
					Color.parseColor("#ffde62"), Color.parseColor("#eb5729"));
			gap = 15;
		} else if (percent > 25) {
			cpb.setColorScheme(Color.parseColor("#aada2e"),
					Color.parseColor("#d4e63c"), Color.parseColor("#47b554"));
			gap = 20;
		} else {
			cpb.setColorScheme(Color.parseColor("#2bc7ed"),
					Color.parseColor("#4ff1c9"), Color.parseColor("#1647bd"));
			gap = 30;
		}
		// Progress is counted up on a new thread, one unit per gap milliseconds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int investPercent = percent;
				// Raising 0 to 1 guarantees at least one step, so the bar never shows exactly 0.
				if (investPercent == 0) {
					investPercent++;
				}
				for (int progress = 1; progress <= investPercent; progress++) {
					cpb.setProgress(progress);
					SystemClock.sleep(gap);
				}
				// Re-applies the final value after the loop, which for an input of 0 leaves the
				// bar at 1.
				cpb.setProgress(investPercent);
			}
		}).start();
	}

}
