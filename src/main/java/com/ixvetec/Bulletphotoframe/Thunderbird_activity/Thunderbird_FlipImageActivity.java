/*
 * Works on a local reference to the edit screen's static photo. Each flip swaps that reference for
 * a newly built mirror image, so the static currentBitmap itself is never modified. Done publishes
 * the last result through the static flippedBitmap, which the caller reads after RESULT_OK.
 */
package com.ixvetec.Bulletphotoframe.Thunderbird_activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvetec.Bulletphotoframe.R;

/**
 * Shows the cropped photo (Thunderbird_PhotoEdit_Activity.currentBitmap). Flip mirrors it left to
 * right; done keeps the result in flippedBitmap and returns RESULT_OK.
 */
public class Thunderbird_FlipImageActivity extends Activity {

    public static Bitmap flippedBitmap;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interceptor_activity_flip);
        final ImageView image = findViewById(R.id.flip_image);
        bitmap = Thunderbird_PhotoEdit_Activity.currentBitmap;
        image.setImageBitmap(bitmap);

        findViewById(R.id.flip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix mirror = new Matrix();
                // A horizontal scale of -1 mirrors the columns. Two taps give back the original
                // orientation, each time as a new bitmap.
                mirror.preScale(-1, 1);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, false);
                image.setImageBitmap(bitmap);
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing done without a flip stores the same object as currentBitmap. Leaving
                // with back sets no result and keeps the old flippedBitmap.
                flippedBitmap = bitmap;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
