/*
 * Gson-read pair of an id and a boolean value from the keys id and value; a missing value reads as
 * false.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Setting
{
	public long getId()
	{
		return id;
	}

	public boolean isValue()
	{
		return value;
	}

    @Expose
    @SerializedName(value = "id")
    private long id;

    @Expose
    @SerializedName(value = "value")
    private boolean value;
}
