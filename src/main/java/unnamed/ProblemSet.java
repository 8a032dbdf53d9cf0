/*
 * Models a set of problems, such as a flashcard stack, with its names, type, subject node,
 * ordering, timing, difficulty, creator and status. Gson fills the annotated fields, while code
 * attaches a Topic and the ProblemSetProblem links through setters. copyFrom copies the scalar
 * fields from another instance, optionally including the local key, and leaves linked objects
 * alone.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;
import java.util.List;

/**
 * localId and createdAt have no SerializedName mapping and are kept locally. Every other scalar field
 * maps to the server name given in its annotation.
 */
public class ProblemSet {

    /**
     * Local key, kept apart from the server id; copyFrom copies it only when asked.
     */
    private long localId;
    private java.util.Calendar createdAt;

    @Expose
    @SerializedName(value = "id")
    private long id;

    /**
     * Server id of the problem subject; it is set and copied like the other ids.
     */
    @Expose
    @SerializedName(value = "problem_subject_id")
    private long problemSubjectId;

    @Expose
    @SerializedName(value = "short_name")
    private String shortName;

    @Expose
    @SerializedName(value = "display_name")
    private String displayName;

    /**
     * A numeric type code; this class gives its values no meaning.
     */
    @Expose
    @SerializedName(value = "problem_set_type")
    private long problemSetType;

    @Expose
    @SerializedName(value = "subject_node_id")
    private long subjectNodeId;

    /**
     * Ordering value stored as given; nothing here sorts by it or checks it for duplicates.
     */
    @Expose
    @SerializedName(value = "sequence_number")
    private long sequenceNumber;

    /**
     * Average time as a long, with no unit fixed in this class.
     */
    @Expose
    @SerializedName(value = "avg_time")
    private long avgTime;

    @Expose
    @SerializedName(value = "difficulty_rating")
    private long difficultyRating;

    /**
     * Gson sets this field directly from is_flashcard_stack, so renaming isFlashcardStack does not
     * affect parsing.
     */
    @Expose
    @SerializedName(value = "is_flashcard_stack")
    private boolean flashcardStack;

    /**
     * Id of the creating user as a long, 0 when the key is absent.
     */
    @Expose
    @SerializedName(value = "created_by")
    private long createdBy;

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

    public long getProblemSubjectId() {
        return problemSubjectId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getProblemSetType() {
        return problemSetType;
    }

    public long getSubjectNodeId() {
        return subjectNodeId;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public long getAvgTime() {
        return avgTime;
    }

    public long getDifficultyRating() {
        return difficultyRating;
    }

    public boolean isFlashcardStack() {
        return flashcardStack;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public String getStatus() {
        return status;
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

    public void setProblemSubjectId(long problemSubjectId) {
        this.problemSubjectId = problemSubjectId;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setProblemSetType(long problemSetType) {
        this.problemSetType = problemSetType;
    }

    public void setSubjectNodeId(long subjectNodeId) {
        this.subjectNodeId = subjectNodeId;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setAvgTime(long avgTime) {
        this.avgTime = avgTime;
    }

    public void setDifficultyRating(long difficultyRating) {
        this.difficultyRating = difficultyRating;
    }

    public void setFlashcardStack(boolean flashcardStack) {
        this.flashcardStack = flashcardStack;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdatedAt(Calendar updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Overwrites this object's scalar fields from the other object through the setters. With
     * copyLocalId false the local key stays: a target localId of 3 and a source localId of 9 leave
     * 3, while true gives 9. subjectNode, the link list and the weekly slot fields are not copied.
     * The two Calendars become shared references, so editing one set's dates edits the other's.
     */
    public void copyFrom(ProblemSet problemSet, boolean copyLocalId)
    {
        if(copyLocalId)
        {
            setLocalId(problemSet.getLocalId());
        }

        // createdAt is copied even when localId is not, so the target takes the source's creation
        // time either way.
        setCreatedAt(problemSet.getCreatedAt());
        setId(problemSet.getId());
        setProblemSubjectId(problemSet.getProblemSubjectId());
        setShortName(problemSet.getShortName());
        setDisplayName(problemSet.getDisplayName());
        setProblemSetType(problemSet.getProblemSetType());
        setSubjectNodeId(problemSet.getSubjectNodeId());
        setSequenceNumber(problemSet.getSequenceNumber());
        setAvgTime(problemSet.getAvgTime());
        setDifficultyRating(problemSet.getDifficultyRating());
        setFlashcardStack(problemSet.isFlashcardStack());
        setCreatedBy(problemSet.getCreatedBy());
        setStatus(problemSet.getStatus());
        setUpdatedAt(problemSet.getUpdatedAt());
    }

    /**
     * Topic link with no JSON mapping; it is set only through setSubjectNode and left alone by
     * copyFrom.
     */
    private Topic subjectNode;

    /**
     * List of link records joining this set to its questions; it stays null until
     * setProblemSetProblems runs.
     */
    private List<ProblemSetProblem> problemSetProblems;

    public Topic getSubjectNode() {
        return subjectNode;
    }

    public void setSubjectNode(Topic subjectNode) {
        this.subjectNode = subjectNode;
    }

    public List<ProblemSetProblem> getProblemSetProblems() {
        return problemSetProblems;
    }

    public void setProblemSetProblems(List<ProblemSetProblem> problemSetProblems) {
        this.problemSetProblems = problemSetProblems;
    }

    /**
     * Takes the scalar fields in declaration order. Five long parameters in a row after
     * displayName mean swapped values still compile.
     */
    public ProblemSet(long localId, Calendar createdAt, long id, long problemSubjectId, String shortName, String displayName,
                      long problemSetType, long subjectNodeId, long sequenceNumber, long avgTime, long difficultyRating,
                      boolean flashcardStack, long createdBy, String status, Calendar updatedAt) {
        this.localId = localId;
        this.createdAt = createdAt;
        this.id = id;
        this.problemSubjectId = problemSubjectId;
        this.shortName = shortName;
        this.displayName = displayName;
        this.problemSetType = problemSetType;
        this.subjectNodeId = subjectNodeId;
        this.sequenceNumber = sequenceNumber;
        this.avgTime = avgTime;
        this.difficultyRating = difficultyRating;
        this.flashcardStack = flashcardStack;
        this.createdBy = createdBy;
        this.status = status;
        this.updatedAt = updatedAt;
    }

    /**
     * A weekly slot of the set, read by AreaScheduleSerializer. None of the sync endpoints sends
     * it, so it stays 0 and null.
     */
    private int dayOfWeek;

    /**
     * Neither constructor nor any setter assigns startTime or endTime, so in code they are only
     * read through their getters.
     */
    private String startTime;

    private String endTime;

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Gson creates instances through this constructor before filling the mapped fields.
     */
    public ProblemSet()
    {

    }
}
