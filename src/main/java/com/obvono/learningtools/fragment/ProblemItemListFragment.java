/*
 * Shows a list of scored problems, lets the user narrow it with a search query, and opens the
 * practice-test screen for a tapped row. Problems may arrive before or after the view exists.
 * setProblems stores them, and updateUi builds an adapter only once the activity, the list view
 * and the problems are all present. onCreateView calls updateUi itself when problems came first. A
 * search builds a separate filtered list that the adapter shows instead of the full one until
 * onClearSearch sets it back to null.
 */
package com.obvono.learningtools.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.activity.SearchableDrawerActivity;
import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.adapter.RatedAdapter;
import com.obvono.learningtools.apbiology.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import unnamed.Navigator2;
import unnamed.ProblemSet;
import unnamed.QuestionScoredItem;
import unnamed.ResultCallback;
import unnamed.StringSimilarity;

public class ProblemItemListFragment extends VTFragment implements ResultCallback {

    { Timber.v("Constructor"); }

    /**
     * Text for the empty view when no search is active. It comes from the "emptyText" argument, or
     * stays empty when there is no argument or the app is targeted.
     */
    private String emptyMessage;

    /**
     * On by default; when off, a problem matches only if its name contains the query.
     */
    private boolean fuzzySearchEnabled = true;

    /**
     * Non-null only while a search is in force; null means the full problems list is shown, which
     * updateUi and getItemCount rely on.
     */
    private List<QuestionScoredItem> filteredProblems;
    /**
     * Last query, kept so setProblems can run it again over new data.
     */
    private String searchQuery;
    private RatedAdapter adapter;

    private List<QuestionScoredItem> problems;

    @BindView(R.id.practice_list)
    ListView listView;
    @BindView(android.R.id.empty)
    TextView emptyText;
    private Unbinder bindings;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Timber.v("onCreateView");

        View view = inflater.inflate(R.layout.fragment_practice_test_list, container, false);

        bindings = ButterKnife.bind(this, view);

        emptyMessage = "";
        if (getArguments() != null && !LearningToolsApplication.isTargetedApp()) {
            // In a targeted app, leave the empty view blank
            emptyMessage = getArguments().getString("emptyText", "");
        }
        // The empty view stays blank until setProblems supplies emptyMessage, so no empty-list
        // message shows before any problems are set.
        emptyText.setText("");
        listView.setEmptyView(emptyText);
        listView.addOnLayoutChangeListener(getLayoutChangeListener());

        // Problems set before the view existed were not shown, since updateUi returns early while
        // listView is null.
        if (problems != null)
            updateUi();

        return view;
    }

    @Override
    public void onDestroyView() {
        Timber.v("onDestroyView");
        // Unbinding sets listView and emptyText back to null, which the null checks in updateUi
        // and setProblems depend on after the view is gone.
        bindings.unbind();
        super.onDestroyView();
    }

    public void setFuzzySearchEnabled(boolean fuzzySearchEnabled) {
        this.fuzzySearchEnabled = fuzzySearchEnabled;
    }

    private void updateUi() {
        Timber.v("updateUi");
        if (getActivity() != null && problems != null && listView != null) {
            showProgressDialog(R.string.progress_loading);

            adapter =  new RatedAdapter(getActivity().getApplicationContext(), R.layout.row_test_rating,
                    filteredProblems == null ? problems : filteredProblems);

            hideProgressPending = true;
            listView.setAdapter(adapter);

            // Search is offered only when there is at least one problem to search.
            if (getActivity() instanceof SearchableDrawerActivity)
                ((SearchableDrawerActivity) getActivity()).setSearchEnabled((problems != null && !problems.isEmpty()));

            // With zero rows the dialog is hidden at once; otherwise it stays up with
            // hideProgressPending set.
            if(adapter.getCount() == 0){
                hideProgressDialog();
            }
        }
    }

    public void setProblems(List<QuestionScoredItem> problems) {
        this.problems = problems;
        if (emptyText != null)
            emptyText.setText(emptyMessage);

        updateUi();
        // A search still in force is run again over the new problems.
        if (filteredProblems != null && listView != null)
            onSearch(searchQuery);
    }

    /**
     * Rows currently shown: the filtered count during a search, else the full count, or 0 before
     * any problems are set.
     */
    public int getItemCount() {
        return filteredProblems != null ? filteredProblems.size() :
                problems != null ? problems.size() : 0;
    }

    @OnItemClick(R.id.practice_list)
    void onPracticeListClicked(int position) {
        // The item comes from the current adapter, so during a search the position refers to the
        // filtered list.
        ProblemSet problem = adapter.getItem(position).getQuestion();
        final Bundle bundle = new Bundle();
        bundle.putLong("problemId", problem.getId());
        bundle.putString("problemName", problem.getDisplayName());

        if (getActivity() instanceof Navigator2) {
            ((Navigator2) getActivity()).navigate2(Navigator2.Screen.PracticeTest, bundle);
        }
    }


    /**
     * With no problems set, only the query is stored. A name matches if it contains the query,
     * ignoring case. For example, "cell" matches "Cell Division".
     */
    @Override
    public void onSearch(String filterText) {
        searchQuery = filterText;
        if (problems != null) {
            ((VTActivity)getActivity()).setTitle2(getString(R.string.title_searched, filterText));
            filteredProblems = new ArrayList<>();

            final String filterTextLower = filterText.toLowerCase();

            StringSimilarity stringSimilarity = new StringSimilarity();

            //TODO more efficient searching
            for (QuestionScoredItem item : problems) {
                final String problemNameLower = item.getQuestion().getDisplayName().toLowerCase();
                if (problemNameLower.contains(filterTextLower)) {
                    filteredProblems.add(item);
                } else if (fuzzySearchEnabled) {
                    // Each space-separated word of the name is compared with the whole query, so a
                    // multi-word query rarely passes the fuzzy test.
                    for (String token : problemNameLower.split(" ")) {
                        if (stringSimilarity.similarity(token, filterTextLower) > .7) {
                            filteredProblems.add(item);
                            // Stops after the first close word so an item is never added twice.
                            break;
                        }
                    }
                }
            }
            adapter = new RatedAdapter(getActivity().getApplicationContext(), R.layout.row_test_rating,
                    filteredProblems);
            // During a search the empty view names the query rather than showing the default
            // message.
            emptyText.setText(getString(R.string.message_no_test_filter, filterText));
            listView.setAdapter(adapter);
        }
    }


    @Override
    public void onClearSearch() {
        // Does nothing unless a search is in force; otherwise it restores the full list and the
        // default empty message.
        if (filteredProblems != null) {
            filteredProblems = null;
            Timber.v("Search was cancelled, return to showing all data");
            emptyText.setText(emptyMessage);
            if (problems != null) {
                adapter = new RatedAdapter(getActivity().getApplicationContext(),
                        R.layout.row_test_rating,
                        problems);
                listView.setAdapter(adapter);
            }
        }
    }
}
