/*
 * Draws a rounded bar: a full-width track in the background colour, then a gradient fill whose
 * width is progress percent of the view width. Setters only store a value and call postInvalidate,
 * and the volatile fields carry new values to onDraw.
 */
package com.fenrania.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向渐变色进度条, 进度 0~100, 可在子线程中 setProgress
 */
public class ColorfulProgressBar extends View {

    private static final int COLOR_BG = Color.parseColor("#e5e5e5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Replaced as a whole array and never mutated; both entries start as the track colour, so the
     * fill cannot be seen until setColorScheme is called.
     */
    private volatile int[] colors = {COLOR_BG, COLOR_BG};
    private volatile int progress;

    public ColorfulProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 渐变色: 开始颜色, 结束颜色 */
    public void setColorScheme(int start, int end) {
        colors = new int[]{start, end};
        postInvalidate();
    }

    /** 渐变色: 开始颜色, 中间颜色, 结束颜色 */
    public void setColorScheme(int start, int middle, int end) {
        colors = new int[]{start, middle, end};
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes the ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        // The paint is reused, so the previous gradient must be cleared before the track is drawn.
        paint.setShader(null);
        paint.setColor(COLOR_BG);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Width 300 and progress 40 give a 120 px fill; progress of zero or below draws no fill.
        float width = getWidth() * progress / 100f;
        if (width > 0) {
            rect.right = width;
            // The gradient spans only the filled part, so every colour shows at any progress.
            paint.setShader(new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
