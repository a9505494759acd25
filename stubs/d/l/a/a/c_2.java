package d.l.a.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.base.InitProvider;

import app.support.ActivityTracker;

import java.util.function.Consumer;

/**
 * Stand-in for the runtime-permission library that the app calls under these names (no registry
 * serves it). It does the library's work with the platform's calls: a permission that is held is
 * answered at once; otherwise the screen in front asks the user, through a fragment without a view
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
        ask(fragment -> fragment.requestPermissions(new String[]{permission}, RequestFragment.REQUEST), () -> {
            boolean granted = ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                listener.b(new d.l.a.a.d.a(permission, true));
            } else {
                listener.a(new d.l.a.a.d.a(permission, false));
            }
        });
    }

    /** Checks a special permission and opens its settings page when it is not held. */
    public void e(d.l.a.a.d.c_2 special, d.l.a.a.e.f_2 listener) {
        if (j(special)) {
            listener.a(special);
            return;
        }
        ask(fragment -> fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context().getPackageName())), RequestFragment.REQUEST), () -> {
            if (j(special)) {
                listener.a(special);
            } else {
                listener.b(special);
            }
        });
    }

    /** Whether a special permission is held. */
    public boolean j(d.l.a.a.d.c_2 special) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context());
    }

    /**
     * Asks from the screen in front, or, while none is (an activity still starting), from the next one
     * that comes to the front. The answer runs onAnswer.
     */
    private static void ask(Consumer<RequestFragment> request, Runnable onAnswer) {
        Activity activity = ActivityTracker.INSTANCE.getCurrentActivity();
        if (activity != null) {
            ask(activity, request, onAnswer);
            return;
        }
        Application application = InitProvider.Companion.getAppContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity resumed) {
                application.unregisterActivityLifecycleCallbacks(this);
                ask(resumed, request, onAnswer);
            }
            @Override public void onActivityCreated(Activity a, Bundle state) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
    }

    private static void ask(Activity activity, Consumer<RequestFragment> request, Runnable onAnswer) {
        if (!(activity instanceof FragmentActivity)) {
            onAnswer.run();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.onAnswer = onAnswer;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, RequestFragment.TAG).commitNowAllowingStateLoss();
        request.accept(fragment);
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
