/*
 * Base for dialog enter effects. Each start cancels any set still running and builds a fresh
 * AnimatorSet from the subclass's setupAnimation, then plays it. setDuration must come before
 * start to apply.
 */
package com.peltaren.marking.framework.ui.effects;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An enter animation of a dialog's content view, played by start(view).
 */
public abstract class BaseEffects {

    private static final long DEFAULT_DURATION = 700;

    protected long mDuration = DEFAULT_DURATION;
    private AnimatorSet mAnimatorSet;

    /**
     * Adds this effect's animators of view to set, each lasting about duration ms.
     */
    protected abstract void setupAnimation(AnimatorSet set, View view, long duration);

    public BaseEffects setDuration(long duration) {
        // Negative values are turned positive, so -300 gives 300 ms.
        mDuration = Math.abs(duration);
        return this;
    }

    public void start(View view) {
        if (mAnimatorSet != null) {
            // Stops the previous run so that two quick starts do not animate the view twice at
            // once.
            mAnimatorSet.cancel();
        }
        // Rotations and scales turn about the view's centre.
        view.setPivotX(view.getMeasuredWidth() / 2.0f);
        view.setPivotY(view.getMeasuredHeight() / 2.0f);
        mAnimatorSet = new AnimatorSet();
        setupAnimation(mAnimatorSet, view, mDuration);
        mAnimatorSet.start();
    }
}
