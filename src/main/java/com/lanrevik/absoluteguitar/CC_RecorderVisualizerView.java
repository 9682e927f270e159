package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling bar view of recorded amplitudes, drawn as vertical lines centred on the view's middle
 * row.
 */
public class CC_RecorderVisualizerView extends View {
	
	private Paint linePaint = new Paint();
	/**
	 * Used both as stroke width and as spacing between lines, so each value takes 2 px of width.
	 */
	private static final int LINE_WIDTH = 2;
	private static final int LINE_SCALE = 100;
	private List<Float> amplitudes = new ArrayList<Float>(); // amplitudes for line lengths
	private int width; // width of this View
	private int height; // height of this View

    public void initial_line()
    {

        // The list caps itself in addAmplitude, so zeros beyond the cap only shift it and the
        // result is a flat line.
        for(int i = 0 ; i < width ; i++)                                       // Initially set line
        {
            addAmplitude(0.0f);
            invalidate();                                               // Forces the invalidation of view
        }

    }

	// called by the layout engine to set this View's size
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
	   width = w; // new width of this View
	   height = h; // new height of this View
	   // Replaces the list, so values added before a resize are dropped.
	   amplitudes = new ArrayList<Float>(width / LINE_WIDTH);
	}


	public CC_RecorderVisualizerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		linePaint.setColor(Color.parseColor("#BED77B"));
		linePaint.setStrokeWidth(LINE_WIDTH);
		initial_line();
	}

	public void clear() 
	{
		amplitudes.clear();
	}

	public void addAmplitude(float amplitude)
	{
		// With width 400 the oldest value is removed once size reaches 200, so at most 199 values
		// are kept.
		amplitudes.add(amplitude); // add newest to the amplitudes ArrayList

		// if the power lines completely fill the VisualizerView
		if ((amplitudes.size() * LINE_WIDTH) >= (width))
		{
			// remove first amplitude so all other amplitudes appear to shift left
			amplitudes.remove(0); // remove oldest power value
		}
	}

	@Override
	public void onDraw(Canvas canvas) 
	{
		int middle = height / 2; // get the middle of this View
		float curX = 0; // start curX at zero

		// for each item in the amplitudes ArrayList
		for (float power : amplitudes) 
		{
			// Power 5000 gives a 50 px line, 25 px above and 25 px below middle.
			float scaledHeight = power / LINE_SCALE; // scale the power
			curX += LINE_WIDTH; // increase X by LINE_WIDTH pixels

			// draw a line representing this item in the amplitudes ArrayList
			canvas.drawLine(curX, middle + scaledHeight / 2, curX, middle
					- scaledHeight / 2, linePaint);
		}
	}
}
