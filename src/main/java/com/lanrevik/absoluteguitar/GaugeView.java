package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tuner gauge: a half-circle scale from SCALE_START (left) to SCALE_END (right) with
 * major and minor ticks, a needle at the target value and a note text in the centre.
 */
public class GaugeView extends View {

    /** The scale runs 0 to 100; its 7 divisions of 14.28 fall on the six open strings. */
    private static final float SCALE_START = 0f;
    private static final float SCALE_END = 100f;
    private static final int DIVISIONS = 7;
    private static final int SUBDIVISIONS = 2;

    float targetValue;
    String ntext = "";

    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setColor(Color.DKGRAY);
        needlePaint.setColor(Color.RED);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Moves the needle to value, a position on the scale. */
    public void setTargetValue(float value) {
        targetValue = value;
        invalidate();
    }

    /** Sets the text shown in the centre of the gauge. */
    public void setntext(String text) {
        ntext = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = Math.min(w / 2f, h) * 0.9f;
        float cx = w / 2f, cy = h * 0.95f;
        scalePaint.setStrokeWidth(r * 0.02f);
        arc.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(arc, 180, 180, false, scalePaint);

        int ticks = DIVISIONS * SUBDIVISIONS;
        for (int i = 0; i <= ticks; i++) {
            double angle = Math.PI + Math.PI * i / ticks;
            float inner = r * (i % SUBDIVISIONS == 0 ? 0.8f : 0.9f);
            canvas.drawLine(cx + (float) Math.cos(angle) * inner, cy + (float) Math.sin(angle) * inner,
                    cx + (float) Math.cos(angle) * r, cy + (float) Math.sin(angle) * r, scalePaint);
        }

        double needle = Math.PI + Math.PI * (targetValue - SCALE_START) / (SCALE_END - SCALE_START);
        needlePaint.setStrokeWidth(r * 0.03f);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needle) * r * 0.85f,
                cy + (float) Math.sin(needle) * r * 0.85f, needlePaint);

        textPaint.setTextSize(r * 0.35f);
        canvas.drawText(ntext, cx, cy - r * 0.3f, textPaint);
    }
}
