package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Replacement for the BadgeView library (com.jauker.widget), which no registry here serves.
 * A small TextView drawn over the top-right corner of a target view: a count, or a dot when the
 * text is empty. It starts hidden. Only the members ProductFragment uses.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        int pad = dp(3);
        setPadding(pad, 0, pad, 0);
        setMinWidth(dp(8));
        setMinHeight(dp(8));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackground(8, Color.RED);
        setVisibility(View.INVISIBLE); // shown by its callers when there is something to count
    }

    /** Puts this badge over target's top-right corner, wrapping target in a FrameLayout if needed. */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this, lp);
        } else if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetLp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            parent.addView(frame, index, targetLp);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, lp);
        }
    }

    /** Rounded background of the given corner radius (dp) and colour. */
    public void setBackground(int radiusDp, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(radiusDp));
        bg.setColor(color);
        setBackground(bg);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
