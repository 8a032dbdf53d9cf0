/*
 * Implements the tutor request store on top of AppPreferences. Each field maps to one preference
 * key, and a separate boolean flag records whether a draft exists.
 */
package unnamed;

public class TutorRequestStoreImpl implements TutorRequestStore
{
    private final AppPreferences preferences;

    public TutorRequestStoreImpl(AppPreferences prefs)
    {
        preferences = prefs;
    }

    @Override
    public void save(String firstName, String lastName, String email, String phone, String zipcode, String message)
    {
        // Each setter applies its own edit. The flag is written last, so within the process
        // hasSavedData() turns true only after every field has been stored.
        preferences.setTutorRequestFirstName(firstName);
        preferences.setTutorRequestLastName(lastName);
        preferences.setTutorRequestEmail(email);
        preferences.setTutorRequestPhone(phone);
        preferences.setTutorRequestZipCode(zipcode);
        preferences.setTutorRequestMessage(message);
        preferences.setTutorRequestHasDataSaved(true);
    }

    @Override
    public void clear()
    {
        // Writing null through putString removes each key, so the getters fall back to their null
        // defaults.
        preferences.setTutorRequestFirstName(null);
        preferences.setTutorRequestLastName(null);
        preferences.setTutorRequestEmail(null);
        preferences.setTutorRequestPhone(null);
        preferences.setTutorRequestZipCode(null);
        preferences.setTutorRequestMessage(null);
        preferences.setTutorRequestHasDataSaved(false);
    }

    @Override
    public boolean hasSavedData()
    {
        // Reads only the flag, not the fields, so it returns true after save() even if some of the
        // saved values were null.
        return preferences.getTutorRequestHasDataSaved();
    }

    @Override
    public String getFirstName()
    {
        return preferences.getTutorRequestFirstName();
    }

    @Override
    public String getEmail()
    {
        return preferences.getTutorRequestEmail();
    }

    @Override
    public String getPhone()
    {
        return preferences.getTutorRequestPhone();
    }

    @Override
    public String getZipCode()
    {
        return preferences.getTutorRequestZipCode();
    }
}
