/*
 * Pages a fixed list of fragments and gives the tabs titles that carry counts. The first tab uses
 * a plural resource keyed on tabOneCount, and every other tab uses a string formatted with
 * tabOtherCount. Both counts are 0 until setCounts stores them and calls notifyDataSetChanged,
 * which makes the pager refresh its titles.
 */
package com.obvono.learningtools.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvono.learningtools.apbiology.R;

import java.util.List;

public class FlashcardPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private int tabOneCount = 0;
    private int tabOtherCount = 0;
    private Context appContext;

    public FlashcardPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        // Keeps the application context rather than the one passed in, so the adapter holds no
        // activity.
        appContext = context.getApplicationContext();
        this.fragments = fragments;
    }

    public void setCounts(int tabOneCount, int tabOtherCount) {
        this.tabOneCount = tabOneCount;
        this.tabOtherCount = tabOtherCount;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            return appContext.getResources().getQuantityString(R.plurals.tab_flashcard_by_concept, tabOneCount, tabOneCount);
        } else {
            return appContext.getString(R.string.tab_flashcard_other, tabOtherCount);
        }
    }
}
