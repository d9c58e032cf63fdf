package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Loads an image address into an ImageView through Glide, showing a placeholder until then. */
public class ImageLoader {
    private final Context context;
    private final RequestManager glide;
    private String url;
    private Drawable placeholder;

    private ImageLoader(Context context) {
        this.context = context;
        glide = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholder = context.getDrawable(resId);
        return this;
    }

    /** A null address leaves the placeholder shown. */
    public void into(ImageView view) {
        glide.load(url).placeholder(placeholder).into(view);
    }
}
