/*
 * Shows each QuoteItem's image in list order, reusing FrameAdapter's holder so the online row
 * matches the bundled one.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvetec.Bulletphotoframe.R;

import java.util.ArrayList;

import model.QuoteItem;

/** The online frames as a row of thumbnails loaded from their image addresses. */
public class QuoteAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    private final Context context;
    /**
     * This is the caller's list itself, not a copy, so items added to it appear once the adapter
     * is notified.
     */
    private final ArrayList<QuoteItem> quotes;

    public QuoteAdapter(Context context, ArrayList<QuoteItem> quotes) {
        this.context = context;
        this.quotes = quotes;
    }

    @Override
    public FrameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameAdapter.ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(FrameAdapter.ViewHolder holder, int position) {
        // Glide loads the image off the main thread and shows the placeholder meanwhile. Calling
        // into() on a recycled holder replaces that holder's earlier request, so a late image
        // cannot land on a reused item.
        Glide.with(context).load(quotes.get(position).getImageUrl()).placeholder(R.drawable.interceptor_banner1).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }
}
