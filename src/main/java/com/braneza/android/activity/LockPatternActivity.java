/*
 * Unlocks the app with the gesture stored under GESTURE_LOCK_PSD. onPatternDetected compares each
 * drawing with the decoded pattern and finishes with result 100 on a match. Wrong drawings are
 * counted in error_count and reported in the hint. The fifth wrong drawing, or confirming the
 * "other login" dialog, goes through clearLocalInformation, which wipes the saved account data and
 * gesture and finishes with result 2. The back key does not close the screen. The pattern view's
 * height is fitted to the screen on its first pre-draw.
 */
package com.braneza.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.android.R;
import com.braneza.android.framework.HeaderNotVisible;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.DensityUtil;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.ScreenUtil;
import com.fenrania.library.widget.LockPatternView;

import java.util.List;

/**
 * 手势密码登录
 * setContentView(R.layout.activity_lockpattern);
 *
 */
public class LockPatternActivity extends Activity implements View.OnClickListener, LockPatternView.OnPatternListener, HeaderNotVisible {
    private static final int MAX_COUNT = 4;
    private TextView information; // 提示信息
    private TextView otherLogin; // 用其他方式登录
    private List<LockPatternView.Cell> choosePattern; // 保存的手势图案
    private LockPatternView lockpattern;

    private int lockview_height = 0; // 手势控件的高度
    private int screen_height = 0; // 屏幕的高度
    private int stateHeight = 0; // 状态栏的高度
    private boolean hasMeasured = false; // 测量完毕

    private String gesture_lock = "";
    private int error_count = 0; // 错误次数
    private long exitTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockpattern);

        initViews();
        SPUtil.saveBoolean(this, "GESTURE_LOCK_STATE", false);

    }

    public void initViews() {
        screen_height = getResources().getDisplayMetrics().heightPixels;
        stateHeight = ScreenUtil.getStatusHeight(this);

        gesture_lock = SPUtil.getString(this, "GESTURE_LOCK_PSD", "");
        // With no saved gesture, choosePattern stays null, so the match test in onPatternDetected
        // fails for every drawing and each one counts as an error.
        if (!gesture_lock.equals("")) {
            choosePattern = LockPatternView.stringToPattern(gesture_lock);
        }

        // 提示信息
        information = (TextView) findViewById(R.id.lockpattern_information);

        // 取消画图
        otherLogin = (TextView) findViewById(R.id.lockpattern_nextsetting);
        otherLogin.setOnClickListener(this);

        lockpattern = (LockPatternView) findViewById(R.id.lockpattern_lockpattern);
        lockpattern.setTactileFeedbackEnabled(false);
        lockpattern.setOnClickListener(this);

        // 设置控件的高度
        ViewTreeObserver vto = lockpattern.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    // 高度等于 (总高度-状态栏高度-提示信息高度-100dp) 的 4/5
                    lockview_height = (screen_height - stateHeight
                            - information.getMeasuredHeight() - DensityUtil.dp2px(LockPatternActivity.this, 100)) * 4 / 5;
                    // Example: a 1920 px screen, 72 px status bar, 60 px hint and 100 dp at
                    // density 3 (300 px) give (1920 - 72 - 60 - 300) * 4 / 5 = 1190 px after
                    // integer division.
                    lockpattern.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            lockview_height));
                    // The flag makes the resize happen once; setLayoutParams requests a new
                    // layout, so repeating it on every pre-draw would keep relaying out the view.
                    hasMeasured = true;
                }
                return true;
            }
        });

        lockpattern.setOnPatternListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the lockpattern_nextsetting id is handled. Clicks on the pattern view, which is
        // also registered in initViews, fall through the switch with no action.
        switch (v.getId()) {
            case R.id.lockpattern_nextsetting: // 退出到登录界面
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(LockPatternActivity.this);
                dialog.setTitle("该操作会退出当前账号");
                dialog.setCancelable(false);
                dialog.setMessage("确认退出？");
                // The negative button carries the "确认" label and performs the logout, while the
                // positive "取消" button only dismisses. setCancelable(false) stops back or an
                // outside touch from closing the dialog.
                dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { // 跳转到登录页面,清除本地的信息并设置结果码
                        clearLocalInformation();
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

        // A match returns result 100 without resetting error_count or touching stored data.
        if (choosePattern != null && choosePattern.equals(pattern)) {
            setResult(100);
            finish();
        } else {
            // error_count is checked before it is incremented, so it grows 0, 1, 2, 3, 4 over the
            // first four wrong drawings, and the fifth finds it at MAX_COUNT and logs out.
            if (error_count >= MAX_COUNT) { //错误5次返回到登录界面
                clearLocalInformation();
            } else {
                // A too-short drawing also counts as a wrong attempt, but the view is left in
                // Wrong mode instead of being cleared.
                if (pattern.size() < 4) {
                    // The hint shows error_count + 1 attempts used and MAX_COUNT - error_count
                    // left. The first wrong drawing reads 1 used and 4 left; the fourth reads 4
                    // used and 1 left.
                    information.setText("你已输错" + (error_count + 1) +
                            "次，还有" + (MAX_COUNT - error_count) + "次机会");
                    information.setTextColor(Color.RED);
                    lockpattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                } else {
                    information.setTextColor(Color.RED);
                    String str = getResources().getString(R.string.ges_error_info);
                    String s = String.format(str, error_count + 1, (MAX_COUNT - error_count));
                    information.setText(s);
                    // For a full-length wrong drawing, input is disabled while the grid is
                    // cleared, then enabled so the user can try again at once.
                    lockpattern.disableInput();
                    lockpattern.clearPattern();
                    lockpattern.enableInput();
                }
            }
            error_count++;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        exitTime = 0;
    }

    /**
     * 退出到登录界面,清除本地的信息并设置结果码
     */
    private void clearLocalInformation() {
        // Account keys are overwritten with empty strings and false rather than removed, and the
        // gesture switch is left on with an empty stored pattern.
        SPUtil.saveString(this, "AUTHORIZATION", "");
        SPUtil.saveString(this, "USER_PSD", "");
        SPUtil.saveString(this, "USER_NAME", "");
        SPUtil.saveString(this, "USER_PHONE", "");
        SPUtil.saveBoolean(this, "HAVEBANKCARD", false);
        SPUtil.saveBoolean(this, "IS_LOGIN", false);
        //清除本地手势信息，但不改变设置手势
        SPUtil.saveBoolean(this, "GESTURE_PSD_POWER", true);
        SPUtil.saveString(this, "GESTURE_LOCK_PSD", "");
        // 返回上一层
        setResult(2);
        finish();
    }

    /**
     * super is not called, so the back key never finishes this screen; it only writes a log line.
     */
    @Override
    public void onBackPressed() {
        //无效的操作
        LogUtil.e("返回无效=", "=没用");
    }

}
