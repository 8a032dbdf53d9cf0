/*
 * Models one answer option of a question: its text, whether it is correct, a status and an update
 * time, keyed by a server id and a question id. Apart from localId and the problemQuestion link,
 * fields are set only by Gson or by the full constructor.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;

public class ProblemQuestionAnswer {

    /**
     * Local key, separate from the server id, and the only scalar field with a setter.
     */
    private long localId;
    private java.util.Calendar createdAt;

    @Expose
    @SerializedName(value = "id")
    private long id;

    @Expose
    @SerializedName(value = "problem_question_id")
    private long problemQuestionId;

    @Expose
    @SerializedName(value = "answer")
    private String answer;

    @Expose
    @SerializedName(value = "correct_answer")
    private boolean correctAnswer;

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

    public String getAnswer() {
        return answer;
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public String getStatus() {
        return status;
    }

    public java.util.Calendar getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Fills every field except the problemQuestion link, which stays null until it is set.
     */
    public ProblemQuestionAnswer(long localId, Calendar createdAt, long id, long problemQuestionId, String answer,
                                 boolean correctAnswer, String status, Calendar updatedAt) {
        this.localId = localId;
        this.createdAt = createdAt;
        this.id = id;
        this.problemQuestionId = problemQuestionId;
        this.answer = answer;
        this.correctAnswer = correctAnswer;
        this.status = status;
        this.updatedAt = updatedAt;
    }

    public ProblemQuestionAnswer()
    {

    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    /**
     * Object link to the owning question. It is set only through its setter and has no getter or
     * JSON mapping.
     */
    private ProblemQuestion problemQuestion;

    public void setProblemQuestion(ProblemQuestion problemQuestion) {
        this.problemQuestion = problemQuestion;
    }
}
