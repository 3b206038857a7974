package com.db.circularcounter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the CircularCounter view: draws three concentric rings (the first outermost, the
 * third innermost) as arcs proportional to their values; the first is full at 100, the second at
 * 200, the third at 300. set...Width sets a ring's stroke width in px, set...Color its colour,
 * setValues the values.
 */
public class CircularCounter extends View {

    private final float[] widths = {10f, 10f, 10f};
    private final int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
    private final int[] values = new int[3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularCounter(Context context) {
        super(context);
    }

    public CircularCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularCounter setFirstWidth(float width) {
        return width(0, width);
    }

    public CircularCounter setSecondWidth(float width) {
        return width(1, width);
    }

    public CircularCounter setThirdWidth(float width) {
        return width(2, width);
    }

    public CircularCounter setFirstColor(int color) {
        return color(0, color);
    }

    public CircularCounter setSecondColor(int color) {
        return color(1, color);
    }

    public CircularCounter setThirdColor(int color) {
        return color(2, color);
    }

    public CircularCounter setValues(int v1, int v2, int v3) {
        values[0] = v1;
        values[1] = v2;
        values[2] = v3;
        invalidate();
        return this;
    }

    private CircularCounter width(int ring, float width) {
        widths[ring] = width;
        invalidate();
        return this;
    }

    private CircularCounter color(int ring, int color) {
        colors[ring] = color;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < 3; i++) {
            float r = outer - widths[i] / 2f;
            outer -= widths[i];
            if (r <= 0) {
                break;
            }
            float fraction = Math.max(0f, Math.min(1f, values[i] / (100f * (i + 1))));
            paint.setStrokeWidth(widths[i]);
            paint.setColor(colors[i]);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(oval, -90f, 360f * fraction, false, paint);
        }
    }
}
