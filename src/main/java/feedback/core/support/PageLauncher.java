package feedback.core.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Opens the feedback page. Callers may be on a request thread and hold the application context,
 * so the page starts from the main looper in a new task. Without a context (init failed) nothing
 * opens.
 */
public class PageLauncher {

    public static void open(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
    }
}
