/*
 * Builds the dialog body as a LinearLayout whose first child is a close button, followed by one
 * tappable text row per app in list order. The layout stacks its children across or down depending
 * on isHorizontal. The caller supplies the close listener and decides how the layout is shown and
 * dismissed.
 */
package zenlanex.otherapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import zenlanex.otherapps.models.OurOtherAppModel;

/**
 * Builds the content of the other-apps dialog: a close control, then one row per app that opens
 * the app's download link.
 */
public class OtherAppsManager {

    public static LinearLayout getOtherAppsLayout(Context context, View.OnClickListener closeClickListener, boolean isHorizontal, List<OurOtherAppModel> apps) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(isHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        Button close = new Button(context);
        // The label comes from the platform's cancel string, so it follows the device language
        // without an app resource.
        close.setText(android.R.string.cancel);
        close.setOnClickListener(closeClickListener);
        linearLayout.addView(close);

        // An empty list gives a layout that holds only the close button.
        for (OurOtherAppModel app : apps) {
            TextView row = new TextView(context);
            row.setText(app.getAppName());
            row.setTextSize(20);
            row.setPadding(24, 24, 24, 24);
            // The listener captures this iteration's app and the caller's context, so each row
            // opens its own link.
            row.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppDownloadLink()));
                // FLAG_ACTIVITY_NEW_TASK lets the intent start even when the context passed in is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
            linearLayout.addView(row);
        }
        return linearLayout;
    }
}
