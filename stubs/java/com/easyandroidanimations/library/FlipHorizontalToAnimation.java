// Stand-in for com.easyandroidanimations.library.FlipHorizontalToAnimation (the
// easy-android-animations library, not served here): turns the view over around its vertical axis
// (rotationY 0 to 90), then hides it and turns the flip-to view in (rotationY -90 to 0), each half
// taking half the duration, and then calls the listener.
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FlipHorizontalToAnimation extends Animation {
    private View flipToView;

    public FlipHorizontalToAnimation(View view) {
        super(view);
    }

    public FlipHorizontalToAnimation setFlipToView(View flipToView) {
        this.flipToView = flipToView;
        return this;
    }

    @Override
    public void animate() {
        final View to = flipToView;
        if (to != null) to.setVisibility(View.INVISIBLE);
        ObjectAnimator out = ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0f, 90f);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                view.setRotationY(0f);
                if (to != null) to.setVisibility(View.VISIBLE);
            }
        });
        AnimatorSet set = new AnimatorSet();
        if (to != null) {
            set.playSequentially(out, ObjectAnimator.ofFloat(to, View.ROTATION_Y, -90f, 0f));
        } else {
            set.play(out);
        }
        set.setDuration(duration / 2);
        set.setInterpolator(interpolator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onAnimationEnd(FlipHorizontalToAnimation.this);
            }
        });
        set.start();
    }
}
