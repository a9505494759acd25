package app.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The screens' fragment: its arguments are its params, and it takes back presses first.
 * onFragmentResume and onFragmentPause run when the fragment resumes and pauses.
 */
public abstract class BaseFragment extends Fragment implements BackPressHandler {

    /**
     * The fragment's arguments, made empty when there are none.
     */
    public Bundle getParams() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        return arguments;
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }
}
