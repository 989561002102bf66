package zenlanex.pisti.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import zenlanex.pisti.BaseActivity;

/**
 * Base of every screen. BaseActivity calls onConnectedGoogle / onDisconnectedGoogle on the active
 * fragment when the game services connection changes.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity baseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void onConnectedGoogle() {
    }

    public void onDisconnectedGoogle() {
    }
}
