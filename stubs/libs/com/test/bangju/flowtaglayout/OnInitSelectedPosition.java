// Small replacement for FlowTagLayout's OnInitSelectedPosition, written for this project.
package com.test.bangju.flowtaglayout;

/** Implemented by an adapter to say which tags start selected. */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
