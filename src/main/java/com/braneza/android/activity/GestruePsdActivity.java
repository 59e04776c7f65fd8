/*
 * Lets the user record a gesture password by drawing the same pattern twice, then stores it in
 * shared preferences and returns to the caller. The LockPatternView reports each finished drawing
 * to onPatternDetected, which moves the step field forward or back and calls updateView to reset
 * the grid and the hint text for that step. Result code 1 is used both on success and when
 * skipping, and the SetGestrue boolean extra tells the caller which one happened.
 * GESTURE_PSD_POWER is written to match. An isReset extra hides the skip and welcome texts.
 */
package com.braneza.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.braneza.android.R;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.ScreenUtil;
import com.fenrania.library.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势的设置与修改
 * setContentView(R.layout.activity_gestruepsd);
 *
 */
public class GestruePsdActivity extends Activity implements LockPatternView.OnPatternListener {
    private static final int STEP_1 = 1; // 开始
    private static final int STEP_2 = 2; // 第一次记录完毕
    private static final int STEP_3 = 3; // 第二次记录完毕
    private List<LockPatternView.Cell> choosePattern; // 保存第一次绘制的图案
    private boolean confirm = false; // 第二次绘制的结果和第一次是否一致
    private int step;
    private TextView information; // 提示信息
    private TextView nextSetting; // 跳过设置
    private TextView welcome; // 设置手势被唤起信息
    private LockPatternView lockPattern;

    private int lockview_height = 0; // 手势控件的高度
    private int screen_height = 0; // 屏幕的高度
    private int stateHeight = 0; // 状态栏的高度
    private boolean hasMeasured = false; // 测量完毕

    private boolean isReset = false; // 是否是重置手势密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            // getBoolean returns false when the key is absent, so an intent with other extras but
            // no isReset still opens in normal setup mode.
            isReset = getIntent().getExtras().getBoolean("isReset");
        }
        setContentView(R.layout.activity_gestruepsd);
        screen_height = getResources().getDisplayMetrics().heightPixels;
        stateHeight = ScreenUtil.getStatusHeight(this);

        initView();

        // Starting at STEP_1 makes updateView drop any earlier first pattern and enable input
        // before the user draws.
        step = STEP_1; // 步骤1
        updateView();
    }

    /**
     * 初始化手势显示
     */
    private void initView() {
        // 提示信息
        information = (TextView) findViewById(R.id.gestrue_information);

        // 跳过设置
        nextSetting = (TextView) findViewById(R.id.gestrue_nextsetting);
        nextSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping only records that the gesture lock is off; GESTURE_LOCK_PSD is not
                // written here.
                SPUtil.saveBoolean(GestruePsdActivity.this, "GESTURE_PSD_POWER", false);
                Intent intent = new Intent();
                intent.putExtra("SetGestrue", false);
                // This is the same result code as success, so SetGestrue false is what marks a
                // skip.
                setResult(1, intent);
                finish();
            }
        });

        // 设置手势被唤起信息
        welcome = (TextView) findViewById(R.id.gestrue_welcome);
        // In reset mode the skip link is hidden, so the only way through this screen is drawing a
        // new pattern twice.
        if (isReset) {
            nextSetting.setVisibility(View.INVISIBLE); // 动态设置显示否
            welcome.setVisibility(View.INVISIBLE); // 动态设置显示否
        }

        // 设置手势
        lockPattern = (LockPatternView) findViewById(R.id.gestrue_lockpattern);
        lockPattern.setTactileFeedbackEnabled(false);

        ViewTreeObserver vto = lockPattern.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener only flips hasMeasured on the first pre-draw and returns true so
                // drawing goes ahead; it changes no sizes.
                if (!hasMeasured) {
                    hasMeasured = true;
                }
                return true;
            }
        });

        lockPattern.setOnPatternListener(this);
    }

    /**
     * 根据当前步骤重置手势控件与提示信息
     */
    private void updateView() {
        switch (step) {
            case STEP_1:// 开始
                // Dropping the saved first pattern makes the next valid drawing count as a new
                // first drawing.
                choosePattern = null;
                lockPattern.clearPattern();
                lockPattern.enableInput();
                break;
            case STEP_2:// 第二次
                // Input is disabled while the first drawing is wiped from the grid, then enabled
                // again so the confirmation starts on an empty grid.
                lockPattern.disableInput();
                lockPattern.clearPattern();
                lockPattern.enableInput();
                information.setTextColor(Color.BLACK);
                information.setText(getString(R.string.lock_draw_again));
                break;
            case STEP_3:// 第三次
                lockPattern.clearPattern();
                if (confirm) {
                    // 设置成功
                    lockPattern.disableInput();

                } else {
                    // 第一次和第二次不一致
                    information.setTextColor(Color.RED);
                    information.setText(getString(R.string.lock_draw_error));
                    lockPattern.disableInput();
                    lockPattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A drawing with fewer than 4 cells is rejected without changing step or choosePattern, so
        // the user redraws at the same stage. For example, a 3-cell L shape shows the too-short
        // hint in red.
        if (pattern.size() < 4) {
            information.setText(getString(R.string.lockpattern_recording_incorrect_too_short));
            information.setTextColor(Color.RED);
            lockPattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        } else {
            if (choosePattern == null) {
                // The cells go into a new list, so the stored first drawing does not depend on the
                // list object the view passed in.
                choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
                step = STEP_2;
                updateView();
            } else {
                // List.equals compares elements pairwise in drawing order, so the confirmation
                // must follow the same order, not just cover the same cells.
                if (choosePattern.equals(pattern)) {
                    // The pattern is saved as a string under the key that LockPatternActivity
                    // reads back with stringToPattern.
                    String lock = LockPatternView.patternToString(choosePattern); // 保存手势
                    SPUtil.saveString(this, "GESTURE_LOCK_PSD", lock);
                    SPUtil.saveBoolean(this, "GESTURE_PSD_POWER", true);
                    updateView();
                    Intent intent = new Intent();
                    intent.putExtra("SetGestrue", true);
                    setResult(1, intent);
                    finish();
                } else {
                    information.setText(getString(R.string.lock_draw_error));
                    information.setTextColor(Color.RED);
                    // On a mismatch the flow returns to STEP_1, which clears choosePattern. The
                    // red error text stays, because the STEP_1 branch does not touch the hint.
                    step = STEP_1;
                    updateView();
                }
            }
        }
    }
}
