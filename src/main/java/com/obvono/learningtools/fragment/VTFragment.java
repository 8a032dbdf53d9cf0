/*
 * Base fragment that gives subclasses an analytics tracker, fetched from the application when the
 * fragment attaches, and progress dialog helpers that are passed on to the hosting activity. It
 * forwards permission results to EasyPermissions, and supplies a layout change listener that hides
 * the progress dialog after the next layout once hideProgressPending is set.
 */
package com.obvono.learningtools.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvono.learningtools.LearningToolsApplication;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AnalyticsTracker;
import timber.log.Timber;
import unnamed.ProgressCallback;

public class VTFragment extends Fragment {

    protected AnalyticsTracker component;
    protected boolean hideProgressPending = false;

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach, so component is set before any subclass lifecycle method
        // that uses it.
        component = LearningToolsApplication.getInstance().getAppComponent().getAnalytics();

        super.onAttach(context);
    }

    /**
     * Only activities implementing ProgressCallback show a dialog; any other host just gets an
     * error log.
     */
    protected void showProgressDialog(int textResource) {
        Activity activity = getActivity();
        if (activity instanceof ProgressCallback) {
            ((ProgressCallback)activity).onProgress(textResource);
        }
        else {
            Timber.e("Owning activity should support ProvidesProgressDialog");
        }
    }

    protected void hideProgressDialog() {
        Activity activity = getActivity();
        if (activity instanceof ProgressCallback) {
            ((ProgressCallback)activity).onComplete();
        }
        else {
            Timber.e("Owning activity should support ProvidesProgressDialog");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to EasyPermissions with this fragment as the receiver, so annotated
        // permission callbacks in subclasses are dispatched.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected View.OnLayoutChangeListener getLayoutChangeListener() {
        return new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The flag is cleared after hiding, so each request to hide on layout fires once,
                // not on every later layout pass.
                if (hideProgressPending) {
                    hideProgressDialog();
                    hideProgressPending = false;
                }
            }
        };
    }
}
