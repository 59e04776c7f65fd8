/*
 * Shows a toast whose view is inflated from the satoast layout, with the given text in its message
 * view. Callers get one from makeText and then call show, and the requested duration in
 * milliseconds is mapped onto one of Android's two fixed toast lengths.
 */
package com.fenrania.library.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrania.mdlib.R;

/**
 * 自定义样式的 Toast (布局 satoast)
 */
public class SAToast {

    private final Toast toast;

    private SAToast(Context context, String text, int durationMs) {
        View view = LayoutInflater.from(context).inflate(R.layout.satoast, null);
        ((TextView) view.findViewById(R.id.message)).setText(text);
        toast = new Toast(context);
        toast.setView(view);
        // Android has only two toast lengths, so anything above 2000 ms (for example 3000) becomes
        // LENGTH_LONG, and 2000 or less stays LENGTH_SHORT.
        toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static SAToast makeText(Context context, String text) {
        // The default of 2000 ms is not above the threshold, so it always gives the short length.
        return new SAToast(context, text, 2000);
    }

    public static SAToast makeText(Context context, String text, int durationMs) {
        return new SAToast(context, text, durationMs);
    }

    public void show() {
        toast.show();
    }
}
