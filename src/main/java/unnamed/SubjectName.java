package unnamed;

/**
 * Carries a single name read from the "name" field. It has no setter.
 */
public class SubjectName{

    @FieldTag
    @FieldName(value = "name")
    private String name;

    public SubjectName() {}

    public String getName() {
        return name;
    }

}
