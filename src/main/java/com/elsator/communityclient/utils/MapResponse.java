package com.elsator.communityclient.utils;

/**
 * A reply kind that HttpOperation names; no request of these screens answers with it.
 */
public class MapResponse {
}
