/*
 * A card view that inflates the card layout and sizes itself from the screen width. Its minimum
 * height is half the width in pixels, set once in init and again in setimage, which also makes the
 * thumbnail at least a quarter of the width on each side. The other setters fill the title,
 * description, id and the bt2 background.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomComponent_Card extends RelativeLayout {
    private TextView header;
    private TextView description;
    private ImageView thumbnail;
    private ImageView icon;
    private ImageView fakethumbnail;
    //more vars to store data values
    private String state;
    private String hint, answer, eid;
    private RelativeLayout selector;
    DisplayMetrics displayMetrics = null;
    /**
     * Despite the name, this holds widthPixels, a pixel count, once init has run.
     */
    float screenWidthInDp=1.1f;

    public CustomComponent_Card(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomComponent_Card(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomComponent_Card(Context context) {
        super(context);
        init();
        // Only for cards built in code, the first inflated child stops being clickable so that
        // taps reach the card.
        getChildAt(0).setClickable(false);
    }

    private void init() {
        inflate(getContext(), R.layout.card, this);
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        header = (TextView) findViewById(R.id.titlex);
        description = (TextView) findViewById(R.id.description);
        //vars
        state="";hint="";answer="";eid="";
        selector = (RelativeLayout) findViewById(R.id.bt2);

        displayMetrics = getResources().getDisplayMetrics();
        screenWidthInDp = displayMetrics.widthPixels;
        // The cast binds before the division, so the division is done on integers: a 1081 px wide
        // screen gives a minimum height of 540.
        this.setMinimumHeight((int) screenWidthInDp/2);
    }

    public void setcrdid(int id) {
        this.setId(id);
    }

    public void setTitleText(String text) {
        header.setText(text);
    }

    public void setdescriptionText(String text) {
        description.setText(text);
    }

    public void setimage(int id) {
        thumbnail.setBackgroundResource(id);
        //size the card and thumbnail relative to the screen width
        DisplayMetrics displayMetricsx = getResources().getDisplayMetrics();
        float screenWidth = displayMetricsx.widthPixels;
        this.setMinimumHeight((int) screenWidth/2);
        thumbnail.setMinimumHeight((int) screenWidth/4);
        thumbnail.setMinimumWidth((int) (screenWidth/4));
    }

    public void setselector(int id) {
        // Changes the background of the bt2 layout, which init also keeps as the selector.
        selector.setBackgroundResource(id);
    }
}
