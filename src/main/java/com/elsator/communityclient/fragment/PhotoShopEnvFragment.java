package com.elsator.communityclient.fragment;

/**
 * 商家相册 环境: the photos of type "env".
 */
public class PhotoShopEnvFragment extends GoodsDetailsFragment {
    @Override
    protected String getType() {
        return "env";
    }
}
