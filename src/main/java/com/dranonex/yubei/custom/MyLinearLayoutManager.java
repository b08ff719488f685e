/*
 * Adds nothing to LinearLayoutManager: the constructor passes context, orientation and the reverse
 * flag straight through unchanged.
 */
package com.dranonex.yubei.custom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
