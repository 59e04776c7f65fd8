/*
 * Shows the result of an investment. The way and amount passed in as arguments "Way" and "Amount"
 * fill two text views, and a button leads on to the property screen. onCreate reads the arguments
 * once; onCreateView reuses the cached rootView, then initViews fills it and initClickListener
 * wires the button.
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

public class ResultFragment extends BaseFragment {

    private View rootView;
    private String way;
    private String amount;
    private Button bt_tomyproperty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the empty-string concatenation in initViews
        // then shows the text "null".
        if (getArguments() != null) {
            way = getArguments().getString("Way");
            amount = getArguments().getString("Amount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (null == rootView) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_followfund_result,
                    container, false);
        }
        // A cached rootView still in an old container is detached, because a view can have only
        // one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        initViews();
        initClickListener();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();
        TextView tv_project = (TextView) rootView.findViewById(R.id.tv_project);
        tv_project.setText("" + way);
        TextView tv_amount = (TextView) rootView.findViewById(R.id.tv_amount_result);
        tv_amount.setText("" + amount);
        bt_tomyproperty = (Button) rootView.findViewById(R.id.bt_tomyproperty);
    }

    @Override
    public void initClickListener() {
        bt_tomyproperty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_tomyproperty:
                // Checking act_rb_property keeps the bottom tab in step with the PropertyFragment
                // that was just pushed.
                baseActivity.pushFragment(new PropertyFragment(), false);
                baseActivity.act_rb_property.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void changeTitleBar() {
        // Back is shown and clickable here, and the message icon is made visible and clickable,
        // while the share and explanation controls are hidden.
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText("投资结果");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }
}
