/*
 * Builds two score dialogs for the card game, one for the end of the game and one for the end of a
 * round. Each show method creates a new Dialog, inflates its layout, makes the window transparent
 * and dimmed, pins it to the top and blocks cancelling. A prepare method then looks up views in
 * that dialog, fills in both players' names and current scores, and wires the buttons to the
 * callbacks. The dialog is returned without being shown, so the caller must call show(). The view
 * fields are shared between both dialogs and point at whichever dialog was built last.
 */
package zenlanex.pisti.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import zenlanex.pisti.R;
import zenlanex.pisti.gameengine.Game;
import zenlanex.pisti.gameengine.Player;
import zenlanex.pisti.helper.SharedPreferencesHelper;

public class PopUp {

    /**
     * Each dialog has its own field so each button lambda closes the dialog it belongs to.
     */
    private Dialog dialogEndOfGameScore;
    private Dialog dialogEndOfGameRoundScore;
    private Context context;
    private Player humanPlayer;
    private Player computerPlayer;
    /**
     * These callbacks can be assigned directly or through the setters. If one is still null when
     * its button is pressed, the button does nothing.
     */
    public RefreshCallBack refreshCallBack;
    public ContinuePlayCallBack continuePlayCallBack;
    /**
     * These are looked up again every time a dialog is built. updateWinnerViews reads the copies
     * set by prepareViewsForEndOfGame.
     */
    TextView playerName;
    TextView gameRoundText;
    TextView computerName;
    TextView playerScore;
    TextView computerScore;
    TextView popUpTitleText;
    MediaPlayer soundWin, soundLose;
    ImageView playerWinnerImage;
    ImageView computerWinnerImage;
    SharedPreferencesHelper sharedPreferencesHelper;

    public interface RefreshCallBack {
        void refreshFragment();
    }

    public interface ContinuePlayCallBack {
        void continuePlay();
    }

    /**
     * Only the Player references are kept, and scores are read each time a dialog is built. One
     * PopUp can therefore serve a whole game, as long as these same Player objects are the ones
     * being updated.
     */
    public PopUp(Context context, Player player, Player computer) {
        this.context = context;
        this.humanPlayer = player;
        this.computerPlayer = computer;
        sharedPreferencesHelper = new SharedPreferencesHelper(context);
    }

    public void setRefreshCallBack(RefreshCallBack refreshCallBack) {
        this.refreshCallBack = refreshCallBack;
    }

    public void setContinuePlayCallBack(ContinuePlayCallBack continuePlayCallBack) {
        this.continuePlayCallBack = continuePlayCallBack;
    }

    // pop up for end of game...
    public Dialog showEndOfGameDialog() {
        dialogEndOfGameScore = new Dialog(context);
        // Android requires window features to be requested before setContentView, or it throws.
        dialogEndOfGameScore.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEndOfGameScore.setContentView(R.layout.layout_score_dialog);
        Window window = dialogEndOfGameScore.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.29f);
        // With cancelling off, the Back key and outside touches cannot close the dialog, so only
        // its buttons can.
        dialogEndOfGameScore.setCancelable(false);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.TOP;
        window.setAttributes(windowParams);
        // The order matters: updateWinnerViews colours the views this call has just looked up.
        prepareViewsForEndOfGame();
        updateWinnerViews();
        return dialogEndOfGameScore;
    }

    // pop up for end of round...
    public Dialog showEndOfGameRoundDialog(int round) {
        // The round dialog does no winner highlighting and plays no sound. It only shows the
        // scores and the round counter.
        dialogEndOfGameRoundScore = new Dialog(context);
        dialogEndOfGameRoundScore.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEndOfGameRoundScore.setContentView(R.layout.layout_round_score_dialog);
        Window window = dialogEndOfGameRoundScore.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.28f);
        dialogEndOfGameRoundScore.setCancelable(false);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.TOP;
        window.setAttributes(windowParams);
        prepareViewsForEndOfRound(round);
        return dialogEndOfGameRoundScore;
    }

    private void prepareViewsForEndOfGame() {
        playerName = dialogEndOfGameScore.findViewById(R.id.textPlayerName);
        computerName = dialogEndOfGameScore.findViewById(R.id.textComputerName);
        playerScore = dialogEndOfGameScore.findViewById(R.id.playerTextScore);
        computerScore = dialogEndOfGameScore.findViewById(R.id.computerTextScore);
        playerWinnerImage = dialogEndOfGameScore.findViewById(R.id.imagePlayerWinner);
        computerWinnerImage = dialogEndOfGameScore.findViewById(R.id.imageComputerWinner);
        popUpTitleText = dialogEndOfGameScore.findViewById(R.id.popUpTitle);
        Button buttonPlayAgain = dialogEndOfGameScore.findViewById(R.id.buttonPlayAgain);
        Button buttonGoToMenu = dialogEndOfGameScore.findViewById(R.id.buttonGoToMenu);

        // The font is loaded from assets on every build. If the file is missing, createFromAsset
        // throws and the dialog is never returned.
        Typeface tFace = Typeface.createFromAsset(context.getAssets(), "fonts/linux_libertine_regular.otf");
        playerName.setTypeface(tFace);
        computerName.setTypeface(tFace);
        playerScore.setTypeface(tFace);
        computerScore.setTypeface(tFace);
        popUpTitleText.setTypeface(tFace);
        buttonPlayAgain.setTypeface(tFace);
        buttonGoToMenu.setTypeface(tFace);

        playerName.setText(this.humanPlayer.getName());
        computerName.setText(this.computerPlayer.getName());
        playerScore.setText(Integer.toString(this.humanPlayer.getScore()));
        computerScore.setText(Integer.toString(this.computerPlayer.getScore()));

        buttonPlayAgain.setOnClickListener(v -> {
            // A null refreshCallBack leaves the dialog open with no way to close it, because it
            // cannot be cancelled.
            if (refreshCallBack != null) {
                dialogEndOfGameScore.dismiss();
                refreshCallBack.refreshFragment();
            }
        });

        buttonGoToMenu.setOnClickListener(v -> {
            // cancel() fires any OnCancelListener the caller attached to the returned dialog,
            // while dismiss() above does not. This lets the caller tell "go to menu" apart from
            // "play again".
            dialogEndOfGameScore.cancel();
        });
    }

    private void prepareViewsForEndOfRound(int round) {
        playerName = dialogEndOfGameRoundScore.findViewById(R.id.textPlayerName);
        computerName = dialogEndOfGameRoundScore.findViewById(R.id.textComputerName);
        playerScore = dialogEndOfGameRoundScore.findViewById(R.id.playerTextScore);
        computerScore = dialogEndOfGameRoundScore.findViewById(R.id.computerTextScore);
        popUpTitleText = dialogEndOfGameRoundScore.findViewById(R.id.popUpTitle);
        gameRoundText = dialogEndOfGameRoundScore.findViewById(R.id.gameRoundText);
        Button buttonContinuePlay = dialogEndOfGameRoundScore.findViewById(R.id.buttonContinuePlay);

        Typeface tFace = Typeface.createFromAsset(context.getAssets(), "fonts/linux_libertine_regular.otf");
        playerName.setTypeface(tFace);
        computerName.setTypeface(tFace);
        playerScore.setTypeface(tFace);
        computerScore.setTypeface(tFace);
        gameRoundText.setTypeface(tFace);
        popUpTitleText.setTypeface(tFace);
        buttonContinuePlay.setTypeface(tFace);

        playerName.setText(this.humanPlayer.getName());
        computerName.setText(this.computerPlayer.getName());
        playerScore.setText(Integer.toString(this.humanPlayer.getScore()));
        computerScore.setText(Integer.toString(this.computerPlayer.getScore()));
        // The round total is the game's fixed round count, so round 2 shows "2 / 3".
        gameRoundText.setText(Integer.toString(round) + " / " + Integer.toString(Game.TOTAL_GAME_LIMIT));

        buttonContinuePlay.setOnClickListener(v -> {
            // As with play-again, a null continuePlayCallBack leaves the round dialog stuck open.
            if (continuePlayCallBack != null) {
                dialogEndOfGameRoundScore.dismiss();
                continuePlayCallBack.continuePlay();
            }
        });

    }

    /**
     * Colors the higher scorer's name and score orange and shows their winner image. The win sound
     * plays only when the human leads. A computer win and a tie both play the lose sound. Each
     * sound's player is released when it finishes.
     */
    private void updateWinnerViews() {
        int playerWinnerScore = this.humanPlayer.getScore();
        int computerWinnerScore = this.computerPlayer.getScore();
        TextView textName = null;
        TextView textScore = null;
        ImageView imageWinner = null;

        // For example, human 120 and computer 95 takes this branch, so the human's views turn
        // orange and the win sound plays if sound is enabled.
        if (playerWinnerScore > computerWinnerScore) {
            imageWinner = playerWinnerImage;
            textName = playerName;
            textScore = playerScore;
            if (sharedPreferencesHelper.isSoundOn()) {
                // MediaPlayer.create returns null if the sound cannot be prepared. The null check
                // then skips playback and the highlighting still happens.
                soundWin = MediaPlayer.create(context, R.raw.sound_win);
                if (soundWin != null) {
                    soundWin.setOnCompletionListener(MediaPlayer::release);
                    soundWin.start();
                }
            }
        } else if (computerPlayer.getScore() > humanPlayer.getScore()) {
            imageWinner = computerWinnerImage;
            textName = computerName;
            textScore = computerScore;
            if (sharedPreferencesHelper.isSoundOn()) {
                soundLose = MediaPlayer.create(context, R.raw.sound_lose);
                if (soundLose != null) {
                    soundLose.setOnCompletionListener(MediaPlayer::release);
                    soundLose.start();
                }
            }
        } else {
            if (sharedPreferencesHelper.isSoundOn()) {
                soundLose = MediaPlayer.create(context, R.raw.sound_lose);
                if (soundLose != null) {
                    soundLose.setOnCompletionListener(MediaPlayer::release);
                    soundLose.start();
                }
            }
        }

        // These null checks are what let the tie case pass through without colouring or showing
        // anything.
        if (textName != null) {
            textName.setTextColor(ContextCompat.getColor(context, R.color.orange));
        }
        if (textScore != null) {
            textScore.setTextColor(ContextCompat.getColor(context, R.color.orange));
        }
        if (imageWinner != null) {
            imageWinner.setVisibility(View.VISIBLE);
        }
    }

}
