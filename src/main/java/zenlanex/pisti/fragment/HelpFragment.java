package zenlanex.pisti.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zenlanex.pisti.R;
import zenlanex.pisti.helper.Logger;

/**
 * HelpFragment extends {@link BaseFragment} to show application information and help guide
 */

public class HelpFragment extends BaseFragment{

    public static final String TAG = "HelpFragment";

    private TextView txtHelpCopyright;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.i("HelpFragment - onCreateView()");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        initViews(view);
        setTextviewTypeface(view);

        return view;
    }

    private void initViews(View view){
        txtHelpCopyright = view.findViewById(R.id.helpCopyRightText);
        updateCopyrightText(txtHelpCopyright);
    }

    /**
     * Only direct children are visited, so TextViews nested in inner groups keep their font;
     * subclasses such as Button match instanceof and are changed too. The typeface is created anew
     * on each call.
     */
    private void setTextviewTypeface(View view){
        // Start Relative Layout
        ViewGroup relative = view.findViewById(R.id.help_content_relative);
        // set Typeface
        Typeface typefaceOpenSansSemiBold = Typeface.createFromAsset(getBaseActivity().getAssets(), "fonts/open_sans_semi_bold.otf");
        // Loop on all views in relative layout
        for(int i = 0; i < relative.getChildCount(); i++) {
            View child = relative.getChildAt(i);

            if(child instanceof  TextView) {
                ((TextView) child).setTypeface(typefaceOpenSansSemiBold);
            }
        }
    }

    private void updateCopyrightText(TextView textView){
        // Stays empty if the package lookup fails, and the text is still set with the remaining
        // parts.
        String versionName = "";
        try {
            // Looks up this app's own package with no extra flags, only to read versionName.
            PackageInfo packageInfo = getBaseActivity().getPackageManager().getPackageInfo(getBaseActivity().getPackageName(), 0);

            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String versionString = getBaseActivity().getString(R.string.app_name) + " " + versionName + " " + getBaseActivity().getString(R.string.copyright);

        textView.setText(versionString);
    }
}
