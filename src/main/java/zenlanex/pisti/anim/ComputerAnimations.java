package zenlanex.pisti.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

import zenlanex.pisti.helper.Constants;
import zenlanex.pisti.view.CardView;

/**
 * Animates the computer's cards. ComputerThrowAnim drops the card in from above while fading in,
 * ComputerEarnAnim slides it up out of view, and ComputerPistiEarnAnim does the same while fading
 * out. Other types play nothing.
 */
public class ComputerAnimations extends BaseViewAnimator {

    int animType = 0;


    public ComputerAnimations(int animType) {
        this.animType = animType;
    }

    @Override
    protected void prepare(View target) {
        if (target != null) {
            // The target must be a CardView; the card keeps its angle while it moves.
            target.setRotation(((CardView) target).getCard().getAngle());

            if (animType == Constants.ComputerThrowAnim) {
                // Starting at top plus height puts the card fully above the parent's edge. For
                // example, top 100 and height 150 start it at -250.
                float translationY = target.getTop()
                        + target.getHeight();
                getAnimatorAgent().playTogether(
                        ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                        ObjectAnimator.ofFloat(target, "translationY", -translationY, 0));
            } else if (animType == Constants.ComputerEarnAnim) {
                getAnimatorAgent().play(
                        ObjectAnimator.ofFloat(target, "translationY", 0, -target.getBottom()));
            } else if (animType == Constants.ComputerPistiEarnAnim) {
                getAnimatorAgent().playTogether(
                        ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                        ObjectAnimator.ofFloat(target, "translationY", 0, -target.getBottom()));
            }
        }
    }
}
