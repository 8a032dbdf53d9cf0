/*
 * Static UI and device helpers: dialing, themed dialogs, screen-size checks, keyboard hiding,
 * toasts, bitmap downsampling, tab and text styling, and version, device and manifest metadata
 * lookups. The showAlert family keeps the latest alert and its activity in static fields. An alert
 * whose show() threw can therefore be shown later through showPending, and init or dismissAlert
 * drop it once that activity is no longer the one in use.
 */
package unnamed;

import com.obvono.learningtools.apbiology.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import timber.log.Timber;

public class AlertHelper {

	@SuppressWarnings("deprecation")
	public static void callSupport(Context context) {
		// Passes a fixed support number to dialPhone.
		dialPhone(context, "+15555550100");
	}

	@SuppressWarnings("deprecation")
	public static void dialPhone(final Context context, final String phone) {
		// Without telephony the tel: URI is sent as ACTION_VIEW. With telephony it uses
		// ACTION_CALL below API 23 and ACTION_DIAL from 23 on, which only pre-fills a dialer. A
		// chooser always wraps the intent.
		String action = Intent.ACTION_VIEW;
		String number = "tel:" + phone;
		PackageManager packageManager = context.getPackageManager();
		if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			action = Intent.ACTION_CALL;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				action = Intent.ACTION_DIAL;
			}
		}
		Intent callIntent = new Intent(action);
		callIntent.setData(Uri.parse(number));
		context.startActivity(Intent.createChooser(callIntent, context.getString(R.string.title_call_varsity_tutors)));
	}

	public static ProgressDialog createProgressDialog(Context context) {
		ContextThemeWrapper theme;

		// Below API 21 the Holo light dialog is used; the else branch runs only at 21 or above, so
		// its ternary always picks the Material light alert theme.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			theme = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
		} else {
			theme = new ContextThemeWrapper(context, Build.VERSION.SDK_INT >= 21 ?
					android.R.style.Theme_Material_Light_Dialog_Alert : android.R.style.Theme_Holo_Light_Dialog);
		}

		ProgressDialog res = new ProgressDialog(theme);
		res.setIndeterminate(true);
		// Neither back nor an outside touch closes it, so the caller must dismiss it.
		res.setCancelable(false);
		res.setCanceledOnTouchOutside(false);
		return res;
	}

	/**
	 * For example, 16 dp at density 2.0 gives 32 px.
	 */
	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static boolean isTablet(Context context) {
		Display display = ((WindowManager) context.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		float widthInches =  metrics.widthPixels / metrics.xdpi;
		float heightInches = metrics.heightPixels / metrics.ydpi;
		double diagonalInches = Math.sqrt((widthInches * widthInches) + (heightInches * heightInches));
		// The diagonal is rounded to the nearest inch: 1200x1920 px at 213 dpi is about 5.63 by
		// 9.01 inches, a diagonal of about 10.6, which rounds to 11 and counts as a tablet; a
		// 6.5-inch diagonal rounds to 7 and also counts.
		return (int)(diagonalInches+.5) >= 7;
	}

	public static void hideKeyboard(Activity activity) {
	    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    //Find the currently focused view, so we can grab the correct window token from it.
	    View view = activity.getCurrentFocus();
	    //If no view currently has focus, keep the soft keyboard hidden for the window instead
	    if (view != null) {
	        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    } else {
	        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    }
	}
	
	public static void showAlert(final Activity activity, final String title, final String message) {
		showAlert(activity, title, message, false);
	}
	
	public static void showAlert(final Activity activity, final String title, final String message, final boolean finishOnClose) {
		showAlert(activity, title, message, finishOnClose, null);
	}
	
	public static void showAlert(final Activity activity, final String title, final String message, final boolean finishOnClose, final Runnable onClose) {
    	AlertDialog.Builder builder = AlertHelper.createAlertDialogBuilder(activity);
    	builder.setTitle(title);
    	
    	builder.setCancelable(false).setPositiveButton(activity.getString(R.string.button_close),
    			new DialogInterface.OnClickListener() {
    				@Override
                    public void onClick(DialogInterface dialog, int id) {
    					// The dialog is cancelled first, then the activity is finished if asked,
    					// then onClose runs, even after finish.
    					dialog.cancel();
    					if(finishOnClose) {
    						activity.finish();
    					}
    					if(onClose != null) {
    						onClose.run();
    					}
    				}
    			});

    	AlertDialog dialog = builder.create();
		// The message goes into a custom wrap-text layout instead of setMessage, set after
		// create() and before show().
		View dialogView = dialog.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
		TextView textView = (TextView) dialogView.findViewById(R.id.wrap_text);
		textView.setText(message);
		dialog.setView(dialogView);
		// Recorded before show() so that a show that throws, with the exception swallowed, leaves
		// the alert pending for showPending.
		lastAlert = dialog;
		lastAlertActivity = activity;
    	try {
    		dialog.show();
    	} catch(Exception ex) {
    	}
	}

	/**
	 * The alert last made by showAlert and its activity. If showing it failed, it stays pending
	 * until showPending is called for that activity.
	 */
	private static AlertDialog lastAlert;
	private static Activity lastAlertActivity;

	/**
	 * Forgets an alert left by another activity.
	 */
	public static void init(Activity activity) {
		if (lastAlertActivity != activity) {
			lastAlert = null;
			lastAlertActivity = null;
		}
	}

	public static void showPending(Activity activity) {
		// Retries only for the activity that made the alert and only if it is not already showing;
		// a further failure is swallowed and the alert stays recorded.
		if (lastAlert != null && lastAlertActivity == activity && !lastAlert.isShowing()) {
			try {
				lastAlert.show();
			} catch(Exception ex) {
			}
		}
	}

	public static void dismissAlert(Activity activity) {
		// Clears the record whether or not the alert was showing; it does nothing for any other
		// activity.
		if (lastAlert != null && lastAlertActivity == activity) {
			if (lastAlert.isShowing()) {
				lastAlert.dismiss();
			}
			lastAlert = null;
			lastAlertActivity = null;
		}
	}

	/**
	 * Gives every tab the same share of the width, whatever its text.
	 */
	public static void alignTabs(TabLayout tabLayout) {
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
	}

	/**
	 * Direct TextView children, Buttons included since they are TextViews, lose all caps, and
	 * other children are searched recursively; v itself is examined only as a container, so
	 * passing a lone TextView changes nothing.
	 */
	public static void disableAllCaps(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup)v;
			int childCount = vg.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				View nextChild = vg.getChildAt(i);
				if (nextChild instanceof TextView) {
					((TextView) nextChild).setAllCaps(false);
				} else {
					disableAllCaps(nextChild);
				}
			}
		}
	}

	public static Toast showToast(Toast toast, Context context, String text, int duration) {
		// A toast that is still on screen is reused by swapping its text, so repeated calls do not
		// queue several toasts; the caller must keep the returned toast and pass it back in.
		if(toast == null || !toast.getView().isShown()) {
			toast = Toast.makeText(context, text, duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			toast.setText(text);
		}
		return toast;
	}

	public static Bitmap decodeSampledBitmap(Context context, int resId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads outWidth and outHeight and allocates no pixels; the second
		// decodes at the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// RGB_565 stores 2 bytes per pixel and has no alpha, halving memory against ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Doubles while both halved sides still exceed the request, so the result never goes
			// below it. For example, 2000x1500 with 400x300 requested: halves are 1000 and 750; at
			// 1, 750>300 and 1000>400 gives 2; at 2, 375>300 and 500>400 gives 4; at 4, 187 is not
			// above 300, so it returns 4, decoding to 500x375.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static String getAppVersion(Context context) {
		// The result looks like "versionName (versionCode)"; "1.0" remains only if the package is
		// not found.
		String appVersion = "1.0";
		try {
			String packageName = context.getApplicationContext().getPackageName();
			appVersion = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
			appVersion += " (" + context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {

		}
		return appVersion;
	}

	public static Map<String, String> getDeviceInfo(Context context){
		Map<String, String> info = new HashMap<String, String>();
		info.put("Manufacturer", Build.MANUFACTURER);
		info.put("Model", Build.MODEL);
		info.put("Release", Build.VERSION.RELEASE);
		info.put("Brand", Build.BRAND);
		info.put("OS", System.getProperty("os.version"));

		info.put("Incremental", Build.VERSION.INCREMENTAL);
		info.put("Device", Build.DEVICE);
		info.put("Product", Build.PRODUCT);
		info.put("Display", Build.DISPLAY);
		info.put("Hardware", Build.HARDWARE);
		info.put("ID", Build.ID);

		info.put("Serial", Build.SERIAL);
		info.put("User", Build.USER);
		info.put("Host", Build.HOST);

		info.put("Orientation", context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "Portrait" : "Landscape");
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		// On API 14 to 16 the raw size comes from hidden methods through reflection; if that
		// fails, the metrics size is kept.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				w = (Integer) mGetRawW.invoke(display);
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				h = (Integer) mGetRawH.invoke(display);
			} catch (Exception e) {
				// Ignore
			}
		}
		// From API 17, getRealSize gives the full display including system bars.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
				w = realSize.x;
				h = realSize.y;
			} catch (Exception e) {
				// Ignore
			}
		}

		// Width and height are normalised so the shorter side comes first, while the Raw entries
		// keep the current orientation: w=1920, h=1080 gives Resolution "1080x1920", ScreenWidth
		// 1080 and RawWidth 1920.
		info.put("Resolution", (w<h?w:h) + "x" + (w<h?h:w));
		info.put("ScreenWidth", Integer.toString(w<h?w:h));
		info.put("ScreenHeight", Integer.toString(w<h?h:w));
		info.put("RawWidth", Integer.toString(w));
		info.put("RawHeight", Integer.toString(h));
		info.put("DPI", Integer.toString(metrics.densityDpi));

		return info;
	}

	public static void setLinkText(Context context, TextView textView, int textId, int linkId) {
		String content = "<a href=\"" + context.getString(linkId) + "\">" + context.getString(textId) + "</a>";
		// The link is built as HTML, and LinkMovementMethod makes it clickable.
		textView.setText(Html.fromHtml(content));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
		ContextThemeWrapper theme;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			theme = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
		} else {
			theme = new ContextThemeWrapper(context, Build.VERSION.SDK_INT >= 21 ?
					android.R.style.Theme_Material_Light_Dialog_Alert : android.R.style.Theme_Holo_Light_Dialog);
		}

		return new AlertDialog.Builder(theme);
	}

	public static String getMetaData(Context context, String key) {
		String result = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			result = bundle.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			Timber.e("Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Timber.e("Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return result;
	}
}
