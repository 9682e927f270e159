/*
 * The same card view as the first big card, but it inflates cc_bigcard2 and can also return the
 * thumbnail's drawable. Each constructor runs init first, so the title, description, thumbnail and
 * ArcProgress fields are filled before any setter or getimage is called. Cards built in code also
 * make their first inflated child non-clickable.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

public class CustomComponent_BigCard2 extends RelativeLayout {
    private TextView header;
    private TextView description;
    private ImageView thumbnail;
    private ImageView icon;
    private ImageView fakethumbnail;
    //more vars to store data values
    private String state;
    private String hint, answer, eid;
    private RelativeLayout selector;
    private ArcProgress game_progress;

    public CustomComponent_BigCard2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomComponent_BigCard2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomComponent_BigCard2(Context context) {
        super(context);
        init();
        getChildAt(0).setClickable(false);
    }

    private void init() {
        // With this as the root the layout is attached to the card itself, so the lookups below
        // find ids from cc_bigcard2 only.
        inflate(getContext(), R.layout.cc_bigcard2, this);
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        header = (TextView) findViewById(R.id.titlex);
        description = (TextView) findViewById(R.id.description);
        //vars
        state="";hint="";answer="";eid="";
        selector = (RelativeLayout) findViewById(R.id.bt2);
        game_progress = (ArcProgress) findViewById(R.id.game_progress);

    }

    public void set_game_progress(int progress) {
        game_progress.setProgress(progress);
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
        // Stored as the background, so getimage hands back this same drawable.
        thumbnail.setBackgroundResource(id);
    }

    public Drawable getimage(){
        // Returns whatever background the thumbnail has, which is the one set by setimage or else
        // the one declared in the layout; it can be null if neither set one.
        return thumbnail.getBackground();
    }
}
