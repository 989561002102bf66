/*
 * Hosts every screen of the game as a fragment in one container and owns the Google Play Games
 * client and the interstitial ad. onCreate sets up notifications, reads the saved auto-login flag,
 * builds the client and shows the splash fragment. Connecting starts from onSignInButtonClicked,
 * and retries follow a suspension or a successful sign-in result. The connection callbacks notify
 * the active fragment through onConnectedGoogle or onDisconnectedGoogle and persist the auto-login
 * flag. Achievements, leaderboards and score submission check isSignedIn first, and both the ad's
 * close and the exit paths hand control back to GameFragment.
 */
package zenlanex.pisti;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.BaseGameUtils;

import zenlanex.pisti.fragment.BaseFragment;
import zenlanex.pisti.fragment.GameFragment;
import zenlanex.pisti.fragment.SplashFragment;
import zenlanex.pisti.helper.CommonFunctions;
import zenlanex.pisti.helper.Constants;
import zenlanex.pisti.helper.SharedPreferencesHelper;
import zenlanex.pisti.helper.Utility;
import zenlanex.pisti.receiver.NotificationUtils;

/**
 * Registers itself as both connection listeners of the client, so the connection outcomes arrive
 * in onConnected, onConnectionSuspended and onConnectionFailed below.
 */
public class BaseActivity  extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Request code passed to resolveConnectionFailure; onActivityResult matches it to finish a
     * sign-in resolution.
     */
    private final static int RC_SIGN_IN = 9001;
    /**
     * Request code for the achievements and leaderboards screens; onActivityResult acts on it only
     * when the result code is 10001.
     */
    private final static int RC_UNUSED = 5001;
    public GoogleApiClient mGoogleApiClient;
    private InterstitialAd mInterstitialAd;
    /**
     * Mirrors the stored auto-login preference: loaded in onCreate, set true in onConnected, and
     * set false when sign-in resolution fails or a 10001 result arrives.
     */
    public boolean autoLoginState;

    /**
     * True while a resolution activity is pending; onConnectionFailed returns early meanwhile, and
     * onActivityResult clears it for RC_SIGN_IN.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Set by the sign-in button; it or mAutoStartSignInFlow must be true for a connection failure
     * to launch resolution.
     */
    private boolean mSignInClicked = false;
    /**
     * Starts true so the first connection failure launches resolution even without a click; it is
     * cleared after that attempt.
     */
    private boolean mAutoStartSignInFlow = true;

    /**
     * Stays "?" until onConnected fills it from getUserName, which also yields "?" when there is
     * no player.
     */
    public String displayName = "?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because every fragment transaction targets
        // R.id.fragment_container inside it.
        setContentView(R.layout.activity_base);

        initNotification();
        getSharedPref();
        createApiClient();

        // Added without a back stack entry, so pressing back cannot return to an empty container.
        startFragmentWithoutBackStack(new SplashFragment());
    }

    private void getSharedPref() {
        SharedPreferencesHelper sp = new SharedPreferencesHelper(this);
        autoLoginState = sp.isAutoLoginState();
    }

    private void initNotification() {
        // Kept in a static field so other code can reach the same instance.
        NotificationUtils.notificationUtilsInstance = new NotificationUtils(this);
        NotificationUtils.notificationUtilsInstance.setupAllNotifications();
    }

    private void createApiClient() {
        // Only builds the client; connect is called later, so no callback fires during onCreate.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }


    /**
     * Returns the first word of the display name: "Card Player" has its space at index 4, giving
     * "Card"; a name with no space gives indexOf -1 and is returned whole.
     */
    public String getUserName() {
        Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
        if (player != null) {
            int i = player.getDisplayName().indexOf(" ");
            if (i == -1 || (!(player.getDisplayName().length() >= i))) {
                return player.getDisplayName();
            } else {
                return player.getDisplayName().substring(0, i);
            }

        } else {
            return "?";
        }
    }


    public boolean isSignedIn() {
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }

    public void onShowAchievementsRequested() {
        if (isSignedIn()) {
            // The screen's result returns to onActivityResult under RC_UNUSED.
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
        } else {
            BaseGameUtils.makeSimpleDialog(this, getString(R.string.achievements_not_available)).show();
        }
    }

    public void onShowLeaderboardsRequested() {


        if (isSignedIn()) {

            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
        } else {
            BaseGameUtils.makeSimpleDialog(this, getString(R.string.leaderboards_not_available)).show();

        }


    }

    /**
     * resId names a string resource holding the achievement ID; the call is silently skipped when
     * not signed in.
     */
    public void unlockAchievement(int resId) {
        if (isSignedIn()) {
            Games.Achievements.unlock(mGoogleApiClient, getString(resId));
        }
    }

    /**
     * Adds to the player's existing total instead of replacing it: it loads the all-time public
     * score and submits the sum, so a stored 120 plus scoreSend 30 submits 150. A scoreSend of
     * zero or below submits nothing.
     */
    public void submitScoreToLeaderBoard(final String leaderBoardId, final int scoreSend) {
        Log.i(Constants.LOG_TAG, "submitScoreToLeaderBoard");
        // The try covers only building the request and registering the callback; the callback runs
        // later, outside this try.
        try {

            if (isSignedIn() && scoreSend > 0) {
                PendingResult<Leaderboards.LoadPlayerScoreResult> loadPlayerScoreResultPendingResult = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,
                        leaderBoardId,
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC);

                loadPlayerScoreResultPendingResult.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(@NonNull Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                        Log.i(Constants.LOG_TAG, "submitScoreToLeaderBoard - onResult");
                        // When the result or its score is null, scoreSend is submitted alone, but
                        // only with a network connection and while still signed in.
                        if (isScoreNotNull(loadPlayerScoreResult)) {
                            Log.i(Constants.LOG_TAG, "submitScoreToLeaderBoard - onResult: score is not null");

                            // A non-OK status logs and submits nothing, so no partial total is
                            // written.
                            if (isScoreResultValid(loadPlayerScoreResult)) {
                                Log.i(Constants.LOG_TAG, "submitScoreToLeaderBoard - onResult: score is valid");
                                long currentScore = loadPlayerScoreResult.getScore().getRawScore();
                                Log.i(Constants.LOG_TAG, "submitScoreToLeaderBoard: score is " + currentScore);
                                // Checked again because the callback runs asynchronously and the
                                // client may have disconnected since the request.
                                if (isSignedIn()) {
                                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, leaderBoardId, currentScore + scoreSend);

                                }
                            } else {
                                Log.i(Constants.LOG_TAG, "loadCurrentPlayerLeaderboardScore - onResult: score is not valid");
                            }
                        } else {
                            Log.i(Constants.LOG_TAG, "submitScoreToLeaderBoard - onResult: score is null");
                            if (CommonFunctions.isNetworkAvailable(BaseActivity.this) && isSignedIn()) {
                                Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, leaderBoardId, scoreSend);

                            } else {
                                Log.i(Constants.LOG_TAG, "submitScoreToLeaderBoard - onResult: score is null & no internet connection");
                            }
                        }
                    }


                });
            }
        } catch (Exception ex) {
            Log.e(Constants.LOG_TAG, "submitScoreToLeaderBoard Exception: " + ex.toString());
        }
    }

    /**
     * Guards the result and its score, so isScoreResultValid and getRawScore can dereference them
     * afterwards.
     */
    public boolean isScoreNotNull(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
        return loadPlayerScoreResult != null && loadPlayerScoreResult.getScore() != null;
    }

    /**
     * Assumes a non-null result; it is only called after isScoreNotNull passes.
     */
    public boolean isScoreResultValid(@NonNull final Leaderboards.LoadPlayerScoreResult scoreResult) {
        return scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK;
    }

    public void onSignInButtonClicked() {
        // start the sign-in flow
        mSignInClicked = true;
        // If connecting fails, onConnectionFailed sees mSignInClicked and launches resolution.
        mGoogleApiClient.connect();
    }

    public void onSignOutButtonClicked() {
        // Cleared so a later connection failure is no longer treated as a user request.
        mSignInClicked = false;

        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            try {
                // IllegalStateException from disconnect is caught and only printed, so the
                // fragment below is still notified.
                mGoogleApiClient.disconnect();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // The active fragment is told about the disconnect even when the client was not connected.
        getActiveFragment().onDisconnectedGoogle();
    }


    /**
     * The cast requires every fragment placed in the container to extend BaseFragment.
     */
    private BaseFragment getActiveFragment() {
        return ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /**
     * Removes the current fragment, then pops the back stack, so the previous entry is restored.
     */
    public void removeFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(getActiveFragment());
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().popBackStack();
    }

    /**
     * bsn is the name recorded with the back stack entry, so back returns to the fragment this one
     * replaces.
     */
    public void startFragment(BaseFragment fragment, String bsn) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(bsn);
        ft.commitAllowingStateLoss();
    }

    public void startFragmentWithoutBackStack(BaseFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Left empty without calling super, so the framework saves no view or fragment state into
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        // The client is built in onCreate, so it is disconnected when the activity ends.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // During a game, back asks for confirmation instead of leaving at once.
        if (getActiveFragment() instanceof GameFragment) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each call creates a new ad object and starts loading it; isAdLoaded stays false until the
     * load completes.
     */
    public void loadFullScreenAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // When the ad closes, the game starts if GameFragment is still active, so showAd's
                // caller need not start it.
                if (getActiveFragment() instanceof GameFragment) {
                    ((GameFragment) getActiveFragment()).startGame();
                }
            }
        });
        requestNewInterstitial();

    }

    /**
     * Either path starts the game when GameFragment is active: at once without a loaded ad, or
     * after the ad closes through the listener.
     */
    public void showAd() {
        if (isAdLoaded()) {
            mInterstitialAd.show();
        } else {
            if (getActiveFragment() instanceof GameFragment) {
                ((GameFragment) getActiveFragment()).startGame();
            }
        }
    }

    public boolean isAdLoaded() {
        // False before loadFullScreenAd has run, since the field is still null then.
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Relies on mInterstitialAd already being assigned; loadFullScreenAd calls it right after
     * creating the ad.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
               .build();
        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == RC_SIGN_IN) {
            // Both flags are cleared so a later failure can start a new resolution.
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                // Resolution succeeded, so connecting again should now reach onConnected.
                mGoogleApiClient.connect();
            } else {

                // On failure, auto-login is turned off both in memory and in the stored
                // preferences.
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_other_error);
                autoLoginState = false;

                SharedPreferencesHelper sp = new SharedPreferencesHelper(this);
                sp.putAutoLoginState(false);
                sp.commitPreferences();

            }
        } else if (requestCode == RC_UNUSED) {
            // A 10001 result from the achievements or leaderboards screens disconnects the client
            // and turns auto-login off.
            if (resultCode == 10001) {
                mGoogleApiClient.disconnect();
                autoLoginState = false;
                SharedPreferencesHelper sp = new SharedPreferencesHelper(this);
                sp.putAutoLoginState(false);
                sp.commitPreferences();
                mSignInClicked = false;
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(Constants.LOG_TAG, "onConnected(): connected to Google APIs");
        // The fragment is notified before displayName is set, so it reads the previous value if it
        // uses the name during the callback.
        if (getActiveFragment() != null) {
            getActiveFragment().onConnectedGoogle();
        }
        displayName = getUserName();
        autoLoginState = true;

        SharedPreferencesHelper sp = new SharedPreferencesHelper(this);
        sp.putAutoLoginState(true);
        sp.commitPreferences();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(Constants.LOG_TAG, "onConnectionSuspended(): attempting to connect");
        // Reconnects at once, without waiting or counting attempts.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(Constants.LOG_TAG, "onConnectionFailed(): attempting to resolve");
        // Ignores further failures while a resolution activity is still pending.
        if (mResolvingConnectionFailure) {
            Log.d(Constants.LOG_TAG, "onConnectionFailed(): already resolving");
            return;
        }

        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            // Stays true only when a resolution activity was started; onActivityResult resets it.
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient,
                    connectionResult, RC_SIGN_IN, R.string.signin_other_error);
        }
        // The fragment is notified of the failure whether or not resolution was started.
        if (getActiveFragment() != null) {
            getActiveFragment().onDisconnectedGoogle();
        }
    }

    private void showExitDialog() {
        // The negative button has no listener, so it only dismisses the dialog.
        final AlertDialog.Builder builder = Utility.getDialogTheme(this);
        builder.setMessage(R.string.multi_exit_dialog_desc);
        builder.setNegativeButton(R.string.multi_exit_dialog_no, null);
        builder.setPositiveButton(R.string.multi_exit_dialog_yes, (dialog, which) -> {
            // Confirming closes the closed-card popup if it is visible; otherwise it leaves the
            // game.
            if (getActiveFragment().getView().findViewById(R.id.relativeClosedCardPopUp).getVisibility() == View.VISIBLE) {
                ((GameFragment) getActiveFragment()).closePopUp();
            } else {
                // Qualified super is needed inside the lambda; calling onBackPressed would reach
                // this class's override and reopen the dialog.
                BaseActivity.super.onBackPressed();
            }
        });
        builder.show();
    }

    /**
     * Same exit rule as the dialog's positive button, but it runs at once without asking.
     */
    public void singleGameExit() {
        if (getActiveFragment() instanceof GameFragment) {
            if (getActiveFragment().getView().findViewById(R.id.relativeClosedCardPopUp).getVisibility() == View.VISIBLE) {
                ((GameFragment) getActiveFragment()).closePopUp();
            } else {
                // Calls the superclass version directly, bypassing the override and its
                // confirmation dialog.
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

}
