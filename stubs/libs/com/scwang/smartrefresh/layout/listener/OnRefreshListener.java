// Small replacement written for this project for the SmartRefreshLayout library
// (com.scwang.smartrefresh.layout): called when the user pulls the content down far enough.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
