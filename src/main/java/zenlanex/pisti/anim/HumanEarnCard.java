/*
 * Computes the drop distance from the parent's height and the card's current top, then queues
 * alpha and translation animators on the library's animator agent for the chosen type.
 */
package zenlanex.pisti.anim;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;

import zenlanex.pisti.helper.Constants;
import zenlanex.pisti.view.CardView;

/**
 * Moves the player's won card down to the bottom of its parent. PlayerPistiEarnAnim also fades it
 * out; PlayerEarnAnim keeps it visible.
 */
public class HumanEarnCard extends BaseViewAnimator {

    int animType = 0;

    public HumanEarnCard(int animType) {
        this.animType = animType;
    }

    @Override
    protected void prepare(View target) {
        float finalDistanceY = 0;

        // The cast requires the target to be a CardView; the card's angle is applied before it
        // moves.
        target.setRotation(((CardView) target).getCard().getAngle());

        float heightContainer = ((ViewGroup) target.getParent()).getHeight();

        // Distance from the card's top to the parent's bottom: a parent 900 high with the card's
        // top at 300 gives 600.
        finalDistanceY = heightContainer - target.getTop();

        if (animType == Constants.PlayerPistiEarnAnim) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(target, "translationY", 0, finalDistanceY));
        } else if (animType == Constants.PlayerEarnAnim) {
            getAnimatorAgent().play(
                    ObjectAnimator.ofFloat(target, "translationY", 0, finalDistanceY));
        }
    }

}
