// Stand-in for globile.privacypolicylib.PrivacyPolicyHelper (a privacy-policy library, not served
// here): shows nothing; it only logs that the app asked for it.
package globile.privacypolicylib;

import android.app.Activity;
import android.util.Log;

public class PrivacyPolicyHelper {
    public PrivacyPolicyHelper(Activity activity, String packageName) {
        Log.i("PrivacyPolicyHelper", "privacy policy of " + packageName + " requested by "
                + activity.getClass().getSimpleName() + " (stand-in: nothing shown)");
    }
}
