/*
 * Keeps one loading dialog in a static field and reuses it while callers pass the same Context; a
 * different Context replaces it with a new dialog.
 */
package com.fenrania.library.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.fenrania.mdlib.R;

/**
 * 网络请求时的加载对话框, 每个 Context 一个实例 (布局 saloadingdialog)
 */
public class SALoadingDialog extends Dialog {

    private static SALoadingDialog instance;
    private final Context owner;

    private SALoadingDialog(Context context) {
        super(context, R.style.SALoadingDialog);
        owner = context;
        setContentView(R.layout.saloadingdialog);
        setCanceledOnTouchOutside(false);
    }

    public static SALoadingDialog getIntence(Context context) {
        if (instance == null || instance.owner != context) {
            instance = new SALoadingDialog(context);
        }
        return instance;
    }

    @Override
    public void show() {
        // Skips showing for an Activity that is finishing, so no window is added for a screen that
        // is going away.
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Guarded so that dismissing a dialog that is not showing does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
