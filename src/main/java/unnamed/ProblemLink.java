/*
 * Gson-read pair of ids that ties a problem to one of its questions, from the keys problem_id and
 * problem_question_id. Either id reads as 0 when its key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProblemLink
{
	public long getProblemId()
	{
		return problemId;
	}

	public long getProblemQuestionId()
	{
		return problemQuestionId;
	}

    @Expose
    @SerializedName(value = "problem_id")
    private long problemId;

    @Expose
    @SerializedName(value = "problem_question_id")
    private long problemQuestionId;
}
