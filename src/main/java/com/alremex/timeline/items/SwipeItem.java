package com.alremex.timeline.items;

//a row with a delete menu that a swipe opens
public interface SwipeItem {
    boolean isSwipeable();

    void open();

    void close();
}
