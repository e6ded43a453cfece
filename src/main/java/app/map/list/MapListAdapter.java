package app.map.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.map.util.ImageUrlDecoder;

import com.squareup.picasso.Picasso;
import com.syroza.mcpe.game.R;
import com.syroza.mcpe.game.entity.AddonEntity;

import java.util.List;

/**
 * Binds each AddonEntity to a map card. Card and download-button clicks both go to the listener
 * set on this adapter.
 */
public class MapListAdapter extends RecyclerView.Adapter<MapListAdapter.MapViewHolder> {

    private List<AddonEntity> items;
    private Context context;
    /**
     * Each adapter keeps its own, so a screen's cards report to that screen only.
     */
    private OnMapActionListener listener;

    public MapListAdapter(List<AddonEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final MapViewHolder holder, final int position) {
        // A decoder is built on every bind from the key resource. The entity's image value is
        // decoded before loading.
        ImageUrlDecoder imageDecoder = new ImageUrlDecoder(context.getString(R.string.key));
        String urlImage = imageDecoder.decode(items.get(position).getImageUrl());
        Picasso.with(context).load(urlImage).into(holder.mapImage);
        holder.mapName.setText(items.get(position).getName());
        holder.downloadsText.setText(items.get(position).getDownloads());
        holder.authorText.setText(items.get(position).getAuthor());

        // The button reports the position passed to this bind, while a card click reports
        // getAdapterPosition() from the holder.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, v);
            }
        });
    }

    @Override
    public MapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_map_mcpe, parent, false);
        return new MapViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MapViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView mapName;
        ImageView mapImage;
        TextView downloadsText;
        TextView authorText;
        Button downloadButton;

        MapViewHolder(View itemView) {
            super(itemView);
            // The whole card is clickable and long-clickable, and the holder handles its own clicks.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            mapName       = itemView.findViewById(R.id.textViewMapName);
            mapImage      = itemView.findViewById(R.id.imageViewMapMcpe);
            downloadsText = itemView.findViewById(R.id.textViewDownloads);
            authorText     = itemView.findViewById(R.id.textViewAuthor);
            downloadButton = itemView.findViewById(R.id.buttonDownload);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            listener.onItemLongClick(getAdapterPosition(), view);
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }

    public interface OnMapActionListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    /**
     * Sets the listener of this adapter and its holders.
     */
    public void setOnMapActionListener(OnMapActionListener listener) {
        this.listener = listener;
    }

}
