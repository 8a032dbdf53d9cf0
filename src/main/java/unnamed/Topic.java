/*
 * Topic record that combines server fields, read by Gson from snake_case keys such as
 * allow_question and problem_count, with local-only fields. The local fields are a version number,
 * created, started and ended timestamps, and a list of subtopics. The full constructor restores
 * the version, the timestamps and the server fields together but leaves subtopics null;
 * setSubtopics attaches them afterwards. Setters exist for id, subject, subtopics and the three
 * timestamps, but not for the counts, which change only through construction or parsing.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;
import java.util.List;

public class Topic
{
	public long getVersion()
	{
		return version;
	}

	public Calendar getCreatedAt()
	{
		return createdAt;
	}

	public Calendar getStartedAt()
	{
		return startedAt;
	}

	public Calendar getEndedAt()
	{
		return endedAt;
	}

	public long getId()
	{
		return id;
	}

	public boolean isAllowQuestion()
	{
		return allowQuestion;
	}

	public long getParentId()
	{
		return parentId;
	}

	public long getProblemCount()
	{
		return problemCount;
	}

	public long getQuestionCount()
	{
		return questionCount;
	}

	public long getClassifiedQuestionCount()
	{
		return classifiedQuestionCount;
	}

	public long getDiagnosticCount()
	{
		return diagnosticCount;
	}

	public String getStatus()
	{
		return status;
	}

	public String getSubject()
	{
		return subject;
	}

	public Calendar getUpdatedAt()
	{
		return updatedAt;
	}

	public List<ItemResponse> getSubtopics()
	{
		return subtopics;
	}

	public void setCreatedAt(Calendar createdAt)
	{
		this.createdAt = createdAt;
	}

	public void setStartedAt(Calendar startedAt)
	{
		this.startedAt = startedAt;
	}

	public void setEndedAt(Calendar endedAt)
	{
		this.endedAt = endedAt;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public void setSubtopics(List<ItemResponse> subtopics)
	{
		this.subtopics = subtopics;
	}

    @Expose
    @SerializedName(value = "id")
    private long id;

    @Expose
    @SerializedName(value = "allow_question")
    private boolean allowQuestion;

    @Expose
    @SerializedName(value = "parent_id")
    private long parentId;

    /**
     * The count fields read as 0 when their keys are absent, which cannot be told apart from a
     * real zero.
     */
    @Expose
    @SerializedName(value = "problem_count")
    private long problemCount;

    @Expose
    @SerializedName(value = "question_count")
    private long questionCount;

    @Expose
    @SerializedName(value = "classified_question_count")
    private long classifiedQuestionCount;

    @Expose
    @SerializedName(value = "diagnostic_count")
    private long diagnosticCount;

    @Expose
    @SerializedName(value = "status")
    private String status;

    /**
     * Holds the subject as a string, not as a Subject object or a numeric id.
     */
    @Expose
    @SerializedName(value = "subject")
    private String subject;

    @Expose
    @SerializedName(value = "updated_at")
    private Calendar updatedAt;

    private List<ItemResponse> subtopics;

    /**
     * Local version number with no setter; only the full constructor assigns it.
     */
    private long version;

    /**
     * Nothing here checks that these three timestamps are non-null or in order; they are stored
     * exactly as the constructor or setters receive them.
     */
    private Calendar createdAt;

    private Calendar startedAt;

    private Calendar endedAt;


    /**
     * Local fields come first, then the server fields in declaration order. Many adjacent long
     * parameters would still compile if swapped, so check the argument order at call sites.
     */
    public Topic(long version, Calendar createdAt, Calendar startedAt, Calendar endedAt, long id, boolean allowQuestion, long parentId, long problemCount, long questionCount, long classifiedQuestionCount, long diagnosticCount, String status, String subject, Calendar updatedAt)
	{
		this.version = version;
		this.createdAt = createdAt;
		this.startedAt = startedAt;
		this.endedAt = endedAt;
		this.id = id;
		this.allowQuestion = allowQuestion;
		this.parentId = parentId;
		this.problemCount = problemCount;
		this.questionCount = questionCount;
		this.classifiedQuestionCount = classifiedQuestionCount;
		this.diagnosticCount = diagnosticCount;
		this.status = status;
		this.subject = subject;
		this.updatedAt = updatedAt;
	}

	/**
	 * Gives Gson a no-arg constructor for reflective creation; all fields start at Java defaults.
	 */
	public Topic() {}
}
