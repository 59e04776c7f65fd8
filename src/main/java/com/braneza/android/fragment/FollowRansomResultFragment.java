/*
 * Shows the amount passed in through the fragment arguments, and has one button that opens the
 * property screen and checks the property tab.
 */
package com.braneza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;

/**
 * 普通产品赎回结果页面
 */
public class FollowRansomResultFragment extends BaseFragment {

    private View rootView;

    private Button bt_toproperty;

    /**
     * Read from the "RansomAmount" argument. It stays null when that argument is missing.
     */
    private String ransomAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            ransomAmount = getArguments().getString("RansomAmount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once and reused. It is detached from any old parent before being returned
        // again.
        if(rootView == null){
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_followransom_result,container,false);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        initViews();
        initClickListener();
        return rootView;
    }

    @Override
    public void initViews() {
        TextView tvInvestAmount = (TextView) rootView.findViewById(R.id.tv_followransomresult_amount);
        // Set on every view creation from the value captured in onCreate.
        tvInvestAmount.setText(ransomAmount);
        bt_toproperty = (Button) rootView.findViewById(R.id.bt_toproperty);
    }

    @Override
    public void initClickListener() {
        bt_toproperty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id){
            case R.id.bt_toproperty:
                // Checks the matching bottom tab after pushing PropertyFragment, so the tab bar
                // matches the shown screen.
                baseActivity.pushFragment(new PropertyFragment(),false);
                baseActivity.act_rb_property.setChecked(true);
                break;
        }
    }

    @Override
    public void changeTitleBar() {
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText("赎回结果");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }
}
