/*
 * Connects an AboutDialog's layout to its fields and click handlers. The constructor looks up each
 * view by id, stores the TextViews into the dialog's package-private fields, and installs
 * listeners that forward to the dialog's methods. ButterKnife.bind in AboutDialog.onCreateView
 * creates it and keeps it as the Unbinder. Every view that has a listener is also kept here, so
 * unbind can detach the listeners and null the fields. unbind may run only once; a second call
 * throws.
 */
package com.obvono.learningtools.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutDialog_ViewBinding<T extends AboutDialog> implements Unbinder {

    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    protected T target;
    /**
     * Each view is kept separately from the dialog's field so its listener can still be removed
     * after those fields are nulled; the share and close buttons have no field at all and are held
     * only here.
     */
    private View webSiteView;
    private View adminBlogView;
    private View classroomView;
    private View privacyView;
    private View termsView;
    private View licensesView;
    private View contactUsView;
    private View reportCopyrightView;
    private View deviceBrandView;
    private View shareToFriendsView;
    private View closeButtonView;

    public AboutDialog_ViewBinding(T target, View view) {
        this.target = target;

        View view1;
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field and method, so the error says which binding failed.
        view1 = Utils.findRequiredView(view, R.id.link_varsity_tutors, "field 'webSite' and method 'onVTLinkClicked'");
        // castView checks that the found view is a TextView and fails with a similar message
        // otherwise.
        target.webSite = Utils.castView(view1, R.id.link_varsity_tutors, "field 'webSite'", TextView.class);
        webSiteView = view1;
        // DebouncingOnClickListener drops clicks that arrive before the previous click's re-enable
        // has run on the main thread, so a quick double tap runs the handler once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the dialog's package-private handler directly from the same package, which
                // is why handlers such as onVTLinkClicked cannot be private.
                target.onVTLinkClicked();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.link_admissions_blog, "field 'adminBlog' and method 'onAdminBlogClicked'");
        target.adminBlog = Utils.castView(view1, R.id.link_admissions_blog, "field 'adminBlog'", TextView.class);
        adminBlogView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAdminBlogClicked();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.link_classroom_assesment, "field 'classroom' and method 'onClassroomClicked'");
        target.classroom = Utils.castView(view1, R.id.link_classroom_assesment, "field 'classroom'", TextView.class);
        classroomView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClassroomClicked();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.link_privacy_policy, "field 'privacy' and method 'onPrivacyPolicyClicked'");
        target.privacy = Utils.castView(view1, R.id.link_privacy_policy, "field 'privacy'", TextView.class);
        privacyView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyPolicyClicked();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.link_terms_of_use, "field 'terms' and method 'onTermsOfUseClicked'");
        target.terms = Utils.castView(view1, R.id.link_terms_of_use, "field 'terms'", TextView.class);
        termsView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTermsOfUseClicked();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.link_licenses, "field 'licenses' and method 'onLicensesClicked'");
        target.licenses = Utils.castView(view1, R.id.link_licenses, "field 'licenses'", TextView.class);
        licensesView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLicensesClicked();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.contact_us, "field 'contactUs' and method 'onContactUsClicked'");
        target.contactUs = Utils.castView(view1, R.id.contact_us, "field 'contactUs'", TextView.class);
        contactUsView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContactUsClicked();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.report_copyright, "field 'reportCopyright' and method 'onReportCopyrightClicked'");
        target.reportCopyright = Utils.castView(view1, R.id.report_copyright, "field 'reportCopyright'", TextView.class);
        reportCopyrightView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReportCopyrightClicked();
            }
        });
        // The only view bound to both a click handler and a long-click handler.
        view1 = Utils.findRequiredView(view, R.id.device_brand,
            "field 'deviceBrand', method 'onDeviceBrandClicked', and method 'onDeviceBrandLongClicked'");

        target.deviceBrand = Utils.castView(view1, R.id.device_brand, "field 'deviceBrand'", TextView.class);
        deviceBrandView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeviceBrandClicked();
            }
        });
        // The long-click listener is a plain one, not debounced, and returns the handler's result,
        // so true consumes the press.
        view1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onDeviceBrandLongClicked();
            }
        });
        // Share and close are looked up only to attach listeners; the dialog has no field for
        // them.
        view1 = Utils.findRequiredView(view, R.id.share_to_friends, "method 'onShareToFriendsClicked'");
        shareToFriendsView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareToFriendsClicked();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.close_button, "method 'onCloseButtonClicked'");
        closeButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws instead of touching views again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling these leaves the views in the layout but drops the dialog's references to them.
        target.webSite = null;
        target.adminBlog = null;
        target.classroom = null;
        target.privacy = null;
        target.terms = null;
        target.licenses = null;
        target.contactUs = null;
        target.reportCopyright = null;
        target.deviceBrand = null;

        webSiteView.setOnClickListener(null);
        webSiteView = null;
        adminBlogView.setOnClickListener(null);
        adminBlogView = null;
        classroomView.setOnClickListener(null);
        classroomView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        termsView.setOnClickListener(null);
        termsView = null;
        licensesView.setOnClickListener(null);
        licensesView = null;
        contactUsView.setOnClickListener(null);
        contactUsView = null;
        reportCopyrightView.setOnClickListener(null);
        reportCopyrightView = null;
        // Both listeners are removed from this view, matching the two set in the constructor.
        deviceBrandView.setOnClickListener(null);
        deviceBrandView.setOnLongClickListener(null);
        deviceBrandView = null;
        shareToFriendsView.setOnClickListener(null);
        shareToFriendsView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;

        // Cleared last; this marks the binding as used for the guard above.
        this.target = null;
    }
}
