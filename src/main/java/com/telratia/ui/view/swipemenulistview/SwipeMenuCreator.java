/*
 * One-method callback: implementations receive a SwipeMenu in create and set it up.
 */
package com.telratia.ui.view.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
