/*
 * Gson payload for a contact message about one subject. The setters fill the fields, which are
 * serialized under snake_case keys such as subject_id and zip_code. message has a getter but no
 * setter, so only deserialization fills it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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

    /**
     * This is a primitive long, so a request whose subject was never set is sent with 0 rather
     * than leaving the key out.
     */
    @Expose
    @SerializedName(value = "subject_id")
    private long subjectId;

    @Expose
    @SerializedName(value = "full_name")
    private String fullName;

    @Expose
    @SerializedName(value = "email")
    private String email;

    @Expose
    @SerializedName(value = "phone")
    private String phone;

    @Expose
    @SerializedName(value = "zip_code")
    private String zipCode;

    @Expose
    @SerializedName(value = "message")
    private String message;
}
