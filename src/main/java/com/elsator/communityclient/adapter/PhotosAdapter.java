/*
 * Shows a list of Photos as grid cells. Each cell is the root view of item_photo, used directly as
 * the ImageView, and is loaded from Api.IMAGE_ADDRESS plus the photo's path. setPhotos swaps in
 * the list, and the caller notifies the change.
 */
package com.elsator.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elsator.communityclient.R;
import com.elsator.communityclient.model.Api;
import com.elsator.communityclient.model.Photos;
import com.elsator.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells showing photos stored under Api.IMAGE_ADDRESS.
 */
public class PhotosAdapter extends BaseAdapter {
    private Context context;
    /**
     * Empty until setPhotos runs, so the grid starts with no cells.
     */
    private List<Photos> photos = new ArrayList<>();

    public PhotosAdapter(Context context) {
        this.context = context;
    }

    public void setPhotos(List<Photos> photos) {
        // Kept by reference; a null list makes getCount throw.
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        }
        // The inflated root is cast straight to ImageView, so the root of item_photo must be an
        // ImageView.
        Utils.displayImage(Api.IMAGE_ADDRESS + photos.get(position).photo, (ImageView) convertView);
        return convertView;
    }
}
