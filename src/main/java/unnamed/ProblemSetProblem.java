/*
 * Links one problem to one problem question, with a display order, percent correct, average time
 * and status. Gson fills the annotated fields. Code sets localId, both ids and the linked
 * ProblemSet and ProblemQuestion objects through setters.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;

public class ProblemSetProblem {

    private long localId;
    private Calendar createdAt;

    /**
     * Server id with a getter but no setter, so only Gson or the full constructor sets it.
     */
    @Expose
    @SerializedName(value = "id")
    private long id;

    @Expose
    @SerializedName(value = "problem_id")
    private long problemId;

    @Expose
    @SerializedName(value = "problem_question_id")
    private long problemQuestionId;

    /**
     * Position of the question within the problem, stored as a long; nothing in this class sorts
     * by it.
     */
    @Expose
    @SerializedName(value = "display_order")
    private long displayOrder;

    /**
     * The only floating-point value here; this class sets no range or scale on it.
     */
    @Expose
    @SerializedName(value = "percent_correct")
    private double percentCorrect;

    @Expose
    @SerializedName(value = "avg_time")
    private long avgTime;

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "updated_at")
    private java.util.Calendar updatedAt;

    public long getLocalId() {
        return localId;
    }

    public Calendar getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return id;
    }

    public long getProblemId() {
        return problemId;
    }

    public long getProblemQuestionId() {
        return problemQuestionId;
    }

    public long getDisplayOrder() {
        return displayOrder;
    }

    public double getPercentCorrect() {
        return percentCorrect;
    }

    public long getAvgTime() {
        return avgTime;
    }

    public String getStatus() {
        return status;
    }

    public java.util.Calendar getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Returns the object set through setProblemQuestion, or null before that; it is not looked up
     * from problemQuestionId.
     */
    public ProblemQuestion getProblemQuestion() {
        return problemQuestion;
    }

    /**
     * Local key set in code; it has no Gson mapping.
     */
    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setProblemId(long problemId) {
        this.problemId = problemId;
    }

    public void setProblemQuestionId(long problemQuestionId) {
        this.problemQuestionId = problemQuestionId;
    }

    /**
     * problemSet and problemQuestion have no SerializedName mapping and are assigned only through their
     * setters.
     */
    private ProblemSet problemSet;

    private ProblemQuestion problemQuestion;

    public void setProblemSet(ProblemSet problemSet) {
        this.problemSet = problemSet;
    }

    public void setProblemQuestion(ProblemQuestion problemQuestion) {
        this.problemQuestion = problemQuestion;
    }

    /**
     * Takes the scalar fields in declaration order. Four longs sit together, so swapped arguments
     * still compile.
     */
    public ProblemSetProblem(long localId, Calendar createdAt, long id, long problemId, long problemQuestionId, long displayOrder,
                             double percentCorrect, long avgTime, String status, Calendar updatedAt) {
        this.localId = localId;
        this.createdAt = createdAt;
        this.id = id;
        this.problemId = problemId;
        this.problemQuestionId = problemQuestionId;
        this.displayOrder = displayOrder;
        this.percentCorrect = percentCorrect;
        this.avgTime = avgTime;
        this.status = status;
        this.updatedAt = updatedAt;
    }

    /**
     * Gson creates instances through this constructor; unmapped fields stay 0 or null.
     */
    public ProblemSetProblem()
    {

    }
}
