/*
 * Pairs a display title with the list of Topic objects grouped under it; the list is stored and
 * returned as given.
 */
package unnamed;

import java.util.List;

/**
 * Grouped listing of questions
 */
public class QuestionGroup {
    private String title;
    private List<Topic> questions;

    public QuestionGroup(String name, List<Topic> questions) {
        this.title = name;
        this.questions = questions;
    }

    public String getTitle() {
        return title;
    }

    public List<Topic> getQuestions() {
        return questions;
    }
}
