/*
 * Maps each effect name to its class. getAnimator builds a new object on each call, so two dialogs
 * never share one AnimatorSet.
 */
package com.peltaren.marking.framework.ui.effects;

/**
 * The dialog enter effects; getAnimator makes a new one of the type.
 */
public enum Effectstype {

    Fliph(FlipH.class);

    private final Class<? extends BaseEffects> mEffectsClass;

    Effectstype(Class<? extends BaseEffects> effectsClass) {
        mEffectsClass = effectsClass;
    }

    public BaseEffects getAnimator() {
        try {
            // Needs a public no-argument constructor; a failure here is rethrown unchecked as
            // IllegalStateException.
            return mEffectsClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
