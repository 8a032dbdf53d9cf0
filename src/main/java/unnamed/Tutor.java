/*
 * Tutor profile read by Gson, including the subject_ids, degrees and scores lists. enrollments is
 * not exposed; setEnrollments fills it, and SubjectSorter reads each Enrollment's Subject from it
 * to build ordered subject lists. Every list getter returns the stored list itself, so callers
 * share it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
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

    @Expose
    @SerializedName(value = "id")
    private long id;

    @Expose
    @SerializedName(value = "first_name")
    private String firstName;

    @Expose
    @SerializedName(value = "interests")
    private String interests;

    @Expose
    @SerializedName(value = "personal_statement")
    private String personalStatement;

    @Expose
    @SerializedName(value = "gallery_rank")
    private long galleryRank;

    @Expose
    @SerializedName(value = "profile_path")
    private String profilePath;

    /**
     * Plain subject ids; SubjectSorter works from enrollments rather than from this list.
     */
    @Expose
    @SerializedName(value = "subject_ids")
    private List<Long> subjectIds;

    /**
     * Null until setEnrollments is called; SubjectSorter treats null as a tutor with no subjects.
     */
    private List<Enrollment> enrollments;

    @Expose
    @SerializedName(value = "degrees")
    private List<EducationRecord> degrees;

    /**
     * ScoreEntry objects parsed here keep position and tutor unset, since neither field is read
     * from JSON.
     */
    @Expose
    @SerializedName(value = "scores")
    private List<ScoreEntry> scores;
}
