/*
 * Robolectric tests for how the edit screen takes in a photo: a gallery pick through cropping and
 * flipping, cancelled steps, and a camera thumbnail. pickAndCrop plays the gallery and UCrop
 * itself, passing each result back through onActivityResult along the chain 101,
 * UCrop.REQUEST_CROP, 122. The photo moves between screens through static fields (currentBitmap,
 * cameraBitmap, flippedBitmap). Because of this, the flip screen can be built apart from the edit
 * screen. The assertions expect photo() to be 120 pixels wide, red at its left edge and blue at
 * its right.
 */
package com.ixvetec.Bulletphotoframe.Thunderbird_activity;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixvetec.Bulletphotoframe.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoInTest extends EditScreenTest {

    /**
     * Writes a lossless PNG so decoded pixels match the source exactly, and returns a file Uri
     * that can serve as picked data or crop output.
     */
    private static Uri save(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the test photo in the gallery, and as the host stands in for UCrop's screen, hands back its crop. */
    private static Intent pickAndCrop(Thunderbird_PhotoEdit_Activity activity) throws IOException {
        activity.findViewById(R.id.bgallary).performClick();
        // Each call takes the next queued start, so these checks must follow the order in which
        // the activity launches screens.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(101, pick.requestCode);
        Uri picked = save(photo(), new File(activity.getCacheDir(), "picked.png"));
        // Feeding a gallery result by hand; the activity must answer by starting UCrop on this
        // same Uri.
        activity.onActivityResult(101, RESULT_OK, new Intent().setData(picked));

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output must sit directly in cropFolder, not in a subfolder.
        assertEquals(Thunderbird_PhotoEdit_Activity.cropFolder, new File(output.getPath()).getParentFile());
        // UCropActivity never runs, so the test writes the "cropped" file itself; its pixels are
        // just photo().
        save(photo(), new File(output.getPath()));
        activity.onActivityResult(UCrop.REQUEST_CROP, RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        // A finished crop must lead straight to the flip screen with request code 122; its intent
        // is returned so callers can build that screen.
        IntentForResult flip = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(122, flip.requestCode);
        return flip.intent;
    }

    @Test
    public void aPickedPhotoIsCroppedFlippedAndShownUnderTheDimmedFrame() throws IOException {
        Thunderbird_PhotoEdit_Activity activity = open("offline", 0);
        Intent flipIntent = pickAndCrop(activity);
        // After cropping, the frame is dimmed to 0.4 so the photo shows beneath it.
        assertEquals(0.4f, activity.mainImage.getAlpha(), 0.001);
        assertEquals(Color.RED, Thunderbird_PhotoEdit_Activity.currentBitmap.getPixel(0, 0));

        // Built from the intent the edit screen sent, in its own controller; it reaches the photo
        // only through the static fields.
        Thunderbird_FlipImageActivity flipScreen = Robolectric.buildActivity(Thunderbird_FlipImageActivity.class, flipIntent).setup().get();
        flipScreen.findViewById(R.id.flip).performClick();
        flipScreen.findViewById(R.id.done).performClick();
        // Only the result code is forwarded, with null data, since the flipped image comes back
        // through a static field.
        activity.onActivityResult(122, shadowOf(flipScreen).getResultCode(), null);
        Bitmap shown = shown(activity.galleryImage);
        // One press mirrors horizontally: red at x 0 moves to x 119, and blue at x 119 moves to x
        // 0.
        assertEquals(Color.BLUE, shown.getPixel(0, 0));
        assertEquals(Color.RED, shown.getPixel(119, 0));

        long now = SystemClock.uptimeMillis();
        // A touch down at (5, 5) on the frame restores full opacity.
        activity.mainImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(1f, activity.mainImage.getAlpha(), 0.001);
    }

    @Test
    public void theFlipScreenMirrorsAtEachPressAndReturnsTheResult() {
        // The flip screen reads currentBitmap when it starts, so it must be set before the build.
        Thunderbird_PhotoEdit_Activity.currentBitmap = photo();
        Thunderbird_FlipImageActivity flipScreen = Robolectric.buildActivity(Thunderbird_FlipImageActivity.class).setup().get();
        flipScreen.findViewById(R.id.flip).performClick();
        assertEquals(Color.BLUE, shown(flipScreen.findViewById(R.id.flip_image)).getPixel(0, 0));
        // A second press mirrors back, so done returns the original orientation.
        flipScreen.findViewById(R.id.flip).performClick();
        flipScreen.findViewById(R.id.done).performClick();
        assertEquals(Color.RED, Thunderbird_FlipImageActivity.flippedBitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, Thunderbird_FlipImageActivity.flippedBitmap.getPixel(119, 0));
        assertEquals(RESULT_OK, shadowOf(flipScreen).getResultCode());
        assertTrue(flipScreen.isFinishing());
    }

    @Test
    public void cancelledPickOrFlipChangesNothing() throws IOException {
        Thunderbird_PhotoEdit_Activity activity = open("offline", 0);
        // A cancelled gallery result must start no crop and leave the preview empty.
        activity.onActivityResult(101, RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.galleryImage.getDrawable());

        pickAndCrop(activity);
        // Even after a full pick and crop, cancelling the flip keeps the preview empty, because
        // only the flip result fills it.
        activity.onActivityResult(122, RESULT_CANCELED, null);
        assertNull(activity.galleryImage.getDrawable());
    }

    @Test
    public void aCameraThumbnailIsStoredAndShown() {
        Thunderbird_PhotoEdit_Activity activity = open("offline", 0);
        activity.onActivityResult(102, RESULT_OK, new Intent().putExtra("data", photo()));
        // assertSame requires the shown bitmap to be the very object kept in cameraBitmap, not a
        // copy.
        assertSame(Thunderbird_PhotoEdit_Activity.cameraBitmap, shown(activity.galleryImage));
        // Under the media-store shadow, insertImage writes into Pictures with the title as the
        // name prefix, so this finds the one file saved.
        File[] stored = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.startsWith("Title"));
        assertEquals(1, stored.length);
        // A width of 120 shows the full thumbnail was written without scaling.
        assertEquals(120, BitmapFactory.decodeFile(stored[0].getPath()).getWidth());
    }
}
