/*
 * Defines the int codes for a plain (0) and a gradient (1) linear progress bar style.
 */
package com.dranonex.yubei.custom.progress;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class LinearProgressStyle {

    /**
     * Lint limits values annotated with Type to these two codes; the annotation is discarded after
     * compiling.
     */
    @IntDef({DEFAULT_TYPE, GRADIENT_TYPE})
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * 默认进度条无渐变
     */
    public static final int DEFAULT_TYPE = 0;

    /**
     * 渐变进度条
     */
    public static final int GRADIENT_TYPE = 1;

}
