/*
 * Keeps search state across the menu's life and the activity's restarts. onNewIntent takes a
 * submitted ACTION_SEARCH query, stores it in searchQuery and passes it on through search, then
 * collapses the search view. Expanding the view again brings back the stored query. Collapsing it
 * without a submit calls clearSearch. searchInvoked and searchQuery go through onSaveInstanceState
 * and come back in onRestoreInstanceState.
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

/**
 * Drawer activity whose options menu has a search action, as SearchableVTActivity has. Each query
 * and each clear is forwarded to every attached fragment that implements ResultCallback.
 */
public class SearchableDrawerActivity extends DrawerActivity {

  /**
   * Kept so setSearchEnabled and onNewIntent can reach the search item later; it stays null until
   * onCreateOptionsMenu runs, and both callers check for that.
   */
  protected Menu menu;
  /**
   * True from the user's expand until a submitted search arrives; the collapse listener reads it
   * to tell a manual close from a submit.
   */
  protected boolean searchExpanded = false;
  protected boolean searchInvoked;
  protected String searchQuery;

  /**
   * The search action is shown only while there is something to search. Set by the list
   * fragments once their items are loaded.
   */
  private boolean searchEnabled = true;

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only a non-null query is stored; a missing key reads back as null on restore.
    outState.putBoolean("searchInvoked", searchInvoked);
    if (searchQuery != null) {
      outState.putString("searchString", searchQuery);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Reads false when the key is absent.
    searchInvoked = savedInstanceState.getBoolean("searchInvoked");
    searchQuery = savedInstanceState.getString("searchString");
  }

  /**
   * Subclasses inflate a menu containing R.id.action_search before calling this.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.menu = menu;
    final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    final MenuItem searchMenuItem = menu.findItem(R.id.action_search);

    if (searchMenuItem != null) {
      SearchView searchView = (SearchView) searchMenuItem.getActionView();
      searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
      // Applied here because setSearchEnabled may run before the menu exists, when it can only
      // record the flag.
      searchMenuItem.setVisible(searchEnabled);
      MenuItemCompat.setOnActionExpandListener(searchMenuItem,
          new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(final MenuItem item) {
              searchExpanded = true;
              // isEmpty is also true for null, so nothing is restored after the first launch or
              // after restoring a state that had no query.
              if (!TextUtils.isEmpty(searchQuery)) {
                if (item.getActionView() instanceof SearchView) {
                  final SearchView searchView = (SearchView) item.getActionView();
                  // Restore the previous query once the view has expanded
                  new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      // false sets the text without submitting it again, so no new ACTION_SEARCH
                      // intent is sent.
                      searchView.setQuery(searchQuery, false);
                    }
                  }, 50);
                }
              }
              onSearchExpanded();
              return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
              // A collapse caused by a submitted search keeps its results.
              if (searchExpanded) {
                // clearSearch leaves searchQuery as it is, so the next expand refills the old text
                // while the fragments show everything again.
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
   * Shows or hides the search action.
   */
  public void setSearchEnabled(boolean enabled) {
    searchEnabled = enabled;
    if (menu != null) {
      final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
      if (searchMenuItem != null) {
        searchMenuItem.setVisible(enabled);
      }
    }
  }

  protected void clearSearch() {
    // searchQuery is kept, so expanding again shows the last query.
    searchInvoked = false;
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    for (Fragment fragment : fragments) {
      if (fragment instanceof ResultCallback) {
        ((ResultCallback) fragment).onClearSearch();
      }
    }
  }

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
    // A submitted search arrives here.
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      // Reset before collapseActionView below, so the collapse listener sees false and the new
      // results are not cleared right away.
      searchExpanded = false;
      String query = intent.getStringExtra(SearchManager.QUERY);
      search(query);
      if (menu != null) {
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
          searchMenuItem.collapseActionView();
        }
      }
    }
  }

  /**
   * Hook run after each expand, once the query restore is scheduled; subclasses override it, and
   * the default does nothing.
   */
  protected void onSearchExpanded() {

  }
}
