package com.obvono.learningtools.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.obvono.learningtools.activity.ShareToFriendsActivity;
import com.obvono.learningtools.apbiology.R;

import java.util.Map;

import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.BitmapUtils;
import timber.log.Timber;
import de.psdev.licensesdialog.LicensesDialog;

/**
 * dialog for showing device and links information
 */
public class AboutDialog extends VTDialogFragment {

    /**
     * Static, so the tap count and the armed flag are shared by every instance and last until
     * reset or until the process ends; taps made while the dialog is open one time still count
     * toward the ten needed when it is shown again.
     */
    private static int brandClickCount = 0;
    /**
     * Set by a long press after at least ten taps. It is cleared by the next long press or by the
     * close button, which throws instead of dismissing while it is set.
     */
    private static boolean triggerArmed = false;

    @BindView(R.id.link_varsity_tutors)
    TextView webSite;
    @BindView(R.id.link_admissions_blog)
    TextView adminBlog;
    @BindView(R.id.link_classroom_assesment)
    TextView classroom;
    @BindView(R.id.link_privacy_policy)
    TextView privacy;
    @BindView(R.id.link_terms_of_use)
    TextView terms;
    @BindView(R.id.link_licenses)
    TextView licenses;
    @BindView(R.id.contact_us)
    TextView contactUs;
    @BindView(R.id.report_copyright)
    TextView reportCopyright;
    /**
     * Shows deviceInfo, or while the trigger is armed, the same text plus the app identifier in
     * red.
     */
    @BindView(R.id.device_brand)
    TextView deviceBrand;

    /**
     * Kept so the long-press handler can restore the plain text after showing the armed version.
     */
    private String deviceInfo;
    /**
     * Read from manifest metadata in onCreateView and shown only in the armed text.
     */
    private String hockeyAppId;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per fragment instance; because the instance is retained, onCreate does not
        // run again on a configuration change, so a rotation does not log a second view.
        analyticsTracker.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.About)
            .setEventType(AnalyticsEvent.EventType.View)
            .build());

        // Specify the desired dialog style (i.e. dialog vs. fullscreen)
        setStyle(STYLE_NORMAL, R.style.vt_dialog);
        // Retain the dialog's instance across configuration changes
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment is shown through show(), onCreateDialog has already run, so the dialog
        // exists here. The left-icon feature requested on it is what lets onStart place the tinted
        // icon next to the title.
        Dialog dialog = getDialog();
        // Enable the icon left of the title
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);

        // Inflate the dialog layout
        View view = inflater.inflate(R.layout.dialog_about, container);

        // Bind to our views
        unbinder = ButterKnife.bind(this, view);

        // Values are looked up by exact key names, which must match the keys AlertHelper fills in;
        // the float screen density is passed as the last format argument.
        Map<String, String> deviceFingerprint = AlertHelper.getDeviceInfo(getContext());
        String appId = AlertHelper.getAppVersion(getContext());
        deviceInfo = getString(R.string.label_device_info,
                                    deviceFingerprint.get("Manufacturer"),
                                    deviceFingerprint.get("Model"),
                                    deviceFingerprint.get("Release"),
                                    deviceFingerprint.get("Resolution"),
                                    getResources().getDisplayMetrics().density);
        // Appends a fixed suffix, so the text always ends with " <release>".
        deviceInfo += String.format(" <%s>", "release");
        hockeyAppId = AlertHelper.getMetaData(getContext(), "net.hockeyapp.android.appIdentifier");
        deviceBrand.setText(deviceInfo);

        // Set the dialog title
        dialog.setTitle(getString(R.string.title_about, getString(R.string.app_name), appId));

        // Needs the bound views, so it must run after ButterKnife.bind above.
        setupLinks();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so the width is applied again after the dialog
        // returns to the foreground or is rebuilt.
        applyDimenWidth(R.dimen.max_dialog_fragment_width_large);
    }

    /**
     * setup the links available for each view
     */
    private void setupLinks() {
        // Each call pairs a label resource with a URL resource on one row. The click handlers
        // below only log analytics, so whether a URL opens depends on what setLinkText puts on the
        // view.
        AlertHelper.setLinkText(getContext(), webSite, R.string.link_varsity_tutors, R.string.url_varsity_tutors);
        AlertHelper.setLinkText(getContext(), adminBlog, R.string.link_admissions_blog, R.string.url_admissions_blog);
        AlertHelper.setLinkText(getContext(), classroom, R.string.link_assessment_tools, R.string.url_assessment_tools);
        AlertHelper.setLinkText(getContext(), privacy, R.string.link_privacy_policy, R.string.url_privacy_policy);
        AlertHelper.setLinkText(getContext(), terms, R.string.link_terms_of_use, R.string.url_terms_of_use);
        // The licenses row has no URL. The OR keeps the view's existing paint flags and only adds
        // underlining; its click opens the licenses dialog instead.
        licenses.setPaintFlags(licenses.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onStart() {
        // The icon is rebuilt each time the dialog starts, from an SVG asset tinted with the title
        // text colour, with 96 as the size argument.
        Drawable dialogIcon = BitmapUtils.tintedDrawableAssetSquare(
                getContext(),
                ContextCompat.getColor(getContext(), R.color.DialogTitleText),
                "vt_icon_white.svg",
                96);
        getDialog().setFeatureDrawable(Window.FEATURE_LEFT_ICON, dialogIcon);
        // In DialogFragment, super.onStart is what shows the dialog, so the icon is in place
        // before the dialog appears.
        super.onStart();
    }

    /**
     * clear the binding we made
     */
    @Override
    public void onDestroyView() {
        // Clears the view fields and listeners; unbinding a second time throws, so this must run
        // once for each onCreateView.
        unbinder.unbind();
        // With setRetainInstance(true), clearing the dismiss message keeps the view's destruction
        // on a configuration change from also dismissing the retained dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    private void showFeedbackDialog(String title, String staticSubject, String analyticValue) {
        // This dialog is not dismissed first, so the feedback dialog, tagged "feedback", is shown
        // while the About dialog stays open.
        FragmentManager fm = getFragmentManager();
        SendFeedbackDialog feedbackDialog = new SendFeedbackDialog();
        Bundle args = new Bundle();
        // The sender is blank when there is no current account or the account is anonymous, and
        // otherwise that account's email. The store is queried up to three times.
        args.putString("from",
            AccountStore.getCurrentAccount() == null ? ""
                : AccountStore.getCurrentAccount().isAnonymous() ? "" : AccountStore.getCurrentAccount().getEmail());
        args.putString("staticSubject", staticSubject);
        args.putString("analyticValue", analyticValue);
        args.putString("title", title);

        feedbackDialog.setArguments(args);
        feedbackDialog.show(fm, "feedback");
    }

    @OnClick(R.id.contact_us)
    void onContactUsClicked() {
        analyticsTracker.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.About)
            .setEventType(AnalyticsEvent.EventType.Selected)
            .setAction(AnalyticsEvent.ActionType.Link)
            .putParam(AnalyticsEvent.ParamKey.Value, "Contact Us")
            .build());
        // The row's visible text becomes the feedback dialog's title, and the analytics label is
        // passed on under analyticValue.
        showFeedbackDialog(contactUs.getText().toString(), null, "Contact Us");
    }

    @OnClick(R.id.report_copyright)
    void onReportCopyrightClicked() {
        analyticsTracker.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.About)
            .setEventType(AnalyticsEvent.EventType.Selected)
            .setAction(AnalyticsEvent.ActionType.Link)
            .putParam(AnalyticsEvent.ParamKey.Value, "Copyright Issue")
            .build());
        showFeedbackDialog(
            reportCopyright.getText().toString(), getString(R.string.subject_copyright_issue), "Copyright Issue");
    }

    @OnClick(R.id.share_to_friends)
    void onShareToFriendsClicked() {
        // Once the fragment is detached, getActivity returns null and there is no context for the
        // intent, so the click is ignored. Dismissing first closes this dialog before the share
        // screen starts.
        if (getActivity() != null) {
            dismiss();
            startActivity(new Intent(getActivity(), ShareToFriendsActivity.class));
        }
    }

    @OnClick(R.id.link_varsity_tutors)
    void onVTLinkClicked() {
        // Only logs the click; this and the following link handlers start no navigation
        // themselves.
        analyticsTracker.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.About)
            .setEventType(AnalyticsEvent.EventType.Selected)
            .setAction(AnalyticsEvent.ActionType.Link)
            .putParam(AnalyticsEvent.ParamKey.Value, "Example Academy")
            .build());
    }

    @OnClick(R.id.link_admissions_blog)
    void onAdminBlogClicked() {
        analyticsTracker.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.About)
            .setEventType(AnalyticsEvent.EventType.Selected)
            .setAction(AnalyticsEvent.ActionType.Link)
            .putParam(AnalyticsEvent.ParamKey.Value, "Admin Blog")
            .build());
    }

    @OnClick(R.id.link_classroom_assesment)
    void onClassroomClicked() {
        analyticsTracker.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.About)
            .setEventType(AnalyticsEvent.EventType.Selected)
            .setAction(AnalyticsEvent.ActionType.Link)
            .putParam(AnalyticsEvent.ParamKey.Value, "Classroom Assessment")
            .build());
    }

    @OnClick(R.id.link_privacy_policy)
    void onPrivacyPolicyClicked() {
        analyticsTracker.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.About)
            .setEventType(AnalyticsEvent.EventType.Selected)
            .setAction(AnalyticsEvent.ActionType.Link)
            .putParam(AnalyticsEvent.ParamKey.Value, "Privacy Policy")
            .build());
    }

    @OnClick(R.id.link_terms_of_use)
    void onTermsOfUseClicked() {
        analyticsTracker.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.About)
            .setEventType(AnalyticsEvent.EventType.Selected)
            .setAction(AnalyticsEvent.ActionType.Link)
            .putParam(AnalyticsEvent.ParamKey.Value, "Terms of Use")
            .build());
    }

    @OnClick(R.id.device_brand)
    void onDeviceBrandClicked() {
        // A tap only counts and logs; nothing changes on screen until a long press. For example,
        // the tenth tap makes brandClickCount 10, which meets the threshold in
        // onDeviceBrandLongClicked.
        brandClickCount++;
        Timber.d("clicked brand: %d", brandClickCount);
    }

    /**
     * After ten clicks on the device string a long press arms a debug trigger and shows
     * the HockeyApp id; a long press while armed clears it again.
     */
    @OnLongClick(R.id.device_brand)
    boolean onDeviceBrandLongClicked() {
        Timber.d("long pressed brand %d", brandClickCount);
        // The armed check comes first, so a long press while armed always disarms, whatever the
        // count. Disarming resets the count to 0, so ten fresh taps are needed to arm again.
        if (triggerArmed) {
            Timber.d("clear trigger");
            triggerArmed = false;
            brandClickCount = 0;
            deviceBrand.setTextColor(0xff000000);
            deviceBrand.setText(deviceInfo);
        } else if (brandClickCount >= 10) {
            Timber.d("setup trigger");
            // Opaque red marks the armed state; disarming sets opaque black rather than restoring
            // whatever colour the view had before.
            deviceBrand.setTextColor(0xffff0000);
            triggerArmed = true;
            deviceBrand.setText(getString(R.string.message_add_ha, deviceInfo, hockeyAppId));
        }
        // Returning true consumes the long press, so the same gesture is not also counted as a
        // tap.
        return true;
    }

    @OnClick(R.id.link_licenses)
    void onLicensesClicked() {
        analyticsTracker.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.About)
                .setEventType(AnalyticsEvent.EventType.Selected)
                .putParam(AnalyticsEvent.ParamKey.Value, "View Licenses")
                .build());
        // Notices come from the raw notices resource, and the library's own license entry is left
        // out.
        new LicensesDialog.Builder(getContext())
            .setNotices(R.raw.notices)
            .setIncludeOwnLicense(false)
            .build()
            .show();
    }

    @OnClick(R.id.close_button)
    void onCloseButtonClicked() {
        // an armed debug trigger deliberately crashes the app on close
        if (triggerArmed) {
            // Both statics are reset before the throw, so if the process survives the exception, a
            // later dialog starts disarmed with a zero count.
            triggerArmed = false;
            brandClickCount = 0;
            throw new RuntimeException(getString(R.string.debug_thrown_exception));
        }

        // Reached only when the trigger is not armed.
        dismiss();
    }
}
