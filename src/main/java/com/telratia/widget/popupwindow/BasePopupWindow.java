/*
 * Holds one static method whose body is empty, so calling it has no effect.
 */
package com.telratia.widget.popupwindow;

import android.view.View;
import android.widget.PopupWindow;

public class BasePopupWindow {

    public static void showInWindowCenter(PopupWindow popWindow, View popView, View parentView) {
    }
}
