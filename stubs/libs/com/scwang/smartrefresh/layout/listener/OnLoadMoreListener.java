// Small replacement written for this project for the SmartRefreshLayout library
// (com.scwang.smartrefresh.layout): called when the list reaches its end or is pulled up.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
