/*
 * Backs a RecyclerView of picked photos, decoding each file path into a small bitmap at bind time.
 * The list is the caller's own, so the caller edits it and then notifies the adapter. The static
 * decode method samples the image down in two passes over the file.
 */
package com.elsator.communityclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elsator.communityclient.R;

import java.util.ArrayList;

/**
 * The selected photos from their file paths, then an "add" cell; a tap reports the position
 * (the list's size for the add cell).
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The caller's list; the adapter reads it but never changes it.
     */
    private final ArrayList<String> photos;
    private OnPhotoItemClickListener listener;

    public SelectedPhotoAdapter(Context context, ArrayList<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_photo, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the image view
        // is looked up at bind time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView.findViewById(R.id.photo_image);
        if (position < photos.size()) {
            // Decoded on the main thread at every bind, with 160 pixels as the target edge.
            image.setImageBitmap(decode(photos.get(position), 160));
        } else {
            image.setImageResource(R.mipmap.icon_add_photo);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses getAdapterPosition rather than the bound position, so the value stays
                    // current if items moved after binding. It can be NO_POSITION (-1) while a
                    // layout is pending.
                    listener.onPhotoClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the number of photos for the add cell, so an empty list still shows it.
        return photos.size() + 1;
    }

    /** The image file at path, scaled down to about size pixels a side; null if it can't be read. */
    public static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while another halving would still leave the longer side at least
        // size pixels. Example: for a longest side of 4000 and a size of 160, the loop stops at
        // 16, giving a 250-pixel side.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes at the chosen power-of-two sample size. For an unreadable file
        // both sizes are -1, so the loop is skipped and this call returns null.
        return BitmapFactory.decodeFile(path, options);
    }

    public interface OnPhotoItemClickListener {
        void onPhotoClick(View v, int position);
    }
}
