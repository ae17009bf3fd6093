package com.elsator.communityclient.fragment;

/**
 * 商家相册 商品: the photos of type "goods".
 */
public class PhotoDishFragment extends GoodsDetailsFragment {
    @Override
    protected String getType() {
        return "goods";
    }
}
