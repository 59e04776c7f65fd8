/*
 * Shows a splash screen that animates a logo, a text image and a line, then routes the user once
 * the fade finishes. One alpha animation loaded from resources is shared by all three views and
 * carries the listener. When it ends, a Timer waits another 900 ms, closes this activity and opens
 * either the home screen or, on the first run, the instruction screen. The HAS_RUN_APP preference
 * decides the route and is set on the first run, so later launches go straight home.
 */
package com.braneza.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.braneza.android.R;
import com.braneza.android.util.SPUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用启动加载页面
 * setContentView(R.layout.activity_loading);
 *
 */
public class LoadingActivity extends Activity {
    // 初始化动画
    private ImageView loadingLine; // 下方背景的线
    private ImageView lodingText; // 下方的字符
    private ImageView loadingLogo; // 上方的LOGO

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉信息栏

        // The fullscreen flags are set before setContentView, so the layout is first shown without
        // the status bar.
        setContentView(R.layout.activity_loading);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views and animations are set up in onStart, so they are rebuilt and replayed each time
        // the activity becomes visible again.
        initViews();
    }

    /**
     * 初始化界面设置动画
     */
    private void initViews() {
        loadingLogo = (ImageView) findViewById(R.id.loading_logo);
        loadingLine = (ImageView) findViewById(R.id.loading_bg_line);
        lodingText = (ImageView) findViewById(R.id.loading_text);

        // 从左到右
        AnimationSet set_left = new AnimationSet(true); // 动画效果集合
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha); // 透明度动画

        // An offset of -1 of its own width makes the logo begin fully to its own left. A 300 px
        // wide logo slides from -300 px to 0 over the 1000 ms duration.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);

        translateAnimation.setDuration(1000); // 持续时间

        // The same alpha animation instance goes into this set, the right-hand set and the line,
        // so the listener below is on that one shared object.
        set_left.addAnimation(animation);
        set_left.addAnimation(translateAnimation);
        set_left.setFillAfter(true); // 保持动画结束的结果
        set_left.setFillEnabled(true);
        loadingLogo.setAnimation(set_left);
        set_left.startNow();

        // 从右到左
        AnimationSet set_right = new AnimationSet(true); // 动画效果集合
        // This mirrors the logo motion: the text image starts one own-width to the right and
        // slides left into place.
        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);

        translateAnimation.setDuration(1000); // 持续时间

        set_right.addAnimation(animation);
        set_right.addAnimation(translateAnimation);
        set_right.setFillAfter(true); // 保持动画结束的结果
        set_right.setFillEnabled(true);

        lodingText.setAnimation(set_right);
        set_right.startNow();

        loadingLine.startAnimation(animation);


        // The listener is attached to the shared alpha animation rather than to either set, so
        // routing is timed from the end of the fade.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The timer is cancelled inside its own task, so its background thread
                        // ends after this single run.
                        timer.cancel();
                        finish();
                        //判断是否是第一次运行
                        boolean hasRunApp = SPUtil.getBoolean(LoadingActivity.this, "HAS_RUN_APP", false);
                        if (hasRunApp) { // 不是第一次运行
                            Intent intent = new Intent(LoadingActivity.this, HomeActivity.class);
                            startActivity(intent);
                        } else { // 第一次运行跳转至功能介绍页面
                            Intent intent = new Intent(LoadingActivity.this, InstructionActivity.class);
                            // The flag is saved before the instruction screen starts, so the intro
                            // is shown only on the first launch that reaches this point.
                            SPUtil.saveBoolean(LoadingActivity.this, "HAS_RUN_APP", true);
                            startActivity(intent);
                        }
                    }
                };
                timer.schedule(timerTask, 900);
            }
        });
    }
}
