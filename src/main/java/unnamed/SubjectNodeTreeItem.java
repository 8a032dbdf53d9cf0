/*
 * Gson target for one row of a subject tree, with a name, a depth and three question counts,
 * exposed through getters and toString.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectNodeTreeItem {

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "cached_depth")
    private int cachedDepth;

    @Expose
    @SerializedName(value = "question_count")
    private int questionCount;

    /**
     * Has no getter, so outside this class it appears only in the toString output.
     */
    @Expose
    @SerializedName(value = "answered_count")
    private int answeredCount;

    @Expose
    @SerializedName(value = "correct_count")
    private int correctCount;

    public SubjectNodeTreeItem() {

    }

    public String getName() {
        return name;
    }

    public int getCachedDepth() {
        return cachedDepth;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    /**
     * Prints every field. For example, name Algebra, depth 1 and counts 10, 7 and 5 give
     * ProblemRespondentSubjectNodeTreeItem{name='Algebra', cachedDepth=1, questionCount=10,
     * answeredCount=7, correctCount=5}, and a null name prints as 'null'.
     */
    @Override
    public String toString() {
        return "ProblemRespondentSubjectNodeTreeItem{" +
                "name='" + name + '\'' +
                ", cachedDepth=" + cachedDepth +
                ", questionCount=" + questionCount +
                ", answeredCount=" + answeredCount +
                ", correctCount=" + correctCount +
                '}';
    }
}
