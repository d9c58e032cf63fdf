package com.ixvetec.Bulletphotoframe.Thunderbird_ADMODULE_Controller;

import android.content.Context;

/** Stand-in for the app's ad module (no ad network here): ads are always off. */
public class AdConfig {
    public static boolean isAdEnabled(Context context) {
        return false;
    }
}
