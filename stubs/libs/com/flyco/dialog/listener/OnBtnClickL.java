// Small replacement for FlycoDialog's OnBtnClickL, written for this project.
package com.flyco.dialog.listener;

/** Called when one of a dialog's buttons is clicked. */
public interface OnBtnClickL {
    void onBtnClick();
}
