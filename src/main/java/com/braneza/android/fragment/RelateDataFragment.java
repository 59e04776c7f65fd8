/*
 * Shows a list of image URLs as a swipeable pager with a "current / total" counter. The list comes
 * in through the argument bundle under "Imgs". onCreateView reads it back there each time, before
 * initViews builds a fresh MyPagerAdapter over it. onResume hides baseActivity's radioGroup and
 * onPause shows it again, so the bottom group is hidden only while this screen is in front.
 */
package com.braneza.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RelateDataFragment extends BaseFragment {
    private View rootView;
    private List<String> mList = new ArrayList<String>();
    private ViewPager mViewPager;
    private TextView tv_data_indicator;
    int size = 0;

    /**
     * The no-argument form lets the system create the fragment again; the list then comes only
     * from the saved arguments.
     */
    public RelateDataFragment() {
    }

    /**
     * The list is copied into the arguments so it survives when the fragment is created again. The
     * mList set here is replaced in onCreateView.
     */
    public RelateDataFragment(List<String> list) {
        mList = list;
        Bundle args = new Bundle();
        args.putStringArrayList("Imgs", new ArrayList<>(list));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_duoduomi_relatedata,
                    container, false);
        }
        // A cached rootView still attached to an old container is detached first, because a view
        // can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Reading from the arguments, not the field, means the pager always shows the copy stored
        // in the bundle.
        mList = getArguments().getStringArrayList("Imgs");
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        changeTitleBar();
        tv_data_indicator = (TextView) rootView.findViewById(R.id.tv_data_indicator);
        mViewPager = (ViewPager) rootView.findViewById(R.id.fragment_home_vp_myviewpage);
        MyPagerAdapter adapter = new MyPagerAdapter(baseActivity, mList);
        mViewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive, so near images are not loaded
        // again on short swipes.
        mViewPager.setOffscreenPageLimit(2);
        // The counter is 1-based. With 3 images it starts at "1 / 3", and selecting position 2
        // shows "3 / 3". An empty list shows "0 / 0".
        if (mList.size() == 0) {
            tv_data_indicator.setText("0 / 0");
        } else {
            tv_data_indicator.setText("1" + " / " + mList.size());
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_data_indicator.setText((position + 1) + " / " + mList.size());

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initClickListener() {

    }

    @Override
    public void changeTitleBar() {
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText("相关资料");
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        baseActivity.radioGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        baseActivity.radioGroup.setVisibility(View.GONE);
    }

    /**
     * Builds one ImageView per URL as pages are needed. The view itself is returned as the page
     * key, which is why isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<String> entityList = new ArrayList<>();
        private Context mContext;

        public MyPagerAdapter(Context context, List<String> entityList) {
            mContext = context;
            this.entityList = entityList;
        }

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // ImageLoader fills the new view from the URL. FIT_XY stretches the picture to the
            // page bounds without keeping its aspect ratio.
            ImageLoader.getInstance().displayImage(entityList.get(position), img);

            ViewGroup parent = (ViewGroup) img.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the key for this
            // position.
            container.removeView((View) object);
        }
    }
}
