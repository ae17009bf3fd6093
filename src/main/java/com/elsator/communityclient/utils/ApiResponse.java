package com.elsator.communityclient.utils;

import com.elsator.communityclient.model.DataInfos;

/**
 * The server's reply: error "0" is success, "101" means not logged in.
 */
public class ApiResponse {
    public String error;
    public String message;
    public DataInfos data;
}
