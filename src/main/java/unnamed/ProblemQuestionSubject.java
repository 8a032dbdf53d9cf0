/*
 * Links a question to a problem subject by their ids, with a status and an update time. There are
 * no setters, so values come only from Gson or the full constructor, and localId cannot be changed
 * after creation.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;

public class ProblemQuestionSubject{

    private long localId;
    private java.util.Calendar createdAt;

    @Expose
    @SerializedName(value = "id")
    private long id;

    /**
     * Together with problemSubjectId, this forms the pair the record joins; neither id is checked
     * against other data here.
     */
    @Expose
    @SerializedName(value = "problem_question_id")
    private long problemQuestionId;

    @Expose
    @SerializedName(value = "problem_subject_id")
    private long problemSubjectId;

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

    public long getProblemQuestionId() {
        return problemQuestionId;
    }

    public long getProblemSubjectId() {
        return problemSubjectId;
    }

    public String getStatus() {
        return status;
    }

    public java.util.Calendar getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Takes the fields in declaration order. Three long ids sit side by side, so swapping two of
     * them still compiles.
     */
    public ProblemQuestionSubject(long localId, Calendar createdAt, long id, long problemQuestionId, long problemSubjectId,
                                  String status, Calendar updatedAt) {
        this.localId = localId;
        this.createdAt = createdAt;
        this.id = id;
        this.problemQuestionId = problemQuestionId;
        this.problemSubjectId = problemSubjectId;
        this.status = status;
        this.updatedAt = updatedAt;
    }

    public ProblemQuestionSubject()
    {

    }

}
