// Stand-in for com.easyandroidanimations.library.Animation (the easy-android-animations library,
// not served here): base of a view animation with an interpolator, a duration (500 ms) and an end
// listener; animate() runs it.
package com.easyandroidanimations.library;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public abstract class Animation {
    protected final View view;
    protected TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    protected long duration = 500;
    protected AnimationListener listener;

    protected Animation(View view) {
        this.view = view;
    }

    public Animation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public Animation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public abstract void animate();
}
