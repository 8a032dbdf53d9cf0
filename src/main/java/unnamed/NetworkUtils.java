/*
 * Android connectivity helpers: a direct check for any active network, and a Wi-Fi check whose
 * answer is cached in static fields for ten seconds. It also builds a dialog reporting that there
 * is no network, which offers Close or a jump to system Settings.
 */
package unnamed;

import com.obvono.learningtools.apbiology.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

public class NetworkUtils {
    /**
     * Shared by every caller and every context. Starting at 0 forces a real query on the first
     * isWifiConnected call.
     */
    private static long lastWifiCheck = 0;
    private static boolean wifiConnectedCache = false;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, not only one that is fully
        // connected.
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isWifiConnected(Context context){
        // Re-queries only when more than 10,000 ms have passed since the last query. After a query
        // at T, calls at T+4 s and T+9 s return the cached answer, and a call at T+11 s queries
        // again.
        if (lastWifiCheck + 1000 * 10 < System.currentTimeMillis()){
            lastWifiCheck = System.currentTimeMillis();
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager or missing Wi-Fi info counts as disconnected, and that
            // false is cached like any other result.
            NetworkInfo mWifi = connManager == null ? null : connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            wifiConnectedCache = (mWifi != null && mWifi.isConnected());
        }
        return wifiConnectedCache;
    }

    public static AlertDialog showNoNetworkDialog(final Activity activity, final boolean finishOnClose){
        AlertDialog.Builder alertDialogBuilder = AlertHelper.createAlertDialogBuilder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.title_connectivity));

        // Not cancelable, so the back key and outside taps do nothing and the user must pick one
        // of the two buttons.
        alertDialogBuilder.setCancelable(false)
                                             .setNegativeButton(activity.getString(R.string.button_close), new DialogInterface.OnClickListener() {
                                                     public void onClick(DialogInterface dialog, int id) {
                                                         dialog.cancel();
                                                         // Close finishes the host activity only when the
                                                         // caller asked for it. The settings button leaves
                                                         // the activity running.
                                                         if (finishOnClose) {
                                                             activity.finish();
                                                         }
                                                     }
                                                 }
                                             )
                                             .setPositiveButton(activity.getString(R.string.button_settings), new DialogInterface.OnClickListener() {
                                                 public void onClick(DialogInterface dialog, int id) {
                                                     dialog.cancel();
                                                     // Skips launching Settings if the activity is
                                                     // already finishing. NEW_TASK starts the settings
                                                     // screen in its own task.
                                                     if(!activity.isFinishing()){
                                                         Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                         activity.startActivity(intent);
                                                     }
                                                 }
                                             }
                                             );
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The message goes into an inflated custom view's wrap_text TextView, set before show so
        // the dialog appears with its text.
        View v = alertDialog.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
        ((TextView) v.findViewById(R.id.wrap_text)).setText(activity.getString(R.string.no_network));

        alertDialog.setView(v);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Overload that keeps the activity open when Close is pressed.
     */
    public static AlertDialog showNoNetworkDialog(Activity activity) {
        return showNoNetworkDialog(activity, false);
    }
}
