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

/**
 * The subject spinner of an app that is not targeted at one subject. It lists the recently used
 * subjects (LearningToolsApplication.getEvents(), the current one first) followed by a "select
 * subject" row with id -1. Each refresh reports the first row as the loaded subject; picking
 * another row reports it as selected, and the host opens the subject screen for id -1.
 */
public class SubjectLoader extends SubjectSpinner<SubjectLoader.Listener, SubjectLoader.Callback> {

    /**
     * Host callbacks; override the ones needed. onSubjectLoaded gets the current subject on each
     * refresh, onSubjectSelected a row the user picked.
     */
    public static abstract class Listener {
        public void onSubjectLoaded(Topic subject) {
        }

        public void onSubjectSelected(Topic subject) {
        }
    }

    /**
     * The same events under other names: onSubjectLoaded and onSubjectChanged get the current
     * subject on each refresh, onSubjectSelected a row the user picked.
     */
    public static abstract class Callback {
        public void onSubjectLoaded(Topic subject) {
        }

        public void onSubjectChanged(Topic subject) {
        }

        public void onSubjectSelected(Topic subject) {
        }
    }

    private final Activity host;
    private final TextView label;
    private final List<Topic> subjects = new ArrayList<>();
    private SubjectSpinnerAdapter adapter;
    /**
     * The row shown in the spinner. A selection event for this row is the spinner echoing a
     * programmatic setSelection, not a pick by the user.
     */
    private int shownPosition = 0;

    /**
     * anchor is the spinner itself or a view holding the action bar spinner. label, if given, is
     * shown only while there are no recent subjects.
     */
    public SubjectLoader(Activity host, View anchor, TextView label, Listener listener) {
        this(host, anchor, label);
        this.listener = listener;
        refresh();
    }

    public SubjectLoader(Activity host, View anchor, TextView label, Callback callback) {
        this(host, anchor, label);
        this.callback = callback;
        refresh();
    }

    private SubjectLoader(Activity host, View anchor, TextView label) {
        super(anchor);
        this.host = host;
        this.label = label;
        adapter = new SubjectSpinnerAdapter(host, R.layout.spinner_simple, subjects);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != shownPosition && position < subjects.size()) {
                    Topic subject = subjects.get(position);
                    if (subject.getId() == -1) {
                        // The select row is an action, so the current subject stays shown.
                        spinner.setSelection(shownPosition);
                    } else {
                        shownPosition = position;
                        adapter.setSelectedId(subject.getId());
                    }
                    notifySelected(subject);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Rebuilds the rows from the recent subjects and reports the first one as loaded. With no
     * recent subjects the spinner is hidden and nothing is reported.
     */
    public void refresh() {
        subjects.clear();
        subjects.addAll(LearningToolsApplication.getEvents());
        boolean hasSubjects = subjects.size() > 0;
        if (hasSubjects) {
            Topic selectRow = new Topic();
            selectRow.setId(-1);
            selectRow.setSubject(host.getString(R.string.title_activity_select_subject));
            subjects.add(selectRow);
            adapter.setSelectedId(subjects.get(0).getId());
        }
        adapter.notifyDataSetChanged();
        shownPosition = 0;
        spinner.setSelection(0);
        spinner.setVisibility(hasSubjects ? View.VISIBLE : View.GONE);
        if (label != null) {
            label.setVisibility(hasSubjects ? View.GONE : View.VISIBLE);
        }
        if (hasSubjects) {
            notifyLoaded(subjects.get(0));
        }
    }

    public void load() {
        refresh();
    }

    private void notifyLoaded(Topic subject) {
        if (listener != null) {
            listener.onSubjectLoaded(subject);
        }
        if (callback != null) {
            callback.onSubjectLoaded(subject);
            callback.onSubjectChanged(subject);
        }
    }

    private void notifySelected(Topic subject) {
        if (listener != null) {
            listener.onSubjectSelected(subject);
        }
        if (callback != null) {
            callback.onSubjectSelected(subject);
        }
    }
}
