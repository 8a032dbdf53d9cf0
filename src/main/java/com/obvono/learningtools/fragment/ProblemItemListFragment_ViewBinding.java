/*
 * Binds the fragment's list and empty-text views from the inflated layout and sends each list item
 * click to onPracticeListClicked with the row position. The constructor fills the fragment's
 * fields. unbind reverses this by clearing those fields and detaching the click listener, and it
 * may run only once.
 */
package com.obvono.learningtools.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class ProblemItemListFragment_ViewBinding<T extends ProblemItemListFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View viewPracticeList;


    public ProblemItemListFragment_ViewBinding(final T fragment, View source) {
        this.target = fragment;

        View view;
        view =
                Utils.findRequiredView(source, R.id.practice_list, "field 'listView' and method 'onPracticeListClicked'");
        fragment.listView = Utils.castView(view, R.id.practice_list, "field 'listView'",
                ListView.class);
        viewPracticeList = view;

        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                fragment.onPracticeListClicked(position);
            }


        });
        fragment.emptyText = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyText'",
                TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A cleared target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.listView = null;
        target.emptyText = null;

        ((AdapterView<?>) viewPracticeList).setOnItemClickListener(null);
        viewPracticeList = null;


        this.target = null;
    }
}
