/*
 * Gson target holding only an id read from the id key, 0 when the key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProblemSetRef{

    public ProblemSetRef() {

    }

    @Expose
    @SerializedName(value = "id")
    private long id;

    public long getId() {
        return id;
    }
}
