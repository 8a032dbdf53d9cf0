/*
 * Records a chosen exam as an id plus a SubjectRef; the setters do not keep the two in step.
 */
package unnamed;

public class ExamSelection
{
	public void setSelectedId(long selectedId)
	{
		this.selectedId = selectedId;
	}

	public void setSelectedExam(SubjectRef selectedExam)
	{
		this.selectedExam = selectedExam;
	}

    private long selectedId;

    private SubjectRef selectedExam;

}
