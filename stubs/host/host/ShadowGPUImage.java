package host;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Stand-in for the GPU under Robolectric (the host has none): GPUImage is told that OpenGL ES 2
 * is there, and hands back a copy of the photo unfiltered instead of rendering the filter.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {

    /**
     * The real GPUImage checks the device's reported OpenGL ES version; this skips that check.
     */
    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), false);
    }
}
