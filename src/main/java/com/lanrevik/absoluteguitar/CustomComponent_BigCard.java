/*
 * A card view that inflates cc_bigcard into itself and exposes setters for the title, description,
 * thumbnail background, view id and an ArcProgress value. Every constructor runs init, so the
 * child views are looked up before any setter can be called.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

public class CustomComponent_BigCard extends RelativeLayout {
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

    public CustomComponent_BigCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomComponent_BigCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomComponent_BigCard(Context context) {
        super(context);
        init();
        // Only cards built in code make the first inflated child non-clickable, so that it does
        // not consume taps meant for the card; cards inflated from XML keep the layout's setting.
        getChildAt(0).setClickable(false);
    }

    private void init() {
        // Passing this as the root attaches the layout to the card, so the findViewById calls
        // below search the card's own subtree; an id missing from cc_bigcard leaves its field null
        // and the matching setter throws.
        inflate(getContext(), R.layout.cc_bigcard, this);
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
        // The id lets callers find the card again with findViewById or tell cards apart in a
        // shared click handler.
        this.setId(id);
    }

    public void setTitleText(String text) {
        header.setText(text);
    }

    public void setdescriptionText(String text) {
        description.setText(text);
    }

    public void setimage(int id) {
        // The resource is set as the background, which Android stretches to the thumbnail's bounds
        // instead of scaling it like an image source.
        thumbnail.setBackgroundResource(id);
    }
}
