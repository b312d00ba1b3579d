/*
 * Draws a light grey full ring with a coloured arc over it, whose sweep is progress/100 of a turn
 * starting at the top. Both paints share a 4dp stroke. setProgressWithAnimation drives progress
 * from 0 to the target over one second, redrawing on each frame.
 */
package com.zenrania.educationapp.comp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top to show a progress of 0 to 100.
 */
public class CircleProgressBar extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        background.setStyle(Paint.Style.STROKE);
        background.setStrokeWidth(stroke);
        background.setColor(Color.LTGRAY);
        foreground.setStyle(Paint.Style.STROKE);
        foreground.setStrokeWidth(stroke);
        foreground.setStrokeCap(Paint.Cap.ROUND);
        foreground.setColor(Color.BLUE);
    }

    public void setProgressColor(int color) {
        foreground.setColor(color);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressWithAnimation(int target) {
        // Always starts from 0, so each call replays the fill from empty; the target is not
        // clamped to 100.
        ValueAnimator animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(1000);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring inside the view: at density 2 the stroke is
        // 8px, so a 100px view draws on 4..96.
        float inset = foreground.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, background);
        // -90 degrees is the top; progress 25 sweeps 90 degrees clockwise, ending at the right.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, foreground);
    }
}
