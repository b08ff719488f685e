// Small replacement for FlowTagLayout's OnTagSelectListener, written for this project.
package com.test.bangju.flowtaglayout;

import java.util.List;

/** Told the positions now selected (in order) after a tag is tapped. */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
