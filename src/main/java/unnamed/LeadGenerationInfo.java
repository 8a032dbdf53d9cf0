/*
 * Gson target for one lead_generation integer, which stays 0 when the key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeadGenerationInfo {


    @Expose
    @SerializedName(value = "lead_generation")
    private int leadGeneration;

    public LeadGenerationInfo() {}

    public int getLeadGeneration() {
        return leadGeneration;
    }
}
