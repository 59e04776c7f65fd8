/*
 * Builds a dialog in the PopDialog style with a success or error icon, chosen by success, and msg
 * as the tip; the caller must call show().
 */
package com.fenrania.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.mdlib.R;

/**
 * 结果弹窗: 成功或失败图标加一句提示 (布局 fragment_popup)
 */
public class PopDialog extends Dialog {

    public PopDialog(Context context, String msg, boolean success) {
        super(context, R.style.PopDialog);
        setContentView(R.layout.fragment_popup);
        ((ImageView) findViewById(R.id.iv_popfragment_state))
                .setImageResource(success ? R.drawable.iv_state_right : R.drawable.iv_state_error);
        ((TextView) findViewById(R.id.tv_popfragment_tip)).setText(msg);
    }
}
