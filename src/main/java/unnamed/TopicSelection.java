/*
 * Records a chosen topic as an id plus a ProblemSetRef; the setters do not keep the two in step.
 */
package unnamed;

public class TopicSelection
{
	public void setSelectedId(long selectedId)
	{
		this.selectedId = selectedId;
	}

	public void setSelectedTopic(ProblemSetRef selectedTopic)
	{
		this.selectedTopic = selectedTopic;
	}

    private long selectedId;

    private ProblemSetRef selectedTopic;

}
