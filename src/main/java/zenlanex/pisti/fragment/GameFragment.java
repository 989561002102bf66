/*
 * Runs one human-versus-computer card game on screen. It sizes cards to the display, deals and
 * fans out the hand, turns taps or drags into throws, and animates captures, while a Game object
 * keeps the rules, hands and scores. Control passes along a chain of posted runnables and
 * animation listeners: runnableStartGame picks the starter, startAnimationByPlayer plays a throw,
 * rnCardAnimation checks for a capture, the earn animations clear the table, and
 * regenerateGameCards or setGameTurn passes the turn on. Fields such as gameTurn,
 * humanCardOnTable, the animators and handlerAnimationCard carry state between these steps, so
 * each step relies on the one before it having set them. At the end of a round or a game it shows
 * score pop-ups, leaderboard rows, achievements and rating or feedback prompts.
 */
package zenlanex.pisti.fragment;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.easyandroidanimations.library.FlipHorizontalToAnimation;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zenlanex.pisti.GameApplication;
import zenlanex.pisti.R;
import zenlanex.pisti.adapter.TopScoresAdapter;
import zenlanex.pisti.analytics.FirebaseAnalyticsManager;
import zenlanex.pisti.anim.ComputerAnimations;
import zenlanex.pisti.anim.HumanEarnCard;
import zenlanex.pisti.anim.HumanThrowCard;
import zenlanex.pisti.gameengine.Card;
import zenlanex.pisti.gameengine.Game;
import zenlanex.pisti.helper.CommonFunctions;
import zenlanex.pisti.helper.Constants;
import zenlanex.pisti.helper.ImageHelper;
import zenlanex.pisti.helper.Logger;
import zenlanex.pisti.helper.SharedPreferencesHelper;
import zenlanex.pisti.helper.Utility;
import zenlanex.pisti.model.GameSettings;
import zenlanex.pisti.model.ScoreItemGameServices;
import zenlanex.pisti.view.CardView;
import zenlanex.pisti.view.PopUp;

import pl.tajchert.waitingdots.DotsTextView;

/**
 * All game state lives in instance fields of this fragment. startGame must have run before any
 * listener or runnable here fires, because it creates the Game, the views and the animators they
 * read; restartFragment swaps in a fresh instance instead of resetting these fields.
 */
public class GameFragment extends BaseFragment {

    // define log tag
    public static final String TAG = "GameFragment";

    // SharedPreferencesHelper for getting game settins, widget variables
    private SharedPreferencesHelper sharedPreferences;

    // All Relative Layouts variables
    private RelativeLayout relativeTableCards;
    /**
     * Holds the face-down cards of the first deal; earnAnimationForFirstDealCards empties it one
     * card at a time after the first capture.
     */
    private RelativeLayout relativeFirstDealTableCards;
    private RelativeLayout playerCardsRelative;
    private RelativeLayout relativeGreenArea;
    /**
     * Highlighted copy of the green table, sized like it in initializeViews and shown only while a
     * dragged card is over the table.
     */
    private RelativeLayout relativeGreenAreaSelected;

    /**
     * Fixed target of a human throw: dragged cards spring to its X and Y, and its on-screen
     * location feeds the HumanThrowCard animator.
     */
    private CardView imageGameCardHuman;
    /**
     * Single reused view that plays every computer throw; after each throw it is hidden while a
     * copy (computerAddedThrownCard) stays on the table.
     */
    private CardView computerThrownCard;

    private ImageView handArrowUp;
    private ImageView handArrowDown;
    /**
     * Shown only once the human has earned the first-deal cards; it opens the pop-up that reveals
     * those three cards.
     */
    private ImageButton buttonClosedCards;
    private CheckBox soundCheck;
    private RelativeLayout relativeClosedCardPopUp;

    private TextView computerNameAndScoreText;
    private TextView playerNameAndScoreText;
    private TextView playerEarnCards;
    private TextView textGameRound;
    private TextView playerRoundScore;
    private TextView computerRoundScore;

    // these are variables about cards size and margin values
    private final int TABLE_MARGIN_TOP = 10;
    /**
     * Table margins are in dp and are subtracted from the screen size when card height and width
     * are worked out.
     */
    private final int TABLE_MARGIN_BOTTOM = 10;
    private final int TABLE_MARGIN_LEFT = 10;
    private final int TABLE_MARGIN_RIGHT = 10;
    /**
     * Card width is reduced until this many cards fit side by side in the usable screen width.
     */
    private final int CARD_SIZE_COUNT = 3;
    private final int CLOSED_CARD_COUNT = 3;
    /**
     * Vibration length in milliseconds, used only on a pisti when vibration is enabled.
     */
    private final int VIBRATE_TIME = 300;
    private final int CLOSED_CARDS_TOP_MARGIN = 70;
    private final int COMPUTER_THROWN_CARD_TOP_MARGIN = 60;
    private final int PLAYER_THROWN_CARD_TOP_MARGIN = 80;
    /**
     * Milliseconds for the deal animations that move cards sideways and rotate them into place.
     */
    private final int CARDS_OPENED_DURATION = 800;
    /**
     * Threshold for the colour of the human's earned-card count in refreshEarnCardsAndScores:
     * exactly this value gives orange, above it green.
     */
    private final int EQUAL_NUMBER_OF_CARDS = 26;
    /**
     * Delay in milliseconds between deciding a capture and starting the earn animation.
     */
    private final int EARN_ANIM_DELAY = 200;
    /**
     * Delay in milliseconds after a new hand is dealt before the turn passes on.
     */
    private final int NEW_HAND_DELAY = 800;
    /**
     * Duration in milliseconds of each card's pisti earn animation.
     */
    private final int PISTI_EARN_ANIM_SPEED = 600;
    private final int TABLE_CARDS_DELAY = 3000;

    // original image(card) ratio is: width/height = 0.741
    double originalImageRatio = 0.741;

    /**
     * Root view inflated in onCreateView; every findViewById in initializeViews goes through it.
     */
    private View mainView;

    /**
     * Position of the card when a drag started, used as the spring target when a drag is released
     * off the table.
     */
    private float initialMoveX;
    private float initialMoveY;
    /**
     * Pixel gap between the top of a card view and the top of the card image drawn at its true
     * ratio; added to the drag Y so the drop test uses the image rather than the view box.
     */
    private float spaceFromImageToHeight;

    // view dimensions in DP
    private int cardWidth;
    /**
     * cardHeight and cardWidth above are in dp; every place that sizes a view converts them to
     * pixels with TypedValue.applyDimension.
     */
    private int cardHeight;
    /**
     * Height in dp that an image of cardWidth would have at originalImageRatio; differs from
     * cardHeight when the width was shrunk to fit.
     */
    private int originalCardHeight;

    // game objects
    private Game game;
    /**
     * Supplies the face-up and face-down card images.
     */
    private ImageHelper imageHelper;

    /**
     * The six animators are built in the global layout listener set up by initAnimations and stay
     * null until that listener has run.
     */
    private BaseViewAnimator animHumanThrowCard;
    private BaseViewAnimator animHumanEarnCard;
    private BaseViewAnimator animComputerPlayerThrowCard;
    private BaseViewAnimator animComputerPlayerEarnCard;
    private BaseViewAnimator animComputerPlayerPistiEarnCard;
    private BaseViewAnimator animHumanPistiEarnCard;

    /**
     * Current earn animator, reassigned on each capture to the human, computer, pisti or plain
     * variant.
     */
    private BaseViewAnimator baseEarnAnimation;
    /**
     * Current throw animator; startAnimationByPlayer cancels it and replaces it on every throw, so
     * it starts as the empty animator made in initAnimations.
     */
    private BaseViewAnimator baseThrowAnimation;

    // these are the closed cards in the first dealing
    private CardView closedCardView;
    /**
     * First-deal cards from the Game; the closed-cards pop-up reads indices 0 to 2, so it needs at
     * least three entries.
     */
    private List<Card> firstDealTableCards;
    /**
     * True from each first deal until those cards are swept once in earnAnimationForTableCards, so
     * the sweep happens at most once per deal.
     */
    private boolean areExistClosedCards;


    // these are cards that are in player's hand
    private List<CardView> playerCardViews;

    // Turn represents which players turn now
    // Turn = 0 -> human players turn
    // Turn = 1 -> computer players turn
    private int gameTurn;
    /**
     * View of the card the human is throwing; set by the click or drag handlers and read across
     * startAnimationByPlayer and rnCardAnimation.
     */
    private CardView humanCardOnTable;
    /**
     * Table copy of the computer's card, added invisible and made visible when the throw animation
     * ends.
     */
    private CardView computerAddedThrownCard;
    /**
     * Table copy of the human's card, added invisible and made visible when the throw animation
     * ends.
     */
    private CardView playerAddedThrownCard;
    /**
     * Top table card before the current throw, or null when the table was empty; recorded in
     * startAnimationByPlayer.
     */
    private Card lastTableCard;

    // true until the first round of the game is over
    private boolean firstRound = true;

    // playerNames are here
    private String playerName, computerName;

    // rectGreenTable keeps the location informations of the green game table
    private Rect rectGreenTable;
    /**
     * Last value chosen by getEarnAnimationSpeed, in milliseconds.
     */
    private int earnAnimationSpeed;
    /**
     * Stored count of finished games; increased in countFinishedGame and used for the rating and
     * feedback prompts.
     */
    private int numberOfGamePlayed;
    /**
     * Who opened the current round, so the next round can hand the opening turn to the other
     * player.
     */
    private int startingTurn;

    /**
     * System vibrator, used only for a pisti.
     */
    private Vibrator vibrator;
    /**
     * Milliseconds from the speed setting, used as throw duration, layout transition duration and
     * end-pop-up delay.
     */
    private int gameSpeed;

    // layout transition of the player cards
    private LayoutTransition transition;

    /**
     * Receives one win or loss event per finished game.
     */
    private FirebaseAnalyticsManager analyticsManager;

    /**
     * Each sound is released and recreated before it plays, so a player is never restarted after
     * release.
     */
    private MediaPlayer soundClick;
    private MediaPlayer soundRadioClick;
    private MediaPlayer soundThrow;
    private MediaPlayer soundEarn;

    /**
     * Human pistis in the current round; startGameForNewRound resets it and values 1 to 5 unlock
     * achievements.
     */
    private int pistiCount = 0;

    /**
     * Replaced by a new Handler before most delayed steps; onDestroyView removes the pending
     * rnCardAnimation only from the latest one.
     */
    Handler handlerAnimationCard;

    /**
     * Builds the end-of-round and end-of-game dialogs and calls back here to restart or to play
     * the next round.
     */
    private PopUp popUp;

    //variables for pop up at the end of the game
    private Dialog dialogEndOfGameScore;
    /**
     * End-of-round dialog; its back key or cancel leaves the game.
     */
    private Dialog dialogEndOfGameRoundScore;

    /**
     * Screen size in pixels, cached on first read; -1 means not read yet.
     */
    private int sScreenHeight = -1;
    private int sScreenWidth = -1;

    // PopUp functions
    private DotsTextView dotsTextView;
    /**
     * Container of the leaderboard loading dots, shown while scores load.
     */
    private RelativeLayout relativeLeaderBoard;

    // this holds if the top scores dots is ready
    boolean scoreListDotState;

    // this holds information that top scores list animation is running
    private boolean isListAnimRunning;
    /**
     * List inside the end-of-game dialog that shows leaderboard rows.
     */
    ListView listViewTopScores;

    /**
     * Supplies the game count at which the feedback dialog appears.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    // static function for covert pixel to dp
    public static int pixelsToDp(Context context, float px) {
        // Divides by the density scale: for example 1920 px at 480 dpi is 1920 / (480 / 160) = 640
        // dp.
        return Math.round(px/(context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    // when fragment created
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i("GameFragment - onCreateView()");
        // Not attached here; the fragment manager attaches the returned view.
        mainView = inflater.inflate(R.layout.fragment_game, container, false);

        analyticsManager = new FirebaseAnalyticsManager(getBaseActivity());

        // Must come after inflation, because the non-ad path runs startGame at once and startGame
        // looks up views inside mainView.
        showFullScreenAd();

        initRemoteConfig();

        return mainView;
    }

    /**
     * When the argument is true only the ad is shown; just the false path calls startGame here. A
     * new full-screen ad is loaded on both paths.
     */
    private void showFullScreenAd() {
        // Needs non-null arguments; restartFragment always supplies them with the flag set to
        // true.
        boolean isFullAd = getArguments().getBoolean(Constants.BUNDLE_FULL_AD);

        if (isFullAd) {
            getBaseActivity().showAd();
        } else {
            startGame();
        }

        loadFullScreenAd();
    }

    private void loadFullScreenAd() {
        getBaseActivity().loadFullScreenAd();
    }

    /**
     * Sets the minimum fetch interval and the XML defaults, so getString returns the default until
     * a fetch succeeds.
     */
    private void initRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(zenlanex.otherapps.utility.Constants.FIREBASE_FETCH_SECOND)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * Shows the feedback dialog only when the remote game count equals the number of games played
     * so far, so it appears at most once per count.
     */
    private void fetchRemoteConfig(int numOfGamesPlayed) {
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // Activates again after a successful fetchAndActivate, before the value is
                        // read.
                        mFirebaseRemoteConfig.activate();
                    }

                    String numberOfGames = mFirebaseRemoteConfig.getString(zenlanex.otherapps.utility.Constants.FIREBASE_NUMBER_OF_GAMES);

                    // An empty remote value skips the comparison.
                    if (!numberOfGames.isEmpty()) {
                        if (Integer.parseInt(numberOfGames) == numOfGamesPlayed) {
                            openFeedBackDialog();
                        }
                    }
                });
    }

    /**
     * The order matters: settings give names and speed, sizes are needed to lay out views, the
     * Game must exist before cards are generated, and the hand views need the Game's player cards.
     * Cards stay disabled until runnableStartGame picks who plays first.
     */
    public void startGame() {
        setGameSettings();
        setCardSizes();
        createSounds();

        //this method initializes widget variables
        initializeClasses();
        initializeViews();

        // sizes the computer card view
        prepareComputerCard(null);

        // creates all cards
        generateCards();

        generatePlayerCardViewList();

        // this prepares game cards to the table
        prepareFirstDealTableCards();

        // Null card with isFirstDeal true deals the Game's hand into the four views with the deal
        // animation and a 20 dp vertical step.
        updatePlayerCardView(null, true, 20);
        setListenerPlayerCards();
        setEnabledForPlayerCards(false);

        //Initialize all animations
        initAnimations();
    }


    // setting game settings
    // get number of player played games
    // set player names
    // set speed of the game
    // set sleep more
    private void setGameSettings() {
        // Created before everything else, since names, speed, sleep mode and the playing style all
        // read from it.
        sharedPreferences = new SharedPreferencesHelper(getBaseActivity());
        numberOfGamePlayed = sharedPreferences.getNumberOfGamePlayed();
        setPlayersName();
        setGameSpeed();
        setSleepMode();
    }

    // this method sets player and computer name for fun
    private void setPlayersName() {
        // Used only to pick the computer's name.
        GameSettings gameSettings = new GameSettings(getBaseActivity());

        // The signed-in display name wins unless it is null or "?"; otherwise the stored name
        // setting is used.
        if (baseActivity.isSignedIn() && baseActivity.displayName != null && !"?".equals(baseActivity.displayName)) {
            playerName = baseActivity.displayName;
        } else {
            playerName = sharedPreferences.getPlayerNameSetting();
        }

        // Names over eight characters are cut: "ab cdefghij" becomes "ab" because its space comes
        // before index 8, while "abcdefghijk" becomes "abcdefgh...".
        if (playerName.length() > 8) {
            if (playerName.contains(" ") && playerName.indexOf(" ") < 8) {
                playerName = playerName.substring(0, playerName.indexOf(" "));
            } else {
                playerName = playerName.substring(0, 8) + "...";
            }
        }

        computerName = gameSettings.generateRandomComputerName();
    }

    // sets game speed between cards animations
    private void setGameSpeed() {
        // Milliseconds, used for throw animations, layout transitions and the end-pop-up delay.
        gameSpeed = sharedPreferences.getGameSpeedSetting();
    }

    private void setSleepMode() {
        // setting of the screen on mode
        if (sharedPreferences.isSleepModeOn()) {
            // Keeps the screen on during play; onDestroy clears the flag again.
            baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // sets earn animation speed between cards which thrown to the table
    private int getEarnAnimationSpeed() {
        // Earn animation steps get faster as the table fills: 150 ms below 5 cards, 120 ms from 5
        // to 9, and 100 ms from 10.
        if (relativeTableCards.getChildCount() < 5) {
            earnAnimationSpeed = 150;
        } else if (relativeTableCards.getChildCount() < 10) {
            earnAnimationSpeed = 120;
        } else {
            earnAnimationSpeed = 100;
        }
        // The value is kept in earnAnimationSpeed too, and is re-read for each card, so a long
        // sweep speeds up less as cards leave the table.
        return earnAnimationSpeed;
    }

    // returns green table height
    private int getGreenTableHeightInDp() {
        // Table takes 60% of the screen height: a 640 dp screen gives 384 dp.
        return Math.round(getScreenHeightInDp(getBaseActivity()) * 0.6f);
    }

    //sets cards heights and widths
    private void setCardSizes() {
        // Worked example on a 360 x 640 dp screen: height 640 - (384 + 20) = 236 dp, width 113 dp
        // (see getCompatibleCardWidth), originalCardHeight round(113 / 0.741) = 152 dp, and the
        // gap is (236 - 152) / 2 = 42 dp, converted to pixels.
        cardHeight = getCompatibleCardHeight();
        cardWidth = getCompatibleCardWidth(cardHeight);
        originalCardHeight = Math.round((cardWidth / (float) originalImageRatio));
        // Integer division: an odd difference loses half a dp before conversion.
        spaceFromImageToHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (cardHeight - originalCardHeight) / 2, getResources().getDisplayMetrics());
    }

    /**
     * MediaPlayer.create returns null if a sound cannot be prepared, so players that are used
     * later are checked for null.
     */
    private void createSounds() {
        this.soundClick = MediaPlayer.create(getBaseActivity(), R.raw.sound_click);
        this.soundRadioClick = MediaPlayer.create(getBaseActivity(), R.raw.sound_radio_click);
        this.soundThrow = MediaPlayer.create(getBaseActivity(), R.raw.sound_throw);
        this.soundEarn = MediaPlayer.create(getBaseActivity(), R.raw.sound_earn);
    }

    /**
     * Called from onDestroy; releaseMedia skips null players.
     */
    private void releaseSounds() {
        releaseMedia(this.soundClick);
        releaseMedia(this.soundRadioClick);
        releaseMedia(this.soundThrow);
        releaseMedia(this.soundEarn);
    }

    /**
     * The Game is built before the PopUp because the PopUp takes both of its players.
     */
    private void initializeClasses() {
        this.transition = new LayoutTransition();
        this.vibrator = (Vibrator) getBaseActivity().getSystemService(Context.VIBRATOR_SERVICE);
        this.game = new Game(getBaseActivity(), playerName, computerName);
        this.imageHelper = new ImageHelper(getBaseActivity());

        this.popUp = new PopUp(getBaseActivity(), game.getHumanPlayer(), game.getComputerPlayer());

        // Restarting builds a new fragment with the ad flag set.
        this.popUp.setRefreshCallBack(new PopUp.RefreshCallBack() {
            @Override
            public void refreshFragment() {
                restartFragment();
            }
        });
        // Continuing reuses this fragment and its Game for the next round.
        this.popUp.setContinuePlayCallBack(new PopUp.ContinuePlayCallBack() {
            @Override
            public void continuePlay() {
                startGameForNewRound();
            }
        });
    }

    /**
     * Mirrors startGame without rebuilding views, sounds or the Game: counters and the earned-card
     * colour are reset, the Game is reset, and a new deal is made.
     */
    private void startGameForNewRound() {
        pistiCount = 0;
        // The closed-cards button stays hidden until the human earns the first cards of the new
        // deal.
        this.buttonClosedCards.setVisibility(View.INVISIBLE);
        this.playerEarnCards.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_white));

        // Clears the previous round's thrown card so startAnimationByPlayer does not treat it as a
        // pending human throw.
        this.humanCardOnTable = null;

        // Keeps the computer card's size and flips the throw angle sign once more.
        prepareComputerCard(null);
        // Must run before generateCards so the new deal is built on the reset Game.
        this.game.resetForNewRound();
        generateCards();
        generatePlayerCardViewList();
        prepareFirstDealTableCards();
        updatePlayerCardView(null, true, 20);
        setListenerPlayerCards();
        setEnabledForPlayerCards(false);

        //Initialize all animations
        initAnimations();
    }

    /**
     * Binds the views, sizes the green table and the human placeholder in pixels, and hooks up the
     * closed-cards button and sound checkbox.
     */
    private void initializeViews() {
        this.playerCardsRelative = mainView.findViewById(R.id.relative_playerCard);
        this.relativeTableCards = mainView.findViewById(R.id.relative_tableCards);
        this.relativeGreenArea = mainView.findViewById(R.id.relative_green_gameTable);
        this.relativeGreenAreaSelected = mainView.findViewById(R.id.relative_green_gameTableSelected);
        this.relativeClosedCardPopUp = this.mainView.findViewById(R.id.relativeClosedCardPopUp);
        this.imageGameCardHuman = this.mainView.findViewById(R.id.imageGameCardHuman);
        this.computerThrownCard = this.mainView.findViewById(R.id.imageGameCardComputer);
        this.relativeFirstDealTableCards = mainView.findViewById(R.id.relative_firstDeal_cards);
        this.computerNameAndScoreText = this.mainView.findViewById(R.id.textComputerScore);
        this.playerNameAndScoreText = this.mainView.findViewById(R.id.textPlayerScore);
        this.playerEarnCards = this.mainView.findViewById(R.id.textEarnCards);
        this.textGameRound = this.mainView.findViewById(R.id.textGameRound);
        this.playerRoundScore = this.mainView.findViewById(R.id.playerRoundScore);
        this.computerRoundScore = this.mainView.findViewById(R.id.computerRoundScore);

        this.buttonClosedCards = this.mainView.findViewById(R.id.buttonClosedCards);
        this.buttonClosedCards.setOnClickListener(this.popUpClickListener);

        // Same pixel height for the table and its highlighted copy, so the copy overlays the table
        // exactly.
        int greenTableHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getGreenTableHeightInDp(), getBaseActivity().getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams imageLayoutParamsTableArea = (RelativeLayout.LayoutParams) this.relativeGreenArea.getLayoutParams();
        RelativeLayout.LayoutParams imageLayoutParamsSelectedTableArea = (RelativeLayout.LayoutParams) this.relativeGreenAreaSelected.getLayoutParams();
        imageLayoutParamsTableArea.height = greenTableHeight;
        imageLayoutParamsSelectedTableArea.height = greenTableHeight;
        this.relativeGreenArea.setLayoutParams(imageLayoutParamsTableArea);
        this.relativeGreenAreaSelected.setLayoutParams(imageLayoutParamsSelectedTableArea);

        // Bounds are read in a post because the table has no real bounds until layout has run; the
        // drag drop test uses this rectangle and needs it set.
        this.relativeGreenArea.post(new Runnable() {

            @Override
            public void run() {
                // Read in a post so the table has been laid out and reports real bounds.
                rectGreenTable = new Rect(relativeGreenArea.getLeft(), relativeGreenArea.getTop(), relativeGreenArea.getRight(), relativeGreenArea.getBottom());
            }
        });

        this.handArrowUp = this.mainView.findViewById(R.id.handArrowUp);
        this.handArrowDown = this.mainView.findViewById(R.id.handArrowDown);
        // Turned 180 degrees so one arrow image points toward each player.
        this.handArrowUp.setRotation(180.0f);

        this.soundCheck = this.mainView.findViewById(R.id.checkSound);
        // Checkbox starts from the stored sound setting.
        this.soundCheck.setChecked(this.sharedPreferences.isSoundOn());
        this.soundCheck.setOnClickListener(this.soundClickListener);

        // Sized like every other card, so a dragged card springs onto a spot of the same size.
        ViewGroup.MarginLayoutParams marginLayoutParamsHumanCard = (ViewGroup.MarginLayoutParams) this.imageGameCardHuman.getLayoutParams();
        marginLayoutParamsHumanCard.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardWidth, getBaseActivity().getResources().getDisplayMetrics());
        marginLayoutParamsHumanCard.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardHeight, getBaseActivity().getResources().getDisplayMetrics());
        imageGameCardHuman.setLayoutParams(marginLayoutParamsHumanCard);
    }

    /**
     * Removes this fragment and starts a new one tagged with TAG; the new one's arguments request
     * the full-screen ad.
     */
    public void restartFragment() {
        Bundle arguments = new Bundle();
        arguments.putBoolean(Constants.BUNDLE_FULL_AD, true);

        getBaseActivity().removeFragment();

        GameFragment nextFragment = new GameFragment();
        nextFragment.setArguments(arguments);
        getBaseActivity().startFragment(nextFragment, TAG);
    }

    private void setTypeFace() {
        // Loads the font from assets on each call.
        Typeface csFont = Typeface.createFromAsset(getBaseActivity().getAssets(), "fonts/open_sans_semi_bold.otf");
        this.computerNameAndScoreText.setTypeface(csFont);
        this.playerNameAndScoreText.setTypeface(csFont);
        this.textGameRound.setTypeface(csFont);
        this.playerEarnCards.setTypeface(csFont);
        this.playerRoundScore.setTypeface(csFont);
        this.computerRoundScore.setTypeface(csFont);
    }

    /**
     * Stops a playing player first, then releases it; an IllegalStateException from a player in a
     * bad state is only printed.
     */
    private void releaseMedia(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.release();
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * While on, hand views animate layout changes over gameSpeed milliseconds; null turns that
     * off.
     */
    private void setLayoutTransition(boolean active) {

        if (active) {
            // Duration follows the speed setting, so moving hand cards keep pace with the throw.
            this.transition.setDuration(gameSpeed);
            this.playerCardsRelative.setLayoutTransition(transition);
        } else {
            this.playerCardsRelative.setLayoutTransition(null);
        }
    }

    /**
     * Shows the three first-deal cards face up in a pop-up. The button is disabled until
     * closePopUp, so a second tap cannot add a second pop-up.
     */
    View.OnClickListener popUpClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            buttonClosedCards.setEnabled(false);

            final LayoutInflater layoutInflaterClosedCardPopUp = LayoutInflater.from(getBaseActivity());
            final RelativeLayout relativeClosedCardsPopUp = (RelativeLayout) layoutInflaterClosedCardPopUp.inflate(R.layout.layout_closed_cards, null, false);
            // The inflated layout is added to the pop-up container, and the three cards are found
            // through that container.
            relativeClosedCardPopUp.addView(relativeClosedCardsPopUp);

            TextView txtClosedCardPopUpTitle = relativeClosedCardsPopUp.findViewById(R.id.closedCardPopUpTitle);
            txtClosedCardPopUpTitle.setTypeface(Typeface.createFromAsset(getBaseActivity().getAssets(), "fonts/rale_way_bold.otf"));

            final List<CardView> imageClosedCardPopUps = new ArrayList<>();
            final CardView closedCardPopUpImage1 = relativeClosedCardPopUp.findViewById(R.id.firstClosedCard);
            final CardView closedCardPopUpImage2 = relativeClosedCardPopUp.findViewById(R.id.secondClosedCard);
            final CardView closedCardPopUpImage3 = relativeClosedCardPopUp.findViewById(R.id.thirdClosedCard);

            imageClosedCardPopUps.add(closedCardPopUpImage1);
            imageClosedCardPopUps.add(closedCardPopUpImage2);
            imageClosedCardPopUps.add(closedCardPopUpImage3);

            // Pop-up cards are half the card height with the true ratio: a 236 dp card gives 118
            // dp high and round(0.741 * 118) = 87 dp wide.
            final int heightPopUpCard = Math.round((cardHeight * 0.5f));
            final int widthPopUpCard = Math.round(((float) originalImageRatio * heightPopUpCard));

            for (int i = 0; i < imageClosedCardPopUps.size(); i++) {
                ViewGroup.LayoutParams imageParam = imageClosedCardPopUps.get(i).getLayoutParams();
                imageParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthPopUpCard, getBaseActivity().getResources().getDisplayMetrics());
                imageParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightPopUpCard, getBaseActivity().getResources().getDisplayMetrics());
                imageClosedCardPopUps.get(i).setLayoutParams(imageParam);
            }

            // Swaps each first-deal card's image to its face before the cards are shown.
            setOpenCardImage();
            closedCardPopUpImage1.setCard(GameFragment.this.firstDealTableCards.get(0));
            closedCardPopUpImage2.setCard(GameFragment.this.firstDealTableCards.get(1));
            closedCardPopUpImage3.setCard(GameFragment.this.firstDealTableCards.get(2));

            relativeClosedCardPopUp.setVisibility(View.VISIBLE);

            ImageButton buttonClosedCardPopUp = relativeClosedCardPopUp.findViewById(R.id.buttonClosedCardPopUp);

            ViewGroup.MarginLayoutParams relativeParamsPopUpClose = (ViewGroup.MarginLayoutParams) buttonClosedCardPopUp.getLayoutParams();
            // Places the close button just past the three cards, at three card widths from the
            // left.
            relativeParamsPopUpClose.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthPopUpCard * 3, getBaseActivity().getResources().getDisplayMetrics());

            buttonClosedCardPopUp.setLayoutParams(relativeParamsPopUpClose);
            buttonClosedCardPopUp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GameFragment.this.closePopUp();
                }
            });
        }
    };

    /**
     * Saves the checkbox state when the click animation ends, and plays the click sound only if
     * sound is now on.
     */
    View.OnClickListener soundClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            Animation animation = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.image_click);

            animation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // The checkbox has already toggled by the time this runs, so its state is the new
                // setting.
                public void onAnimationEnd(Animation animation) {
                    if (soundCheck.isChecked()) {
                        sharedPreferences.putSoundSetting(true);
                        sharedPreferences.commitPreferences();
                    } else {
                        sharedPreferences.putSoundSetting(false);
                        sharedPreferences.commitPreferences();
                    }

                    // release and start sound when check is on
                    if (sharedPreferences.isSoundOn() && soundRadioClick != null) {
                        soundRadioClick.release();
                        soundRadioClick = MediaPlayer.create(getBaseActivity(), R.raw.sound_radio_click);
                        soundRadioClick.start();
                    }
                }
            });
            view.startAnimation(animation);
        }
    };

    /**
     * Drops the inflated pop-up views, so the next open inflates them again, and enables the
     * button again.
     */
    public void closePopUp() {
        this.relativeClosedCardPopUp.removeAllViews();
        this.relativeClosedCardPopUp.setVisibility(View.GONE);
        this.buttonClosedCards.setEnabled(true);
    }

    /**
     * Changes the Card objects themselves, so every view showing these cards now shows their
     * faces.
     */
    private void setOpenCardImage() {
        for (Card tempCard : firstDealTableCards) {
            tempCard.setImage(imageHelper.getOpenCardImage(tempCard.getCardType(), tempCard.getCardValue()));
        }
    }

    /**
     * Alternates sign on every prepareComputerCard call, so computer cards lean one way and then
     * the other.
     */
    private int computerThrownAngle = 40;

    /**
     * Sizes the computer throw view and, given a card, shows it at the current angle. The angle
     * sign flips on every call, null included: startGame's call turns 40 into -40, so the first
     * computer throw leans at -40 and the next at 40.
     */
    private void prepareComputerCard(Card computerRandomCard) {

        ViewGroup.LayoutParams imageParam = computerThrownCard.getLayoutParams();
        imageParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardWidth, getBaseActivity().getResources().getDisplayMetrics());
        imageParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardHeight, getBaseActivity().getResources().getDisplayMetrics());
        this.computerThrownCard.setLayoutParams(imageParam);

        if (computerRandomCard != null) {
            this.computerThrownCard.setCard(computerRandomCard);
            this.computerThrownCard.getCard().setAngle(computerThrownAngle);
        }

        computerThrownAngle = -computerThrownAngle;
    }

    /**
     * Stock cards must come first, since the table cards and both hands are drawn from them.
     */
    private void generateCards() {
        this.game.generateAllStockCards();
        this.firstDealTableCards = this.game.generateFirstDealTableCards();
        this.game.generateComputerCards();
        this.game.generatePlayerCards();
    }

    /**
     * Makes four new hand views with ids 0 to 3 and adds them to the hand layout; the click
     * listener relies on these ids.
     */
    private void generatePlayerCardViewList() {
        this.playerCardViews = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            CardView tempCardView = new CardView(getBaseActivity());
            tempCardView.setId(i);
            this.playerCardsRelative.addView(tempCardView);
            this.playerCardViews.add(tempCardView);
        }
    }

    /**
     * Lays the first-deal cards face down in a fan: for three cards the angles are -10, 5 and 20
     * degrees and the left offsets are 0, cardWidth/8 and cardWidth/4 dp, each reached over
     * CARDS_OPENED_DURATION.
     */
    final void prepareFirstDealTableCards() {
        int angle = -10;
        int offset = 0;
        // Marks the new closed cards as not yet swept, so the first capture also sweeps them.
        this.areExistClosedCards = true;

        for (int j = 0; j < firstDealTableCards.size(); j++) {
            final CardView tempCardView = new CardView(getBaseActivity());
            this.firstDealTableCards.get(j).setAngle(angle);

            tempCardView.setCard(firstDealTableCards.get(j));
            this.relativeFirstDealTableCards.addView(tempCardView);
            final ViewGroup.MarginLayoutParams paramsTableCard = (ViewGroup.MarginLayoutParams) tempCardView.getLayoutParams();
            paramsTableCard.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardWidth, getBaseActivity().getResources().getDisplayMetrics());
            paramsTableCard.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardHeight, getBaseActivity().getResources().getDisplayMetrics());
            paramsTableCard.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CLOSED_CARDS_TOP_MARGIN, getBaseActivity().getResources().getDisplayMetrics());
            tempCardView.setLayoutParams(paramsTableCard);

            // Copied into a final local because the anonymous Animation needs a fixed value per
            // card.
            final int leftOffset = offset;
            Animation animationMove = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Left margin grows linearly from 0 to the offset as interpolatedTime goes
                    // from 0 to 1.
                    paramsTableCard.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftOffset, getBaseActivity().getResources().getDisplayMetrics()) * interpolatedTime);
                    tempCardView.setLayoutParams(paramsTableCard);
                }
            };

            animationMove.setDuration(CARDS_OPENED_DURATION);
            tempCardView.startAnimation(animationMove);
            ObjectAnimator anim = ObjectAnimator.ofFloat(tempCardView, "rotation", 0f, angle);
            anim.setDuration(CARDS_OPENED_DURATION);
            anim.start();

            // Steps for the next card: 15 degrees more and one eighth of a card width further
            // right.
            angle = angle + 15;
            offset = offset + (cardWidth / 8);
        }
    }

    /**
     * Fans the hand views. With k cards the angle starts at k*20/-2 + 10 and steps by 20, and the
     * top margin starts at |margin*k/-2 + margin/2| and steps by margin, so outer cards sit lower.
     * Four cards with margin 20 give angles -30, -10, 10, 30 and top margins 30, 10, 10, 30 dp;
     * three cards with margin 10 give -20, 0, 20 and 10, 0, 10.
     */
    private void updatePlayerCardView(CardView currentCard, boolean isFirstDeal, int margin) {
        setLayoutTransition(true);

        // Only a real card after the deal moves cards sideways and rotates them; a null card with
        // isFirstDeal false just resets the top margins and clears the selection.
        boolean isThrow = (currentCard != null && !isFirstDeal);
        final int cardSize = playerCardViews.size();
        // Centres the fan on zero: one card gets angle 0, two get -10 and 10.
        int angle = (cardSize * 20) / -2 + 10;
        // Signed start, so the margins shrink toward the middle and grow again; Math.abs below
        // makes them symmetric.
        int marginTopTemp = (margin * cardSize) / (-2) + (margin / 2);
        int i = 0;

        for (int k = 0; k < cardSize; k++) {
            final ViewGroup.MarginLayoutParams paramsPlayerCard = (ViewGroup.MarginLayoutParams) playerCardViews.get(k).getLayoutParams();

            if (!isFirstDeal) {

                // After a throw the remaining cards rotate and shift left to close the gap,
                // animated by the layout transition set above.
                if (isThrow) {
                    playerCardViews.get(k).animate().rotation(angle).setDuration(gameSpeed).start();
                    paramsPlayerCard.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getBaseActivity().getResources().getDisplayMetrics());
                    paramsPlayerCard.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getBaseActivity().getResources().getDisplayMetrics());
                }
            } else {
                // First deal only: size each view, bind the Game's card at the same index, and
                // animate it from the left edge into place.
                ViewGroup.LayoutParams imageParam = playerCardViews.get(k).getLayoutParams();
                imageParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardWidth, getBaseActivity().getResources().getDisplayMetrics());
                imageParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardHeight, getBaseActivity().getResources().getDisplayMetrics());
                playerCardViews.get(k).setLayoutParams(imageParam);

                // Needs the Game's hand to have at least as many cards as there are views.
                playerCardViews.get(k).setCard(game.getHumanPlayer().getCardList().get(k));
                final int leftOffset = i;
                final int cardIndex = k;
                Animation animationMove = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Left margin grows from 0 to this card's offset, so cards slide out one
                        // after another.
                        paramsPlayerCard.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftOffset, getBaseActivity().getResources().getDisplayMetrics()) * interpolatedTime);
                        playerCardViews.get(cardIndex).setLayoutParams(paramsPlayerCard);
                    }
                };

                animationMove.setDuration(CARDS_OPENED_DURATION);
                playerCardViews.get(k).startAnimation(animationMove);

                ObjectAnimator anim = ObjectAnimator.ofFloat(playerCardViews.get(k), "rotation", 0f, angle);
                anim.setDuration(CARDS_OPENED_DURATION);
                anim.start();
            }
            // Applied in every mode; this is what undoes a raised, selected card.
            paramsPlayerCard.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.abs(marginTopTemp), getBaseActivity().getResources().getDisplayMetrics());
            playerCardViews.get(k).setLayoutParams(paramsPlayerCard);
            // Clears the selection on every card, and the angle is saved on the Card so a thrown
            // copy can match it.
            playerCardViews.get(k).getCard().setIsSelected(false);
            playerCardViews.get(k).getCard().setAngle(angle);
            marginTopTemp += margin;
            // Each card overlaps the last by half a card width.
            i += (cardWidth / 2);
            angle = angle + 20;
        }
    }

    private void setListenerPlayerCards() {
        // Only the DragCards setting enables dragging; any other value uses tap-to-select and
        // tap-to-throw.
        if (sharedPreferences.getPlayingStyleSetting().equals(Constants.DragCards)) {
            for (CardView tempCard : playerCardViews) {
                // Drag mode needs this flag; the touch listener ignores cards without it.
                tempCard.isDraggable = true;
                tempCard.setOnTouchListener(this.cardViewOnTouchListener);
            }
        } else {
            for (CardView tempCard : playerCardViews) {
                tempCard.setOnClickListener(cardViewClickListener);
            }
        }
    }

    /**
     * True between ACTION_DOWN and ACTION_UP; move events only steer the card while it is set.
     */
    private boolean isMoving;
    /**
     * Whether the dragged card is over the table; it decides whether a release counts as a throw.
     */
    private boolean isGreenTableFocussed = false;

    public boolean isGreenTableFocussed() {
        return isGreenTableFocussed;
    }

    /**
     * Keeps the flag and the highlighted table in step.
     */
    public void setGreenTableFocussed(boolean anGreenTableFocussed) {
        this.isGreenTableFocussed = anGreenTableFocussed;

        if (anGreenTableFocussed) {
            this.relativeGreenAreaSelected.setVisibility(View.VISIBLE);
        } else {
            this.relativeGreenAreaSelected.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Drags a hand card on springs. On release it becomes a throw when it is over the table or
     * flung upward fast (Y velocity below -1200); otherwise it springs back. Every event is
     * consumed.
     */
    View.OnTouchListener cardViewOnTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            CardView tempCardView = (CardView) v;

            // Ignores touches outside the human's turn and on cards that are not draggable or are
            // disabled.
            if (gameTurn != 0 || !tempCardView.isDraggable || !tempCardView.isEnabled()) {
                return true;
            }

            // Saves the start position and puts both springs there, so the first move starts from
            // the card and does not jump.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                initialMoveX = tempCardView.getX();
                initialMoveY = tempCardView.getY();
                tempCardView.setFirstX(initialMoveX);
                tempCardView.setFirstY(initialMoveY);
                tempCardView.springX.setCurrentValue(initialMoveX);
                tempCardView.springY.setCurrentValue(initialMoveY);
                isMoving = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                isMoving = false;

                // A slow release off the table springs the card back to where the drag began.
                if (!isGreenTableFocussed() && !(tempCardView.springY.getVelocity() < -1200.0f)) {
                    //Returns to start position
                    tempCardView.springX.setEndValue(tempCardView.getFirstX());
                    tempCardView.springY.setEndValue(tempCardView.getFirstY());
                } else {
                    if (sharedPreferences.isSoundOn()) {
                        try {
                            // Release then recreate so the throw sound starts from the beginning;
                            // a failure only records its message.
                            soundThrow.release();
                            soundThrow = MediaPlayer.create(getBaseActivity(), R.raw.sound_throw);
                            soundThrow.start();
                        } catch (Exception e) {
                            GameApplication.mCrashlytics.setCustomKey("OnTouchListener() ", e.getMessage());
                        }
                    }
                    // Clears the highlight, sends the card to the placeholder, and starts the
                    // throw.
                    setGreenTableFocussed(false);
                    tempCardView.springX.setEndValue(imageGameCardHuman.getX());
                    tempCardView.springY.setEndValue(imageGameCardHuman.getY());
                    onTouchHumanCardOnTable(tempCardView);
                }
            } else if (isMoving) {
                // Centres the card on the finger in raw screen coordinates.
                int x = (int) (event.getRawX() - (tempCardView.getWidth() / 2));
                int y = (int) (event.getRawY() - (tempCardView.getHeight() / 2));
                tempCardView.springX.setEndValue(x);
                tempCardView.springY.setEndValue(y);

                // Tests the finger's X and the card image's top edge against the table bounds.
                if (rectGreenTable.contains((int) event.getRawX(), y + Math.round(spaceFromImageToHeight))) {
                    setGreenTableFocussed(true);
                } else {
                    setGreenTableFocussed(false);
                }
            }

            return true;
        }
    };

    /**
     * Tap mode: the first tap raises a card, and a tap on the raised card, or on the only card
     * left, throws it.
     */
    View.OnClickListener cardViewClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            // Each hand view's own id matches, so this resolves to the tapped view itself.
            CardView cardView = view.findViewById(view.getId());

            ViewGroup.MarginLayoutParams imageParam = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();

            // A single card is thrown on the first tap with no selection step.
            if (playerCardViews.size() == 1 || cardView.getCard().isSelected()) {
                if (sharedPreferences.isSoundOn()) {
                    releaseMedia(soundThrow);
                    soundThrow = MediaPlayer.create(getBaseActivity(), R.raw.sound_throw);

                    if(soundThrow != null) {
                        soundThrow.start();
                    }
                }

                // Cards are disabled before the throw starts, so a second tap cannot start another
                // throw.
                setEnabledForPlayerCards(false);
                humanCardOnTable = cardView;
                startAnimationByPlayer();
            } else {
                // Resets every card to its fan position and clears the selection, so only one card
                // is raised at a time.
                if (playerCardViews.size() == 4) {
                    updatePlayerCardView(null, false, 20);
                } else {
                    updatePlayerCardView(null, false, 10);
                }

                // With four cards the outer ones rest at 30 dp and are set to 10 dp; the others
                // drop 10 dp from their fan margin, so the middle ones of four go from 10 to 0.
                if (playerCardViews.size() == 4 && (playerCardViews.indexOf(cardView) == 3 || playerCardViews.indexOf(cardView) == 0)) {
                    imageParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getBaseActivity().getResources().getDisplayMetrics());
                } else {
                    imageParam.topMargin = imageParam.topMargin - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getBaseActivity().getResources().getDisplayMetrics());
                }
                cardView.setLayoutParams(imageParam);
                cardView.getCard().setIsSelected(true);
            }
        }
    };

    /**
     * Used to lock the hand during animations and the computer's turn.
     */
    private void setEnabledForPlayerCards(Boolean enabled) {
        for (int i = 0; i < playerCardViews.size(); i++) {
            playerCardViews.get(i).setEnabled(enabled);
        }
    }

    /**
     * The empty animators below exist at once, so the first throw can reset and cancel them. The
     * real animators wait for a one-shot layout listener because HumanThrowCard needs the
     * placeholder's on-screen location, which is only known after layout.
     */
    final void initAnimations() {

        this.relativeTableCards.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on first call so it runs once per initAnimations call, that is
                        // once per round.
                        GameFragment.this.relativeTableCards.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        final int[] location = new int[2];
                        imageGameCardHuman.getLocationOnScreen(location);

                        animHumanThrowCard = new HumanThrowCard(location);
                        animComputerPlayerThrowCard = new ComputerAnimations(Constants.ComputerThrowAnim);
                        animComputerPlayerEarnCard = new ComputerAnimations(Constants.ComputerEarnAnim);
                        animComputerPlayerPistiEarnCard = new ComputerAnimations(Constants.ComputerPistiEarnAnim);
                        animHumanEarnCard = new HumanEarnCard(Constants.PlayerEarnAnim);
                        animHumanPistiEarnCard = new HumanEarnCard(Constants.PlayerPistiEarnAnim);

                        handlerAnimationCard = new Handler();
                        // The first turn starts one second after layout.
                        handlerAnimationCard.postDelayed(runnableStartGame, 1000);
                    }
                });

        this.baseThrowAnimation = new BaseViewAnimator() {
            @Override
            protected void prepare(View target) {
            }
        };

        this.baseEarnAnimation = new BaseViewAnimator() {
            @Override
            protected void prepare(View target) {
            }
        };
    }

    /**
     * Starts a round: fonts, round text and scores are set, then the starter is picked and either
     * the computer throws or the hand is enabled.
     */
    Runnable runnableStartGame = new Runnable() {

        public void run() {
            setTypeFace();
            updateGameRoundText();
            refreshEarnCardsAndScores();

            // The first round picks 0 or 1 at random; later rounds hand the opening to whoever did
            // not open the last one, so with a starter of 1 the next is (1 + 1) % 2 = 0.
            if (firstRound) {
                Random tempRandom = new Random();
                gameTurn = tempRandom.nextInt(2);
                startingTurn = gameTurn;
            } else {
                gameTurn = (startingTurn + 1) % 2;
                startingTurn = gameTurn;
            }

            showArrowForPlayers(true);

            // Turn 1 goes straight into a computer throw; turn 0 waits for the human.
            if (gameTurn == 1) {
                startAnimationByPlayer();
            } else {
                setEnabledForPlayerCards(true);
            }
        }
    };

    /**
     * Entry point for a drag throw; the card is unselected after the throw starts.
     */
    public void onTouchHumanCardOnTable(CardView throwCard) {
        humanCardOnTable = throwCard;
        startAnimationByPlayer();
        setEnabledForPlayerCards(false);
        humanCardOnTable.getCard().setIsSelected(false);
    }

    /**
     * Plays one throw for the current turn. It records the top table card, adds an invisible table
     * copy of the thrown card, swaps in the right throw animator, plays it over gameSpeed ms and
     * schedules rnCardAnimation 20 ms after it should end.
     */
    public void startAnimationByPlayer() {
        // Read before this throw reaches the table, so lastTableCard is the card being played
        // onto.
        if (game.getTableCards().size() > 0) {
            lastTableCard = game.getTableCards().get(game.getTableCards().size() - 1);
        } else {
            lastTableCard = null;
        }

        // Null when no human card has been thrown yet this round.
        if (humanCardOnTable != null) {
            // Clears any leftover transform from the last throw on this view.
            baseThrowAnimation.reset(humanCardOnTable);
            humanCardOnTable.setAnimation(null);

            if (gameTurn == 0) {
                this.playerAddedThrownCard = new CardView(getBaseActivity());
                // Hidden until rnCardAnimation shows it, so only the moving card is seen during
                // the throw.
                playerAddedThrownCard.setVisibility(View.INVISIBLE);

                relativeTableCards.addView(playerAddedThrownCard);
                final ViewGroup.MarginLayoutParams paramsThrownCard = (ViewGroup.MarginLayoutParams) playerAddedThrownCard.getLayoutParams();
                paramsThrownCard.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardWidth, getBaseActivity().getResources().getDisplayMetrics());
                paramsThrownCard.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardHeight, getBaseActivity().getResources().getDisplayMetrics());
                paramsThrownCard.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PLAYER_THROWN_CARD_TOP_MARGIN, getBaseActivity().getResources().getDisplayMetrics());
                // vp and paramsThrownCard are the same params object, so the centring rule and the
                // sizes both apply.
                RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) playerAddedThrownCard.getLayoutParams();
                vp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                playerAddedThrownCard.setLayoutParams(vp);
                playerAddedThrownCard.setLayoutParams(paramsThrownCard);
                // Rotation waits for a post so the view is laid out; it copies the angle the card
                // had in the fan.
                playerAddedThrownCard.post(new Runnable() {
                    @Override
                    public void run() {
                        playerAddedThrownCard.setRotation(humanCardOnTable.getCard().getAngle());
                    }
                });
            }
        }

        if (gameTurn == 1) {
            // The Game picks the computer's card here, before any animation runs.
            Card computerCardOnTable = game.makeComputerThrowDecision();
            // Shows the chosen card on the computer throw view and flips the angle for next time.
            prepareComputerCard(computerCardOnTable);

            computerAddedThrownCard = new CardView(getBaseActivity());
            computerAddedThrownCard.setVisibility(View.INVISIBLE);

            relativeTableCards.addView(computerAddedThrownCard);
            final ViewGroup.MarginLayoutParams paramsThrownCard = (ViewGroup.MarginLayoutParams) computerAddedThrownCard.getLayoutParams();
            paramsThrownCard.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardWidth, getBaseActivity().getResources().getDisplayMetrics());
            paramsThrownCard.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardHeight, getBaseActivity().getResources().getDisplayMetrics());
            paramsThrownCard.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, COMPUTER_THROWN_CARD_TOP_MARGIN, getBaseActivity().getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) computerAddedThrownCard.getLayoutParams();
            vp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            computerAddedThrownCard.setLayoutParams(vp);
            computerAddedThrownCard.setLayoutParams(paramsThrownCard);

            computerAddedThrownCard.post(new Runnable() {
                @Override
                public void run() {
                    computerAddedThrownCard.setRotation(computerThrownCard.getCard().getAngle());
                }
            });
        }

        if (playerAddedThrownCard != null) {
            playerAddedThrownCard.clearAnimation();
            playerAddedThrownCard.setAnimation(null);
        }

        if (computerAddedThrownCard != null) {
            computerAddedThrownCard.clearAnimation();
            computerAddedThrownCard.setAnimation(null);
        }

        // The old animator's listeners are removed and it is cancelled before the new one replaces
        // it, so a late callback cannot fire.
        baseThrowAnimation.removeAllListener();
        baseThrowAnimation.cancel();
        baseThrowAnimation = null;

        // Also binds the thrown card to the invisible table copy.
        baseThrowAnimation = selectWillBeThrownCardAndAnimation();

        // The human's thrown view or the computer throw view; null only if no human card is set
        // during the human turn, in which case no animation or follow-up is scheduled.
        CardView playerThrowedCard = getCurrentPlayerCardView();

        if (playerThrowedCard != null) {
            playerThrowedCard.setVisibility(View.VISIBLE);
            playerThrowedCard.bringToFront();
            YoYo.with(baseThrowAnimation).duration(gameSpeed).playOn(playerThrowedCard);
            handlerAnimationCard = new Handler();
            // The extra 20 ms lets the throw animation end before its view is hidden and the table
            // copy shown.
            handlerAnimationCard.postDelayed(rnCardAnimation, gameSpeed + 20);
        }
    }

    /**
     * Picks the throw animator for gameTurn and binds the thrown card to the matching table copy;
     * any other turn value gives null.
     */
    private BaseViewAnimator selectWillBeThrownCardAndAnimation() {
        BaseViewAnimator baseViewAnimator = null;
        switch (gameTurn) {
            case 0:
                baseViewAnimator = animHumanThrowCard;

                if(playerAddedThrownCard != null) {
                    playerAddedThrownCard.setCard(humanCardOnTable.getCard());
                }

                break;
            case 1:
                baseViewAnimator = animComputerPlayerThrowCard;

                if(computerAddedThrownCard != null) {
                    computerAddedThrownCard.setCard(computerThrownCard.getCard());
                }

                break;
            default:
                break;
        }
        return baseViewAnimator;
    }

    /**
     * Returns the view that moves during the throw; null for a turn value other than 0 or 1.
     */
    private CardView getCurrentPlayerCardView() {
        switch (gameTurn) {
            case 0:
                return humanCardOnTable;
            case 1:
                return computerThrownCard;
            default:
                return null;
        }
    }

    /**
     * When the table holds more than six children, removes the lowest view that has a card and is
     * not a placeholder. One view goes per call, so each throw adds one view and removes at most
     * one.
     */
    private void removeRemainCardViews() {
        if (this.relativeTableCards != null && this.relativeTableCards.getChildCount() > 6) {
            for (int i = 0; i < relativeTableCards.getChildCount(); i++) {
                if (this.relativeTableCards.getChildAt(i) instanceof CardView) {
                    CardView tempCardView = (CardView) this.relativeTableCards.getChildAt(i);

                    if (tempCardView.getCard() != null && tempCardView.getId() != R.id.imageGameCardHuman && tempCardView.getId() != R.id.imageGameCardComputer) {
                        this.relativeTableCards.removeView(tempCardView);
                        // Returns at once; removing while indexing forward would shift the
                        // following children.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Runs after a throw animation: it swaps the moving view for its table copy, updates the hand,
     * then either animates a capture or calls regenerateGameCards to move on. A pisti takes a
     * flip-then-sweep path, and a plain capture takes a card-by-card sweep.
     */
    private Runnable rnCardAnimation = new Runnable() {
        public void run() {

            // The visibility and card checks stop a human throw from being handled twice for the
            // same view.
            if (gameTurn == 0 && humanCardOnTable != null && humanCardOnTable.getVisibility() == View.VISIBLE && humanCardOnTable.getCard() != null) {
                playerAddedThrownCard.setVisibility(View.VISIBLE);
                baseThrowAnimation.removeAllListener();
                baseThrowAnimation.cancel();
                // Reset before hiding so the view keeps no throw transform if it is reused.
                baseThrowAnimation.reset(humanCardOnTable);
                humanCardOnTable.setAnimation(null);
                humanCardOnTable.setVisibility(View.GONE);

                // The human card is given to the Game here, after the animation; the computer's
                // card was already chosen in startAnimationByPlayer.
                removeHumanCard();
                // Runs after the new copy was added, keeping the table's view count bounded.
                removeRemainCardViews();

                CommonFunctions.sendKeysToFabric(game.getComputerPlayer(), game.getHumanPlayer(), lastTableCard, humanCardOnTable.getCard(), true, game.getNewHandCount());

                //Updates player cards
                updatePlayerCardView(humanCardOnTable, false, 10);
                playerAddedThrownCard.bringToFront();
            } else if (gameTurn == 1 && computerAddedThrownCard != null && computerThrownCard != null && computerThrownCard.getCard() != null) {
                CommonFunctions.sendKeysToFabric(game.getComputerPlayer(), game.getHumanPlayer(), lastTableCard, computerThrownCard.getCard(), false, game.getNewHandCount());

                computerAddedThrownCard.setVisibility(View.VISIBLE);
                baseThrowAnimation.removeAllListener();
                baseThrowAnimation.cancel();
                baseThrowAnimation.reset(computerThrownCard);
                computerThrownCard.setAnimation(null);
                // Hidden, not gone, so the view keeps its place in the layout for the next throw.
                computerThrownCard.setVisibility(View.INVISIBLE);
                computerAddedThrownCard.bringToFront();
                removeRemainCardViews();
                // Points at the human, since the turn passes to them next unless a capture changes
                // the flow.
                handArrowDown.setVisibility(View.VISIBLE);
                handArrowUp.setVisibility(View.INVISIBLE);
            }

            // The earn flags are read after this throw has reached the Game; when neither player
            // captured, play moves on through regenerateGameCards.
            if (game.getComputerPlayer().isEarn() || game.getHumanPlayer().isEarn()) {
                // A pisti lays a face-down card over the capturing card, flips to it, and then
                // runs runnablePistiEarnAnimation.
                if (game.isPisti) {
                    if (sharedPreferences.isVibrateOn()) {
                        vibrator.vibrate(VIBRATE_TIME);
                    }

                    // Face-down card that the capturing card flips into.
                    Card closeCard = new Card();
                    closeCard.setImage(imageHelper.getCloseCardImage());

                    closedCardView = new CardView(getBaseActivity());

                    // Added to the table before it is sized; it is removed with the other table
                    // cards in the pisti sweep.
                    relativeTableCards.addView(closedCardView);

                    CardView whichImageWillBeEarn = null;

                    if (game.getHumanPlayer().isEarn()) {

                        // A pisti made with a jack unlocks its own achievement and does not raise
                        // pistiCount.
                        if (game.isPistiWithJack) {
                            getBaseActivity().unlockAchievement(R.string.achievement_piti_with_jack);
                        } else {
                            // Achievements follow the round's pisti count: 1, 2, 3, 4 and 5 each
                            // unlock one; later pistis unlock nothing more.
                            pistiCount++;
                            if (pistiCount == 1) {
                                getBaseActivity().unlockAchievement(R.string.achievement_piti);
                            } else if (pistiCount == 2) {
                                getBaseActivity().unlockAchievement(R.string.achievement_double_piti);
                            } else if (pistiCount == 3) {
                                getBaseActivity().unlockAchievement(R.string.achievement_triple_piti);
                            } else if (pistiCount == 4) {
                                getBaseActivity().unlockAchievement(R.string.achievement_quadra_piti);
                            } else if (pistiCount == 5) {
                                getBaseActivity().unlockAchievement(R.string.achievement_penta_piti);
                            }
                        }

                        ViewGroup.MarginLayoutParams paramsCloseCard = (ViewGroup.MarginLayoutParams) closedCardView.getLayoutParams();
                        paramsCloseCard.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardWidth, getBaseActivity().getResources().getDisplayMetrics());
                        paramsCloseCard.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardHeight, getBaseActivity().getResources().getDisplayMetrics());
                        paramsCloseCard.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PLAYER_THROWN_CARD_TOP_MARGIN, getBaseActivity().getResources().getDisplayMetrics());
                        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) closedCardView.getLayoutParams();
                        vp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        closedCardView.setLayoutParams(vp);
                        closedCardView.setLayoutParams(paramsCloseCard);
                        // Matches the human card's angle and top margin, so the flip turns in
                        // place.
                        closedCardView.setRotation(playerAddedThrownCard.getCard().getAngle());

                        closeCard.setAngle(playerAddedThrownCard.getCard().getAngle());
                        // The human's table copy is the view that flips.
                        whichImageWillBeEarn = playerAddedThrownCard;
                    } else if (game.getComputerPlayer().isEarn()) {
                        ViewGroup.MarginLayoutParams paramsCloseCard = (ViewGroup.MarginLayoutParams) closedCardView.getLayoutParams();
                        paramsCloseCard.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardWidth, getBaseActivity().getResources().getDisplayMetrics());
                        paramsCloseCard.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cardHeight, getBaseActivity().getResources().getDisplayMetrics());
                        paramsCloseCard.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, COMPUTER_THROWN_CARD_TOP_MARGIN, getBaseActivity().getResources().getDisplayMetrics());

                        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) closedCardView.getLayoutParams();
                        vp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        closedCardView.setLayoutParams(vp);
                        closedCardView.setLayoutParams(paramsCloseCard);

                        closedCardView.setRotation(computerThrownCard.getCard().getAngle());
                        closeCard.setAngle(computerThrownCard.getCard().getAngle());
                        // The computer's table copy is the view that flips.
                        whichImageWillBeEarn = computerAddedThrownCard;
                    }
                    closedCardView.setCard(closeCard);
                    showArrowForPlayers(true);
                    // Removes any second pending run of this runnable so it cannot overlap the
                    // capture.
                    if(handlerAnimationCard != null) {
                        handlerAnimationCard.removeCallbacks(rnCardAnimation);
                    }

                    // The listener starts the pisti sweep EARN_ANIM_DELAY ms after the flip ends.
                    new FlipHorizontalToAnimation(whichImageWillBeEarn)
                            .setFlipToView(closedCardView)
                            .setInterpolator(new LinearInterpolator())
                            .setListener(new com.easyandroidanimations.library.AnimationListener() {
                                @Override
                                public void onAnimationEnd(com.easyandroidanimations.library.Animation animation) {

                                    handlerAnimationCard = new Handler();
                                    handlerAnimationCard.postDelayed(runnablePistiEarnAnimation, EARN_ANIM_DELAY);
                                }
                            }).animate();
                } else {
                    // A capture with a jack by the human unlocks its achievement; the computer's
                    // captures unlock nothing.
                    if(game.isCapturedPileWithJack && game.getHumanPlayer().isEarn()) {
                        getBaseActivity().unlockAchievement(R.string.achievement_capture_a_pile_with_jack);
                    }
                    if(handlerAnimationCard != null) {
                        handlerAnimationCard.removeCallbacks(rnCardAnimation);
                    }

                    baseThrowAnimation.removeAllListener();
                    baseThrowAnimation.cancel();
                    // Also plays the earn sound when the human captured and sound is on.
                    baseEarnAnimation = selectEarnAnimFromComparedCards();

                    showArrowForPlayers(true);
                    handlerAnimationCard = new Handler();

                    handlerAnimationCard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The last child is the card just thrown, so the sweep starts from the
                            // top of the pile.
                            CardView lastCard = (CardView) GameFragment.this.relativeTableCards.getChildAt(relativeTableCards.getChildCount() - 1);

                            earnAnimationForTableCards(lastCard);
                        }
                    }, EARN_ANIM_DELAY);
                }

                // Once the human has earned the first-deal cards, the button to view them appears.
                if(game.getHumanPlayer().isEarnFirstCards()) {
                    buttonClosedCards.setVisibility(View.VISIBLE);
                }
            } else {
                // No capture: deal if needed and pass the turn.
                regenerateGameCards();
            }
        }
    };

    /**
     * Plays the pisti earn animation on every non-placeholder table view at once; only the last
     * view gets a listener. When it ends, every non-placeholder view is removed and the game,
     * round or turn moves on.
     */
    Runnable runnablePistiEarnAnimation = new Runnable() {

        public void run() {
            baseThrowAnimation.removeAllListener();
            baseThrowAnimation.cancel();

            baseEarnAnimation = selectPistiEarnAnimFromComparedCards();

            // Every child is cast to CardView, so the table layout may hold only CardViews.
            for (int i = 0; i < relativeTableCards.getChildCount(); i++) {

                final CardView earnCardView = (CardView) relativeTableCards.getChildAt(i);

                if (earnCardView.getId() != R.id.imageGameCardComputer && earnCardView.getId() != R.id.imageGameCardHuman) {
                    // Only the last child's animation is watched, since all run for the same
                    // PISTI_EARN_ANIM_SPEED.
                    if (i != relativeTableCards.getChildCount() - 1) {
                        YoYo.with(baseEarnAnimation)
                                .duration(PISTI_EARN_ANIM_SPEED)
                                .playOn(earnCardView);
                    } else {
                        YoYo.with(baseEarnAnimation)
                                .duration(PISTI_EARN_ANIM_SPEED)
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        baseEarnAnimation.reset(earnCardView);
                                        baseEarnAnimation.removeAllListener();
                                        baseEarnAnimation.cancel();

                                        // Walks backward so removals do not shift indices not yet
                                        // visited.
                                        for (int j = relativeTableCards.getChildCount() - 1; j >= 0; j--) {
                                            CardView currentCardView = (CardView) relativeTableCards.getChildAt(j);
                                            if (currentCardView.getId() != R.id.imageGameCardComputer && currentCardView.getId() != R.id.imageGameCardHuman) {
                                                currentCardView.setAnimation(null);
                                                relativeTableCards.removeView(currentCardView);
                                            }
                                        }

                                        // Skips the end-of-game flow when the activity is
                                        // finishing.
                                        if (game.isGameEnded() && !getBaseActivity().isFinishing()) {
                                            updateScoresAndEarnCardsForEnd();
                                            countFinishedGame();

                                            // The leaderboard submission also needs the fragment
                                            // to be attached, because it reads a resource string.
                                            if (getActivity() != null && isAdded()) {
                                                getBaseActivity().submitScoreToLeaderBoard(getResources().getString(R.string.leaderboard_game_winners), game.getHumanPlayer().getScore());
                                            }

                                            if (game.getHumanPlayer().getScore() > game.getComputerPlayer().getScore()) {
                                                getBaseActivity().unlockAchievement(R.string.achievement_first_win);
                                            }

                                            showEndOfGamePopUp();
                                        } else if (game.isGameRoundEnded()) {
                                            firstRound = false;
                                            updateScoresAndEarnCardsForEnd();
                                            showEndOfGameRoundPopUp();
                                            game.updateGameRound();
                                        } else {
                                            refreshEarnCardsAndScores();
                                            regenerateGameCards();
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }
                                }).playOn(earnCardView);
                    }
                }
            }
        }
    };

    /**
     * Sweeps table cards one by one from the given view down the child list. The computer
     * placeholder is skipped, and the walk ends on the human placeholder, a null view or index 0.
     * Then it sweeps the closed first-deal cards once per deal, or ends the game, ends the round,
     * or continues play.
     */
    private void earnAnimationForTableCards(final CardView lastCard) {
        // Stops a delayed sweep from touching views after the fragment is detached.
        if (!isAdded()) {
            return;
        }

        // Index taken before removal; after this card goes, index - 1 is still the card below it.
        final int currentIndex = relativeTableCards.indexOfChild(lastCard);

        // A null view (indexOfChild gives -1) or the human placeholder ends the card walk.
        if (lastCard != null && lastCard.getId() != R.id.imageGameCardHuman) {
            // The computer placeholder is stepped over, not animated.
            if (lastCard.getId() == R.id.imageGameCardComputer) {
                if (currentIndex >= 1) {
                    CardView earnCard = (CardView) relativeTableCards.getChildAt(currentIndex - 1);
                    earnAnimationForTableCards(earnCard);
                }
            } else {
                // Each card's duration comes from the child count at that moment: 11 children give
                // 100 ms, and after removals 9 give 120 ms and 4 give 150 ms.
                YoYo.with(baseEarnAnimation)
                        .duration(getEarnAnimationSpeed())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                baseEarnAnimation.reset(lastCard);
                                baseEarnAnimation.removeAllListener();
                                baseEarnAnimation.cancel();
                                lastCard.setAnimation(null);
                                // Removed before recursing, so the next step reads the updated
                                // child count.
                                relativeTableCards.removeView(lastCard);
                                showArrowForPlayers(true);
                                // Index 0 ends the chain here without running the closing checks
                                // below.
                                if (currentIndex >= 1) {
                                    CardView earnCard = (CardView) relativeTableCards.getChildAt(currentIndex - 1);
                                    earnAnimationForTableCards(earnCard);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                showArrowForPlayers(true);
                            }
                        }).playOn(lastCard);
            }
        } else if (areExistClosedCards) {
            // Cleared first, so the first-deal sweep cannot start twice.
            areExistClosedCards = false;
            earnAnimationForFirstDealCards(relativeFirstDealTableCards);
        } else if (game.isGameEnded()) {
            // Same end-of-game steps as the pisti path, without the finishing and attached checks.
            updateScoresAndEarnCardsForEnd();
            countFinishedGame();
            getBaseActivity().submitScoreToLeaderBoard(getResources().getString(R.string.leaderboard_game_winners), game.getHumanPlayer().getScore());

            if (game.getHumanPlayer().getScore() > game.getComputerPlayer().getScore()) {
                getBaseActivity().unlockAchievement(R.string.achievement_first_win);
            }

            showEndOfGamePopUp();
        } else if (game.isGameRoundEnded()) {
            // Round over: later rounds alternate their starter, and the Game's round advances
            // after the dialog is shown.
            firstRound = false;
            updateScoresAndEarnCardsForEnd();
            showEndOfGameRoundPopUp();
            game.updateGameRound();
        } else {
            // Capture done, round continues: refresh scores, deal if needed, pass the turn.
            refreshEarnCardsAndScores();
            regenerateGameCards();
        }
    }

    /**
     * Counts a finished game, whether its last capture was a pisti or not. The game counter is
     * stored as soon as a game ends, before the end dialog reads it for the rating prompt.
     */
    private void countFinishedGame() {
        ++numberOfGamePlayed;
        sharedPreferences.setNumberOfGamePlayed(numberOfGamePlayed);
        sharedPreferences.commitPreferences();

        // A tie counts as a loss, since only a strictly higher human score is a win.
        if (game.getHumanPlayer().getScore() > game.getComputerPlayer().getScore()) {
            this.analyticsManager.gameWin();
        } else {
            this.analyticsManager.gameLost();
        }
    }

    /**
     * Sweeps the first-deal cards from the top child down, one animation after another, then
     * refreshes scores and continues play.
     */
    private void earnAnimationForFirstDealCards(final RelativeLayout relativeFirstDealTableCards) {
        if (relativeFirstDealTableCards.getChildCount() != 0) {

            // Only CardViews are added to this layout, so the cast holds.
            final CardView lastCard = (CardView) relativeFirstDealTableCards.getChildAt(relativeFirstDealTableCards.getChildCount() - 1);
            YoYo.with(baseEarnAnimation)
                    .duration(getEarnAnimationSpeed())
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            baseEarnAnimation.reset(lastCard);
                            baseEarnAnimation.removeAllListener();
                            baseEarnAnimation.cancel();
                            lastCard.setAnimation(null);
                            relativeFirstDealTableCards.removeView(lastCard);
                            // Recursion ends when the layout has no children.
                            earnAnimationForFirstDealCards(relativeFirstDealTableCards);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }
                    }).playOn(lastCard);
        } else {
            // Runs once, after the last closed card has been removed.
            refreshEarnCardsAndScores();
            regenerateGameCards();
        }
    }

    /**
     * Adds the end-of-round points to the Game before the scores are shown, then hides both turn
     * arrows.
     */
    private void updateScoresAndEarnCardsForEnd() {
        game.addLastTableCardsPoint();
        game.addMaxEarnCardPoint();
        refreshEarnCardsAndScores();
        showArrowForPlayers(false);
    }

    /**
     * Flips 0 to 1 or 1 to 0, then lets the computer throw or enables the hand.
     */
    private void setGameTurn() {
        gameTurn = (gameTurn + 1) % 2;

        if (gameTurn == 1) {
            startAnimationByPlayer();
        } else {
            setEnabledForPlayerCards(true);
        }

        showArrowForPlayers(true);
    }

    private void updateGameRoundText() {
        // The round text shows the current round out of the game's fixed round count.
        this.textGameRound.setText(Integer.toString(game.gameRound) + "/" + Integer.toString(Game.TOTAL_GAME_LIMIT));
    }

    /**
     * While the round is on, a new hand is dealt when the Game asks for it, and the turn passes
     * NEW_HAND_DELAY ms later so the deal animation can play. At the round or game end, the
     * remaining table cards go to the last capturer.
     */
    private void regenerateGameCards() {
        if (!game.isGameEnded() && !game.isGameRoundEnded()) {
            // Both hands are dealt before the views are rebuilt, because the hand views read the
            // human's new cards.
            if (game.shouldRegenerateCards()) {
                game.generatePlayerCards();
                game.generateComputerCards();
                regeneratePlayerCardViews();

                handlerAnimationCard = new Handler();
                handlerAnimationCard.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setGameTurn();
                    }
                }, NEW_HAND_DELAY);
            } else {
                setGameTurn();
            }
        } else {
            // Marks later rounds as not first before the closing sweep.
            firstRound = false;
            earnLastTableCards();
        }
    }

    /**
     * Picks the earn animator from the last player who captured and sweeps the table from its top
     * card. If neither player type matches, the previous earn animator is reused.
     */
    private void earnLastTableCards() {
        if (game.lastEarnPlayer.equals(Game.PlayerTypes.Human)) {
            if (sharedPreferences.isSoundOn()) {
                if (this.soundEarn != null) {
                    this.soundEarn.release();
                    this.soundEarn = MediaPlayer.create(getBaseActivity(), R.raw.sound_earn);
                    this.soundEarn.start();
                }
            }
            baseEarnAnimation = animHumanEarnCard;
        } else if (game.lastEarnPlayer.equals(Game.PlayerTypes.Computer)) {
            baseEarnAnimation = animComputerPlayerEarnCard;
        }

        // The sweep's own closing checks then end the round or the game.
        CardView lastCardView = (CardView) this.relativeTableCards.getChildAt(relativeTableCards.getChildCount() - 1);
        earnAnimationForTableCards(lastCardView);
    }

    /**
     * Earn animator for a plain capture by the current player; the human's capture also plays the
     * earn sound when sound is on. A turn value other than 0 or 1 gives null.
     */
    private BaseViewAnimator selectEarnAnimFromComparedCards() {
        BaseViewAnimator baseViewAnimator = null;
        switch (gameTurn) {
            case 0:
                baseViewAnimator = animHumanEarnCard;
                if (sharedPreferences.isSoundOn()) {

                    if (this.soundEarn != null) {
                        try {
                            this.soundEarn.release();
                            this.soundEarn = MediaPlayer.create(getBaseActivity(), R.raw.sound_earn);
                            this.soundEarn.start();
                        } catch (Exception e) {
                            GameApplication.mCrashlytics.setCustomKey("selectEarnAnimFromComparedCards()", e.getMessage());
                        }
                    }
                }
                break;
            case 1:
                baseViewAnimator = animComputerPlayerEarnCard;
                break;
            default:
                break;
        }
        return baseViewAnimator;
    }

    /**
     * Pisti version of the earn animator choice; the sound is the same as for a plain capture.
     */
    private BaseViewAnimator selectPistiEarnAnimFromComparedCards() {
        BaseViewAnimator baseViewAnimator = null;
        switch (gameTurn) {
            case 0:
                baseViewAnimator = animHumanPistiEarnCard;
                if (sharedPreferences.isSoundOn()) {
                    if (this.soundEarn != null) {
                        this.soundEarn.release();
                        this.soundEarn = MediaPlayer.create(getBaseActivity(), R.raw.sound_earn);
                        this.soundEarn.start();
                    }
                }
                break;
            case 1:
                baseViewAnimator = animComputerPlayerPistiEarnCard;
                break;
            default:
                break;
        }
        return baseViewAnimator;
    }

    /**
     * New hand views for a new deal, laid out like the first deal and kept disabled until
     * setGameTurn enables them.
     */
    private void regeneratePlayerCardViews() {
        generatePlayerCardViewList();
        updatePlayerCardView(null, true, 20);
        setListenerPlayerCards();
        setEnabledForPlayerCards(false);
    }

    /**
     * The up arrow marks the computer's turn and the down arrow the human's; false hides both.
     */
    private void showArrowForPlayers(boolean show) {
        if (show) {
            if (gameTurn == 1) {
                this.handArrowUp.setVisibility(View.VISIBLE);
                this.handArrowDown.setVisibility(View.GONE);
            } else if (gameTurn == 0) {
                this.handArrowUp.setVisibility(View.GONE);
                this.handArrowDown.setVisibility(View.VISIBLE);
            }
        } else {
            this.handArrowUp.setVisibility(View.GONE);
            this.handArrowDown.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the card to the Game and drops its view from the hand list, so the next fan uses only
     * the cards left.
     */
    private void removeHumanCard() {
        if (humanCardOnTable.getCard() != null) {
            game.throwHumanPlayerCard(humanCardOnTable.getCard());

            // The check avoids remove(-1) when the view is already gone from the list.
            if (this.playerCardViews.indexOf(humanCardOnTable) != -1) {
                this.playerCardViews.remove(this.playerCardViews.indexOf(humanCardOnTable));
            }
        }
    }

    /**
     * Redraws the earned-card count, total scores and round scores from the Game.
     */
    private void refreshEarnCardsAndScores() {
        int totalEarn = game.getHumanPlayer().getTotalEarnCard();

        // Exactly 26 earned cards turn the count orange and more turn it green; fewer leave the
        // current colour, which startGameForNewRound resets to white.
        if (totalEarn == EQUAL_NUMBER_OF_CARDS) {
            this.playerEarnCards.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.game_card_count_orange));
        } else if (totalEarn > EQUAL_NUMBER_OF_CARDS) {
            this.playerEarnCards.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.game_card_count_green));
        }

        this.playerEarnCards.setText(Integer.toString(totalEarn));

        this.playerNameAndScoreText.setText(this.playerName + "  " + game.getHumanPlayer().getScore());
        this.computerNameAndScoreText.setText(this.computerName + "  " + game.getComputerPlayer().getScore());

        this.playerRoundScore.setText(Integer.toString(game.getHumanPlayer().getRoundScore()));
        this.computerRoundScore.setText(Integer.toString(game.getComputerPlayer().getRoundScore()));
    }

    private void showEndOfGamePopUp() {
        // The leaderboard views are found in this dialog, so it must exist before the score list
        // is filled.
        dialogEndOfGameScore = popUp.showEndOfGameDialog();

        // get UI componenets from popup view
        listViewTopScores = dialogEndOfGameScore.findViewById(R.id.listViewTopScores);
        dotsTextView = dialogEndOfGameScore.findViewById(R.id.dots);
        relativeLeaderBoard = dialogEndOfGameScore.findViewById((R.id.relativeLeaderBoard));

        // init leader board
        addHeaderViewToScoreList(getBaseActivity().getString(R.string.score_header));
        // Fills the list on its own schedule through leaderboard callbacks.
        loadCurrentUserScoreOfLeaderBoardForAllTime(R.string.leaderboard_game_winners);

        // Every key event, back or not, cancels the dialog and is consumed, which runs the cancel
        // listener below.
        dialogEndOfGameScore.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                dialogEndOfGameScore.cancel();
                return true;
            }
        });
        // Closing the final dialog shows an ad and exits the single game.
        dialogEndOfGameScore.setOnCancelListener(new Dialog.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                GameFragment.this.getBaseActivity().showAd();
                GameFragment.this.getBaseActivity().singleGameExit();
            }
        });

        // Waits gameSpeed ms so the last animation can settle before the dialog appears.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            dialogEndOfGameScore.show();

            // Asks for a rating after the 3rd, 6th and 9th finished game only.
            if (numberOfGamePlayed % 3 == 0 && numberOfGamePlayed <= 9) {
                rateApp();
            }

            // Passes the updated count, which countFinishedGame stored before this dialog was
            // built.
            fetchRemoteConfig(numberOfGamePlayed);
        }, gameSpeed);
    }

    /**
     * The round dialog's continue path comes through the PopUp's continue callback; back or cancel
     * exits the game.
     */
    private void showEndOfGameRoundPopUp() {
        dialogEndOfGameRoundScore = popUp.showEndOfGameRoundDialog(game.gameRound);

        dialogEndOfGameRoundScore.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the back key acts; other keys are consumed and do nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogEndOfGameRoundScore.dismiss();
                    baseActivity.singleGameExit();
                }
                return true;
            }
        });

        dialogEndOfGameRoundScore.setOnCancelListener(dialog -> {
            GameFragment.this.getBaseActivity().singleGameExit();
        });

        dialogEndOfGameRoundScore.show();
    }

    /**
     * Adds a header row that cannot be selected, with the given text, above the score rows.
     */
    private void addHeaderViewToScoreList( String scoreHeaderText) {
        LayoutInflater inflater = getBaseActivity().getLayoutInflater();
        Typeface type = Typeface.createFromAsset(getBaseActivity().getAssets(),"fonts/linux_libertine_regular.otf");

        TextView downFooterView = (TextView) inflater.inflate(R.layout.score_list_header, listViewTopScores, false);
        downFooterView.setTypeface(type);
        downFooterView.setText(scoreHeaderText);

        this.listViewTopScores.addHeaderView(downFooterView, null, false);
    }

    // user scores of leaderboards
    private void loadCurrentUserScoreOfLeaderBoardForAllTime(int resId) {
        // Starts true; a dot row is kept only if nothing below clears it.
        scoreListDotState = true;

        try {
            // Signed out: loading and the list stay hidden and no request is made.
            if (this.baseActivity.isSignedIn()) {
                // The score request below asks for the all-time, public scores. Its rank result
                // decides scoreListDotState.
                showLoadingAnim(true);

                // if user is  logged in
                // get user score for leaderboard
                Games.Leaderboards.loadCurrentPlayerLeaderboardScore(baseActivity.mGoogleApiClient, baseActivity.getString(resId), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                        .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                            @Override
                            public void onResult(final Leaderboards.LoadPlayerScoreResult scoreResult) {

                                // if score is not equal null
                                if (baseActivity.isScoreNotNull(scoreResult)) {
                                    // A player at rank 1 or 2 clears the dot row, since the top
                                    // rows already reach their rank; an invalid or null result
                                    // clears it too.
                                    if (baseActivity.isScoreResultValid(scoreResult)) {
                                        long userRank = scoreResult.getScore().getRank();

                                        if (userRank == 1 || userRank == 2) {
                                            scoreListDotState = false;
                                        }
                                    } else {
                                        scoreListDotState = false;
                                    }
                                } else {
                                    scoreListDotState = false;
                                }

                                // The second request runs only after this result has arrived, so
                                // the dot state is set before the list is built.
                                loadTop5Scores(resId);
                            }
                        });
            } else {
                // Hides the list and the loading dots when not signed in.
                showPopUpWithScoreList(false);
                showLoadingAnim(false);
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "loadCurrentUserScoreOfLeaderBoardForToday Exception: " + e.toString());
        }
    }

    /**
     * Shows or hides the dots and their container; both are null-checked since they come from the
     * dialog.
     */
    final void showLoadingAnim(boolean isShow) {
        if(isShow) {
            if(dotsTextView != null) {
                dotsTextView.showAndPlay();
            }
            if(relativeLeaderBoard != null) {
                relativeLeaderBoard.setVisibility(View.VISIBLE);
            }
        } else {
            if(dotsTextView != null) {
                dotsTextView.hideAndStop();
            }
            if(relativeLeaderBoard != null) {
                relativeLeaderBoard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the list from the top 3 scores, an optional dot row, then the player-centred scores
     * above rank 3. For example, top ranks 1, 2, 3 and centred ranks 9, 10, 11 give 1, 2, 3, dots,
     * 9, 10, 11; centred ranks 4, 5, 6 give 1 to 6 with no dots.
     */
    private void loadTop5Scores(int resId) {
        final ArrayList<ScoreItemGameServices> alScoresAll = new ArrayList<>();

        final ArrayList<ScoreItemGameServices> alScoresCenter = new ArrayList<>();

        try {
            if (this.baseActivity.isSignedIn()) {

                // if user is logged in
                // get top scores and player centered scores
                Games.Leaderboards.loadTopScores(baseActivity.mGoogleApiClient, baseActivity.getString(resId), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 3)
                        .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                            @Override
                            public void onResult(final Leaderboards.LoadScoresResult loadScoresResult) {

                                //each value of score is added to array list
                                LeaderboardScoreBuffer scoreBuffer = loadScoresResult.getScores();

                                for (LeaderboardScore score : scoreBuffer) {
                                    final ScoreItemGameServices item = new ScoreItemGameServices();
                                    item.setRank(score.getRank());
                                    item.setName(score.getScoreHolderDisplayName());
                                    item.setScore(score.getRawScore());
                                    item.setDotState(false);
                                    alScoresAll.add(item);
                                }

                                // Fewer than three top scores means there is no gap to mark.
                                if (scoreBuffer.getCount() < 3) {
                                    scoreListDotState = false;
                                }

                                // close buffer when callback is completed
                                scoreBuffer.close();

                                // The sign-in state is checked again before the second request,
                                // since it can change while the first one runs.
                                if (baseActivity.isSignedIn()) {
                                    Games.Leaderboards.loadPlayerCenteredScores(baseActivity.mGoogleApiClient, baseActivity.getString(resId), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 3, true)
                                            .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                                                @Override
                                                public void onResult(final Leaderboards.LoadScoresResult loadScoresResult) {

                                                    //each value of score is added to array list
                                                    LeaderboardScoreBuffer scoreBufferCenter = loadScoresResult.getScores();
                                                    for (LeaderboardScore score : scoreBufferCenter) {
                                                        // Ranks 1 to 3 are already in the top list, so they
                                                        // are not repeated.
                                                        if (score.getRank() == 1 || score.getRank() == 2 || score.getRank() == 3) {
                                                            continue;
                                                        }
                                                        // Rank 4 follows rank 3 directly, so no gap row is
                                                        // needed.
                                                        if (score.getRank() == 4) {
                                                            scoreListDotState = false;
                                                        }
                                                        final ScoreItemGameServices item = new ScoreItemGameServices();
                                                        item.setRank(score.getRank());
                                                        item.setName(score.getScoreHolderDisplayName());
                                                        item.setScore(score.getRawScore());
                                                        item.setDotState(false);
                                                        alScoresCenter.add(item);
                                                    }

                                                    scoreBufferCenter.close();

                                                    // The dot row goes between the top rows and the
                                                    // centred rows.
                                                    if (scoreListDotState) {
                                                        final ScoreItemGameServices item = new ScoreItemGameServices();
                                                        item.setDotState(true);
                                                        alScoresAll.add(item);
                                                    }

                                                    if (alScoresCenter.size() > 0) {
                                                        alScoresAll.addAll(alScoresCenter);
                                                    }

                                                    // An empty result leaves the list hidden.
                                                    if (alScoresAll.size() > 0) {
                                                        TopScoresAdapter adapter = new TopScoresAdapter(getBaseActivity(), alScoresAll);
                                                        listViewTopScores.setAdapter(adapter);
                                                        showLoadingAnim(false);
                                                        showPopUpWithScoreList(true);
                                                    } else {
                                                        showPopUpWithScoreList(false);
                                                        showLoadingAnim(false);
                                                    }
                                                }
                                            });
                                }
                            }
                        });
            } else {
                // Also hides the list view itself when signed out.
                listViewTopScores.setVisibility(View.GONE);
                showPopUpWithScoreList(false);
                showLoadingAnim(false);
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "loadTop5Scores Exception: " + e.toString());
            // On any exception the list is hidden; the loading dots are left as they are.
            listViewTopScores.setVisibility(View.GONE);
        }
    }

    /**
     * Shows score list if is true,
     * otherwise hides
     */
    private void toggleTopScores(boolean isShow) {
        if (listViewTopScores.getVisibility() == View.VISIBLE && !isListAnimRunning && !isShow) {
            YoYo.with(Techniques.FadeOut)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            isListAnimRunning = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            listViewTopScores.setVisibility(View.GONE);
                            isListAnimRunning = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .duration(1000).playOn(listViewTopScores);
        } else if (listViewTopScores.getVisibility() == View.GONE && isShow) {
            YoYo.with(Techniques.FadeIn)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            listViewTopScores.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            handlerAnimationCard = new Handler();
                            handlerAnimationCard.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    prepareFirstDealTableCards();
                                    initAnimations();
                                }
                            }, TABLE_CARDS_DELAY);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).duration(1000).playOn(listViewTopScores);
        }
    }

    /**
     * Switches only between VISIBLE and GONE; an INVISIBLE list is left as it is.
     */
    final void showPopUpWithScoreList(boolean isShow) {
        if (listViewTopScores.getVisibility() == View.VISIBLE && !isShow) {
            listViewTopScores.setVisibility(View.GONE);
        } else if (listViewTopScores.getVisibility() == View.GONE && isShow) {
            listViewTopScores.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the player name with the signed-in display name
     */
    @Override
    public void onConnectedGoogle() {
        super.onConnectedGoogle();

        if (this.baseActivity.isSignedIn()) {
            if (this.baseActivity.displayName != null && !"?".equals(this.baseActivity.displayName)) {
                // Before startGame has made the Game there is nothing to rename.
                if (game != null) {
                    game.getHumanPlayer().setName(this.baseActivity.displayName);
                    playerName = game.getHumanPlayer().getName();
                    playerNameAndScoreText.setText(game.getHumanPlayer().getName() + " " + game.getHumanPlayer().getScore());
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops a pending rnCardAnimation so it does not run against views that are gone.
        super.onDestroyView();
        if(handlerAnimationCard != null) {
            handlerAnimationCard.removeCallbacks(rnCardAnimation);
        }
    }

    @Override
    public void onDestroy() {
        // Frees all four sound players and clears the keep-screen-on flag that setSleepMode may
        // have set.
        super.onDestroy();
        releaseSounds();
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //get max height for cards
    private int getCompatibleCardHeight() {
        // Card height is whatever the screen height leaves after the table and its margins: 640 -
        // (384 + 20) = 236 dp.
        int deviceHeight = getScreenHeightInDp(getBaseActivity());
        int allMargins = this.TABLE_MARGIN_TOP +  TABLE_MARGIN_BOTTOM;
        int greenTableHeight = getGreenTableHeightInDp();
        int allElementsHeight = Math.round(greenTableHeight + allMargins);
        return deviceHeight - allElementsHeight;
    }

    //get max width for cards
    private int getCompatibleCardWidth(int tempHeight) {

        // available side width
        int deviceSideWidth = getCompatibleCardSideWidth();
        // Starts from the width that matches the height at the true ratio: 236 * 0.741 = 174.876,
        // rounded to 175.
        float tempWidth = Math.round((tempHeight * (float) originalImageRatio));

        // Shrinks one dp at a time until three cards fit: with 340 dp usable, 114 * 3 = 342 still
        // fails and 113 * 3 = 339 passes, so 113 dp.
        while (tempWidth * CARD_SIZE_COUNT >= deviceSideWidth) {
            tempWidth--;
        }

        return Math.round(tempWidth);
    }

    /**
     * Usable width is the screen width minus the left and right table margins: 360 - 20 = 340 dp.
     */
    private int getCompatibleCardSideWidth() {
        int deviceWidth = getScreenWidthInDp(getBaseActivity());
        int allMargins = this.TABLE_MARGIN_LEFT + TABLE_MARGIN_RIGHT;
        return deviceWidth - allMargins;
    }

    private int getScreenHeightInDp(Context context) {

        // Read once and cached in pixels; each call still converts to dp.
        if (sScreenHeight == -1) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            sScreenHeight = size.y;
        }
        return pixelsToDp(context, sScreenHeight);
    }

    private int getScreenWidthInDp(Context context) {

        if (sScreenWidth == -1) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            sScreenWidth = size.x;
        }
        return pixelsToDp(context, sScreenWidth);
    }

    /**
     * With install days, launch times and remind interval all at zero, the library's own checks
     * add no waiting before its dialog may show.
     */
    private void rateApp() {
        AppRate.with(getBaseActivity())
                .setInstallDays(0)
                .setLaunchTimes(0)
                .setRemindInterval(0)
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(getBaseActivity());
    }

    /**
     * The negative button only closes the dialog; the positive one opens the store page through
     * Utility.
     */
    private void openFeedBackDialog() {
        AlertDialog.Builder dialogBuilder = Utility.getDialogTheme(getBaseActivity());

        dialogBuilder.setTitle(R.string.feedback_dialog_title);
        dialogBuilder.setMessage(R.string.feedback_dialog_desc);
        dialogBuilder.setNegativeButton(R.string.feedback_dialog_no, null);

        dialogBuilder.setPositiveButton(R.string.feedback_dialog_yes, (dialog, which) -> {
            Utility.goToPlayStore(getBaseActivity());
        });

        dialogBuilder.show();
    }
}
