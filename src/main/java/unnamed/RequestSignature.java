/*
 * Gson target for one signature string, which has a getter and stays null when the key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestSignature {

    @Expose
    @SerializedName(value = "signature")
    private String signature;

    public String getSignature() {
        return signature;
    }
}
