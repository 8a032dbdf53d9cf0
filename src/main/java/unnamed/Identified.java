/*
 * Holds one Gson-read id from the JSON key id; it stays 0 if the key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Identified
{
	public long getId()
	{
		return id;
	}

    @Expose
    @SerializedName(value = "id")
    private long id;
}
