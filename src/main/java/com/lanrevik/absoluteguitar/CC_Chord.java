/*
 * Empty RelativeLayout that can be built only in code, from a Context.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.widget.RelativeLayout;

public class CC_Chord extends RelativeLayout{


    public CC_Chord(Context context)
    {
        super(context);
    }

}
