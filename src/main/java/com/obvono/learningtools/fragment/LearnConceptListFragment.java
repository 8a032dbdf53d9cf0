/*
 * Shows a list of learning subjects that the user can narrow by search and open. setSubjectNodes
 * wraps the sections into scored items and calls refreshList, which builds an adapter over the
 * current matches if there are any, else over the full list. onSearch and onClearSearch swap the
 * adapter between the filtered and full lists, and a non-null filteredNodes marks a search in
 * force. Nodes set before the view exists are shown in onCreateView once the views are bound.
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

import com.obvono.learningtools.activity.SearchableDrawerActivity;
import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.adapter.HierarchyNodeAdapter;
import com.obvono.learningtools.apbiology.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsEvent;
import unnamed.ComponentProvider;
import unnamed.ListGrouping;
import timber.log.Timber;
import unnamed.Navigator2;
import unnamed.ResultCallback;
import unnamed.ScoredItem;
import unnamed.Section;
import unnamed.StringSimilarity;
import unnamed.UiInjector;

/**
 * Fragment for displaying LearnConcept subject list
 */
public class LearnConceptListFragment extends VTFragment
        implements ResultCallback {

    /**
     * All nodes from the last setSubjectNodes call. It is null until data arrives, and while it is
     * null both refresh and search do nothing.
     */
    private List<ScoredItem> subjectNodes;

    /**
     * Matches for the current search, or null when no search is in force. refreshList shows these
     * in preference to subjectNodes.
     */
    private List<ScoredItem> filteredNodes;

    /**
     * The last query given to onSearch, kept so that a new node list can be filtered again.
     */
    private String searchQuery;

    private Unbinder unbinder;

    /**
     * Adapter to display concept nodes
     */
    private HierarchyNodeAdapter adapter;

    /**
     * Listview to display list of tests
     */
    @BindView(R.id.concept_list)
    ListView listView;

    /**
     * Display to show when concept node list is empty
     */
    @BindView(android.R.id.empty)
    TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_concept_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The host activity must implement ComponentProvider, or the cast throws. With no injector
        // the method returns null and no view is shown.
        UiInjector injector = ((ComponentProvider)getActivity()).getComponent();
        if (injector != null) {
            injector.inject(this);

            emptyText.setText("");
            listView.setEmptyView(emptyText);
            listView.addOnLayoutChangeListener(getLayoutChangeListener());

            if (subjectNodes != null) {
                refreshList();
            }
        } else {
            view = null;
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        Timber.v("onDestroyView");
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Refresh the ui list with the latest model data
     */
    private void refreshList() {
        // Runs only once context, data and list view all exist. Calls made before onCreateView, or
        // after unbind has nulled listView, are skipped.
        if (getContext() != null && subjectNodes != null && listView != null) {
            showProgressDialog(R.string.progress_loading);
            adapter = new HierarchyNodeAdapter(getContext(), R.layout.row_hierarchy_node, filteredNodes == null ? subjectNodes : filteredNodes);
            // The flag marks the dialog as still to be hidden. When the adapter is empty it is
            // hidden right here instead.
            hideProgressPending = true;
            listView.setAdapter(adapter);

            // subjectNodes is non-null at this point, so search is enabled exactly when there is
            // at least one node.
            if (getActivity() instanceof SearchableDrawerActivity) {
                ((SearchableDrawerActivity)getActivity()).setSearchEnabled(subjectNodes == null || subjectNodes.isEmpty() ? false : true);
            }

            if (adapter.getCount() == 0) {
                hideProgressDialog();
            }
        }
    }

    /**
     * Provide a list of section data to display all nodes
     * @param subjectNodes list of section data to display in the list
     */
    public void setSubjectNodes(List<Section> subjectNodes) {
        Timber.v("set subject nodes");
        // This replaces any earlier list. A search still in force is run again over the new
        // nodes, so the matches come from them.
        this.subjectNodes = ListGrouping.wrapAll(subjectNodes);

        if (subjectNodes.isEmpty() && emptyText != null) {
            emptyText.setText(R.string.message_no_concept_test);
        }

        refreshList();
        if (filteredNodes != null && listView != null) {
            onSearch(searchQuery);
        }
    }

    /**
     * On clicking an item from the list, navigate to show more details
     * @param position list item position clicked to get the model data
     */
    @OnItemClick(R.id.concept_list)
    void onSubjectNodeClicked(int position) {
        // The position indexes whichever adapter is set, so a click during a search picks from the
        // matches, not from the full list.
        ScoredItem selectedNode = adapter.getItem(position);
        if (selectedNode != null) {
            Bundle args = new Bundle();
            // The node's getTimeSpent value travels as the id, and the same value is logged as the
            // test id.
            args.putLong("subjectNodeId", selectedNode.getTimeSpent());
            args.putString("subjectNodeName", selectedNode.getLabel());

            // Only a host that implements Navigator2 gets the event logged and the navigation. Any
            // other host ignores the click.
            if (getActivity() instanceof Navigator2) {
                component.trackEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.LearnConceptList)
                        .setEventType(AnalyticsEvent.EventType.Selected)
                        .putParam(AnalyticsEvent.ParamKey.TestId, selectedNode.getTimeSpent())
                        .putParam(AnalyticsEvent.ParamKey.TestName, selectedNode.getLabel())
                        .build()
                );
                ((Navigator2)getActivity()).navigate2(Navigator2.Screen.LearnConcept, args);
            }
        }
    }

    @Override
    public void onSearch(String query) {
        Timber.v("Performing search for %s", query);
        searchQuery = query;
        // The query is stored even before data arrives, but the filter runs only once subjectNodes
        // is set.
        if (subjectNodes == null) {
            return;
        }

        ((VTActivity)getActivity()).setTitle2(getString(R.string.title_searched, query));
        filteredNodes = new ArrayList<>();
        String lowerQuery = query.toLowerCase();
        StringSimilarity stringSimilarity = new StringSimilarity();

        // Keep nodes whose label contains the query or has a word similar enough to it
        for (ScoredItem node : subjectNodes) {
            // Both label and query are lowercased, so matching ignores case. For example, query
            // "cell" keeps "Cell Division" by substring. Otherwise each space-separated word is
            // scored, and the node is kept at the first word scoring above 0.7, so a node is never
            // added twice and list order is preserved.
            String nodeLabel = node.getLabel().toLowerCase();
            if (nodeLabel.contains(lowerQuery)) {
                filteredNodes.add(node);
            } else {
                String[] labels = nodeLabel.split(" ");
                for (String label : labels) {
                    if (stringSimilarity.similarity(label, lowerQuery) > 0.7) {
                        filteredNodes.add(node);
                        break;
                    }
                }
            }
        }

        // The empty text now names the query, so it explains an empty result.
        adapter = new HierarchyNodeAdapter(getContext(), R.layout.row_hierarchy_node, filteredNodes);
        emptyText.setText(getString(R.string.message_no_test_filter, query));
        listView.setAdapter(adapter);
    }

    @Override
    public void onClearSearch() {
        // Does nothing when no search is in force. The null checks below cover a clear that
        // arrives after the view has been torn down.
        if (filteredNodes != null) {
            filteredNodes = null;
            Timber.v("Search was cancelled, return to showing all data");
            if (emptyText != null) {
                emptyText.setText(R.string.message_no_concept_test);
            }
            adapter = new HierarchyNodeAdapter(getContext(), R.layout.row_hierarchy_node, subjectNodes);
            if (listView != null) {
                listView.setAdapter(adapter);
            }
        }
    }
}
