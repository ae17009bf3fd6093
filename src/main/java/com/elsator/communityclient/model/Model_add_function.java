/*
 * Holds the three switches of client/app/info; Gson fills the private fields, and each getter
 * returns null when its key is absent.
 */
package com.elsator.communityclient.model;

/**
 * The app switches of client/app/info: "1" is on.
 */
public class Model_add_function {
    private String have_weidian;
    private String have_staff;
    private String have_gongqiu;

    public String getHave_weidian() {
        return have_weidian;
    }

    public String getHave_staff() {
        return have_staff;
    }

    public String getHave_gongqiu() {
        return have_gongqiu;
    }
}
