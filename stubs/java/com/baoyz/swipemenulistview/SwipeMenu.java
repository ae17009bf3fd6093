/*
 * Stands in for the swipe-menu list library (com.baoyz.swipemenulistview), which no registry
 * serves: own code with only the members this project calls. The menu items of one row.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
