/*
 * Account record whose server fields Gson fills from snake_case keys. localId and three refresh
 * timestamps are local-only and come from the full constructor or the setters. copyFrom overwrites
 * this user with another field by field. When copyLocalId is false, the receiver keeps its own
 * localId while every other field comes from the source. UserFormatter reads id and the three
 * refresh timestamps to build a log line. Every field has both a getter and a setter, so instances
 * are fully mutable.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;

public class User
{
	public long getLocalId()
	{
		return localId;
	}

	public Calendar getRefreshedAt()
	{
		return refreshedAt;
	}

	public Calendar getRefreshedAtFlashcards()
	{
		return refreshedAtFlashcards;
	}

	public Calendar getRefreshedAtTestResults()
	{
		return refreshedAtTestResults;
	}

	public long getId()
	{
		return id;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getEmail()
	{
		return email;
	}

	public boolean isAnonymous()
	{
		return anonymous;
	}

	public String getRole()
	{
		return role;
	}

	public String getToken()
	{
		return token;
	}

	public boolean isClient()
	{
		return client;
	}

	public Calendar getUpdatedAt()
	{
		return updatedAt;
	}

	public String getUid()
	{
		return uid;
	}

	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public String getRecruitmentLink()
	{
		return recruitmentLink;
	}

	public String getLogin()
	{
		return login;
	}

	public long getClientId()
	{
		return clientId;
	}

	public long getTutorId()
	{
		return tutorId;
	}

	public boolean isCanImpersonate()
	{
		return canImpersonate;
	}

	public void setLocalId(long localId)
	{
		this.localId = localId;
	}

	public void setRefreshedAt(Calendar refreshedAt)
	{
		this.refreshedAt = refreshedAt;
	}

	public void setRefreshedAtFlashcards(Calendar refreshedAtFlashcards)
	{
		this.refreshedAtFlashcards = refreshedAtFlashcards;
	}

	public void setRefreshedAtTestResults(Calendar refreshedAtTestResults)
	{
		this.refreshedAtTestResults = refreshedAtTestResults;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setAnonymous(boolean anonymous)
	{
		this.anonymous = anonymous;
	}

	public void setRole(String role)
	{
		this.role = role;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public void setClient(boolean client)
	{
		this.client = client;
	}

	public void setUpdatedAt(Calendar updatedAt)
	{
		this.updatedAt = updatedAt;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl = avatarUrl;
	}

	public void setRecruitmentLink(String recruitmentLink)
	{
		this.recruitmentLink = recruitmentLink;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

	public void setClientId(long clientId)
	{
		this.clientId = clientId;
	}

	public void setTutorId(long tutorId)
	{
		this.tutorId = tutorId;
	}

	public void setCanImpersonate(boolean canImpersonate)
	{
		this.canImpersonate = canImpersonate;
	}

    @Expose
    @SerializedName(value = "id")
    private long id;

    @Expose
    @SerializedName(value = "first_name")
    private String firstName;

    @Expose
    @SerializedName(value = "last_name")
    private String lastName;

    @Expose
    @SerializedName(value = "display_name")
    private String displayName;

    @Expose
    @SerializedName(value = "email")
    private String email;

    /**
     * The field name anonymous maps to the JSON key is_anonymous; client maps to is_client in the
     * same way.
     */
    @Expose
    @SerializedName(value = "is_anonymous")
    private boolean anonymous;

    @Expose
    @SerializedName(value = "role")
    private String role;

    @Expose
    @SerializedName(value = "token")
    private String token;

    @Expose
    @SerializedName(value = "is_client")
    private boolean client;

    @Expose
    @SerializedName(value = "updated_at")
    private Calendar updatedAt;

    @Expose
    @SerializedName(value = "uid")
    private String uid;

    @Expose
    @SerializedName(value = "avatar_url")
    private String avatarUrl;

    @Expose
    @SerializedName(value = "recruitment_link")
    private String recruitmentLink;

    @Expose
    @SerializedName(value = "login")
    private String login;

    /**
     * clientId and tutorId read as 0 when their keys are absent, which cannot be told apart from
     * an id of 0.
     */
    @Expose
    @SerializedName(value = "client_id")
    private long clientId;

    @Expose
    @SerializedName(value = "tutor_id")
    private long tutorId;

    @Expose
    @SerializedName(value = "can_impersonate")
    private boolean canImpersonate;

    private long localId;

    /**
     * Three local refresh timestamps, kept separately for general data, flashcards and test
     * results; UserFormatter prints each one, or the text null when unset.
     */
    private Calendar refreshedAt;

    private Calendar refreshedAtFlashcards;

    private Calendar refreshedAtTestResults;


    /**
     * Rebuilds a user from stored values: the four local fields first, then every server field in
     * declaration order. Many adjacent String and long parameters would still compile if swapped,
     * so check the argument order at call sites.
     */
    public User(long localId, Calendar refreshedAt, Calendar refreshedAtFlashcards, Calendar refreshedAtTestResults, long id, String firstName, String lastName, String displayName, String email, boolean anonymous, String role, String token, boolean client, Calendar updatedAt, String uid, String avatarUrl, String recruitmentLink, String login, long clientId, long tutorId, boolean canImpersonate)
	{
		this.localId = localId;
		this.refreshedAt = refreshedAt;
		this.refreshedAtFlashcards = refreshedAtFlashcards;
		this.refreshedAtTestResults = refreshedAtTestResults;
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.displayName = displayName;
		this.email = email;
		this.anonymous = anonymous;
		this.role = role;
		this.token = token;
		this.client = client;
		this.updatedAt = updatedAt;
		this.uid = uid;
		this.avatarUrl = avatarUrl;
		this.recruitmentLink = recruitmentLink;
		this.login = login;
		this.clientId = clientId;
		this.tutorId = tutorId;
		this.canImpersonate = canImpersonate;
	}

	/**
	 * Gives Gson a no-arg constructor for reflective creation; all fields start at Java defaults.
	 */
	public User() {}

    /**
     * Copies user's fields into this object through the setters, so user must be non-null. Strings
     * and Calendars are assigned by reference, so a later change to a shared Calendar shows in
     * both objects.
     */
    public void copyFrom(User user, boolean copyLocalId)
    {
        // With copyLocalId false, this object's localId stays as it was. Example: a receiver with
        // localId 5 keeps 5, while its id, token and the other fields come from user.
        if (copyLocalId)
            setLocalId(user.getLocalId());

        // The local refresh timestamps are copied too, so the receiver also takes on the source's
        // refresh state.
        setRefreshedAt(user.getRefreshedAt());
        setRefreshedAtFlashcards(user.getRefreshedAtFlashcards());
        setRefreshedAtTestResults(user.getRefreshedAtTestResults());
        setId(user.getId());
        setFirstName(user.getFirstName());
        setLastName(user.getLastName());
        setDisplayName(user.getDisplayName());
        setEmail(user.getEmail());
        setAnonymous(user.isAnonymous());
        setRole(user.getRole());
        setToken(user.getToken());
        setClient(user.isClient());
        setUpdatedAt(user.getUpdatedAt());
        setUid(user.getUid());
        setAvatarUrl(user.getAvatarUrl());
        setRecruitmentLink(user.getRecruitmentLink());
        setLogin(user.getLogin());
        setClientId(user.getClientId());
        setTutorId(user.getTutorId());
        // Any field added to User must also be copied here; otherwise copyFrom leaves the
        // receiver's old value in place.
        setCanImpersonate(user.isCanImpersonate());
    }
}
