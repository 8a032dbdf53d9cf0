package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvono.learningtools.apbiology.R;

/**
 * Shares text through the system chooser (ACTION_SEND, text/plain).
 */
public class ShareHelper {

    /**
     * The app's store page, for share texts.
     */
    public static String getAppUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Shares the app from a content screen: the app name as subject and its store page as text.
     */
    public static void share(Activity activity) {
        shareApp(activity);
    }

    public static void shareApp(Activity activity) {
        share(activity, activity.getString(R.string.app_name), getAppUrl(activity), R.string.share_chooser_title);
    }

    public static void share(Activity activity, String subject, String body, int chooserTitleRes) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, activity.getString(chooserTitleRes)));
    }
}
