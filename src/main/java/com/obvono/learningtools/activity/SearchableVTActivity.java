/*
 * Adds a toolbar search box to an activity and passes queries to its fragments.
 * onCreateOptionsMenu wires up the search item that a subclass has already inflated. Expanding
 * that item restores the last query, and collapsing it calls clearSearch. A submitted
 * ACTION_SEARCH intent arriving through onNewIntent calls search and then collapses the item.
 * search and clearSearch notify each attached fragment that implements ResultCallback, and
 * subclasses override them to change titles, while searchInvoked and searchQuery are kept across
 * recreation through the saved instance state.
 */
package com.obvono.learningtools.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.obvono.learningtools.apbiology.R;

import java.util.List;

import timber.log.Timber;
import unnamed.ResultCallback;

public class SearchableVTActivity extends VTActivity {

  /**
   * Kept from onCreateOptionsMenu so onNewIntent can find and collapse the search item; null until
   * the menu has been created.
   */
  protected Menu menu;
  /**
   * True while the user has the search view open; onNewIntent sets it false before collapsing, so
   * that collapse does not clear the search it has just run.
   */
  protected boolean searchExpanded = false;
  protected boolean searchInvoked;
  /**
   * Last query passed to search; clearSearch does not reset it, so reopening the box shows it
   * again.
   */
  protected String searchQuery;

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("searchInvoked", searchInvoked);
    // Written only for a non-null query; on restore a missing key yields null.
    if (searchQuery != null) {
      outState.putString("searchString", searchQuery);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    searchInvoked = savedInstanceState.getBoolean("searchInvoked");
    searchQuery = savedInstanceState.getString("searchString");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.menu = menu;
    final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    final MenuItem searchMenuItem = menu.findItem(R.id.action_search);

    // Null unless the subclass inflated a menu containing action_search before calling super.
    if (searchMenuItem != null) {
      SearchView searchView = (SearchView) searchMenuItem.getActionView();
      searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
      MenuItemCompat.setOnActionExpandListener(searchMenuItem,
          new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(final MenuItem item) {
              searchExpanded = true;
              if (!TextUtils.isEmpty(searchQuery)) {
                if (item.getActionView() instanceof SearchView) {
                  final SearchView searchView = (SearchView) item.getActionView();
                  // Restore the previous query once the view has expanded
                  new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      // Runs 50 ms later on the thread that expanded the item; false only fills
                      // the box and does not resubmit the query.
                      searchView.setQuery(searchQuery, false);
                    }
                  }, 50);
                }
              }
              // Hook for subclasses; it runs once the query restore is scheduled, before that
              // restore has taken place.
              onSearchExpanded();
              return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
              // Skips clearing when onNewIntent collapsed the item right after a submitted search.
              if (searchExpanded) {
                clearSearch();
              }
              return true;
            }
          });
    } else {
      Timber.i("Unable to find search menu, search will not be enabled");
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Marks no search as active and tells each ResultCallback fragment to drop its results;
   * subclasses reset their titles before calling this.
   */
  protected void clearSearch() {
    searchInvoked = false;
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    for (Fragment fragment : fragments) {
      if (fragment instanceof ResultCallback) {
        ((ResultCallback) fragment).onClearSearch();
      }
    }
  }

  /**
   * Stores the query so the search box can show it later, then hands it unchanged, possibly null,
   * to each ResultCallback fragment.
   */
  protected void search(String query) {
    searchInvoked = true;
    searchQuery = query;

    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    for (Fragment fragment : fragments) {
      if (fragment instanceof ResultCallback) {
        ((ResultCallback) fragment).onSearch(query);
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only submitted searches are handled; any other new intent only reaches super.
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      searchExpanded = false;
      String query = intent.getStringExtra(SearchManager.QUERY);
      search(query);
      // menu is null if a search intent arrives before the options menu exists; the search has
      // still run above.
      if (menu != null) {
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
          searchMenuItem.collapseActionView();
        }
      }
    }
  }

  /**
   * Empty hook, called each time the search item expands.
   */
  protected void onSearchExpanded() {

  }
}
