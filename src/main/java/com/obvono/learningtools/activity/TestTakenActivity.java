/*
 * Drawer screen listing tests already taken, hosting TestTakenFragment and a search menu. search
 * replaces the title icon with a clear icon. clearSearch, which onBackNavigation also calls,
 * restores the tests-taken title and the icon from getTitleSvgName before notifying the fragments.
 */
package com.obvono.learningtools.activity;

import android.os.Bundle;
import android.view.Menu;

import butterknife.ButterKnife;

import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.TestTakenFragment;

import unnamed.AnalyticsEvent;

public class TestTakenActivity extends SearchableDrawerActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTrackedScreen(AnalyticsEvent.ScreenName.TestTakenList);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_drawer);
    ButterKnife.bind(this);
    setupDrawer(DrawerActivity.Destination.TestTakenList);
    setTitleResAndSubtitle(R.string.title_activity_tests_taken, "tests_taken.svg");
    TestTakenFragment testTakenFragment = new TestTakenFragment();
    // Replaced on every onCreate, including after recreation.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, testTakenFragment).commit();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflated before super.onCreateOptionsMenu so the search item already exists when the base
    // class runs.
    getMenuInflater().inflate(R.menu.menu_search_only, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onBackNavigation() {
    clearSearch();
  }

  @Override
  protected void clearSearch() {
    // With no title icon, nothing is reset and super is not called.
    if (getTitleSvgName() != null) {
      setTitle2(getString(R.string.title_activity_tests_taken));
      onSubtitleChanged(getTitleSvgName());
      super.clearSearch();
    }
  }

  @Override
  protected void search(String query) {
    super.search(query);
    // Same clear icon as the subject picker; clearSearch swaps the tests-taken icon back.
    onSubtitleChanged("x_in_circle.svg");
  }
}
