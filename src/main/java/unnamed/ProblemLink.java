package unnamed;

/**
 * Read-only: nothing here sets either id, so both stay 0 unless the tagged fields are filled.
 */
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

    @Exposed
    @FieldName(value = "problem_id")
    private long problemId;

    @Exposed
    @FieldName(value = "problem_question_id")
    private long problemQuestionId;
}
