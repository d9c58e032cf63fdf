package imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Loads an image address into an ImageView through Glide, showing a placeholder until then. */
public class ImageLoader {
    private final RequestManager glide;
    private String url;
    private int placeholder;

    private ImageLoader(RequestManager glide) {
        this.glide = glide;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    /** A null address leaves the placeholder shown. */
    public void into(ImageView view) {
        glide.load(url).placeholder(placeholder).into(view);
    }
}
