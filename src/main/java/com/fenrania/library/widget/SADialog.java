/*
 * Builds a title-less message dialog with two buttons whose texts and click handlers are set after
 * construction. Each button calls its own listener if one is set, and otherwise just dismisses the
 * dialog.
 */
package com.fenrania.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenrania.mdlib.R;

/**
 * 提示对话框: 一段消息和两个按钮 (布局 saalertdialog)
 */
public class SADialog extends Dialog {

    public interface OnButtonClickListener {
        void onClick(SADialog dialog);
    }

    /**
     * Has the same shape as OnButtonClickListener but is a separate type, so each button takes its
     * handler through its own setter and interface.
     */
    public interface OnButton2ClickListener {
        void onClick(SADialog dialog);
    }

    private final TextView message;
    private final Button button;
    private final Button button2;
    private OnButtonClickListener buttonListener;
    private OnButton2ClickListener button2Listener;

    public SADialog(Context context) {
        super(context);
        // Must come before setContentView, and the views are looked up only after it, because
        // findViewById searches the content that was just set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.saalertdialog);
        message = (TextView) findViewById(R.id.message);
        button = (Button) findViewById(R.id.button);
        button2 = (Button) findViewById(R.id.button2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are read at click time, so they can be set at any point before the
                // click; once a listener is set, dismissing the dialog is its job.
                if (buttonListener != null) {
                    buttonListener.onClick(SADialog.this);
                } else {
                    dismiss();
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button2Listener != null) {
                    button2Listener.onClick(SADialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setButton(String text) {
        button.setText(text);
    }

    public void setButton2(String text) {
        button2.setText(text);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonListener = listener;
    }

    public void setOnButton2ClickListener(OnButton2ClickListener listener) {
        button2Listener = listener;
    }
}
