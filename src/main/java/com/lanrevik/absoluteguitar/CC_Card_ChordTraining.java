/*
 * Card view for a chord training entry. It inflates card_chordtraining into itself and looks up
 * the thumbnail, title, description, rating bar and progress bar. Its setters push text, images, a
 * star rating and a progress value into those views. init runs in every constructor and must come
 * before any setter, because the setters use the views it finds.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CC_Card_ChordTraining extends RelativeLayout{

    private TextView header;
    private TextView description;
    private ImageView thumbnail;
    private ImageView icon;
    private ImageView fakethumbnail;
    private RatingBar rbar;
    private RelativeLayout selector;
    private ProgressBar game_progress;
    private String state;
    private String hint;
    private String answer;
    private String eid;


    public CC_Card_ChordTraining(Context context)
    {
        super(context);
        init();
        // Only the code-only constructor makes the inflated root, the first child added by
        // inflate, non-clickable; cards inflated from XML keep its clickability.
        getChildAt(0).setClickable(false);
    }

    public CC_Card_ChordTraining(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CC_Card_ChordTraining(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init()
    {
        inflate(getContext(), R.layout.card_chordtraining, this);
        thumbnail = findViewById(R.id.thumbnail);
        header = findViewById(R.id.titlex);
        description = findViewById(R.id.description);
        rbar=findViewById(R.id.ratingbar);
        state="";
        hint="";
        answer="";
        eid="";
        selector=findViewById(R.id.bt2);
        game_progress = findViewById(R.id.game_progress);
    }

public void set_game_progress(int progress)
{
    // A new progress drawable is built on every call before the progress value is applied.
    android.graphics.drawable.Drawable drawable = new CC_ProgressDrawable(0XDD18EDD1,0X4418EDD1);
    game_progress.setProgressDrawable(drawable);
    game_progress.setProgress(progress);
}
public void set_rating(float stars)
    {
        // Scales a 0 to 100 score to five stars; for example, 80 gives 80*5/100 = 4.0 stars.
        rbar.setRating(stars*5/100);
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
}
