package com.elsator.communityclient.model;

/**
 * The staff member of an order; staff_id "0" means not yet assigned.
 */
public class Staff {
    public String staff_id;
    public String name;
    public String mobile;
}
