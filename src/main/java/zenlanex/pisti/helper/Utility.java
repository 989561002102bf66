package zenlanex.pisti.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog and store helpers shared by the screens.
 */
public class Utility {

    public static AlertDialog.Builder getDialogTheme(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Opens this app's store page: the store app first, else the web page.
     */
    public static void goToPlayStore(Context context) {
        String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.GOOGLEPLAY_BASE_URL + appPackageName)));
        }
    }
}
