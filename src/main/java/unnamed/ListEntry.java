package unnamed;

/**
 * One row of subject_node_problem_question: links a subject node to one of its problem questions.
 * The question itself is attached after loading and is not stored in the row.
 */
public class ListEntry {

    private long localId;

    private long subjectNodeId;

    private long problemQuestionId;

    private ProblemQuestion problemQuestion;

    public ListEntry(long localId, long subjectNodeId, long problemQuestionId) {
        this.localId = localId;
        this.subjectNodeId = subjectNodeId;
        this.problemQuestionId = problemQuestionId;
    }

    public long getLocalId() {
        return localId;
    }

    public long getSubjectNodeId() {
        return subjectNodeId;
    }

    public long getProblemQuestionId() {
        return problemQuestionId;
    }

    /**
     * The id of the linked problem question, the key its card is loaded by.
     */
    public long getId() {
        return problemQuestionId;
    }

    public ProblemQuestion getProblemQuestion() {
        return problemQuestion;
    }

    public void setProblemQuestion(ProblemQuestion problemQuestion) {
        this.problemQuestion = problemQuestion;
    }
}
