/*
 * One score row that Gson reads from the keys score and name. position and tutor are not exposed,
 * so callers set them through the setters after parsing.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScoreEntry
{
	public double getScore()
	{
		return score;
	}

	public String getName()
	{
		return name;
	}

	public void setPosition(long position)
	{
		this.position = position;
	}

	public void setTutor(Tutor tutor)
	{
		this.tutor = tutor;
	}

    @Expose
    @SerializedName(value = "score")
    private double score;

    @Expose
    @SerializedName(value = "name")
    private String name;

    private long position;


    private Tutor tutor;
}
