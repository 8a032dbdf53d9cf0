/*
 * Shows a list of concept flashcards that callers supply through setConcepts, with a search filter
 * driven by the host's onSearch and onClearSearch calls. concepts holds the full list and
 * filteredConcepts the current search result, which is null when no search is active; each adapter
 * is built from whichever one applies. Data can arrive before the view exists, so refreshList
 * waits for a context, a list view and data, and onCreateView calls it again. Tapping a row tracks
 * the choice and asks a Navigator2 host to open that concept.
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

import unnamed.AnalyticsEvent.AnalyticsEventBuilder;
import unnamed.AnalyticsEvent.EventType;
import unnamed.AnalyticsEvent.ParamKey;
import unnamed.AnalyticsEvent.ScreenName;
import unnamed.Navigator2;
import unnamed.ResultCallback;
import unnamed.ScoredItem;
import unnamed.StringSimilarity;
import timber.log.Timber;

public class FlashcardConceptListFragment extends VTFragment
	implements ResultCallback
{
	@BindView(R.id.flashcard_list) ListView listView;
	@BindView(android.R.id.empty) TextView emptyText;

	private Unbinder unbinder;
	/**
	 * Full list from setConcepts; while it is null there is nothing to show or search.
	 */
	private List<ScoredItem> concepts;
	/**
	 * Null means no search is active. Non-null, even when empty, means the list is showing search
	 * results.
	 */
	private List<ScoredItem> filteredConcepts;
	/**
	 * Kept so setConcepts can rerun the last search against new data.
	 */
	private String searchQuery;
	private HierarchyNodeAdapter adapter;

	// --------------------------------------------------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_flashcard_concept_list, container, false);

		unbinder = ButterKnife.bind(this, rootView);

		// Place an empty list TextView
		emptyText.setText("");

		// The empty view appears when the adapter has zero rows. Its text starts blank and is
		// later set by setConcepts or a search.
		listView.setEmptyView(emptyText);
		listView.addOnLayoutChangeListener(getLayoutChangeListener());

		// If data was set while we weren't attached, resolve it
		if(concepts != null)
			refreshList();

		return rootView;
	}

	// --------------------------------------------------------------------------------------------------

	@Override
	public void onDestroyView()
	{
		Timber.d("onDestroyView");

		unbinder.unbind();

		super.onDestroyView();
	}

	// --------------------------------------------------------------------------------------------------

	private void refreshList()
	{
		// setConcepts can be called while detached or without a view, so nothing is built until
		// there is a context, a view and data.
		if(getContext() != null && concepts != null && listView != null)
		{
			showProgressDialog(R.string.progress_loading);

			// Uses the search results while a search is active, otherwise the full list.
			adapter = new HierarchyNodeAdapter(getContext(), R.layout.row_hierarchy_node,
				filteredConcepts == null ? concepts : filteredConcepts);

			// The flag is raised before the adapter is attached; with zero rows the dialog is
			// hidden directly below.
			hideProgressPending = true;

			listView.setAdapter(adapter);

			// Search is enabled only while there are concepts; an empty list disables it.
			if (getActivity() instanceof SearchableDrawerActivity)
			{
				((SearchableDrawerActivity) getActivity())
					.setSearchEnabled(!(concepts == null || concepts.isEmpty()));
			}

			if(adapter.getCount() == 0)
				hideProgressDialog();
		}
	}

	// --------------------------------------------------------------------------------------------------

	public void setConcepts(List<ScoredItem> concepts)
	{
		this.concepts = concepts;

		// The no-flashcards text is set only for a non-null empty list, and only when the view
		// exists.
		if(concepts != null && concepts.isEmpty() && emptyText != null)
		{
			emptyText.setText(R.string.message_no_concept_flashcards);
		}

		refreshList();
		// A search still in force is run again over the new concepts.
		if(filteredConcepts != null && listView != null)
			onSearch(searchQuery);
	}

	// --------------------------------------------------------------------------------------------------

	public int getConceptCount()
	{
		// Counts what is shown: with 30 concepts and a search matching 4 it returns 4, after
		// clearing 30, and before any data 0.
		return filteredConcepts != null ? filteredConcepts.size() : concepts != null ? concepts.size() : 0;
	}

	// --------------------------------------------------------------------------------------------------

	@OnItemClick(R.id.flashcard_list) void onSubjectNodeClicked(int pos)
	{
		// Reads from the adapter, so while a search is active positions refer to the filtered
		// list.
		ScoredItem hierarchyNode = adapter.getItem(pos);

		if(hierarchyNode != null)
		{
			Bundle args = new Bundle();

			// The id passed on is the item's getTimeSpent value.
			args.putLong("problemId", hierarchyNode.getTimeSpent());
			args.putString("problemName", hierarchyNode.getLabel());

			// Go to the flashcard concept
			if (getActivity() instanceof Navigator2)
			{
				component.track(new AnalyticsEventBuilder()

					.setScreen(ScreenName.FlashcardConceptList)
					.setEventType(EventType.Selected)

					.putParam(ParamKey.TestId, hierarchyNode.getTimeSpent())
					.putParam(ParamKey.TestName, hierarchyNode.getLabel())

				.build());

				((Navigator2) getActivity()).navigate2(Navigator2.Screen.FlashcardConcept, args);
			}

		}
	}

	// --------------------------------------------------------------------------------------------------

	@Override
	public void onSearch(String query)
	{
		// Saved even when concepts is null, so setConcepts can apply the query later.
		searchQuery = query;
		// Pick out which concepts to show
		if(concepts != null)
		{
			((VTActivity)getActivity()).setTitle(getString(R.string.title_searched, query));

			filteredConcepts = new ArrayList<>();
			final String lowerCase = query.toLowerCase();

			StringSimilarity ss = new StringSimilarity();

			// A concept matches when its lower-cased label contains the lower-cased query, or when
			// any space-separated word of the label scores above 0.7 against it. For example, the
			// query "cell" keeps "Cell Division" by substring.
			for(ScoredItem test : concepts)
			{
				String testName = test.getLabel().toLowerCase();

				if (testName.contains(lowerCase))
				{
					filteredConcepts.add(test);
				}
				else
				{
					// See if any words in the title are a close match

					for (String word : testName.split(" "))
					{
						if (ss.similarity(word, lowerCase) > 0.7)
						{
							// "Close enough" :)
							filteredConcepts.add(test);
							break;
						}
					}
				}
			}

			adapter = new HierarchyNodeAdapter(getContext(), R.layout.row_hierarchy_node, filteredConcepts);

			// The empty text names the query, so a search with no matches explains the blank list.
			emptyText.setText(getString(R.string.message_no_test_filter, query));
			listView.setAdapter(adapter);
		}
	}

	// --------------------------------------------------------------------------------------------------

	@Override
	public void onClearSearch()
	{
		// Does nothing when no search is active.
		if(filteredConcepts != null)
		{
			filteredConcepts = null;

			if(emptyText != null)
				emptyText.setText(R.string.message_no_concept_flashcards);

			if (concepts != null)
			{
				adapter = new HierarchyNodeAdapter(getContext(), R.layout.row_hierarchy_node, concepts);

				if (listView != null)
				{
					listView.setAdapter(adapter);
				}
			}
		}
	}

	// --------------------------------------------------------------------------------------------------

}
