/*
 * Declares one members-injection method for each screen class that receives dependencies: two
 * component types, twenty-three activities, one dialog and ten fragments. Java picks the overload
 * from the argument's declared type at compile time. A class that is not listed therefore resolves
 * to the most specific listed supertype, or does not compile if none applies.
 */
package unnamed;

import com.obvono.learningtools.activity.DebugActivity;
import com.obvono.learningtools.activity.DiagnosticTestListDrawerActivity;
import com.obvono.learningtools.activity.DrawerActivity;
import com.obvono.learningtools.activity.FlashcardConceptActivity;
import com.obvono.learningtools.activity.FlashcardConceptListDrawerActivity;
import com.obvono.learningtools.activity.FlashcardEditActivity;
import com.obvono.learningtools.activity.FlashcardPracticeActivity;
import com.obvono.learningtools.activity.FreeTrialActivity;
import com.obvono.learningtools.activity.LearnConceptActivity;
import com.obvono.learningtools.activity.LearnConceptListDrawerActivity;
import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.activity.PracticeTestActivity;
import com.obvono.learningtools.activity.PracticeTestListDrawerActivity;
import com.obvono.learningtools.activity.QuestionDayActivity;
import com.obvono.learningtools.activity.RecommendActivity;
import com.obvono.learningtools.activity.RequestTutorActivity;
import com.obvono.learningtools.activity.ResultsViewActivity;
import com.obvono.learningtools.activity.SelectProblemSubjectActivity;
import com.obvono.learningtools.activity.SelectTutorSubjectActivity;
import com.obvono.learningtools.activity.SplashActivity;
import com.obvono.learningtools.activity.TutorDetailActivity;
import com.obvono.learningtools.activity.TutorListActivity;
import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.dialog.SendFeedbackDialog;
import com.obvono.learningtools.fragment.FindTutorFragment;
import com.obvono.learningtools.fragment.FlashcardFragment;
import com.obvono.learningtools.fragment.LearnConceptListFragment;
import com.obvono.learningtools.fragment.PracticeTestFragment;
import com.obvono.learningtools.fragment.ResultsViewFragment;
import com.obvono.learningtools.fragment.SelectProblemSubjectFragment;
import com.obvono.learningtools.fragment.SelectSubjectFragment;
import com.obvono.learningtools.fragment.TestTakenFragment;
import com.obvono.learningtools.fragment.TutorDetailsFragment;
import com.obvono.learningtools.fragment.TutorListFragment;

public interface UiInjector
{
    /**
     * The two component types come first and take the same kind of injection as the screens below.
     */
    void inject(HomeComponent injectee);
    void inject(FragmentComponent injectee);

    /**
     * Activities. A new activity that needs injection needs its own overload here; otherwise its
     * call binds to a listed superclass overload, if one applies, and that overload's parameter
     * type decides which method runs.
     */
    void inject(DebugActivity activity);
    void inject(DiagnosticTestListDrawerActivity activity);
    void inject(DrawerActivity activity);
    void inject(FlashcardConceptActivity activity);
    void inject(FlashcardConceptListDrawerActivity activity);
    void inject(FlashcardEditActivity activity);
    void inject(FlashcardPracticeActivity activity);
    void inject(FreeTrialActivity activity);
    void inject(LearnConceptActivity activity);
    void inject(LearnConceptListDrawerActivity activity);
    void inject(MainActivity activity);
    void inject(PracticeTestActivity activity);
    void inject(PracticeTestListDrawerActivity activity);
    void inject(QuestionDayActivity activity);
    void inject(RecommendActivity activity);
    void inject(RequestTutorActivity activity);
    void inject(ResultsViewActivity activity);
    void inject(SelectProblemSubjectActivity activity);
    void inject(SelectTutorSubjectActivity activity);
    void inject(SplashActivity activity);
    void inject(TutorDetailActivity activity);
    void inject(TutorListActivity activity);
    void inject(VTActivity activity);

    /**
     * SendFeedbackDialog is the only dialog here, and it gets one overload like each activity.
     */
    void inject(SendFeedbackDialog dialog);

    /**
     * Fragments. Each listed fragment class has its own overload, and a fragment subclass that is
     * not listed resolves to its nearest listed superclass.
     */
    void inject(FindTutorFragment fragment);
    void inject(FlashcardFragment fragment);
    void inject(LearnConceptListFragment fragment);
    void inject(PracticeTestFragment fragment);
    void inject(ResultsViewFragment fragment);
    void inject(SelectProblemSubjectFragment fragment);
    void inject(SelectSubjectFragment fragment);
    void inject(TestTakenFragment fragment);
    void inject(TutorDetailsFragment fragment);
    void inject(TutorListFragment fragment);
}
