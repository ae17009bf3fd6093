package com.elsator.communityclient.model;

/**
 * A photo path under Api.IMAGE_ADDRESS.
 */
public class Photos {
    public String photo;
}
