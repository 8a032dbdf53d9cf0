/*
 * Holds a count; with no SerializedName, Gson uses the field name count as the JSON key.
 */
package unnamed;

import com.google.gson.annotations.Expose;

public class Progress
{
	public void setCount(int count)
	{
		this.count = count;
	}

    @Expose
	private int count;

}
