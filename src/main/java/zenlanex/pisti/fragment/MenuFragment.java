/*
 * Builds the main menu screen. It finds the buttons and shows either the sign-in or the sign-out
 * button, depending on the activity's Google client. It routes every button to onClick and starts
 * a banner ad. A tap first plays a click animation on the tapped view. Only when that animation
 * ends does it log an analytics event and then open a screen, start a game, or sign in or out.
 * Signing out also clears the activity's auto-login flag and its stored copy, which onStart checks
 * before it reconnects. The banner follows the fragment's pause, resume and destroy.
 */
package zenlanex.pisti.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.SignInButton;

import globile.privacypolicylib.PrivacyPolicyHelper;

import zenlanex.otherapps.OurOtherAppsButton;
import zenlanex.pisti.BuildConfig;
import zenlanex.pisti.R;
import zenlanex.pisti.analytics.FirebaseAnalyticsManager;
import zenlanex.pisti.helper.Constants;
import zenlanex.pisti.helper.Logger;
import zenlanex.pisti.helper.SharedPreferencesHelper;

/**
 * A single instance is the click listener for all seven buttons, and onClick tells them apart by
 * view id.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {

    private AdView adView;
    private Button startGame;
    private ImageButton settings, help, gameServices;
    private SignInButton sign_in_button;
    private Button sign_out_button, otherGames;
    private RelativeLayout topScreenRelativeLayout;

    /**
     * Built in onCreateView before any listener is attached, because the deferred click actions
     * use it.
     */
    private FirebaseAnalyticsManager analyticsManager;

    public static final String TAG = "MenuFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i("MenuFragment - onCreateView()");

        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        analyticsManager = new FirebaseAnalyticsManager(getBaseActivity());

        // Must run before the two calls below, which read the button fields that this call fills.
        initializeViews(view);

        // Setup Listeners
        setGoogleButton();
        setOnClickListeners();

        // Ads
        loadBannerAdRequest();
        PrivacyPolicyHelper privacyPolicyHelper = new PrivacyPolicyHelper(getBaseActivity(), BuildConfig.APPLICATION_ID);

        return view;
    }

    private void initializeViews(View view) {
        startGame = view.findViewById(R.id.buttonStartGame);
        settings = view.findViewById(R.id.buttonSettings);
        help = view.findViewById(R.id.buttonHelp);
        // The other-games button is found under the plain id button, and onClick matches it by
        // that same id.
        otherGames = view.findViewById(R.id.button);
        gameServices = view.findViewById(R.id.buttonGameServices);
        topScreenRelativeLayout = view.findViewById(R.id.topScreenRelativeLayout);
        adView = view.findViewById(R.id.adView);
        sign_in_button = view.findViewById(R.id.sign_in_button);
        sign_out_button = view.findViewById(R.id.sign_out_button);

        // The font is read from the app's assets on each inflate, and only the start and sign-out
        // buttons get it.
        Typeface typeface = Typeface.createFromAsset(getBaseActivity().getAssets(), "fonts/open_sans_bold.otf");
        startGame.setTypeface(typeface);
        sign_out_button.setTypeface(typeface);
    }

    private void setOnClickListeners() {
        startGame.setOnClickListener(this);
        settings.setOnClickListener(this);
        help.setOnClickListener(this);
        gameServices.setOnClickListener(this);
        sign_in_button.setOnClickListener(this);
        sign_out_button.setOnClickListener(this);
        otherGames.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Copied to a final local so that the animation listener can still tell which view was
        // tapped once the animation has finished.
        final int viewId = v.getId();

        // A fresh animation is loaded for each tap, so every tap has its own listener tied to its
        // own view id.
        Animation animation = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.image_click);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (viewId == R.id.buttonStartGame) {
                    analyticsManager.gameSingle();

                    startGameFragment();
                } else if (viewId == R.id.buttonSettings) {
                    analyticsManager.clickSettings();

                    getBaseActivity().startFragment(new SettingsFragment(), TAG);
                } else if (viewId == R.id.buttonHelp) {
                    analyticsManager.clickHelp();

                    getBaseActivity().startFragment(new HelpFragment(), TAG);
                } else if (viewId == R.id.buttonGameServices) {
                    // Unlike the other screens, this one is started with the target fragment's own
                    // tag instead of the menu's tag.
                    baseActivity.startFragment(new GameServiceFragment(), GameServiceFragment.TAG);
                } else if (viewId == R.id.sign_in_button) {
                    baseActivity.onSignInButtonClicked();
                } else if (viewId == R.id.sign_out_button) {
                    baseActivity.onSignOutButtonClicked();
                    // Clearing the flag in memory stops onStart from reconnecting in this session.
                    // The committed preference keeps it off for later sessions.
                    baseActivity.autoLoginState = false;
                    SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(getBaseActivity());
                    sharedPreferencesHelper.putAutoLoginState(false);
                    sharedPreferencesHelper.commitPreferences();
                } else if (viewId == R.id.button) {
                    analyticsManager.clickOthers();
                    openOtherGames();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        v.startAnimation(animation);
    }

    private void loadBannerAdRequest() {
        try {
            // A default request with no targeting, loaded into the banner from the layout.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startGameFragment() {
        GameFragment gameFragment = new GameFragment();

        Bundle bundle = new Bundle();
        // The game opened from the menu is told not to show its full-screen ad.
        bundle.putBoolean(Constants.BUNDLE_FULL_AD, false);
        gameFragment.setArguments(bundle);

        getBaseActivity().startFragment(gameFragment, TAG);
    }

    private void openOtherGames() {
        // The menu's own button, whose list was loaded from the server when the menu was inflated.
        OurOtherAppsButton ourOtherAppsButton = getView().findViewById(R.id.ourOtherAppsButton);
        ourOtherAppsButton.openDialog();
    }

    // Connection Google
    // -----------------------
    @Override
    public void onStart() {
        super.onStart();

        // Connects only when auto-login is on, a client exists, and it is neither connected nor in
        // the middle of connecting, so a second connect is never started.
        if (baseActivity.autoLoginState && baseActivity.mGoogleApiClient != null &&
                !baseActivity.mGoogleApiClient.isConnected() &&
                !baseActivity.mGoogleApiClient.isConnecting()) {
            baseActivity.mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectedGoogle() {
        // Called by the base class when the Google client connects, so the sign-in button swaps
        // for sign-out.
        super.onConnectedGoogle();
        Log.i(Constants.LOG_TAG, "Menu - onConnectedGoogle");

        setGoogleButton();
    }

    @Override
    public void onDisconnectedGoogle() {
        super.onDisconnectedGoogle();
        Log.i(Constants.LOG_TAG, "Menu - onDisconnectedGoogle");

        setGoogleButton();
    }

    private void setGoogleButton() {
        // Exactly one of the two buttons is visible at a time. A null client counts as signed out.
        if (baseActivity.mGoogleApiClient != null && baseActivity.mGoogleApiClient.isConnected()) {
            sign_in_button.setVisibility(View.GONE);
            sign_out_button.setVisibility(View.VISIBLE);
        } else {
            sign_in_button.setVisibility(View.VISIBLE);
            sign_out_button.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        // The banner is paused before the fragment itself pauses and resumed before it resumes.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the banner's resources when the fragment is destroyed.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
