/* Stand-in for the FlycoDialog/FlycoAnimation library (not served by any registry): only the members this app calls. */
package com.flyco.animation.Attention;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/** Attention animation: the view swings left and right around its centre and settles. */
public class Swing extends BaseAnimatorSet {

    public Swing() {
        duration = 1000;
    }

    @Override
    public void setAnimation(View view) {
        playTogether(ObjectAnimator.ofFloat(view, "rotation", 0f, 10f, -10f, 6f, -6f, 3f, -3f, 0f));
    }
}
