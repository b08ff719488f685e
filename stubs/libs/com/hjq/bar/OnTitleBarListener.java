// Small replacement written for this project for the TitleBar library (com.hjq.bar): the callbacks
// of a title bar, each given the view that was clicked.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
