/*
 * Draws one line of text turned a quarter turn. onMeasure swaps the text's natural extents: the
 * line height becomes the width and the text length becomes the height. onDraw rotates the canvas
 * about the content centre and centres the text there. Both setters change the measured size, so
 * each one asks for a new layout as well as a redraw.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A one-line text label drawn rotated 90 degrees (reading bottom to top), so it takes the height
 * its text would take as width. Attributes: styleable VerticalLabelView text, textColor, textSize.
 */
public class VerticalLabelView extends View {

    /**
     * Centre alignment makes the x given to drawText the horizontal middle of the text, which is
     * the rotation centre.
     */
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";

    public VerticalLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(TextPaint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalLabelView);
        String s = a.getString(R.styleable.VerticalLabelView_text);
        if (s != null) text = s;
        textPaint.setColor(a.getColor(R.styleable.VerticalLabelView_textColor, Color.BLACK));
        // Without the attribute the size is 14 sp, converted to pixels for this display.
        textPaint.setTextSize(a.getDimension(R.styleable.VerticalLabelView_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
        // The TypedArray is returned to the system once all three attributes are read.
        a.recycle();
    }

    public void setText(String text) {
        // Null becomes "" so measureText and drawText never receive null.
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /** Size in scaled pixels, as TextView.setTextSize(float) takes it. */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ascent is negative, so descent minus ascent is the full line height. For example, ascent
        // -30 and descent 8 give a width of 38 plus horizontal padding.
        int w = (int) Math.ceil(textPaint.descent() - textPaint.ascent()) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(textPaint.measureText(text)) + getPaddingTop() + getPaddingBottom();
        // resolveSize takes an EXACTLY size as given and caps the wanted size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.save();
        // A turn of -90 is counterclockwise, so the text reads bottom to top. Turning about the
        // content centre keeps the label's middle in place.
        canvas.rotate(-90, cx, cy);
        // Baseline set so the text's line box is centred on (cx, cy).
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        // Undoes the rotation so later drawing on this canvas is not turned.
        canvas.restore();
    }
}
