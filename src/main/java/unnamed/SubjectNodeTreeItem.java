package unnamed;

/**
 * A read-only tree row with a name, cachedDepth and counts. It has no setters, and answeredCount
 * has no getter.
 */
public class SubjectNodeTreeItem {

    @FieldTag
    @FieldName(value = "name")
    private String name;

    @FieldTag
    @FieldName(value = "cached_depth")
    private int cachedDepth;

    @FieldTag
    @FieldName(value = "question_count")
    private int questionCount;

    @FieldTag
    @FieldName(value = "answered_count")
    private int answeredCount;

    @FieldTag
    @FieldName(value = "correct_count")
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
     * The output label is ProblemRespondentSubjectNodeTreeItem, not this class's name.
     * answeredCount appears here even though it has no getter.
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
