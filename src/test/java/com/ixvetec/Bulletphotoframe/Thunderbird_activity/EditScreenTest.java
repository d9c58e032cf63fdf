/*
 * Helpers for the edit screen tests. open builds the activity from an intent, settle and tapItem
 * drive the Robolectric main looper and its clock, and photo and shown make and read bitmaps.
 * After each test, resetStatics clears the static state that the screens share.
 */
package com.ixvetec.Bulletphotoframe.Thunderbird_activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import helpers.AppState;

/** Opens the edit screen as the app does and waits for what runs on other threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditScreenTest {

    static Thunderbird_PhotoEdit_Activity open(String type, int position) {
        Intent intent = new Intent().putExtra("type", type).putExtra("position", position);
        Thunderbird_PhotoEdit_Activity activity = Robolectric.buildActivity(Thunderbird_PhotoEdit_Activity.class, intent).setup().get();
        // Runs the work the screen posted while opening, before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper, its clock going on, until done holds, for at most ten seconds. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // idleFor moves the looper clock 50 ms, and the real sleep gives worker threads such
            // as network calls and Glide time to post back. 200 rounds of 50 ms make the ten
            // seconds.
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Taps an item, a second after any earlier tap so that the two are no double tap. */
    static void tapItem(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The item must be laid out; otherwise findViewByPosition gives null and the next line
        // throws.
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the item's centre: short enough to be a tap, not a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A photo red on its left half and blue on its right half. */
    static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 60; x < 120; x++) {
            for (int y = 0; y < 80; y++) photo.setPixel(x, y, Color.BLUE);
        }
        return photo;
    }

    static Bitmap shown(ImageView view) {
        // Null when the view holds no drawable, or one that is not a BitmapDrawable.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @After
    public void resetStatics() {
        // Statics outlive each test in the same process, so lists, bitmaps and AppState values
        // would leak into the next test. Glide.tearDown drops Glide's shared instance as well.
        Glide.tearDown();
        Thunderbird_PhotoEdit_Activity.quoteList.clear();
        Thunderbird_PhotoEdit_Activity.pageQuotes.clear();
        Thunderbird_PhotoEdit_Activity.currentBitmap = null;
        Thunderbird_PhotoEdit_Activity.savedBitmap = null;
        Thunderbird_FlipImageActivity.flippedBitmap = null;
        AppState.categoryId = "";
        AppState.frameType = 0;
    }
}
