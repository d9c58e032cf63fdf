package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixvetec.Bulletphotoframe.Thunderbird_activity.Thunderbird_PhotoEdit_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import helpers.AppState;

/**
 * The start, with Robolectric as the Android host: opens the edit screen with the extras type and
 * position (for online, AppState.categoryId and AppState.frameType as the category screen sets
 * them), lets it settle and writes the window to target/screen.png. Not part of the test run:
 * mvn -q test -Dtest=Launcher -Dtype=online -Dposition=0 -Dcategory=30 -DframeType=102
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        String type = System.getProperty("type", "offline");
        AppState.categoryId = System.getProperty("category", "30");
        AppState.frameType = Integer.parseInt(System.getProperty("frameType", "102"));
        Intent intent = new Intent().putExtra("type", type)
                .putExtra("position", Integer.parseInt(System.getProperty("position", "0")));
        Thunderbird_PhotoEdit_Activity activity =
                Robolectric.buildActivity(Thunderbird_PhotoEdit_Activity.class, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
