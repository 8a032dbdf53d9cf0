package unnamed;

/**
 * subjectId starts at 0 and the strings at null until their setters or tagged fields fill them.
 */
public class ContactRequest
{
	public long getSubjectId()
	{
		return subjectId;
	}

	public String getFullName()
	{
		return fullName;
	}

	public String getEmail()
	{
		return email;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getZipCode()
	{
		return zipCode;
	}

	/**
	 * message has a getter but no setter, so only its tagged field can fill it. Otherwise it is
	 * null.
	 */
	public String getMessage()
	{
		return message;
	}

	public void setSubjectId(long subjectId)
	{
		this.subjectId = subjectId;
	}

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void setZipCode(String zipCode)
	{
		this.zipCode = zipCode;
	}

    @Exposed
    @FieldName(value = "subject_id")
    private long subjectId;

    @Exposed
    @FieldName(value = "full_name")
    private String fullName;

    @Exposed
    @FieldName(value = "email")
    private String email;

    @Exposed
    @FieldName(value = "phone")
    private String phone;

    @Exposed
    @FieldName(value = "zip_code")
    private String zipCode;

    @Exposed
    @FieldName(value = "message")
    private String message;
}
