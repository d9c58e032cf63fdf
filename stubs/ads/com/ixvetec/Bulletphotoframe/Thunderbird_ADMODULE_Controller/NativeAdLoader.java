package com.ixvetec.Bulletphotoframe.Thunderbird_ADMODULE_Controller;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/** Stand-in for the app's ad module (no ad network here): the ad slot stays empty and hidden. */
public class NativeAdLoader {
    public static void loadSmallNative(Activity activity, RelativeLayout container) {
        container.setVisibility(View.GONE);
    }
}
