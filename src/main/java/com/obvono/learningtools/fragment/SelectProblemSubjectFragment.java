/*
 * Shows question groups from a repository as a sectioned grid and forwards the item the user
 * picks. onCreateView binds the grid, reads the IDs from the arguments, and builds both the grid
 * click handler and the repository listener. onResume attaches that listener and requests the
 * subjects, and onPause detaches it. Results arrive in onItems, are stored in subjects, and
 * buildSections turns them into one UploadBatch per group for the grid. onSearch and onClearSearch
 * filter the grid and swap the host's title.
 */
package com.obvono.learningtools.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvono.common.control.SectionGridView;
import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.activity.SelectProblemSubjectActivity;
import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.apbiology.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.EmptyListener;
import timber.log.Timber;
import unnamed.ProblemRepository;
import unnamed.QuestionGroup;
import unnamed.ResultCallback;
import unnamed.DocumentInfo;
import unnamed.Topic;
import unnamed.UploadBatch;

public class SelectProblemSubjectFragment extends VTFragment implements ResultCallback {
    @BindView(R.id.section_grid)
    SectionGridView sectionGrid;

    private Unbinder unbinder;
    private List<QuestionGroup> subjects;
    private String defaultTitle;

    /**
     * Read from the arguments in onCreateView, each defaulting to 0 when its key is absent;
     * sectionId is the value loadSubjects passes to the repository.
     */
    private long problemSubjectId;
    private int sectionId;

    public ProblemRepository subjectPresenter;

    private ProblemRepository.Listener subjectListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_select_problem_subject, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Without a signed-in account the fragment returns no view, leaving injection, argument
        // parsing, grid setup and subjectListener undone; onResume also skips loading while there
        // is no account.
        if (AccountStore.getCurrentAccount() == null) {
            return null;
        }

        LearningToolsApplication.getInstance().getAppComponent()
                .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

        if (getArguments() != null) {
            problemSubjectId = getArguments().getLong("problemSubjectId");
            sectionId = getArguments().getInt("sectionId");

            Timber.d("The passed problem subject ID is %d with section ID %d", problemSubjectId, sectionId);
        }

        sectionGrid.setNoResultsStringResId(R.string.message_no_subjects);
        // A tap asks the repository for the item's problem; only a SelectProblemSubjectActivity
        // host also gets the analytics event and the subject's name and ID.
        sectionGrid.setOnSectionClickedListener(new SectionGridView.SectionClickListener() {
            @Override
            public void onSectionClicked(SectionGridView grid, UploadBatch batch, DocumentInfo item) {
                subjectPresenter.loadProblem(item.getId());
                if (getActivity() instanceof SelectProblemSubjectActivity) {
                    AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                            .setScreen(AnalyticsEvent.ScreenName.SelectSubject)
                            .setEventType(AnalyticsEvent.EventType.Selected)
                            .putParam(AnalyticsEvent.ParamKey.SubjectName, item.getName())
                            .build();
                    component.trackEvent(event);

                    ((SelectProblemSubjectActivity) getActivity()).onSubjectSelected(item.getName(), item.getId());
                }
            }
        });


        // Kept so onClearSearch can restore the title. The cast requires the host to be a
        // VTActivity.
        defaultTitle = ((VTActivity) getActivity()).getTitleText();

        // Repository callbacks are moved onto the UI thread before they touch the dialog or grid;
        // if the fragment has no activity by then, the result is dropped.
        subjectListener = new EmptyListener() {
            @Override
            public void onItems(final List<QuestionGroup> items) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            subjects = items;
                            buildGridData();
                            // sectionGrid is null once onDestroyView has unbound the views, so the
                            // layout request is skipped then.
                            if (sectionGrid != null) {
                                sectionGrid.requestLayout();
                            }
                        }
                    });
            }

            @Override
            public void onMessage(final String message) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            AlertHelper.showAlert(getActivity(), getString(R.string.title_dialog_select_subject), message, true);
                        }
                    });
            }
        };

        return rootView;
    }

    /**
     * Called from onResume on every resume with an account. In this file, the progress dialog it
     * shows is hidden only by subjectListener's onItems and onMessage.
     */
    private void loadSubjects() {
        // don't load anything if we have headers;
        if (sectionGrid.hasHeaders()) {
            return;
        }

        showProgressDialog(R.string.progress_loading_subjects);
        subjectPresenter.recordEvent(sectionId, "");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detached while paused so repository callbacks don't reach a paused fragment; the null
        // check covers a presenter that was never set.
        if (subjectPresenter != null)
            subjectPresenter.removeListener(subjectListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added before loadSubjects so the reply to the request below has a
        // receiver.
        if (subjectPresenter != null)
            subjectPresenter.addListener(subjectListener);

        if (AccountStore.getCurrentAccount() != null)
            loadSubjects();
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets sectionGrid to null through the generated binding, which is why the
        // listener, buildGridData and the search handlers check it; unbinding twice throws
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Makes one section per group, named by the group title, and shortens topic names that repeat
     * the singular title. For group Cells the prefix becomes Cell. Cell Membrane then shows as
     * Membrane and keeps the full name as a second field. A bare Cell finds no space from index 4
     * and stays whole. Genetics does not start with Cell and is added unchanged. The caller must
     * pass a non-null list.
     */
    private List<UploadBatch> buildSections(List<QuestionGroup> items) {
        List<UploadBatch> list = new ArrayList<UploadBatch>(items.size());
        for (QuestionGroup group : items) {
            UploadBatch batch = new UploadBatch(group.getTitle(), 0);
            list.add(batch);

            String title = group.getTitle();
            if (title.endsWith("s")) {
                title = title.substring(0, title.length() - 1);
            }

            for (Topic topic : group.getQuestions()) {
                if (topic.getSubject().startsWith(title)) {
                    // The search for the space starts just past the matched prefix, so the shown
                    // name is whatever follows the first space after it.
                    int delimiter = topic.getSubject().indexOf(' ', title.length());

                    if (delimiter != -1) {
                        DocumentInfo item = new DocumentInfo(topic.getSubject().substring(delimiter + 1), topic.getSubject(), topic.getId());
                        batch.addItem(item);
                    } else {
                        DocumentInfo item = new DocumentInfo(topic.getSubject(), topic.getId());
                        batch.addItem(item);
                    }
                } else {
                    DocumentInfo item = new DocumentInfo(topic.getSubject(), topic.getId());
                    batch.addItem(item);
                }
            }
        }

        return list;
    }

    private void buildGridData() {
        List<QuestionGroup> items = subjects;
        if (items != null && !items.isEmpty()) {
            if (sectionGrid != null) {
                List<UploadBatch> list = buildSections(items);
                sectionGrid.setHeaders(list);
            } else {
                Timber.w("warning: at buildGridData time sectionGrid is null");
            }
        }
    }

    @Override
    public void onSearch(String query) {
        // Skipped after the view is unbound. The toolbar shows the query until onClearSearch.
        if (sectionGrid != null) {
            sectionGrid.applyFilter(query);
            AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.SelectSubject)
                    .setEventType(AnalyticsEvent.EventType.Search)
                    .putParam(AnalyticsEvent.ParamKey.Value, query)
                    .build();
            component.trackEvent(event);
            ((VTActivity) getActivity()).setTitle2(getString(R.string.title_searched, query));
        }
    }

    @Override
    public void onClearSearch() {
        if (sectionGrid != null) {
            // Undoes onSearch by passing a null filter to the grid and restoring the title
            // captured in onCreateView; like onSearch, it does nothing once the view is unbound.
            sectionGrid.applyFilter(null);
            ((VTActivity) getActivity()).setTitle2(defaultTitle);
        }
    }
}
