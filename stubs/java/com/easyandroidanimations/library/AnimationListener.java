// Stand-in for com.easyandroidanimations.library.AnimationListener (the easy-android-animations
// library, not served here): told when an Animation has ended.
package com.easyandroidanimations.library;

public interface AnimationListener {
    void onAnimationEnd(Animation animation);
}
