/*
 * Holds one free-trial request as an immutable value: the constructor sets all seven fields once,
 * and the getters only read them.
 */
package unnamed;

/**
 * The free-trial request form: who asks, for which subject, and how to reach them.
 */
public class Payload
{
	private final String firstName;
	private final String lastName;
	private final String email;
	private final boolean meetsAgeRequirement;
	/**
	 * A primitive long, so every request carries a subject number and no request can be sent
	 * without one.
	 */
	private final long subjectId;
	private final String phoneNumber;
	private final String zipCode;

	/**
	 * The parameters follow the field order. None is checked, so null or empty strings are stored
	 * unchanged.
	 */
	public Payload(String firstName, String lastName, String email, boolean meetsAgeRequirement, long subjectId, String phoneNumber, String zipCode)
	{
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.meetsAgeRequirement = meetsAgeRequirement;
		this.subjectId = subjectId;
		this.phoneNumber = phoneNumber;
		this.zipCode = zipCode;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getEmail()
	{
		return email;
	}

	public boolean meetsAgeRequirement()
	{
		return meetsAgeRequirement;
	}

	public long getSubjectId()
	{
		return subjectId;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public String getZipCode()
	{
		return zipCode;
	}
}
