/*
 * Models one question with its text parts, explanation, status, difficulty and flashcard flag,
 * plus its answers and images. Gson fills the annotated fields, including the nested
 * problem_question_answers list. localId, createdAt and problemImages carry no mapping. Every
 * scalar field has a setter, and copyFrom uses these setters to overwrite one instance from
 * another.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;
import java.util.List;

public class ProblemQuestion{

    /**
     * Local key, distinct from the server id; copyFrom copies it only when asked.
     */
    private long localId;
    private java.util.Calendar createdAt;

    @Expose
    @SerializedName(value = "id")
    private long id;

    @Expose
    @SerializedName(value = "question")
    private String question;

    @Expose
    @SerializedName(value = "pre_question_text")
    private String preQuestionText;

    @Expose
    @SerializedName(value = "post_question_text")
    private String postQuestionText;

    @Expose
    @SerializedName(value = "explanation")
    private String explanation;

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "difficulty_rating")
    private long difficultyRating;

    @Expose
    @SerializedName(value = "is_flashcard_question")
    private boolean flashcardQuestion;

    @Expose
    @SerializedName(value = "updated_at")
    private java.util.Calendar updatedAt;

    /**
     * Nested list read from JSON. It is null when the key is absent or when the object came from a
     * constructor.
     */
    @Expose
    @SerializedName(value = "problem_question_answers")
    private List<ProblemQuestionAnswer> problemQuestionAnswers;

    public long getLocalId() {
        return localId;
    }

    public java.util.Calendar getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getPreQuestionText() {
        return preQuestionText;
    }

    public String getPostQuestionText() {
        return postQuestionText;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getStatus() {
        return status;
    }

    public long getDifficultyRating() {
        return difficultyRating;
    }

    public boolean isFlashcardQuestion() {
        return flashcardQuestion;
    }

    public java.util.Calendar getUpdatedAt() {
        return updatedAt;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setCreatedAt(Calendar createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setPreQuestionText(String preQuestionText) {
        this.preQuestionText = preQuestionText;
    }

    public void setPostQuestionText(String postQuestionText) {
        this.postQuestionText = postQuestionText;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDifficultyRating(long difficultyRating) {
        this.difficultyRating = difficultyRating;
    }

    public void setFlashcardQuestion(boolean flashcardQuestion) {
        this.flashcardQuestion = flashcardQuestion;
    }

    public void setUpdatedAt(Calendar updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Overwrites this object's scalar fields with the other object's values through the setters.
     * With copyLocalId false the local key is kept: a target localId of 7 and a source localId of
     * 12 leave 7, while true gives 12. The answer and image lists are not copied. createdAt and
     * updatedAt end up as the same Calendar objects as the source's, so changing one changes both.
     */
    public void copyFrom(ProblemQuestion question, boolean copyLocalId)
    {
        if(copyLocalId)
        {
            setLocalId(question.getLocalId());
        }
        setCreatedAt(question.getCreatedAt());
        setId(question.getId());
        setQuestion(question.getQuestion());
        setPreQuestionText(question.getPreQuestionText());
        setPostQuestionText(question.getPostQuestionText());
        setExplanation(question.getExplanation());
        setStatus(question.getStatus());
        setDifficultyRating(question.getDifficultyRating());
        setFlashcardQuestion(question.isFlashcardQuestion());
        setUpdatedAt(question.getUpdatedAt());
    }

    public List<ProblemQuestionAnswer> getProblemQuestionAnswers() {
        return problemQuestionAnswers;
    }

    public void setProblemQuestionAnswers(List<ProblemQuestionAnswer> problemQuestionAnswers) {
        this.problemQuestionAnswers = problemQuestionAnswers;
    }

    /**
     * Filled in code through setProblemImages only; neither copyFrom nor a constructor touches it.
     */
    private List<ProblemImage> problemImages;

    public List<ProblemImage> getProblemImages() {
        return problemImages;
    }

    public void setProblemImages(List<ProblemImage> problemImages) {
        this.problemImages = problemImages;
    }

    /**
     * Sets every scalar field in declaration order; both lists stay null until their setters run.
     */
    public ProblemQuestion(long localId, Calendar createdAt, long id, String question, String preQuestionText,
                           String postQuestionText, String explanation, String status, long difficultyRating, boolean flashcardQuestion,
                           Calendar updatedAt) {
        this.localId = localId;
        this.createdAt = createdAt;
        this.id = id;
        this.question = question;
        this.preQuestionText = preQuestionText;
        this.postQuestionText = postQuestionText;
        this.explanation = explanation;
        this.status = status;
        this.difficultyRating = difficultyRating;
        this.flashcardQuestion = flashcardQuestion;
        this.updatedAt = updatedAt;
    }

    /**
     * Gson uses this to create the object before filling the mapped fields; unset fields stay 0,
     * false or null.
     */
    public ProblemQuestion()
    {

    }
}
