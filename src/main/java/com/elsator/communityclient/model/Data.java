package com.elsator.communityclient.model;

import java.io.Serializable;

/**
 * One row of a list reply: a collected staff member, an address, a staff member or a photo.
 */
public class Data implements Serializable {
    public String staff_id;
    public String name;
    public String from;
    public String mobile;
    public String addr_id;
    public String contact;
    public String addr;
    public String house;
    public String photo;
}
