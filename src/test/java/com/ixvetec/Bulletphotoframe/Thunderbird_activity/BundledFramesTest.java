package com.ixvetec.Bulletphotoframe.Thunderbird_activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetec.Bulletphotoframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundledFramesTest {

    @Test
    public void opensOnTheBundledFrame() {
        Intent intent = new Intent().putExtra("type", "offline").putExtra("position", 2);
        Thunderbird_PhotoEdit_Activity activity = Robolectric.buildActivity(Thunderbird_PhotoEdit_Activity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_frame);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
