/*
 * Card view for a theory entry. init inflates card_theory, finds the title, description, thumbnail
 * and read-marker views, and gives the bt2 container a minimum height based on screen height. The
 * setters fill in the text and image. markread and markunread show read state only by swapping the
 * marker's background drawable.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CC_Card_Theory extends RelativeLayout {

    DisplayMetrics displayMetrics = null;
    float screenHeightInDp=(float) 1.1;
    float screenWidthInDp=(float) 1.1;
    private TextView header;
    private TextView description;
    private RelativeLayout main;
    private ImageView thumbnail;
    private ImageView readunread;
    private RelativeLayout selector;
    private String eid;


    public CC_Card_Theory(Context context)
    {
        super(context);
        init();
        // Only the code-only constructor makes the inflated root non-clickable; XML-inflated cards
        // keep its clickability.
        getChildAt(0).setClickable(false);
    }

    public CC_Card_Theory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CC_Card_Theory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init()
    {
        inflate(getContext(), R.layout.card_theory, this);
        // main and selector are the same bt2 view, so the minimum height set on main also applies
        // to the selector.
        main=findViewById(R.id.bt2);
        thumbnail = findViewById(R.id.thumbnail);
        header = findViewById(R.id.titlex);
        description = findViewById(R.id.description);
        readunread=findViewById(R.id.onoff);
        eid="";
        selector=findViewById(R.id.bt2);
        displayMetrics = getResources().getDisplayMetrics();
        screenHeightInDp = displayMetrics.heightPixels ;
        screenWidthInDp = displayMetrics.heightPixels ;
        // The container's minimum height is the screen height in pixels divided by eleven; for
        // example, 1920 px gives 174 px after integer division.
        main.setMinimumHeight((int)screenHeightInDp/11);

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
    }

    public void markread() {
        readunread.setBackgroundResource(R.drawable.off);
    }
    /**
     * markunread sets the on drawable, the reverse of markread.
     */
    public void markunread() {
        readunread.setBackgroundResource(R.drawable.on);
    }
}
