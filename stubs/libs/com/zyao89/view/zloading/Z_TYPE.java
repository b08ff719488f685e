// Small replacement written for this project for the ZLoading library (com.zyao89.view.zloading):
// the kinds of loading animation; the app only uses the rotating circle.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    ROTATE_CIRCLE
}
