package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.adapter.SubjectSpinnerAdapter;
import com.obvono.learningtools.apbiology.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The subject spinner of an app targeted at one subject. load (start) asks problemRepository for
 * the subjects that have content for the host's section; the list arrives off the main thread and
 * is announced to the host, which applies it on the UI thread with show (refresh, reload,
 * showPicker). Applying selects the current subject (the repository's, else the first) and
 * reports it; a row the user picks becomes the current subject and is reported as selected. The
 * label, the host's "select a subject" prompt, is shown while there are no subjects.
 */
public class FragmentComponent extends SubjectSpinner<FragmentComponent.Listener, FragmentComponent.Callback> {

    /**
     * Host callbacks; override the ones needed. onSubjectsLoaded, onEmpty, onReady and
     * retrySubjectLoad announce a loaded list, off the main thread. onInitialSubject and
     * onSubjectLoaded get the current subject when the list is applied, onSubjectSelected a row
     * the user picked.
     */
    public static abstract class Listener {
        public void onSubjectsLoaded() {
        }

        public void onEmpty() {
        }

        public void onReady() {
        }

        public void retrySubjectLoad() {
        }

        public void onInitialSubject(Topic subject) {
        }

        public void onSubjectLoaded(Topic subject) {
        }

        public void onSubjectSelected(Topic subject) {
        }
    }

    /**
     * The same events under other names: onCancelled announces a loaded list, off the main thread;
     * onSubjectSelected gets the current subject when the list is applied and onSubjectChanged a
     * row the user picked.
     */
    public static abstract class Callback {
        public void onCancelled() {
        }

        public void onSubjectSelected(Topic subject) {
        }

        public void onSubjectChanged(Topic subject) {
        }
    }

    /**
     * Filled by inject in the constructor.
     */
    public ProblemRepository problemRepository;

    private final Activity host;
    private final int sectionId;
    private final TextView label;
    private final List<Topic> subjects = new ArrayList<>();
    private List<Topic> loadedSubjects = new ArrayList<>();
    private final SubjectSpinnerAdapter adapter;
    private final ProblemRepository.Listener repositoryListener;
    private boolean loading = false;
    private boolean active = false;
    /**
     * The row shown in the spinner. A selection event for this row is the spinner echoing a
     * programmatic setSelection, not a pick by the user.
     */
    private int shownPosition = 0;

    /**
     * sectionId filters the subjects by the counts the host's section needs (as in
     * ProblemRepository.recordEvent). anchor is the spinner itself or a view holding the action
     * bar spinner.
     */
    public FragmentComponent(Activity host, int sectionId, View anchor, TextView label, Listener listener) {
        this(host, sectionId, anchor, label);
        this.listener = listener;
    }

    public FragmentComponent(Activity host, int sectionId, View anchor, TextView label, Callback callback) {
        this(host, sectionId, anchor, label);
        this.callback = callback;
    }

    private FragmentComponent(Activity host, int sectionId, View anchor, TextView label) {
        super(anchor);
        this.host = host;
        this.sectionId = sectionId;
        this.label = label;
        LearningToolsApplication.getInstance().getAppComponent()
                .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

        adapter = new SubjectSpinnerAdapter(host, R.layout.spinner_simple, subjects);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != shownPosition && position < subjects.size()) {
                    shownPosition = position;
                    Topic subject = subjects.get(position);
                    adapter.setSelectedId(subject.getId());
                    problemRepository.loadProblem(subject.getId());
                    notifySelected(subject);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        repositoryListener = new EmptyListener() {
            @Override
            public void onItems(List<QuestionGroup> groups) {
                List<Topic> topics = new ArrayList<>();
                for (QuestionGroup group : groups) {
                    topics.addAll(group.getQuestions());
                }
                Timber.d("subject picker loaded %d subjects", topics.size());
                loadedSubjects = topics;
                notifyListLoaded();
            }
        };
        problemRepository.addListener(repositoryListener);
    }

    /**
     * Starts loading the subjects. isLoading is true until the list is applied.
     */
    public void load() {
        loading = true;
        problemRepository.recordEvent(sectionId, "");
    }

    public void start() {
        load();
    }

    /**
     * Applies the loaded subjects to the spinner and reports the current one. Must run on the UI
     * thread.
     */
    public void show() {
        subjects.clear();
        subjects.addAll(loadedSubjects);
        loading = false;
        active = subjects.size() > 0;

        Topic current = null;
        shownPosition = 0;
        long currentId = problemRepository.getCurrentSubjectId();
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i).getId() == currentId) {
                current = subjects.get(i);
                shownPosition = i;
            }
        }
        if (current == null && active) {
            current = subjects.get(0);
            problemRepository.loadProblem(current.getId());
        }

        adapter.setSelectedId(current == null ? -1 : current.getId());
        adapter.notifyDataSetChanged();
        spinner.setSelection(shownPosition);
        spinner.setVisibility(active ? View.VISIBLE : View.GONE);
        label.setVisibility(active ? View.GONE : View.VISIBLE);

        if (current != null) {
            notifyInitial(current);
        }
    }

    public void showPicker() {
        show();
    }

    public void refresh() {
        show();
    }

    public void reload() {
        show();
    }

    /**
     * Hides the prompt label, leaving the spinner as it is.
     */
    public void hide() {
        label.setVisibility(View.GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isBusy() {
        return loading;
    }

    public boolean isSelectionPending() {
        return loading;
    }

    /**
     * True while the spinner shows subjects to pick from.
     */
    public boolean isActive() {
        return active;
    }

    public boolean isHeaderEnabled() {
        return active;
    }

    public boolean isShowing() {
        return active;
    }

    /**
     * Stops listening to the repository and the spinner; the host calls this when it is destroyed.
     */
    @Override
    public void release() {
        problemRepository.removeListener(repositoryListener);
        super.release();
    }

    private void notifyListLoaded() {
        if (listener != null) {
            listener.onSubjectsLoaded();
            listener.onEmpty();
            listener.onReady();
            listener.retrySubjectLoad();
        }
        if (callback != null) {
            callback.onCancelled();
        }
    }

    private void notifyInitial(Topic subject) {
        if (listener != null) {
            listener.onInitialSubject(subject);
            listener.onSubjectLoaded(subject);
        }
        if (callback != null) {
            callback.onSubjectSelected(subject);
        }
    }

    private void notifySelected(Topic subject) {
        if (listener != null) {
            listener.onSubjectSelected(subject);
        }
        if (callback != null) {
            callback.onSubjectChanged(subject);
        }
    }
}
