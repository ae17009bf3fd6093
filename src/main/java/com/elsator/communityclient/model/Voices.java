package com.elsator.communityclient.model;

/**
 * A voice note of an order: its URL and length in seconds.
 */
public class Voices {
    public String voice;
    public String voice_time;
}
