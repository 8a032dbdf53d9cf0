/*
 * Describes one image attached to a problem question. It is read from JSON by Gson through the
 * annotated fields, or built whole by the long constructor. Once built, only localId can change
 * through a setter; every other field has just a getter.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;

public class ProblemImage{

    /** No Expose or SerializedName mappings. */
    private long localId;

    /** No Expose or SerializedName mappings. */
    private java.util.Calendar createdAt;

    /**
     * Server id, kept separate from localId; this class never derives either one from the other.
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
     * Position among the images of one question, stored as a long, although ProblemApi's upload
     * passes an int order.
     */
    @Expose
    @SerializedName(value = "display_order")
    private long displayOrder;

    @Expose
    @SerializedName(value = "image_path")
    private String imagePath;


    @Expose
    @SerializedName(value = "thumbnail_path")
    private String thumbnailPath;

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

    public long getProblemId() {
        return problemId;
    }

    public long getProblemQuestionId() {
        return problemQuestionId;
    }

    public long getDisplayOrder() {
        return displayOrder;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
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

    /**
     * Takes every field in declaration order, with localId first and updatedAt last. Five of the
     * arguments are longs, so a swapped pair still compiles.
     */
    public ProblemImage(long localId, Calendar createdAt, long id, long problemId, long problemQuestionId, long displayOrder, String imagePath,
                        String thumbnailPath, String status, Calendar updatedAt) {
        this.localId = localId;
        this.createdAt = createdAt;
        this.id = id;
        this.problemId = problemId;
        this.problemQuestionId = problemQuestionId;
        this.displayOrder = displayOrder;
        this.imagePath = imagePath;
        this.thumbnailPath = thumbnailPath;
        this.status = status;
        this.updatedAt = updatedAt;
    }
    /**
     * This no-argument constructor lets Gson instantiate the class; fields missing from the JSON
     * stay 0 or null.
     */
    public ProblemImage()
    {

    }
}
