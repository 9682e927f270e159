/*
 * A compact card view that inflates card2 and gives its bt2 container a minimum height of one
 * eleventh of the screen height in pixels. Each constructor runs init, so the views are found
 * before the setters for title, description, thumbnail background and id are called. Cards made in
 * code also make their first inflated child non-clickable.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomComponent_Card2 extends RelativeLayout {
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
     * Both fields are assigned heightPixels in init; only screenHeightInDp is read.
     */
    float screenHeightInDp=1.1f,screenWidthInDp=1.1f;
    private RelativeLayout main;

    public CustomComponent_Card2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomComponent_Card2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomComponent_Card2(Context context) {
        super(context);
        init();
        getChildAt(0).setClickable(false);
    }

    private void init() {
        inflate(getContext(), R.layout.card2, this);
        // main and selector are both looked up by R.id.bt2, so they refer to the same view.
        main=(RelativeLayout)findViewById(R.id.bt2);
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        header = (TextView) findViewById(R.id.titlex);
        description = (TextView) findViewById(R.id.description);
        //vars
        state="";hint="";answer="";eid="";
        selector = (RelativeLayout) findViewById(R.id.bt2);

        displayMetrics = getResources().getDisplayMetrics();
        screenHeightInDp = displayMetrics.heightPixels;
        screenWidthInDp = displayMetrics.heightPixels;
        // The cast binds before the division: a 2340 px tall screen gives 2340 / 11 = 212 px as
        // the minimum height.
        main.setMinimumHeight((int) screenHeightInDp/11);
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
        // The resource is set as a background and so stretches to the thumbnail's bounds.
        thumbnail.setBackgroundResource(id);
    }
}
