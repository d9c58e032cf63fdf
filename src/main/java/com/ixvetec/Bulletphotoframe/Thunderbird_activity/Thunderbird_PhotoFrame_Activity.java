/*
 * Reads the static savedBitmap once, when the screen is created, so it must be set before this
 * screen starts; later changes to it are not shown.
 */
package com.ixvetec.Bulletphotoframe.Thunderbird_activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixvetec.Bulletphotoframe.R;

/** Shows the photo composed on the edit screen (Thunderbird_PhotoEdit_Activity.savedBitmap). */
public class Thunderbird_PhotoFrame_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interceptor_activity_photoframe);
        ImageView image = findViewById(R.id.saved_image);
        image.setImageBitmap(Thunderbird_PhotoEdit_Activity.savedBitmap);
    }
}
