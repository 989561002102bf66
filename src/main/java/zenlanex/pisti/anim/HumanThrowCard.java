/*
 * Moves a card view from its screen position to a given screen point, animating both translations
 * together after rotating it to its card's angle.
 */
package zenlanex.pisti.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.view.ViewHelper;

import zenlanex.pisti.view.CardView;

public class HumanThrowCard extends BaseViewAnimator {
    /**
     * Screen x at [0] and y at [1], in the form getLocationOnScreen fills them.
     */
    int[] locationsForTarget = null;

    public HumanThrowCard(int[] locationsForTarget) {
        this.locationsForTarget = locationsForTarget;
    }

    @Override
    public void prepare(View target) {
        int[] locationOfMovingView = new int[2];
        target.getLocationOnScreen(locationOfMovingView);

        // A target at (500, 300) and a card at (100, 900) give shifts of 400 and -600.
        int xDiff = locationsForTarget[0] - locationOfMovingView[0];
        int yDiff = locationsForTarget[1] - locationOfMovingView[1];


        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(target,
                "translationX", 0, xDiff);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(target,
                "translationY", 0, yDiff);

        ViewHelper.setRotation(
                target,
                ((CardView) target).getCard().getAngle()
        );
        getAnimatorAgent().playTogether(xAnimator, yAnimator);
    }

    /**
     * The empty body keeps the card's current view properties instead of running the base class
     * reset.
     */
    @Override
    public void reset(View target) {
    }

}
