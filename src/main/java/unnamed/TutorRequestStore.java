/*
 * Contract for persisting one tutor request draft: save all fields, clear them, and read some
 * back.
 */
package unnamed;

public interface TutorRequestStore
{
    void save(String firstName, String lastName, String email, String phone, String zipcode, String message);
    void clear();
    boolean hasSavedData();
    String getFirstName();
    String getEmail();
    String getPhone();
    String getZipCode();
}
