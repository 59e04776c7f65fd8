/*
 * Shows the user's account page: total assets, balance, income and the holdings of three products,
 * with animated totals and progress bars. onCreateView wires the views and starts a GET for the
 * account summary. On success, the parsed entity fills the text views, starts a background
 * count-up of the total, and triggers a second POST for a product's detail. That second callback
 * derives two progress percentages from the stored entity and totalAmount, so it depends on the
 * first response having arrived. Click handlers check connectivity and a stored bank-card flag,
 * then open other fragments with bundles copied from the entity.
 */
package com.braneza.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.MyPropertyResEntity;
import com.braneza.android.entity.ProductListResEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.NetUtil;
import com.fenrania.library.util.StringFormatUtil;
import com.fenrania.library.widget.ColorfulProgressBar;
import com.fenrania.library.widget.SAToast;

import org.json.JSONObject;

public class PropertyFragment extends BaseFragment {

	/**
	 * Account summary from the latest successful MY_ACCOUNT response; stays null until then, which
	 * is why every click branch checks it before building a bundle.
	 */
	MyPropertyResEntity entity;
	ProductListResEntity followEntity;

	/**
	 * Total assets as the server's string, set in showPropertyInfo before the follow request is
	 * sent and parsed as a double by both animations.
	 */
	private String totalAmount;
	private String follow_yield;
	/**
	 * Inflated once and kept across view re-creation, so the same view tree is returned each time.
	 */
	private View rootView;
	private TextView tv_allmoney, tv_restmoney, tv_income, tv_charge,
			tv_withdraw;// 可用余额 收益
	
	//天天赚
	private TextView tv_tiantianmi_currentincome, tv_tiantianmi_gatherincome;
	private ColorfulProgressBar cpb_tiantianmi;
	// 多多赚
	private TextView tv_duoduomi_awaitmoney, tv_duoduomi_gatherincome;
	private ColorfulProgressBar cpb_duoduomi;

	private TextView tv_tiyanmi_investmoney, tv_tiyanmi_gatherincome;
	private TextView tv_processanimation_amount, tv_processanimation_percent;
	private LinearLayout ll_tiantianmi, ll_duoduomi, ll_tiyanmi;
	

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Reuse the cached view if the fragment's view is being rebuilt, for example when it comes
		// back from the back stack.
		if (rootView == null) {
			rootView = getActivity().getLayoutInflater().inflate(
					R.layout.fragment_property, container, false);
		}

		// A cached view may still be attached to its previous container; detaching it lets the
		// framework add it again without an "already has a parent" error.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// These three run on every onCreateView, even with a cached view, so the views are
		// re-found, the listeners are re-set, and the account data is fetched again.
		initViews();
		initClickListener();
		requestPropertyInfo();

		return rootView;
	}

	@Override
	public void initViews() {
		changeTitleBar();
		// 我的资产
		tv_allmoney = (TextView) rootView.findViewById(R.id.tv_property_allmoney);
		// 我的账户
		tv_restmoney = (TextView) rootView.findViewById(R.id.tv_account_restmoney);
		tv_income = (TextView) rootView.findViewById(R.id.tv_account_gatherincome);
		tv_charge = (TextView) rootView.findViewById(R.id.tv_charge);
		tv_withdraw = (TextView) rootView.findViewById(R.id.tv_withdraw);
		// 天天赚
		tv_tiantianmi_currentincome = (TextView) rootView.findViewById(R.id.tv_tt_currentincome);
		tv_tiantianmi_gatherincome = (TextView) rootView.findViewById(R.id.tv_tt_gatherincome);
		// 多多赚
		tv_duoduomi_awaitmoney = (TextView) rootView.findViewById(R.id.tv_dd_awaitmoney);
		tv_duoduomi_gatherincome = (TextView) rootView.findViewById(R.id.tv_dd_gatherincome);
		// 体验赚
		tv_tiyanmi_investmoney = (TextView) rootView.findViewById(R.id.tv_ty_investmoney);
		tv_tiyanmi_gatherincome = (TextView) rootView.findViewById(R.id.tv_ty_gatherincome);
		// 点击跳转的切换
		ll_tiantianmi = (LinearLayout) rootView.findViewById(R.id.ll_tiantianmi_account);
		ll_duoduomi = (LinearLayout) rootView.findViewById(R.id.ll_duoduomi_account);
		ll_tiyanmi = (LinearLayout) rootView.findViewById(R.id.ll_tiyanmi_account);
		// 进度条天天赚
		cpb_tiantianmi = (ColorfulProgressBar) rootView.findViewById(R.id.bar_property_tiantianmi);
		// Every bar here gets one color in all three slots, so its segments look the same.
		cpb_tiantianmi.setColorScheme(Color.parseColor("#ea572b"),
				Color.parseColor("#ea572b"), Color.parseColor("#ea572b"));
		// 进度条多多赚
		cpb_duoduomi = (ColorfulProgressBar) rootView.findViewById(R.id.bar_property_duoduomi);
		cpb_duoduomi.setColorScheme(Color.parseColor("#709930"),
				Color.parseColor("#709930"), Color.parseColor("#709930"));
		// 进度条百分比
		tv_processanimation_amount = (TextView) rootView.findViewById(R.id.tv_processanimation_amount);
		tv_processanimation_percent = (TextView) rootView.findViewById(R.id.tv_processanimation_percent);
	}

	@Override
	public void initClickListener() {
		tv_charge.setOnClickListener(this);
		tv_withdraw.setOnClickListener(this);
		ll_tiantianmi.setOnClickListener(this);
		ll_duoduomi.setOnClickListener(this);
		ll_tiyanmi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_charge: // 充值
				// Each branch first checks connectivity; when offline the activity's generic
				// failure handling runs instead of navigation.
				if (NetUtil.isConnected(baseActivity)) {
					// The bank-card flag is read from shared preferences with a default of false,
					// so a missing key is treated as having no card and shows the bind prompt.
					boolean haveBankCard = SPUtil.getBoolean(baseActivity,"HAVEBANKCARD",false);
					if(haveBankCard){
						baseActivity.pushFragment(new ChargeFragment(), true);
					}else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
						dialog.setMessage("您还没有绑定银行卡，是否现在绑定？");
						// The negative button carries the bind action and the positive button
						// cancels.
						dialog.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
									baseActivity.pushFragment(new BindBankCardFragment(),true);
								}
						});
						dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				} else {
					baseActivity.requestFailed();
				}
				break;
			case R.id.tv_withdraw: // 提现
				if (NetUtil.isConnected(baseActivity)) {
					boolean haveBankCardToWithdraw = SPUtil.getBoolean(baseActivity,"HAVEBANKCARD",false);
					if(haveBankCardToWithdraw){
						// 传递数据
						Bundle bundle = new Bundle();
						if (entity != null) {
							// The amounts are turned into strings by concatenation; a null getter
							// result becomes the text "null".
							bundle.putString("CanWithdraw",""+entity.getAllowAmount());
							bundle.putString("CanotWithdraw",""+entity.getForbidAmount());
							baseActivity.pushFragment(new WithdrawFragment(), true, bundle);
						} else {
							// A null entity means the account request has not succeeded yet, so
							// the user is asked to refresh instead of navigating.
							SAToast.makeText(baseActivity, "请刷新该页面").show();
						}
					}else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
						dialog.setMessage("您还没有绑定银行卡，是否现在绑定？");
						dialog.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
									baseActivity.pushFragment(new BindBankCardFragment(),true);
							}
						});
						dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				} else {
					baseActivity.requestFailed();
				}

				break;
			case R.id.ll_tiantianmi_account:// 天天赚
				if (NetUtil.isConnected(baseActivity)) {
					Bundle bundleSuiXin = new Bundle();
					if(entity != null){
						bundleSuiXin.putString("T0InTheVote", entity.getT0InTheVote());
						bundleSuiXin.putString("T0YesterdayIncome", entity.getT0YesterdayIncome());
						bundleSuiXin.putString("T0WaitIncome",entity.getT0WaitIncome());
						bundleSuiXin.putString("T0Income",entity.getT0Income());
                        // The "Type" string tells the detail screen which product the bundle
                        // describes; here it is 0, and the other two products use 1 and 2.
                        bundleSuiXin.putString("Type","0");
						baseActivity.pushFragment(new FollowBuyRecordDetailFragment(), true, bundleSuiXin);
					}else{
						SAToast.makeText(baseActivity,"请刷新该页面").show();
					}
				} else {
					baseActivity.requestFailed();
				}
				break;
			case R.id.ll_duoduomi_account:// 多多赚
				if (NetUtil.isConnected(baseActivity)) {
					Bundle bundleGeiLi = new Bundle();
					if(entity !=null){
						bundleGeiLi.putString("InTheVote", entity.getDcInTheVote());
						bundleGeiLi.putString("YesterdayIncome", entity.getDcWaitIncome());
                        bundleGeiLi.putString("Type","1");
						// Both this product and the next one open the same fragment with the same
						// keys, and only "Type" ("1" or "2") tells them apart.
						baseActivity.pushFragment(new AwesomeBuyDetailDetailFragment(), true, bundleGeiLi);
					}else{
						SAToast.makeText(baseActivity,"请刷新该页面").show();
					}
				} else {
					baseActivity.requestFailed();
				}

				break;
			case R.id.ll_tiyanmi_account:// 体验赚
				if (NetUtil.isConnected(baseActivity)) {
					Bundle bundleTiYan = new Bundle();
					if(entity!=null){
						bundleTiYan.putString("InTheVote", entity.getTyInTheVote());
						bundleTiYan.putString("YesterdayIncome", entity.getTyWaitIncome());
                        bundleTiYan.putString("Type","2");
						baseActivity.pushFragment(new AwesomeBuyDetailDetailFragment(), true, bundleTiYan);
					}else{
						SAToast.makeText(baseActivity,"请刷新该页面").show();
					}
				} else {
					baseActivity.requestFailed();
				}

				break;
		default:
			break;
		}

	}

	@Override
	public void changeTitleBar() {
		//恢复titlebar显示
		baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
		baseActivity.act_tv_back.setVisibility(View.INVISIBLE);
		baseActivity.act_tv_back.setClickable(false);
		baseActivity.act_tv_title.setText("我的账户");
		baseActivity.act_tv_shuoming.setVisibility(View.GONE);
		baseActivity.act_iv_share.setVisibility(View.GONE);
		baseActivity.act_iv_message.setVisibility(View.VISIBLE);
		baseActivity.act_iv_message.setClickable(true);
		// Also refreshes the unread-message count shown by the message icon.
		baseActivity.requestUnreadMessageMount();
	}

	private void requestFollowDetail() {
		// The product ID comes from shared preferences, with a fixed default when none is stored.
		String productID = SPUtil.getString(baseActivity, "FOLLOW_PRODUCT_ID", "11111");
		MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
				MyVolleyRequest.REQUEST_POST, ConnectionType.LOAD_TO_FOLLOW_DETAIL,
				productID, new mResponse() {
					@Override
					public void onMyResponse(JSONObject response) {
						HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
						// A parse step returns an HttpResult, and only its isSuccess flag decides
						// whether the message payload is re-serialised and mapped to the product
						// entity.
						if (httpResult.isSuccess()) {
							// 解析成功
							followEntity = ObjectJsonMapper.parseJsonObject(ObjectJsonMapper.toJson(httpResult.getMessage()), ProductListResEntity.class);
							follow_yield = followEntity.getAnnualYield();

							//设置进度条动画
							double investAmount = Double.valueOf(entity.getT0InTheVote());
							double currentIncome = Double.valueOf(entity.getT0YesterdayIncome());
							double p = ((investAmount + currentIncome) / Double.valueOf(totalAmount));
							// Adding 0.5 before the int cast rounds half up. For example, invested
							// 600, income 4 and total 1000 give p = 0.604, then 60.4 + 0.5 = 60.9,
							// which casts to 60. A zero total gives Infinity or NaN, which cast to
							// Integer.MAX_VALUE or 0.
							int percent = (int) (p * 100 + 0.5);
							tv_processanimation_amount.setText(percent + "%");
							initColorfulProgressBar(cpb_tiantianmi, percent);

							//设置进度条动画
							double dcVote = Double.valueOf(entity.getDcInTheVote());
							double waitIncome = Double.valueOf(entity.getDcWaitIncome());
							// Same ratio for the second product, using the amount in the vote plus
							// the waiting income over the same total.
							double p2 = (dcVote + waitIncome) / Double.valueOf(totalAmount);
							int percent2 = (int) (p2 * 100 + 0.5);
							tv_processanimation_percent.setText(percent2 + "%");
							initColorfulProgressBar(cpb_duoduomi, percent2);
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

	private void requestPropertyInfo() {
		MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(
				MyVolleyRequest.REQUEST_GET, ConnectionType.MY_ACCOUNT,
				new mResponse() {
					@Override
					public void onMyResponse(JSONObject response) {
						// On success the parsed entity is stored in the field, so later clicks and
						// the follow callback can use it.
						HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
						if (httpResult.isSuccess()) {
							// 解析成功
							entity = ObjectJsonMapper.parseJsonObject(ObjectJsonMapper.toJson(httpResult.getMessage()), MyPropertyResEntity.class);
							showPropertyInfo(entity);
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
	 * The parameter shadows the field but is the same object passed from the response callback.
	 */
	private void showPropertyInfo(MyPropertyResEntity entity) {
		totalAmount = entity.getTotalAmount();//总资产
		LogUtil.e("资产总=", "" + totalAmount);
		// Sent before the text is filled in, because totalAmount is already set; the percentages
		// arrive later in that request's callback.
		requestFollowDetail();

		tv_restmoney.setText(entity.getBalance());
		tv_income.setText(entity.getTotalIncome());
		tv_tiantianmi_currentincome.setText(entity.getT0YesterdayIncome());
		tv_tiantianmi_gatherincome.setText(entity.getT0Income());
		tv_duoduomi_awaitmoney.setText(entity.getDcInTheVote());
		tv_duoduomi_gatherincome.setText(entity.getDcWaitIncome());
		tv_tiyanmi_investmoney.setText(entity.getTyInTheVote());
		tv_tiyanmi_gatherincome.setText(entity.getTyWaitIncome());
		// The total-assets view is not set here; it is filled only by the count-up animation
		// through the handler.
		runPropertyAnimation();
	}

	/**
	 * 计算显示动画
	 */
	private void runPropertyAnimation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 1; i <= 13; i++) {
					double d_all = Double.valueOf(totalAmount);
					// The total is stepped up in 13 equal slices, 50 ms apart, so about 650 ms in
					// all. For example, a total of 1300 shows 100, 200 and so on up to 1300.
					double d_part = i * d_all / 13;
					// Only formatting sits inside the try, so a formatting failure posts "0.000"
					// for that step. The parse of totalAmount above it is outside this fallback.
					try {
						Message m = Message.obtain();
						m.what = 1;
						m.obj = StringFormatUtil.formatMoney(String.valueOf(d_part));
						// The text is sent through the handler rather than set from this worker
						// thread.
						handler.sendMessage(m);
					} catch (Exception e) {
						handler.obtainMessage(1, "0.000").sendToTarget();
					}
					SystemClock.sleep(50);
				}
			}
		}).start();
	}

	/**
	 * 进度条动画
	 */
	private void initColorfulProgressBar(final ColorfulProgressBar cpb, final int percent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The bar moves in steps of 2 every 15 ms up to percent − 2, then jumps to the
				// exact value. For example, 7 gives 0, 2, 4 and then 7. Values below 2 skip the
				// loop and are set directly.
				for (int progress = 0; progress <= percent - 2; progress += 2) {
					cpb.setProgress(progress);
					SystemClock.sleep(15);
				}
				cpb.setProgress(percent);
			}
		}).start();
	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs there. Message code 1 is the only one handled and carries the formatted
	 * running total.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					tv_allmoney.setText(msg.obj + "");//总资产动画
					break;
			}
		}
	};
}
