// Stand-in for com.google.example.games.basegameutils.BaseGameUtils (Google's game-services sample
// helper, not served here): shows the app's error texts in plain dialogs. There is no sign-in
// resolution screen here, so resolveConnectionFailure shows the error and reports no resolution.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {
    private BaseGameUtils() {
    }

    public static Dialog makeSimpleDialog(Activity activity, String text) {
        return new AlertDialog.Builder(activity)
                .setMessage(text)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }

    public static void showActivityResultError(Activity activity, int requestCode, int actionResponse, int errorDescription) {
        Log.i("BaseGameUtils", "request " + requestCode + " ended with result " + actionResponse);
        makeSimpleDialog(activity, activity.getString(errorDescription)).show();
    }

    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, int fallbackErrorMessage) {
        Log.i("BaseGameUtils", "no resolution for " + result + " (request " + requestCode + ")");
        makeSimpleDialog(activity, activity.getString(fallbackErrorMessage)).show();
        return false;
    }
}
