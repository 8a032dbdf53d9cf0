/*
 * Gson target pairing a subject id with a problem subject id. Both are getter-only longs and
 * default to 0 when missing from the JSON.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectMapping {


    @Expose
    @SerializedName(value = "subject_id")
    private long subjectId;

    @Expose
    @SerializedName(value = "problem_subject_id")
    private long problemSubjectId;

    public SubjectMapping() {}

    public long getSubjectId() {
        return subjectId;
    }

    public long getProblemSubjectId() {
        return problemSubjectId;
    }

}
