/*
 * Runs the splash screen. It checks a minimum version from Firebase Remote Config, then either
 * offers an update or plays a drop-out animation on the splash light before moving on to the menu.
 * The fetch listener compares the app's version name with the remote one. If the remote version is
 * higher, a dialog offers the store or a way to continue; otherwise the animation starts at once.
 * When the animation ends, a handler waits 800 ms and replaces this fragment with MenuFragment
 * without a back stack entry. onDestroy cancels each pending step so that none of them acts after
 * the fragment is gone.
 */
package zenlanex.pisti.fragment;

import android.animation.Animator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import zenlanex.otherapps.utility.Constants;
import zenlanex.pisti.BuildConfig;
import zenlanex.pisti.R;
import zenlanex.pisti.helper.Logger;
import zenlanex.pisti.helper.Utility;

public class SplashFragment extends BaseFragment {

    private ImageView splashLight;
    private Handler handlerFinish;
    /**
     * Set in onDestroy and checked by the delayed switch to the menu.
     */
    private boolean isExit;
    /**
     * Holds the running animation so that onDestroy can stop it.
     */
    private YoYo.YoYoString rope;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Kept so that onDestroy can dismiss the dialog if it is still showing.
     */
    private Dialog updateDialog;

    public static final String TAG = "SplashFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i("SplashFragment - onCreateView()");

        View view = inflater.inflate(R.layout.fragment_splash, container, false);

        initViews(view);

        initRemoteConfig();

        return view;
    }

    public void initViews(View view) {
        splashLight = view.findViewById(R.id.splashLight);
    }

    private void initRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(Constants.FIREBASE_FETCH_SECOND)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // The XML defaults give getString a value even when no fetch has ever succeeded.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        fetchRemoteConfig();
    }

    private void fetchRemoteConfig() {
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    // The listener runs on success and on failure alike. After a failure,
                    // getString returns the last activated or default value.
                    if (task.isSuccessful()) mFirebaseRemoteConfig.activate();

                    String firebaseVersion = mFirebaseRemoteConfig.getString(Constants.FIREBASE_VERSION_CHECK);

                    // The dotted parts are compared as numbers from the left, a missing part
                    // counting as 0, so against 1.1.9 a remote "1.2.0" or "1.2" shows the update
                    // dialog, while "1.1.9" does not.
                    String[] versionParts = BuildConfig.VERSION_NAME.split("\\.");
                    String[] firebaseVersionParts = firebaseVersion.split("\\.");
                    int compared = 0;
                    for (int i = 0; compared == 0 && i < Math.max(versionParts.length, firebaseVersionParts.length); i++) {
                        compared = Integer.compare(i < versionParts.length ? Integer.parseInt(versionParts[i]) : 0,
                                i < firebaseVersionParts.length ? Integer.parseInt(firebaseVersionParts[i]) : 0);
                    }

                    // A negative result means the installed version is older than the remote one.
                    if (compared < 0) {
                        Dialog dialog = new Dialog(getBaseActivity());
                        updateDialog = dialog;
                        dialog.setContentView(R.layout.dialog_force_update);
                        // A touch outside the dialog does not close it, but the back key still
                        // cancels it.
                        dialog.setCanceledOnTouchOutside(false);

                        Button buttonPositive = dialog.findViewById(R.id.dialog_force_update_positive);
                        Button buttonNegative = dialog.findViewById(R.id.dialog_force_update_negative);

                        dialog.setOnCancelListener(dialogInterface -> {
                            // Cancelling the dialog is handled as a back press on the activity.
                            getBaseActivity().onBackPressed();
                        });

                        // Opens the store app, else the store web page. The dialog stays open either
                        // way.
                        buttonPositive.setOnClickListener(view -> Utility.goToPlayStore(getBaseActivity()));

                        buttonNegative.setOnClickListener(view -> {
                            // Continues the splash as if no update were needed, and then closes
                            // the dialog.
                            splashLight.post(lightRunnable);
                            dialog.dismiss();
                        });

                        dialog.show();
                    } else {
                        // Posted to the view, so the animation starts on the UI thread.
                        splashLight.post(lightRunnable);
                    }
                });
    }

    private Runnable lightRunnable = new Runnable() {
        @Override
        public void run() {
            // A one-second DropOut animation on the splash light, with the move to the menu tied
            // to its end.
            rope = YoYo.with(Techniques.DropOut)
                    .duration(1000L)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A new handler is made at each animation end, and its pending work is
                            // cleared in onDestroy.
                            handlerFinish = new Handler();

                            handlerFinish.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // An end callback that arrives after onDestroy makes a fresh
                                    // handler that the removal there never saw, and this flag is
                                    // what stops that one.
                                    if (!isExit)
                                        getBaseActivity().startFragmentWithoutBackStack(new MenuFragment());
                                }
                            }, 800);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).playOn(splashLight);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Set before the cleanup below, so any callback that still runs sees the fragment as gone.
        isExit = true;

        if (handlerFinish != null)
            handlerFinish.removeCallbacksAndMessages(null);

        if (rope != null)
            rope.stop(true);

        if (updateDialog != null)
            updateDialog.dismiss();

        // Drops lightRunnable if it was posted but has not run yet.
        if (splashLight != null && splashLight.getHandler() != null)
            splashLight.getHandler().removeCallbacks(lightRunnable);
    }
}
