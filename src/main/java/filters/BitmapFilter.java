package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;

/** An effect: the texture given with setBitmap is screen-blended over the photo. */
public class BitmapFilter extends GPUImageScreenBlendFilter {
}
