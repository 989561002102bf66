// Stand-in for pl.tajchert.waitingdots.DotsTextView (the waiting-dots library, not served here): a
// TextView whose text cycles ".", "..", "..." every 300 ms while playing.
package pl.tajchert.waitingdots;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class DotsTextView extends TextView {
    private static final long STEP_MS = 300;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int dots;
    private boolean playing;

    /**
     * The library makes three dots jump in turn; this stub instead cycles how many dots are shown,
     * one to three.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            dots = dots % 3 + 1;
            setText("...".substring(0, dots));
            handler.postDelayed(this, STEP_MS);
        }
    };

    public DotsTextView(Context context) {
        super(context);
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAndPlay() {
        setVisibility(View.VISIBLE);
        if (playing) return;
        playing = true;
        dots = 0;
        step.run();
    }

    public void hideAndStop() {
        playing = false;
        handler.removeCallbacks(step);
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        playing = false;
        super.onDetachedFromWindow();
    }
}
