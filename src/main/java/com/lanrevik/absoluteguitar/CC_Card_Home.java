/*
 * Home screen card that inflates card_home and finds its title, description, thumbnail and bt2
 * selector views. It sizes itself from the screen width. init sets a first minimum height, and
 * setimage loads the thumbnail image and reapplies the sizes, so the card and thumbnail scale with
 * the display width.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CC_Card_Home extends RelativeLayout{

    private TextView header;
    private TextView description;
    private ImageView thumbnail;
    DisplayMetrics displayMetrics = null;
    float screenWidthInDp=(float) 1.1;

    private RelativeLayout selector;


    public CC_Card_Home(Context context)
    {
        super(context);
        init();
        getChildAt(0).setClickable(false);
    }

    public CC_Card_Home(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CC_Card_Home(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init()
    {
        inflate(getContext(), R.layout.card_home, this);
        thumbnail = findViewById(R.id.thumbnail);
        header = findViewById(R.id.titlex);
        description = findViewById(R.id.description);

        selector=findViewById(R.id.bt2);
        displayMetrics = getResources().getDisplayMetrics();
        screenWidthInDp = displayMetrics.widthPixels ;
        // The minimum card height is half the screen width in pixels; for example, a 1080 px wide
        // screen gives 540 px.
        this.setMinimumHeight((int)screenWidthInDp/2);

    }

    public void setcrdid(int id)
    {
        this.setId(id);
    }
    public void setTitleText(String title) {
header.setText(title);
    }

public void setdescriptionText(String dscrptn) {
        description.setText(dscrptn);
    }

    public void setimage(int image) {
        thumbnail.setBackgroundResource(image);
        // Metrics are read again here, so the sizes follow the current display rather than the one
        // seen at construction.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels ;
        this.setMinimumHeight(width/2);
        // The thumbnail gets at least a quarter of the width on each side, for example 270 by 270
        // px on a 1080 px screen.
        thumbnail.setMinimumHeight(width/4);
        thumbnail.setMinimumWidth(width/4);

    }

    public void setselector(int drawbl) {

        selector.setBackgroundResource(drawbl);

    }
}
