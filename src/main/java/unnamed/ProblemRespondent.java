/*
 * Records one respondent's run through a problem: whether it is completed, its score, time taken,
 * attempt number and status, plus the answers given. Gson fills the annotated fields, including
 * the nested problem_respondent_answers list. localId, createdAt and the linked ProblemSet are
 * kept locally only. Most fields have setters, but createdAt and qotd can come only from Gson or
 * the full constructor.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;
import java.util.List;

public class ProblemRespondent {

    /**
     * Local key with a setter, distinct from the server id.
     */
    private long localId;

    private java.util.Calendar createdAt;

    @Expose
    @SerializedName(value = "id")
    private long id;

    /**
     * String identifier kept beside the numeric id; neither is derived from the other.
     */
    @Expose
    @SerializedName(value = "uuid")
    private String uuid;

    @Expose
    @SerializedName(value = "user_id")
    private long userId;

    @Expose
    @SerializedName(value = "problem_id")
    private long problemId;

    /**
     * Has a getter but no setter, so it changes only through Gson or the constructor.
     */
    @Expose
    @SerializedName(value = "qotd")
    private boolean qotd;

    @Expose
    @SerializedName(value = "completed")
    private boolean completed;

    /**
     * Held as a double, unlike the long counters around it, and this class sets no range on it.
     */
    @Expose
    @SerializedName(value = "score")
    private double score;

    /**
     * A long with no unit fixed in this class; ProblemRespondentAnswer has a field of the same
     * name, also a long.
     */
    @Expose
    @SerializedName(value = "completion_time")
    private long completionTime;

    @Expose
    @SerializedName(value = "attempt_number")
    private long attemptNumber;

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "updated_at")
    private java.util.Calendar updatedAt;

    public long getLocalId() {
        return localId;
    }

    public java.util.Calendar getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public long getUserId() {
        return userId;
    }

    public long getProblemId() {
        return problemId;
    }

    public boolean isQotd() {
        return qotd;
    }

    public boolean isCompleted() {
        return completed;
    }

    public double getScore() {
        return score;
    }

    public long getCompletionTime() {
        return completionTime;
    }

    public long getAttemptNumber() {
        return attemptNumber;
    }

    public String getStatus() {
        return status;
    }

    public java.util.Calendar getUpdatedAt() {
        return updatedAt;
    }

    public ProblemSet getProblemSet() {
        return problemSet;
    }

    public List<ProblemRespondentAnswer> getProblemRespondentAnswers() {
        return problemRespondentAnswers;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setProblemId(long problemId) {
        this.problemId = problemId;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setCompletionTime(long completionTime) {
        this.completionTime = completionTime;
    }

    public void setAttemptNumber(long attemptNumber) {
        this.attemptNumber = attemptNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdatedAt(Calendar updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Linked set with no JSON mapping, assigned only by setProblemSet; the constructor leaves it
     * null.
     */
    private ProblemSet problemSet;

    public void setProblemSet(ProblemSet problemSet) {
        this.problemSet = problemSet;
    }

    /**
     * Nested list read from JSON that can also be set in code; the full constructor leaves it
     * null.
     */
    @Expose
    @SerializedName(value = "problem_respondent_answers")
    private List<ProblemRespondentAnswer> problemRespondentAnswers;

    public void setProblemRespondentAnswers(List<ProblemRespondentAnswer> problemRespondentAnswers) {
        this.problemRespondentAnswers = problemRespondentAnswers;
    }

    /**
     * Takes the scalar fields in declaration order; neither problemSet nor the answer list is a
     * parameter.
     */
    public ProblemRespondent(long localId, Calendar createdAt, long id, String uuid, long userId, long problemId,
                             boolean qotd, boolean completed, double score, long completionTime, long attemptNumber,
                             String status, Calendar updatedAt) {
        this.localId = localId;
        this.createdAt = createdAt;
        this.id = id;
        this.uuid = uuid;
        this.userId = userId;
        this.problemId = problemId;
        this.qotd = qotd;
        this.completed = completed;
        this.score = score;
        this.completionTime = completionTime;
        this.attemptNumber = attemptNumber;
        this.status = status;
        this.updatedAt = updatedAt;
    }

    /**
     * Gson creates the object through this constructor before filling the mapped fields.
     */
    public ProblemRespondent()
    {

    }

}
