/*
 * Binds an array of drawable resource ids to a RecyclerView, one thumbnail per id in array order.
 * Its ViewHolder builds the square ImageView in code, and QuoteAdapter reuses that holder, so both
 * rows look the same.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/** The bundled frames as a row of thumbnails. */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    /**
     * Held by reference: position n shows frameIds[n], and the item count is the array's length.
     */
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

    /** One square thumbnail, 80dp a side. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(ViewGroup parent) {
            super(new ImageView(parent.getContext()));
            image = (ImageView) itemView;
            // 80dp converted to pixels and truncated: at density 2.0 a side is 160 px. The padding
            // set below is in raw pixels, not dp.
            int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setPadding(6, 6, 6, 6);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
