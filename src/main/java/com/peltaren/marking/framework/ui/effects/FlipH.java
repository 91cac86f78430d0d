/*
 * The rotation turns from -90 degrees, edge-on, to flat over the duration, while alpha climbs in
 * even steps from 0.25 to 1.
 */
package com.peltaren.marking.framework.ui.effects;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns the view in about its vertical axis while it fades in.
 */
public class FlipH extends BaseEffects {

    @Override
    protected void setupAnimation(AnimatorSet set, View view, long duration) {
        // The fade lasts one and a half times as long: with the default 700 ms the turn ends at
        // 700 ms and the fade at 1050 ms.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", -90, 0).setDuration(duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.25f, 0.5f, 0.75f, 1).setDuration(duration * 3 / 2));
    }
}
