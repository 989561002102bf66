/*
 * Shows a button and, when openDialog is called, a full-screen dialog listing other apps.
 * Construction starts an asynchronous network request for the list, picking a Turkish or English
 * endpoint from the default locale. A non-empty reply is filtered and may gain one more entry from
 * Firebase Remote Config. An empty reply or a failure replaces the list with one parsed from a
 * bundled JSON asset. openDialog reads the shared ourOtherApps field, so a dialog opened before
 * the reply arrives falls back to the asset file.
 */
package zenlanex.otherapps;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import zenlanex.otherapps.connection.ApiClient;
import zenlanex.otherapps.connection.ApiInterface;
import zenlanex.otherapps.models.OurOtherAppModel;
import zenlanex.otherapps.models.OurOtherApps;
import zenlanex.otherapps.utility.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OurOtherAppsButton extends RelativeLayout {
    private Button button;
    private Context context;
    private Dialog dialog;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private View rootView;
    private Button otherGamesTextButton;
    /**
     * Starts empty in init and grows as the network reply and remote config append to it, or is
     * replaced wholesale by getAppsFromFile, which can return null.
     */
    OurOtherApps ourOtherApps;

    /**
     * Keeps openDialog from stacking a second dialog; it becomes true after show and false again
     * only through the cancel listener.
     */
    private boolean isDialogShowing;

    public OurOtherAppsButton(Context context) {
        super(context);
        this.context = context;
        init();
        isDialogShowing = false;
    }

    public OurOtherAppsButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
        isDialogShowing = false;
    }

    /**
     * ourOtherApps and the remote config are set up before the request is enqueued, because the
     * response callback appends to that list and calls fetchRemoteConfig, which uses
     * mFirebaseRemoteConfig.
     */
    private void init() {
        ourOtherApps = new OurOtherApps();
        initRemoteConfig();
        getAppsFromInternet();
        rootView = inflate(context, R.layout.our_other_apps_button, this);
        otherGamesTextButton = rootView.findViewById(R.id.textButton);
        otherGamesTextButton.setText(R.string.other_apps);
        button = rootView.findViewById(R.id.button);
    }

    public void initRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Allows a new fetch at most every Constants.FIREBASE_FETCH_SECOND (10) seconds, and the
        // XML defaults supply values when nothing has been fetched.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(Constants.FIREBASE_FETCH_SECOND).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public void fetchRemoteConfig(final OurOtherApps ourOtherApps) {
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()){
                mFirebaseRemoteConfig.activate();
            }
            // These are read whether or not the fetch succeeded, so they come from the activated
            // values or from the defaults; unlike network and file entries, this entry is not
            // compared with the app's own package name.
            String appIcon = mFirebaseRemoteConfig.getString(Constants.FIREBASE_FETCH_APP_ICON);
            String appName = mFirebaseRemoteConfig.getString(Constants.FIREBASE_FETCH_APP_NAME);
            String appDownloadLink = mFirebaseRemoteConfig.getString(Constants.FIREBASE_FETCH_APP_DOWNLOAD_LINK);
            String appPackageName = mFirebaseRemoteConfig.getString(Constants.FIREBASE_FETCH_APP_PACKAGE_NAME);
            // Only add the remotely configured app when every field is set
            if (!appIcon.isEmpty() && !appName.isEmpty() && !appDownloadLink.isEmpty() && !appPackageName.isEmpty() ){
                ourOtherApps.getOtherAppsList().add(new OurOtherAppModel(appIcon, appName, appDownloadLink, appPackageName));
            }
        });
    }

    /**
     * cancel, not dismiss, so that the cancel listener runs and isDialogShowing is reset.
     */
    View.OnClickListener closeClickListener = v -> dialog.cancel();

    public void openDialog() {
        if (!isDialogShowing) {
            RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.our_other_apps_main_layout, null, false);
            LinearLayout linearLayout;
            // The file list is used for this dialog only and is not stored in ourOtherApps, so
            // each later open reads the asset again until the network list arrives.
            if (ourOtherApps == null || ourOtherApps.getOtherAppsList() == null || ourOtherApps.getOtherAppsList().size() == 0) {
                linearLayout = OtherAppsManager.getOtherAppsLayout(getContext(), closeClickListener, false, getAppsFromFile().getOtherAppsList());
            }else{
                linearLayout = OtherAppsManager.getOtherAppsLayout(getContext(), closeClickListener, false, ourOtherApps.getOtherAppsList());
            }
            relativeLayout.addView(linearLayout);

            dialog = new Dialog(getContext(), R.style.CustomDialogTheme);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The no-title feature is requested before setContentView, as Android requires for
            // window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(relativeLayout);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isDialogShowing = false;
                }
            });
            dialog.show();
            isDialogShowing = true;
        }
    }

    private OurOtherApps getAppsFromFile() {
        String filePath;
        // The whole locale string must match, ignoring case: tr_TR selects other_apps_tr.json,
        // while plain "tr" or "en_US" selects other_apps.json.
        if (Locale.getDefault().toString().equalsIgnoreCase("tr_TR")){
            filePath = "files/other_apps_tr.json";
        }else{
            filePath = "files/other_apps.json";
        }

        try (InputStream in = getContext().getAssets().open(filePath);
             InputStreamReader reader = new InputStreamReader(in)) {
            Gson gson = new Gson();
            OurOtherApps appsFromFile = gson.fromJson(reader, OurOtherApps.class);
            OurOtherApps ourOtherApps = new OurOtherApps();
            // Skip the entry for this app itself
            for (OurOtherAppModel otherApps : appsFromFile.getOtherAppsList()) {
                // Drops the entry whose package is this app, copying the rest into a fresh
                // OurOtherApps.
                if (!otherApps.getAppPackageName().equalsIgnoreCase(getContext().getApplicationContext().getPackageName())) {
                    ourOtherApps.getOtherAppsList().add(otherApps);
                }
            }
            return ourOtherApps;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void getAppsFromInternet() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<OurOtherApps> call;
        // Same locale test as getAppsFromFile: tr_TR calls getOtherAppsTr and any other locale
        // calls getOtherAppsEng.
        if (!Locale.getDefault().toString().equalsIgnoreCase("tr_TR")){
            call = apiInterface.getOtherAppsEng();
        }else{
            call = apiInterface.getOtherAppsTr();
        }
        call.enqueue(new Callback<OurOtherApps>() {
            @Override
            public void onResponse(Call<OurOtherApps> call, Response<OurOtherApps> response) {
                if (response.body() != null) {
                    if (response.body().getOtherAppsList() != null && response.body().getOtherAppsList().size() > 0) {
                        // Entries are appended to the existing list rather than replacing it.
                        for (OurOtherAppModel otherApps : response.body().getOtherAppsList()) {
                            if (!otherApps.getAppPackageName().equalsIgnoreCase(getContext().getApplicationContext().getPackageName())) {
                                ourOtherApps.getOtherAppsList().add(otherApps);
                            }
                        }
                        Log.i("OutOtherApps", ourOtherApps.toString());
                        // Remote config is consulted only after a non-empty network reply, so its
                        // extra entry never joins a list loaded from the asset file.
                        fetchRemoteConfig(ourOtherApps);
                    } else {
                        ourOtherApps = getAppsFromFile();
                    }
                }else{
                    ourOtherApps = getAppsFromFile();
                }
            }

            @Override
            public void onFailure(Call<OurOtherApps> call, Throwable t) {
                // A failed request falls back to the locale's asset list, replacing the field.
                ourOtherApps = getAppsFromFile();
            }
        });
    }
}
