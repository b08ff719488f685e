// Small replacement for FlycoAnimation's BaseAnimatorSet, written for this project.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/** An enter or exit animation played on a dialog's content view. */
public abstract class BaseAnimatorSet {
    protected long duration = 500;
    protected final AnimatorSet animatorSet = new AnimatorSet();

    /** Fills {@link #animatorSet} with the animators for the view. */
    public abstract void setAnimation(View view);

    /** Plays the animation on the view, then runs {@code end} (may be null). */
    public void playOn(View view, final Runnable end) {
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null) {
                    end.run();
                }
            }
        });
        animatorSet.start();
    }
}
