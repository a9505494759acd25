package d.l.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.base.InitProvider;

import app.support.ActivityTracker;

/**
 * Stand-in for the runtime-permission library that the app calls under these names (no registry
 * serves it). It does the library's work with the platform's calls: a permission that is held is
 * answered at once; otherwise the current activity asks the user, through a fragment without a view
 * that receives the answer.
 */
public class c_2 {
    private static final c_2 instance = new c_2();

    public static c_2 n() {
        return instance;
    }

    private static Context context() {
        return InitProvider.Companion.getAppContext();
    }

    /** Checks a runtime permission and asks for it when it is not held. */
    public void f(String permission, d.l.a.a.e.a listener) {
        if (ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED) {
            listener.b(new d.l.a.a.d.a(permission, true));
            return;
        }
        RequestFragment fragment = attach();
        if (fragment == null) {
            listener.a(new d.l.a.a.d.a(permission, false));
            return;
        }
        fragment.onAnswer = () -> {
            boolean granted = ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                listener.b(new d.l.a.a.d.a(permission, true));
            } else {
                listener.a(new d.l.a.a.d.a(permission, false));
            }
        };
        fragment.requestPermissions(new String[]{permission}, RequestFragment.REQUEST);
    }

    /** Checks a special permission and opens its settings page when it is not held. */
    public void e(d.l.a.a.d.c_2 special, d.l.a.a.e.f_2 listener) {
        if (j(special)) {
            listener.a(special);
            return;
        }
        RequestFragment fragment = attach();
        if (fragment == null) {
            listener.b(special);
            return;
        }
        fragment.onAnswer = () -> {
            if (j(special)) {
                listener.a(special);
            } else {
                listener.b(special);
            }
        };
        fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context().getPackageName())), RequestFragment.REQUEST);
    }

    /** Whether a special permission is held. */
    public boolean j(d.l.a.a.d.c_2 special) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context());
    }

    private static RequestFragment attach() {
        Activity activity = ActivityTracker.INSTANCE.getCurrentActivity();
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        RequestFragment fragment = new RequestFragment();
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, RequestFragment.TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    /** Receives the answer to one request, then removes itself. */
    public static class RequestFragment extends Fragment {
        static final String TAG = "permission_request";
        static final int REQUEST = 0x7e;
        Runnable onAnswer;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            answer();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            answer();
        }

        private void answer() {
            if (onAnswer != null) {
                onAnswer.run();
                onAnswer = null;
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
