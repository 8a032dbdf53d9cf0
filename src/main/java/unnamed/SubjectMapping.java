package unnamed;

/**
 * Links subject_id to problem_subject_id. Both are longs and read 0 when unset.
 */
public class SubjectMapping {


    @FieldTag
    @FieldName(value = "subject_id")
    private long subjectId;

    @FieldTag
    @FieldName(value = "problem_subject_id")
    private long problemSubjectId;

    public SubjectMapping() {}

    public long getSubjectId() {
        return subjectId;
    }

    public long getProblemSubjectId() {
        return problemSubjectId;
    }

}
