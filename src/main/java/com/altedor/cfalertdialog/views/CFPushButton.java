/*
 * A push button built on the AppCompat button. Whichever constructor is used, it centers its text,
 * adds the bounce effect from ViewUtil and switches its current typeface to bold.
 */
package com.altedor.cfalertdialog.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.altedor.cfalertdialog.utils.ViewUtil;

public class CFPushButton extends AppCompatButton {

    public CFPushButton(Context context) {
        this(context, null);
    }

    public CFPushButton(Context context, AttributeSet attrs) {
        // Falls back to the AppCompat button style attribute, so buttons inflated from XML keep
        // the themed look.
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public CFPushButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initButton(context, attrs, defStyleAttr);
    }

    void initButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        setGravity(Gravity.CENTER);
        ViewUtil.addBounceEffect(this);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
