/*
 * Shows a screen with achievements and leaderboard buttons, two decorative images and a banner ad.
 * onCreateView finds the views, attaches this fragment as their click listener and requests the
 * ad. The lifecycle callbacks pass pause, resume and destroy on to the ad view. Clicking a button
 * plays a click animation, and only when it ends asks the base activity to open achievements or
 * leaderboards; only the leaderboard click logs an analytics event.
 */
package zenlanex.pisti.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import zenlanex.pisti.R;
import zenlanex.pisti.analytics.FirebaseAnalyticsManager;

public class GameServiceFragment extends BaseFragment implements View.OnClickListener {

    public static String TAG = "GameServiceFragment";

    // Firebase Analytics
    private FirebaseAnalyticsManager analyticsManager;
    // Variables
    private ImageButton btnAchievements, btnLeaderboard;
    private ImageView imageViewShowCup, imageViewShowMedallion;
    // AdMob
    private AdView adViewShowGameServices;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_game_service, container, false);
        // Setup class object
        analyticsManager = new FirebaseAnalyticsManager(getBaseActivity());
        // Find & Set Views
        initViews(view);
        // Needs the fields assigned by initViews; calling it first would dereference null views.
        setClickListeners();
        // load banner ad request
        loadBannerAdRequest();

        return view;
    }

    private void initViews(View view) {

        adViewShowGameServices = view.findViewById(R.id.adViewShowGameServices);

        btnAchievements = view.findViewById(R.id.btnAchievements);
        btnLeaderboard = view.findViewById(R.id.btnLeaderboard);

        imageViewShowCup = view.findViewById(R.id.imageViewShowCup);
        imageViewShowMedallion = view.findViewById(R.id.imageViewShowMedallion);
    }

    private void setClickListeners() {
        btnAchievements.setOnClickListener(this);
        btnLeaderboard.setOnClickListener(this);

        imageViewShowCup.setOnClickListener(this);
        imageViewShowMedallion.setOnClickListener(this);

    }

    private void loadBannerAdRequest() {
        // Any exception while building or loading the request is printed and swallowed, so the
        // screen still opens without the ad.
        try {
            // load Adview
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewShowGameServices.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // GoogleAd
        if (adViewShowGameServices != null)
            adViewShowGameServices.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        // GoogleAd
        if (adViewShowGameServices != null)
            adViewShowGameServices.resume();

        super.onResume();
    }

    /**
     * The null check covers a fragment destroyed before onCreateView assigned the ad view.
     */
    @Override
    public void onDestroy() {
        // GoogleAd
        if (adViewShowGameServices != null)
            adViewShowGameServices.destroy();

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Final so the anonymous listener below can read it.
        final int id = view.getId();

        // Loaded for every click and started on the clicked view at the end, whichever branch
        // runs.
        final Animation animation = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.image_click);

        if (id == R.id.btnAchievements || id == R.id.btnLeaderboard) {
            // The listener is attached before startAnimation below, so the request runs only after
            // the click animation finishes.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (id == R.id.btnAchievements) {
                        baseActivity.onShowAchievementsRequested();
                    } else if (id == R.id.btnLeaderboard) {
                        // Analytics
                        analyticsManager.clickLeaderBoard();

                        baseActivity.onShowLeaderboardsRequested();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        }
        else if (id == R.id.imageViewShowCup){
            // The cup and medallion play their library effect alongside the click animation, and
            // no other action follows.
            YoYo.with(Techniques.Wobble).playOn(imageViewShowCup);
        }
        else if (id == R.id.imageViewShowMedallion){
            YoYo.with(Techniques.Flash).playOn(imageViewShowMedallion);
        }

        view.startAnimation(animation);
    }
}
