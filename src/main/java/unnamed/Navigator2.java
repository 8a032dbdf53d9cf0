/*
 * Lists the screens a navigation request can target, and takes one such request together with a
 * Bundle of arguments.
 */
package unnamed;

import android.os.Bundle;

public interface Navigator2 {
    /**
     * NavigationListener.navigate takes these same values.
     */
    enum Screen {
        DiagnosticTestList,
        DiagnosticTest,
        PracticeTestList,
        PracticeTest,
        TestTakenList,
        QuestionDay,
        LearnConceptList,
        LearnConcept,
        FlashcardConceptList,
        FlashcardConcept,
        FlashcardMaker,
        FlashcardEdit,
        FlashcardPractice,
        FindTutor,
        TutorList,
        TutorDetails,
        TutorRequest,
        TestResults,
        SelectTutorSubject,
        FreeTrial
    }

    void navigate2(Screen screen, Bundle bundle);
}
