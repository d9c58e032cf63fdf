package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/** The bundled frames as a row of thumbnails. */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    private final int[] frameIds;

    /** type is the edit screen's photo type; bundled frames show the same for every type. */
    public FrameAdapter(Context context, int[] frameIds, String type) {
        this.frameIds = frameIds;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(frameIds[position]);
    }

    @Override
    public int getItemCount() {
        return frameIds.length;
    }

    /** One square thumbnail as high as the list. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(ViewGroup parent) {
            super(new ImageView(parent.getContext()));
            image = (ImageView) itemView;
            int size = parent.getHeight() > 0 ? parent.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
            image.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setPadding(6, 6, 6, 6);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
