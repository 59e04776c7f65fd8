/*
 * Builds a title-less dialog from layout dialog_ch with a logo and two message lines, and shows it
 * inside the constructor. setLogo and the setMessage methods therefore change a dialog that is
 * already visible.
 */
package com.braneza.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.android.R;

/**
 * 操作结果提示框, 创建时即显示
 */
public class CHDialog extends Dialog {
    private ImageView iv_logo;
    private TextView tv_message1, tv_message2;

    public CHDialog(Context context) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ch);
        iv_logo = (ImageView) findViewById(R.id.iv_ch_logo);
        tv_message1 = (TextView) findViewById(R.id.tv_ch_message1);
        tv_message2 = (TextView) findViewById(R.id.tv_ch_message2);
        show();
    }

    public void setLogo(int resId) {
        iv_logo.setImageResource(resId);
    }

    public void setMessage1(String message) {
        tv_message1.setText(message);
    }

    public void setMessage2(String message) {
        tv_message2.setText(message);
    }
}
