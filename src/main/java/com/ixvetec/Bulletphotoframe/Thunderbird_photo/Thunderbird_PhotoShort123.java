/*
 * Uses the view's selected state as the sticker's selection. A tap only ever sets it, so a
 * selected sticker stays selected until deselect is called from outside.
 */
package com.ixvetec.Bulletphotoframe.Thunderbird_photo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** A sticker on the sticker layer: a tap selects it, deselect clears that. */
public class Thunderbird_PhotoShort123 extends ImageView {

    public Thunderbird_PhotoShort123(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(true);
            }
        });
    }

    public void deselect() {
        setSelected(false);
    }
}
