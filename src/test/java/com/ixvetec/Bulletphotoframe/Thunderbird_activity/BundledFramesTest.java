/*
 * Opens the edit screen with type "offline" and checks the bundled frames and the photo tools. A
 * frame or texture is compared with the screen by one pixel of the decoded drawable. A photo is
 * put in place by setting the static currentBitmap.
 */
package com.ixvetec.Bulletphotoframe.Thunderbird_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetec.Bulletphotoframe.R;
import com.ixvetec.Bulletphotoframe.Thunderbird_photo.Thunderbird_PhotoShort123;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import filters.BitmapFilter;

public class BundledFramesTest extends EditScreenTest {

    @Test
    public void opensOnTheFrameAtPositionWithTheTenFramesListed() {
        // Position 2 is expected to open on interceptor_flr_6.
        Thunderbird_PhotoEdit_Activity activity = open("offline", 2);
        assertEquals(frameColor(activity, R.drawable.interceptor_flr_6), shown(activity.mainImage).getPixel(2, 2));
        RecyclerView list = activity.findViewById(R.id.recycler_frame);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingAFrameInTheListShowsIt() throws Exception {
        Thunderbird_PhotoEdit_Activity activity = open("offline", 0);
        // Tapping list position 3 is expected to swap the main image to interceptor_flr_7.
        tapItem(activity.findViewById(R.id.recycler_frame), 3);
        assertEquals(frameColor(activity, R.drawable.interceptor_flr_7), shown(activity.mainImage).getPixel(2, 2));
    }

    /**
     * Compares by the pixel at (2, 2) only, so two frames that match at that pixel cannot be told
     * apart.
     */
    private static int frameColor(Thunderbird_PhotoEdit_Activity activity, int frame) {
        return BitmapFactory.decodeResource(activity.getResources(), frame).getPixel(2, 2);
    }

    /**
     * Sets the static photo after the screen is created and shows it, so checks that require a
     * photo pass.
     */
    private static Thunderbird_PhotoEdit_Activity openWithPhoto(int position) {
        Thunderbird_PhotoEdit_Activity activity = open("offline", position);
        Thunderbird_PhotoEdit_Activity.currentBitmap = photo();
        activity.galleryImage.setImageBitmap(Thunderbird_PhotoEdit_Activity.currentBitmap);
        return activity;
    }

    @Test
    public void brightnessNeedsAPhotoTogglesItsPanelAndFiltersThePhoto() {
        Thunderbird_PhotoEdit_Activity activity = open("offline", 0);
        View tab = activity.findViewById(R.id.bbritness), panel = activity.findViewById(R.id.rlbritness);
        // Without a photo, the tab only toasts and leaves the panel hidden.
        tab.performClick();
        assertEquals("Choose Image First..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());

        Thunderbird_PhotoEdit_Activity.currentBitmap = photo();
        tab.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        SeekBar seek = activity.findViewById(R.id.sk_britness);
        // Progress 150 is expected to lay white at alpha 127 over the photo. Progress 40 is
        // expected to lay black at alpha 153 in SRC_ATOP mode, which draws only where the photo
        // has pixels.
        seek.setProgress(150);
        assertEquals(new PorterDuffColorFilter(Color.argb(127, 255, 255, 255), PorterDuff.Mode.SRC_OVER), activity.galleryImage.getColorFilter());
        seek.setProgress(40);
        assertEquals(new PorterDuffColorFilter(Color.argb(153, 0, 0, 0), PorterDuff.Mode.SRC_ATOP), activity.galleryImage.getColorFilter());
        // A second tap on the tab hides the panel again.
        tab.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void effectsNeedAPhotoAndApplyTheirTextureThroughGpuImage() {
        Thunderbird_PhotoEdit_Activity activity = open("offline", 0);
        activity.findViewById(R.id.effect).performClick();
        assertEquals("Choose Image First..", ShadowToast.getTextOfLatestToast());

        activity = openWithPhoto(0);
        activity.findViewById(R.id.effect).performClick();
        LinearLayout thumbnails = activity.findViewById(R.id.main_filter2);
        // The effect tab is expected to build 21 thumbnails and show the filterrr panel.
        assertEquals(21, thumbnails.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filterrr).getVisibility());

        thumbnails.getChildAt(3).performClick();
        // Thumbnail 3 is expected to set a BitmapFilter whose texture is
        // interceptor_autobg_eeffect_3, checked by its pixel at (0, 0).
        assertTrue(activity.gpuFilter instanceof BitmapFilter);
        int texture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.interceptor_autobg_eeffect_3).getPixel(0, 0);
        assertEquals(texture, activity.gpuFilter.getBitmap().getPixel(0, 0));
        // The image shown must be filteredBitmap, not the static photo object.
        assertNotSame(Thunderbird_PhotoEdit_Activity.currentBitmap, shown(activity.galleryImage));
        assertSame(activity.filteredBitmap, shown(activity.galleryImage));

        thumbnails.getChildAt(0).performClick();
        // Thumbnail 0 is expected to show the static photo object again.
        assertSame(Thunderbird_PhotoEdit_Activity.currentBitmap, shown(activity.galleryImage));
        activity.findViewById(R.id.effect).performClick();
        // Opening effects a second time must still leave 21 thumbnails, not add a second set.
        assertEquals(21, thumbnails.getChildCount());
    }

    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come as x, y pairs, one pair per pointer, with ids 0, 1 and so on. An odd
        // trailing value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragPinchAndTwistMoveScaleAndTurnThePhoto() {
        ImageView photo = openWithPhoto(0).galleryImage;
        float x = photo.getX(), y = photo.getY();
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 90));
        shadowOf(Looper.getMainLooper()).idle();
        // The finger moved from (50, 50) to (80, 90), so the photo must move by 30 and 40.
        assertEquals(x + 30, photo.getX(), 0.01);
        assertEquals(y + 40, photo.getY(), 0.01);

        // ACTION_POINTER_DOWN for pointer index 1: the second finger lands at (100, 100) while the
        // first stays at (200, 100).
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        photo.dispatchTouchEvent(touch(secondDown, 200, 100, 100, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 100, 0, 100));
        // The fingers went from 100 apart to 200 apart along the same horizontal line, so a scale
        // of 2 and no turn are expected.
        assertEquals(2f, photo.getScaleX(), 0.01);
        assertEquals(0f, photo.getRotation(), 0.01);
        for (int i = 0; i < 2; i++) {
            // Moving the second finger to (200, -100) keeps the fingers 200 apart but turns the
            // line between them from horizontal to vertical, so 90 degrees are expected. Repeating
            // the same move must not add another 90: the turn is measured against the start of the
            // pinch.
            photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 100, 200, -100));
            assertEquals(90f, photo.getRotation(), 0.01);
            assertEquals(2f, photo.getScaleX(), 0.01);
        }
    }

    @Test
    public void nextNeedsAPhotoThenKeepsTheComposedPhotoAndOpensTheFrameScreen() {
        Thunderbird_PhotoEdit_Activity activity = open("offline", 4);
        activity.findViewById(R.id.bnext).performClick();
        // With no photo, the tap only toasts.
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());

        activity = openWithPhoto(4);
        activity.findViewById(R.id.bnext).performClick();
        View saveLayout = activity.findViewById(R.id.savelayout);
        // The composed photo is expected to be a capture of savelayout at its full width. Frame
        // interceptor_flr_9, the one at position 4, should be on top at (2, 2).
        assertEquals(saveLayout.getWidth(), Thunderbird_PhotoEdit_Activity.savedBitmap.getWidth());
        int frame = frameColor(activity, R.drawable.interceptor_flr_9);
        assertEquals(frame, Thunderbird_PhotoEdit_Activity.savedBitmap.getPixel(2, 2));

        // Both save buttons must open the frame screen with the same position and type. Next is
        // tapped again to bring back a dialog for the second button.
        for (int button : new int[]{R.id.svjpg, R.id.svpng}) {
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Thunderbird_PhotoFrame_Activity.class.getName(), next.getComponent().getClassName());
            assertEquals(4, next.getIntExtra("position", -1));
            assertEquals("offline", next.getStringExtra("type"));
            activity.findViewById(R.id.bnext).performClick();
        }
    }

    @Test
    public void theFrameScreenShowsTheComposedPhoto() {
        Thunderbird_PhotoEdit_Activity.savedBitmap = photo();
        Thunderbird_PhotoFrame_Activity frameScreen = Robolectric.buildActivity(Thunderbird_PhotoFrame_Activity.class).setup().get();
        // The frame screen must show the very same bitmap object, not a copy.
        assertSame(Thunderbird_PhotoEdit_Activity.savedBitmap, shown(frameScreen.findViewById(R.id.saved_image)));
    }

    @Test
    public void backClearsTheListsAndClosesTheScreen() {
        Thunderbird_PhotoEdit_Activity activity = open("offline", 0);
        Thunderbird_PhotoEdit_Activity.quoteList.add(new model.QuoteItem("1", "http://127.0.0.1/1.png", "0"));
        Thunderbird_PhotoEdit_Activity.pageQuotes.add(new model.QuoteItem("1", "http://127.0.0.1/1.png", "0"));
        // Back is expected to empty both static frame lists before the screen finishes.
        activity.onBackPressed();
        assertTrue(Thunderbird_PhotoEdit_Activity.quoteList.isEmpty());
        assertTrue(Thunderbird_PhotoEdit_Activity.pageQuotes.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheStickerLayerDeselectsItsStickers() {
        Thunderbird_PhotoEdit_Activity activity = open("offline", 0);
        Thunderbird_PhotoShort123 sticker = new Thunderbird_PhotoShort123(activity);
        Thunderbird_PhotoEdit_Activity.sortLayout.addView(sticker);
        // A plain ImageView sits beside the sticker, so the deselect pass meets a child that is
        // not a sticker.
        Thunderbird_PhotoEdit_Activity.sortLayout.addView(new ImageView(activity));
        sticker.performClick();
        assertTrue(sticker.isSelected());
        activity.gallery.setVisibility(View.VISIBLE);

        // A tap on the layer itself is expected to deselect the sticker, hide the gallery and make
        // the layer non-clickable.
        Thunderbird_PhotoEdit_Activity.sortLayout.performClick();
        assertFalse(sticker.isSelected());
        assertEquals(View.GONE, activity.gallery.getVisibility());
        assertFalse(Thunderbird_PhotoEdit_Activity.sortLayout.isClickable());
    }
}
