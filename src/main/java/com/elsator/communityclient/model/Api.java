package com.elsator.communityclient.model;

/**
 * Where the platform's API server is. Not final, so a test can point them at its own server.
 */
public class Api {
    public static String URL = "http://127.0.0.1:8080/";
    public static String mallURL = URL + "mall";
    public static String IMAGE_ADDRESS = URL + "attachs/";
}
