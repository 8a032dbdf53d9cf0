package unnamed;

/**
 * Carries only the mapped id, which reads 0 until assigned.
 */
public class SubjectRef{

    public SubjectRef() {

    }

    @FieldTag
    @FieldName(value = "id")
    private long id;

    public long getId() {
        return id;
    }
}
