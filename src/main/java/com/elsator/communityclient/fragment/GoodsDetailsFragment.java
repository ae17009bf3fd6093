/*
 * Loads a shop's photos from client/shop/photo and shows them in a grid through PhotosAdapter. The
 * host must be a GoodsDetailsActivity, whose getId() supplies the shop. Subclasses narrow the
 * result by overriding getType, whose value goes into the request. When the error code is "0", the
 * returned items are copied into Photos objects and swapped into the adapter.
 */
package com.elsator.communityclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.elsator.communityclient.BaseFragment;
import com.elsator.communityclient.R;
import com.elsator.communityclient.activity.GoodsDetailsActivity;
import com.elsator.communityclient.adapter.PhotosAdapter;
import com.elsator.communityclient.model.Data;
import com.elsator.communityclient.model.Photos;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家相册: a grid of the shop's photos of getType() ("" for all of them).
 */
public class GoodsDetailsFragment extends BaseFragment {
    /**
     * Created in onCreateView, before the grid is attached.
     */
    private PhotosAdapter adapter;

    /**
     * Overridden by subclasses; the value is sent as the request's type field without changes.
     */
    protected String getType() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_details, container, false);
        adapter = new PhotosAdapter(getActivity());
        ((GridView) view.findViewById(R.id.gv_shop_photo)).setAdapter(adapter);
        onCrash();
        return view;
    }

    @Override
    public void initData() {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            // The cast throws ClassCastException if the fragment is hosted by any other activity.
            obj.put("shop_id", ((GoodsDetailsActivity) getActivity()).getId());
            obj.put("type", getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post("client/shop/photo", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // The response can arrive after the fragment is detached, when there is no context for the
        // toast or the grid.
        if (getActivity() == null) {
            return;
        }
        // Any code other than "0" shows the server message and keeps the grid as it was.
        if (!apiResponse.error.equals("0")) {
            Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
            return;
        }
        List<Photos> photos = new ArrayList<>();
        // Only each item's photo path is kept.
        for (Data item : apiResponse.data.items) {
            Photos photo = new Photos();
            photo.photo = item.photo;
            photos.add(photo);
        }
        // Replaces the previous list outright, so loading again doesn't add duplicates.
        adapter.setPhotos(photos);
        adapter.notifyDataSetChanged();
    }
}
