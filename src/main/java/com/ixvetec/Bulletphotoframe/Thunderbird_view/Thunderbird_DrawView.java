/*
 * Gates touches by string comparison. Any value other than exactly "true" returns false without
 * calling the View handler, so the event goes unconsumed and clicks on this view never fire.
 */
package com.ixvetec.Bulletphotoframe.Thunderbird_view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** A layer over the photo that takes touches only while is_touch is "true". */
public class Thunderbird_DrawView extends View {
    private String is_touch = "true";

    public Thunderbird_DrawView(Context context) {
        super(context);
    }

    public void setIs_touch(String is_touch) {
        this.is_touch = is_touch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return is_touch.equals("true") && super.onTouchEvent(event);
    }
}
