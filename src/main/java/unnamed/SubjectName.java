/*
 * Gson target holding one name string, null when the key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectName{

    @Expose
    @SerializedName(value = "name")
    private String name;

    public SubjectName() {}

    public String getName() {
        return name;
    }

}
