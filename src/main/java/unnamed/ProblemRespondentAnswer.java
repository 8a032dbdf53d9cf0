/*
 * Records one answer a respondent gave: which question and answer option, whether it was correct,
 * how long it took, and its status. Gson fills the annotated fields, and setters let code fill the
 * ids, the correctness flag and the time. Three object links, to the respondent, the chosen answer
 * option and the set, sit beside the ids with no JSON mapping.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;

public class ProblemRespondentAnswer {

    private long localId;
    private java.util.Calendar createdAt;

    @Expose
    @SerializedName(value = "id")
    private long id;

    @Expose
    @SerializedName(value = "problem_respondent_id")
    private long problemRespondentId;

    @Expose
    @SerializedName(value = "problem_question_id")
    private long problemQuestionId;

    /**
     * Id of the chosen ProblemQuestionAnswer; the object itself can be attached through
     * setProblemQuestionAnswer.
     */
    @Expose
    @SerializedName(value = "problem_question_answer_id")
    private long problemQuestionAnswerId;

    @Expose
    @SerializedName(value = "problem_id")
    private long problemId;

    /**
     * Stored per answer, separate from the flag on the chosen ProblemQuestionAnswer; nothing in
     * this class keeps the two in step.
     */
    @Expose
    @SerializedName(value = "correct_answer")
    private boolean correctAnswer;

    @Expose
    @SerializedName(value = "completion_time")
    private long completionTime;

    /**
     * Like id and createdAt, status has no setter, so it comes only from Gson or the constructor.
     */
    @Expose
    @SerializedName(value = "status")
    private String status;

    /**
     * A boolean under the key updated, distinct from the updated_at time below; it has a getter
     * but no setter.
     */
    @Expose
    @SerializedName(value = "updated")
    private boolean updated;

    @Expose
    @SerializedName(value = "updated_at")
    private java.util.Calendar updatedAt;

    /**
     * Gson uses this to create the object; unmapped fields stay 0, false or null.
     */
    public ProblemRespondentAnswer() {

    }


    public long getLocalId() {
        return localId;
    }

    public java.util.Calendar getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return id;
    }

    public long getProblemRespondentId() {
        return problemRespondentId;
    }

    public long getProblemQuestionId() {
        return problemQuestionId;
    }

    public long getProblemQuestionAnswerId() {
        return problemQuestionAnswerId;
    }

    public long getProblemId() {
        return problemId;
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public long getCompletionTime() {
        return completionTime;
    }

    public String getStatus() {
        return status;
    }

    public boolean isUpdated() {
        return updated;
    }

    public java.util.Calendar getUpdatedAt() {
        return updatedAt;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setProblemRespondentId(long problemRespondentId) {
        this.problemRespondentId = problemRespondentId;
    }

    public void setProblemQuestionId(long problemQuestionId) {
        this.problemQuestionId = problemQuestionId;
    }

    public void setProblemQuestionAnswerId(long problemQuestionAnswerId) {
        this.problemQuestionAnswerId = problemQuestionAnswerId;
    }

    public void setProblemId(long problemId) {
        this.problemId = problemId;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setCompletionTime(long completionTime) {
        this.completionTime = completionTime;
    }

    public void setUpdatedAt(Calendar updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Object link with no JSON mapping and no getter; only setProblemRespondent writes it.
     */
    private ProblemRespondent problemRespondent;

    public void setProblemRespondent(ProblemRespondent problemRespondent) {
        this.problemRespondent = problemRespondent;
    }

    /**
     * The only one of the three object links that can be read back, through
     * getProblemQuestionAnswer.
     */
    private ProblemQuestionAnswer problemQuestionAnswer;

    public void setProblemQuestionAnswer(ProblemQuestionAnswer problemQuestionAnswer) {
        this.problemQuestionAnswer = problemQuestionAnswer;
    }

    private ProblemSet problemSet;

    public void setProblemSet(ProblemSet problemSet) {
        this.problemSet = problemSet;
    }

    /**
     * Takes the scalar fields in declaration order; the object links stay null until their setters
     * run.
     */
    public ProblemRespondentAnswer(long localId, Calendar createdAt, long id, long problemRespondentId,
                                   long problemQuestionId, long problemQuestionAnswerId, long problemId,
                                   boolean correctAnswer, long completionTime, String status, boolean updated,
                                   Calendar updatedAt) {
        this.localId = localId;
        this.createdAt = createdAt;
        this.id = id;
        this.problemRespondentId = problemRespondentId;
        this.problemQuestionId = problemQuestionId;
        this.problemQuestionAnswerId = problemQuestionAnswerId;
        this.problemId = problemId;
        this.correctAnswer = correctAnswer;
        this.completionTime = completionTime;
        this.status = status;
        this.updated = updated;
        this.updatedAt = updatedAt;
    }

    public ProblemQuestionAnswer getProblemQuestionAnswer() {
        return problemQuestionAnswer;
    }
}
