/*
 * Shows the real-time investment records of one product. The product ID travels in the fragment
 * arguments, and onCreateView reads it back, sets up the title bar and list, then posts a request
 * whose response fills the shared list field. The inner adapter reads that same field on every
 * bind and count, so replacing the list is enough for it to see new data. Only a non-empty result
 * attaches the adapter and plays a slide-in layout animation, while an empty one reveals the
 * empty-state layout instead.
 */
package com.braneza.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.GLBInvestRecordResEntity;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.ObjectJsonMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Desc: 固利宝实时投资记录
 */
@SuppressWarnings("ALL")
public class GLBInvestRecordFragment extends BaseFragment {
   /**
    * Read back from the arguments in onCreateView, so it is set even when the fragment is
    * re-created through the no-argument constructor.
    */
   private String productID;
   private View rootView;
   private RecyclerView recyclerView;
   /**
    * Shared with GLBAdapter, which indexes into it directly; each successful response replaces it
    * wholesale, and it becomes null if the parsed JSON is null.
    */
   private List<GLBInvestRecordResEntity> list = new ArrayList<GLBInvestRecordResEntity>();
   private GLBAdapter adapter;

   public GLBInvestRecordFragment() {
   }

   /**
    * The ID goes into the arguments as well as the field because Android re-creates fragments with
    * the public no-argument constructor, which loses constructor-set fields but keeps the
    * arguments.
    */
   GLBInvestRecordFragment(String productID) {
      this.productID = productID;
      Bundle args = new Bundle();
      args.putString("ProductID", productID);
      setArguments(args);
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // The inflated view is kept across onCreateView calls, so it must be detached from its old
      // parent first; a view can belong to only one parent, and adding it again would throw.
      if (rootView == null) {
         rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_glb_invest_record, container, false);
      }
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
         parent.removeView(rootView);
      }
      productID = getArguments().getString("ProductID");
      initViews();
      initClickListener();
      // Runs on every view creation, so returning to this fragment fetches the records again.
      requestGLBFundRecordDetail();
      return rootView;
   }

   @Override
   public void initViews() {
      changeTitleBar();
      recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_glb_record);
      recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
      adapter = new GLBAdapter();
   }

   @Override
   public void initClickListener() {

   }

   @Override
   public void changeTitleBar() {
      baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
      baseActivity.act_tv_back.setVisibility(View.VISIBLE);
      baseActivity.act_tv_back.setClickable(true);
      baseActivity.act_tv_title.setText("投资记录");
      baseActivity.act_tv_shuoming.setVisibility(View.GONE);
      baseActivity.act_iv_share.setVisibility(View.GONE);
      baseActivity.act_iv_message.setVisibility(View.VISIBLE);
      baseActivity.act_iv_message.setClickable(true);
   }

   private void requestGLBFundRecordDetail() {

      MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST,
            ConnectionType.INVEST_RECORD_DC, productID, new mResponse() {
         @Override
         public void onMyResponse(JSONObject response) {
            HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
            if (httpResult.isSuccess()) {

               if (list.size() > 0) {
                  list.clear();
               }
               Gson gson = new Gson();
               // The message payload is serialised back to JSON and parsed with a TypeToken so
               // Gson knows the element type; a raw List class would yield generic maps instead of
               // entities.
               String strJson = ObjectJsonMapper.toJson(httpResult.getMessage());
               Type type = new TypeToken<List<GLBInvestRecordResEntity>>() {
               }.getType();
               list = gson.fromJson(strJson, type);
               if (list != null && list.size() != 0) {
                  // The adapter is attached only now, after list holds data, so the first layout
                  // pass already sees the records.
                  recyclerView.setAdapter(adapter);
                  Animation animation = new Animation() {
                  };
                  LayoutAnimationController lac = new LayoutAnimationController(animation);
                  // Loads slide_up_in into the controller, replacing the animation passed to its
                  // constructor. A delay of 0.4 staggers the children by that fraction of the
                  // animation length: with a 500 ms animation, row 2 starts 200 ms after row 1.
                  lac.setAnimation(baseActivity, R.anim.slide_up_in);
                  lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
                  lac.setDelay(0.4f);
                  recyclerView.setLayoutAnimation(lac);
                  lac.start();
               }else{
                  showEmptyRecord();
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

   private void showEmptyRecord() {
      LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty_glb);
      linearLayout.setVisibility(View.VISIBLE);
   }

   private class GLBAdapter extends RecyclerView.Adapter<GLBAdapter.MyViewHolder> {

      @Override
      public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         MyViewHolder holder = new MyViewHolder(LayoutInflater.from(baseActivity).
               inflate(R.layout.list_item_invest_record_glb, parent, false));
         return holder;
      }

      @Override
      public void onBindViewHolder(MyViewHolder holder, int position) {
         holder.tvPhone.setText(list.get(position).getName());
         holder.tvAmount.setText(list.get(position).getAmount());
         holder.tvDate.setText(list.get(position).getDate());
      }

      @Override
      public int getItemCount() {
         // Null-safe because the response parser can set list to null.
         return (list != null && list.size() > 0) ? list.size() : 0;
      }

      class MyViewHolder extends RecyclerView.ViewHolder {
         TextView tvPhone;
         TextView tvAmount;
         TextView tvDate;

         public MyViewHolder(View view) {
            super(view);
            tvPhone = (TextView) view.findViewById(R.id.item_invest_record_phone);
            tvAmount = (TextView) view.findViewById(R.id.item_invest_record_money);
            tvDate = (TextView) view.findViewById(R.id.item_invest_record_date);
         }
      }
   }
}
