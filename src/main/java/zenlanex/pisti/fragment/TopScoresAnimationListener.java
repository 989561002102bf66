/*
 * Shows the top-scores list when an animation starts and, three seconds after it ends, starts the
 * first table deal and the card animations on the fragment.
 */
package zenlanex.pisti.fragment;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

class TopScoresAnimationListener implements Animator.AnimatorListener {
    final GameFragment fragment;

    TopScoresAnimationListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationStart(Animator animation) {
        fragment.listViewTopScores.setVisibility(View.VISIBLE);
    }

    public void onAnimationEnd(Animator animation) {
        // Stored on the fragment; the no-argument Handler posts to the current thread's looper.
        fragment.handlerAnimationCard = new Handler();
        fragment.handlerAnimationCard.postDelayed(new Runnable() {
            public void run() {
                fragment.prepareFirstDealTableCards();
                fragment.initAnimations();
            }
        }, 3000);
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
