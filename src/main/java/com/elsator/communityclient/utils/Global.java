package com.elsator.communityclient.utils;

import com.elsator.communityclient.model.Details;

import java.util.ArrayList;

/**
 * Values that screens hand to each other.
 */
public class Global {
    /** The login token; null when logged out. */
    public static String token;
    public static String city_id = "0";
    /** "1" when the member has bound WeChat, else "0". */
    public static String wx_type;
    public static String Tag;
    /** "share" while a WeChat share is under way. */
    public static String WX_TAG;
    public static String jifen;
    public static boolean isAddress;
    // the master chosen by RepairChooseMasterActivity
    public static String staff_id;
    public static String name;
    public static boolean isBack;
    public static boolean isHongBao;
    public static int position = -1;
    public static Details detail;
    public static ArrayList<String> selectedPhotos = new ArrayList<>();
}
