/*
 * Sets the tracked screen, builds a drawer page titled for finding a tutor, and hosts a
 * FindTutorFragment in R.id.fragment.
 */
package com.obvono.learningtools.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.FindTutorFragment;

import unnamed.AnalyticsEvent;

public class FindTutorDrawerActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.FindTutor);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        ButterKnife.bind(this);

        setTitleResAndSubtitle(R.string.drawer_find_tutor, "find_a_tutor.svg");

        setupDrawer(Destination.FindTutor);

        Fragment fragment = new FindTutorFragment();

        // Intent extras become the fragment arguments unchanged. With no extras, the fragment gets
        // a bundle whose launchFromDrawer is false.
        if (getIntent().getExtras() != null) {
            fragment.setArguments(getIntent().getExtras());
        } else {
            Bundle arguments = new Bundle();
            arguments.putBoolean("launchFromDrawer", false);
            fragment.setArguments(arguments);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }

}
