/*
 * Links a tutor to a subject by id, with a sequence number. The Tutor and Subject objects are
 * attached afterwards through the setters, and only the subject can be read back.
 */
package unnamed;

public class Enrollment
{
	public void setTutor(Tutor tutor)
	{
		this.tutor = tutor;
	}

	public Subject getSubject()
	{
		return subject;
	}

	public void setSubject(Subject subject)
	{
		this.subject = subject;
	}

    private long tutorId;

    private long subjectId;

    private long sequence;

    private Tutor tutor;

    private Subject subject;


    public Enrollment(long tutorId, long subjectId, long sequence)
	{
		this.tutorId = tutorId;
		this.subjectId = subjectId;
		this.sequence = sequence;
	}

}
