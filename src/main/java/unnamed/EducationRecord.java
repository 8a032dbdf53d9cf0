package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only college, name and degree type carry SerializedName mappings. id and schoolInfo are set locally
 * through setters and have no getters.
 */
public class EducationRecord{

    private long id;

    @Expose
    @SerializedName(value = "college")
    private String college;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "degree_type")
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
