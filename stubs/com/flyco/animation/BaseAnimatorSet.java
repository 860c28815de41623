/* Stand-in for the FlycoDialog/FlycoAnimation library (not served by any registry): only the members this app calls. */
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation that can be played on a view. Subclasses describe the animators in
 * {@link #setAnimation(View)}; {@link #playOn(View)} runs them with the platform AnimatorSet.
 */
public abstract class BaseAnimatorSet {
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    /** Adds this animation's animators for the given view to {@link #animatorSet}. */
    public abstract void setAnimation(View view);

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    protected void playTogether(Animator... animators) {
        animatorSet.playTogether(animators);
    }
}
