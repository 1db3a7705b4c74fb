/*
 * Stand-in for the VerticalSeekBar view, which no registry here serves: a bar whose value runs
 * from 0 at the bottom to its maximum at the top, set by a vertical drag or by setProgress.
 */
package com.lukelorusso.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VerticalSeekBar extends View {
    private final Paint paint = new Paint();
    private int maxValue = 100;
    private int progress;
    private int startColor, endColor;
    private Function1<Integer, Unit> listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setProgress(progress);
    }

    public void setProgress(int value) {
        progress = Math.max(0, Math.min(maxValue, value));
        invalidate();
        if (listener != null) listener.invoke(progress);
    }

    public void setBarBackgroundStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setBarBackgroundEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setOnProgressChangeListener(Function1<Integer, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) return false;
        if (getHeight() > 0) setProgress(Math.round((1f - event.getY() / getHeight()) * maxValue));
        return true;
    }

    /** The part above the value in the end colour, the part filled up to it in the start colour. */
    @Override
    protected void onDraw(Canvas canvas) {
        float top = maxValue > 0 ? getHeight() * (1f - (float) progress / maxValue) : getHeight();
        paint.setColor(endColor);
        canvas.drawRect(0, 0, getWidth(), top, paint);
        paint.setColor(startColor);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
