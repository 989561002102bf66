/*
 * Shows a card's image and animates the view's position with two Rebound springs, one for X and
 * one for Y, that share one SpringSystem created for each view. Whatever code drives the springs
 * sets their end values. Each spring update then calls back into onSpringUpdate, which moves the
 * view on the spring's axis. Code outside this class stores the starting coordinates and the drag
 * flag on the view.
 */
package zenlanex.pisti.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

import zenlanex.pisti.gameengine.Card;

public class CardView extends ImageView implements SpringListener {

    private Card card;
    public Spring springX, springY;
    public boolean isDraggable;
    private float firstX, firstY;

    public CardView(Context context) {
        super(context);
        init();
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public float getFirstX() {
        return firstX;
    }

    public void setFirstX(float firstX) {
        this.firstX = firstX;
    }

    public float getFirstY() {
        return firstY;
    }

    public void setFirstY(float firstY) {
        this.firstY = firstY;
    }

    public Card getCard() {
        return card;
    }

    /**
     * A null card is stored, but the displayed image stays as it was, because the overload below
     * skips null.
     */
    public void setCard(Card card) {
        this.card = card;
        setImageResource(this.card);
    }


    public void setImageResource(Card card){
        if (card != null) {
            setImageResource(card.getImage());
        }
    }

    /**
     * Every constructor calls this, so each CardView owns its own spring system and both springs
     * are ready before the view is used.
     */
    public void init() {
        // create a system to run the physics loop for a set of springs.
        SpringSystem mSpringSystem = SpringSystem.create();

        // add a spring to the system for X axis.
        springX = mSpringSystem.createSpring();
        // The horizontal flag is the only thing onSpringUpdate uses to tell the X spring from the
        // Y spring.
        springX.setSpringConfig(new MySpringConfig(true));
        springX.addListener(this);

        // add a spring the system for Y axis
        springY = mSpringSystem.createSpring();
        springY.setSpringConfig(new MySpringConfig(false));
        springY.addListener(this);
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // The cast assumes every spring this view listens to still carries a MySpringConfig, as
        // init sets up. Replacing either config with a plain SpringConfig would throw
        // ClassCastException here.
        if(((MySpringConfig)spring.getSpringConfig()).horizontal){
            this.setX((float)spring.getCurrentValue());
        } else{
            this.setY((float)spring.getCurrentValue());
        }

        invalidate();
    }

    @Override
    public void onSpringActivate(Spring spring) {

    }

    @Override
    public void onSpringAtRest(Spring spring) {

    }

    @Override
    public void onSpringEndStateChange(Spring spring) {

    }

    class MySpringConfig extends SpringConfig {

        boolean horizontal;

        public MySpringConfig(boolean horizontal) {
            // Rebound's SpringConfig takes tension first and friction second, so this is tension
            // 400 and friction 30.
            super(400, 30);
            this.horizontal = horizontal;
        }
    }

}
