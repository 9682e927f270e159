/*
 * Card view for a chord diagram entry that reuses the card_theory layout. init inflates it, finds
 * the title, description, thumbnail and read-marker views, and gives the card's container a
 * minimum height tied to screen height. The setters fill in the text and image, and markread or
 * markunread swap the marker drawable between off and on.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CC_Card_Chord_Diagram extends RelativeLayout{
    DisplayMetrics displayMetrics = null;
    float screenHeightInDp=(float) 1.1;
    float screenWidthInDp=(float) 1.1;
    private TextView header;
    private TextView description;
    private RelativeLayout main;
    private ImageView thumbnail;
    private ImageView readunread;
    private RelativeLayout selector;
    private String state;
    private String hint;
    private String answer;
    private String eid;


    public CC_Card_Chord_Diagram(Context context)
    {
        super(context);
        init();
        getChildAt(0).setClickable(false);
    }

    public CC_Card_Chord_Diagram(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CC_Card_Chord_Diagram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init()
    {
        inflate(getContext(), R.layout.card_theory, this);
        // main and selector both point to the same bt2 container.
        main=findViewById(R.id.bt2);
        thumbnail = findViewById(R.id.thumbnail);
        header = findViewById(R.id.titlex);
        description = findViewById(R.id.description);
        readunread=findViewById(R.id.onoff);
        state="";
        hint="";
        answer="";
        eid="";
        selector=findViewById(R.id.bt2);
        displayMetrics = getResources().getDisplayMetrics();
        // The value is raw pixels from DisplayMetrics, despite the field name.
        screenHeightInDp = displayMetrics.heightPixels ;
        screenWidthInDp = displayMetrics.heightPixels ;
        // Keeps each card at least one eleventh of the screen height tall; for example, 2200 px
        // gives a 200 px minimum.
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

    /**
     * Read state is shown only through the marker's background; the card keeps no flag of its own.
     */
    public void markread() {
        readunread.setBackgroundResource(R.drawable.off);
    }
    public void markunread() {
        readunread.setBackgroundResource(R.drawable.on);
    }
}
