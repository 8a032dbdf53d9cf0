/*
 * Lets the user drill down a subject tree one level at a time, keeping the path walked in history.
 * Each level is loaded by querying published subjects whose parent is the last history entry, on
 * an IO thread with results delivered on the main thread. A tap on a child pushes it and loads
 * again, and navigateBack pops one level. A level with no children is popped and handed to the
 * host as a TutorList screen. history is saved in onSaveInstanceState and restored in
 * onCreateView, so recreation reopens the same level.
 */
package com.obvono.learningtools.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.obvono.learningtools.adapter.CategoryButtonAdapter;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.datamodel.IdItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountStore;
import unnamed.AnalyticsEvent;
import rx.schedulers.Schedulers;
import unnamed.ComponentProvider;
import rx.Observer;
import rx.Subscription;
import unnamed.DatabaseSchema;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;
import unnamed.Navigator2;
import unnamed.SearchApi;
import unnamed.Subject;
import unnamed.TextSpanUtils;

public class SelectSubjectFragment extends VTFragment {
    @BindView(R.id.gridview)
    GridView gridView;

    public SearchApi subjectQuery;

    private Unbinder unbinder;
    private CategoryButtonAdapter adapter;
    private Subscription subscription;

    /**
     * Path from the root subject in the arguments to the level being shown or loaded; the last
     * entry is the current parent.
     */
    private List<IdItem> history = new ArrayList<IdItem>();
    /**
     * Stays 0 when the arguments carry no subjectId, so the root query then asks for subjects
     * whose parent id is 0.
     */
    private long subjectId = 0;
    private String subjectName;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_select_subject, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        Timber.d("Creating Select Subject Fragment");
        ((ComponentProvider) getActivity()).getComponent().inject(this);

        SpannableString chooseSubject = TextSpanUtils.applySpans(getString(R.string.choose_your_subject),
                new TextSpanUtils.SpanMarker("%s", getString(R.string.your),
                        new StyleSpan(Typeface.ITALIC),
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.TutorDetailText))));
        ((TextView) rootView.findViewById(R.id.choose_subject)).setText(chooseSubject);

        Bundle bundle = getArguments();

        if (bundle != null) {
            subjectId = bundle.getLong("subjectId", 0);
            subjectName = bundle.getString("subjectName");
        }

        if (savedInstanceState != null) {
            Parcelable[] ids = savedInstanceState.getParcelableArray("idArray");
            // A restored path reloads its deepest level; when one is restored, the root from the
            // arguments is not pushed again below.
            if (ids != null && ids.length != 0) {
                for (Parcelable parcelable : ids)
                    history.add((IdItem) parcelable);
                loadSubjects(history.get(history.size() - 1).getId());
            }
        }

        if (history.isEmpty()) {
            history.add(new IdItem(subjectName, subjectId));
            loadSubjects(subjectId);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saved as an IdItem array under idArray, which onCreateView casts back entry by entry.
        savedInstanceState.putParcelableArray("idArray", history.toArray(new IdItem[history.size()]));
    }

    @Override
    public void onResume() {
        super.onResume();

        // history becomes empty when the root level had no children and onCompleted popped it
        // before opening the tutor list, so returning here closes the activity.
        if (history.isEmpty()) {
            getActivity().finish();
        }
    }

    private void loadSubjects(long pSubjectId) {
        // With no account nothing is queried and no dialog is shown, so history keeps whatever was
        // pushed before the call.
        if (AccountStore.getCurrentAccount() == null) {
            return;
        }

        showProgressDialog(R.string.progress_loading);
        final List<Subject> results = new ArrayList<Subject>();
        // Keeps only subjects flagged for the tutor gallery whose parent is pSubjectId, sorted by
        // display name ascending.
        String criteria = DatabaseSchema.subjectPublishTutorGallery + "=1 AND " + DatabaseSchema.subjectParentId + "=" + pSubjectId;
        // The subscription is kept so onDestroyView can stop a pending query.
        subscription = subjectQuery.searchQuestions(false, criteria, null, null, null, DatabaseSchema.subjectDisplayName + " asc", null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Subject>>() {
                    @Override
                    public void onNext(List<Subject> items) {
                        // Past the root, the current parent is put first so that position 0 leads
                        // to its tutor list. With history Root, Biology and children Cells and
                        // Genetics, the grid shows Biology, Cells, Genetics. An empty answer adds
                        // nothing, so results stays empty even past the root.
                        if (!items.isEmpty() ) {
                            IdItem last = history.get(history.size() - 1);
                            if (history.size() > 1) {
                                Subject subject = new Subject();
                                subject.setId(last.getId());
                                subject.setDisplayName(last.getName());
                                results.add(subject);
                            }

                            results.addAll(items);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        hideProgressDialog();
                        IdItem currentItem = history.get(history.size() - 1);

                        // No children means a leaf: it is popped and its name and ID go to the
                        // tutor list. A host that is not a Navigator2 leaves history and the grid
                        // as they were.
                        if (results.isEmpty()) {
                            if (getActivity() instanceof Navigator2) {
                                history.remove(history.size() - 1);
                                Bundle bundle = new Bundle();
                                bundle.putString("subjectName", currentItem.getName());
                                bundle.putLong("subjectId", currentItem.getId());
                                ((Navigator2) getActivity()).navigate2(Navigator2.Screen.TutorList, bundle);
                            }
                        } else {
                            // At the root the heading uses the your string; at deeper levels it
                            // names the current subject.
                            SpannableString chooseSubject = TextSpanUtils.applySpans(getString(R.string.choose_your_subject),
                                    new TextSpanUtils.SpanMarker("%s", (history.size() == 1) ? getString(R.string.your) : currentItem.getName(),
                                            new StyleSpan(Typeface.ITALIC),
                                            new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.ListItemDetailText))));
                            ((TextView) rootView.findViewById(R.id.choose_subject)).setText(chooseSubject);

                            // The slide animation plays only when an earlier adapter is being
                            // replaced, not on the first load.
                            if (adapter != null) {
                                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_slide_right);
                                gridView.setLayoutAnimation(controller);
                                gridView.startLayoutAnimation();
                            }
                            adapter = new CategoryButtonAdapter(getActivity(), R.layout.row_category_button, results);
                            gridView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Timber.e("Subject Subscriber error: %s", t.getMessage());
                        hideProgressDialog();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Returns false at the root so the caller handles back itself. Otherwise, for history Root, A,
     * B it drops B and reloads the children of A.
     */
    public boolean navigateBack() {
        if (history.size() <= 1) {
            return false;
        }

        history.remove(history.size() -1);
        loadSubjects(history.get(history.size() - 1).getId());
        return true;
    }

    @OnItemClick(R.id.gridview)
    void onGridItemClick(int position) {
        Subject item = adapter.getItem(position);
        if (item != null) {
            if (history.size() > 1 && position == 0) { // Subject node was selected. Go to tutor list.
                Bundle bundle = new Bundle();
                bundle.putString("subjectName", item.getDisplayName());
                bundle.putLong("subjectId", item.getId());
                ((Navigator2) getActivity()).navigate2(Navigator2.Screen.TutorList, bundle);
            } else {
                Timber.d("They tapped on the %s button", item.getDisplayName());

                AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.SelectSubject)
                        .setEventType(AnalyticsEvent.EventType.Selected)
                        .putParam(AnalyticsEvent.ParamKey.SubjectName, item.getDisplayName())
                        .build();
                component.trackEvent(event);

                // Pushed before loading so that onNext and onCompleted treat the tapped subject as
                // the current level.
                history.add(new IdItem(item.getDisplayName(), item.getId()));
                loadSubjects(item.getId());
            }
        }
    }
}
