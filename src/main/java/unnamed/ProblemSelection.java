/*
 * Records a chosen problem as an id plus a ProblemSetRef; the setters do not keep the two in step.
 */
package unnamed;

public class ProblemSelection
{
	public void setSelectedId(long selectedId)
	{
		this.selectedId = selectedId;
	}

	public void setSelectedProblem(ProblemSetRef selectedProblem)
	{
		this.selectedProblem = selectedProblem;
	}

    private long selectedId;

    private ProblemSetRef selectedProblem;

}
