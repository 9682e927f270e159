/*
 * Renders a chord box from arrays set through setShape, which replaces the fields and asks for a
 * redraw. Colours come from the ChordDroid styleable attributes when the view is inflated from
 * XML, and otherwise from the defaults in the constructor. onMeasure asks for 180 by 220 dp, and
 * onDraw lays out every element as fractions of the actual size, so the diagram scales with the
 * view.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one chord diagram: six strings (6th string on the left), frets, an "X" above a muted
 * string, an "O" above an open one, a dot with its label for every fretted string, and the name.
 * setShape takes the frets as common_functions.processchar returns them (6th string first, -1 muted,
 * 0 open) and the fingers and labels in the same string order; a label "0" or blank shows no text.
 */
public class ChordView extends View {
    /**
     * Number of fret rows drawn below the top line; also the highest fret that still lets the
     * diagram start at fret 1.
     */
    private static final int FRETS_SHOWN = 5;

    /**
     * With these defaults all six strings show as muted until setShape is called.
     */
    int[] frets = {-1, -1, -1, -1, -1, -1};
    String name = "";
    int[] fingers = {0, 0, 0, 0, 0, 0};
    String[] labels = {" ", " ", " ", " ", " ", " "};

    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fretTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChordView(Context context) {
        this(context, null);
    }

    public ChordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pathColor = Color.BLACK;
        int circleColor = Color.rgb(0x1E, 0x56, 0xA0);
        int circleTextColor = Color.WHITE;
        int fretTextColor = Color.DKGRAY;
        if (attrs != null) {
            // Values from XML override the defaults; the TypedArray must be recycled after
            // reading.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChordDroid, defStyleAttr, 0);
            pathColor = a.getColor(R.styleable.ChordDroid_pathColor, pathColor);
            circleColor = a.getColor(R.styleable.ChordDroid_cirlceColor, circleColor);
            circleTextColor = a.getColor(R.styleable.ChordDroid_circleTextColor, circleTextColor);
            fretTextColor = a.getColor(R.styleable.ChordDroid_fretTextColor, fretTextColor);
            a.recycle();
        }
        pathPaint.setColor(pathColor);
        pathPaint.setStrokeWidth(3f);
        circlePaint.setColor(circleColor);
        circleTextPaint.setColor(circleTextColor);
        circleTextPaint.setTextAlign(Paint.Align.CENTER);
        fretTextPaint.setColor(fretTextColor);
        fretTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The arrays are stored, not copied, so changing them afterwards changes what the next draw
     * shows.
     */
    public void setShape(int[] frets, String name, int[] fingers, String[] labels) {
        this.frets = frets;
        this.name = name;
        this.fingers = fingers;
        this.labels = labels;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wanted size unless the parent's spec sets an exact or smaller one;
        // at density 2 the view asks for 360 by 440 px.
        int w = resolveSize(Math.round(180 * d), widthMeasureSpec);
        int h = resolveSize(Math.round(220 * d), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // The strings span the middle 70% of the width and the frets the lower 70% of the height.
        // The top 25% holds the name and the X/O marks.
        float left = w * 0.15f, right = w * 0.85f;
        float top = h * 0.25f, bottom = h * 0.95f;
        // Six strings leave five gaps, so at width 360 the strings are 252 / 5 = 50.4 px apart.
        float stringGap = (right - left) / 5f;
        float fretGap = (bottom - top) / FRETS_SHOWN;
        // This keeps the text inside a dot whose radius is 0.4 of the smaller gap.
        float textSize = Math.min(stringGap, fretGap) * 0.55f;
        circleTextPaint.setTextSize(textSize);
        fretTextPaint.setTextSize(textSize);

        // the lowest fretted position decides which fret the diagram starts from
        int lowest = Integer.MAX_VALUE, highest = 0;
        for (int f : frets) {
            if (f > 0) {
                lowest = Math.min(lowest, f);
                highest = Math.max(highest, f);
            }
        }
        // For example, frets {-1, 3, 5, 5, 5, 3} have a highest fret of 5, so the box starts at
        // fret 1. Frets {-1, 7, 9, 9, 9, 7} have a highest fret of 9, so the box starts at fret 7.
        // With no fretted string, highest stays 0 and base is 1, so lowest is never used while it
        // is still Integer.MAX_VALUE.
        int base = (highest <= FRETS_SHOWN) ? 1 : lowest;

        canvas.drawText(name, w / 2f, h * 0.10f, fretTextPaint);
        if (base > 1) {
            // The start fret is printed left of the 6th string, level with the first row, and only
            // when the box does not begin at fret 1.
            canvas.drawText(String.valueOf(base), left - stringGap * 0.5f, top + fretGap * 0.65f, fretTextPaint);
        }

        for (int s = 0; s < 6; s++) {
            float x = left + s * stringGap;
            canvas.drawLine(x, top, x, bottom, pathPaint);
        }
        // Six horizontal lines, including the top one, bound five rows.
        for (int f = 0; f <= FRETS_SHOWN; f++) {
            float y = top + f * fretGap;
            canvas.drawLine(left, y, right, y, pathPaint);
        }

        // Entries beyond six are ignored, and a shorter array draws marks only for the strings it
        // covers.
        for (int s = 0; s < 6 && s < frets.length; s++) {
            float x = left + s * stringGap;
            if (frets[s] < 0) {
                canvas.drawText("X", x, top - fretGap * 0.25f, fretTextPaint);
            } else if (frets[s] == 0) {
                canvas.drawText("O", x, top - fretGap * 0.25f, fretTextPaint);
            } else {
                // Dots sit mid-row: with base 7, fret 9 is drawn at top + (9 - 7 + 0.5) * fretGap,
                // which is 2.5 rows down.
                float y = top + (frets[s] - base + 0.5f) * fretGap;
                canvas.drawCircle(x, y, Math.min(stringGap, fretGap) * 0.4f, circlePaint);
                if (s < labels.length) {
                    // Moving the baseline down by 0.35 of the text size roughly centres the label
                    // vertically in the dot; trim turns a blank label into no visible text.
                    canvas.drawText(labels[s].trim(), x, y + textSize * 0.35f, circleTextPaint);
                }
            }
        }
    }
}
