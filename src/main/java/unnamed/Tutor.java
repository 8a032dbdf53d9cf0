package unnamed;

import java.util.List;

public class Tutor
{
	public long getId()
	{
		return id;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getInterests()
	{
		return interests;
	}

	public String getPersonalStatement()
	{
		return personalStatement;
	}

	public long getGalleryRank()
	{
		return galleryRank;
	}

	public String getProfilePath()
	{
		return profilePath;
	}

	public List<Long> getSubjectIds()
	{
		return subjectIds;
	}

	public List<Enrollment> getEnrollments()
	{
		return enrollments;
	}

	public void setEnrollments(List<Enrollment> enrollments)
	{
		this.enrollments = enrollments;
	}

	public List<EducationRecord> getDegrees()
	{
		return degrees;
	}

	public List<ScoreEntry> getScores()
	{
		return scores;
	}

    @Exposed
    @FieldName(value = "id")
    private long id;

    @Exposed
    @FieldName(value = "first_name")
    private String firstName;

    @Exposed
    @FieldName(value = "interests")
    private String interests;

    @Exposed
    @FieldName(value = "personal_statement")
    private String personalStatement;

    @Exposed
    @FieldName(value = "gallery_rank")
    private long galleryRank;

    @Exposed
    @FieldName(value = "profile_path")
    private String profilePath;

    /**
     * Holds boxed Long values. Compare them with equals or after unboxing, not with ==.
     */
    @Exposed
    @FieldName(value = "subject_ids")
    private List<Long> subjectIds;

    /**
     * Has no key tag, unlike the lists around it, so it stays null until setEnrollments.
     * SubjectSorter treats null as no subjects.
     */
    private List<Enrollment> enrollments;

    @Exposed
    @FieldName(value = "degrees")
    private List<EducationRecord> degrees;

    @Exposed
    @FieldName(value = "scores")
    private List<ScoreEntry> scores;
}
