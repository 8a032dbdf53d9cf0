package unnamed;

/**
 * Only college, name and degree type carry FieldName mappings. id and schoolInfo are set locally
 * through setters and have no getters.
 */
public class EducationRecord{

    private long id;

    @FieldTag
    @FieldName(value = "college")
    private String college;

    @FieldTag
    @FieldName(value = "name")
    private String name;

    @FieldTag
    @FieldName(value = "degree_type")
    private String degreeType;

    private Tutor schoolInfo;

    public EducationRecord() {}

    public String getCollege() {
        return college;
    }

    public String getName() {
        return name;
    }

    public String getDegreeType() {
        return degreeType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSchoolInfo(Tutor schoolInfo) {
        this.schoolInfo = schoolInfo;
    }
}
