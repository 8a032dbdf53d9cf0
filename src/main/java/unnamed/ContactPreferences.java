/*
 * Holds contact preferences that code fills through setters and that Gson writes out under
 * snake_case keys. There are no getters, so the values are read only through serialization.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactPreferences {

        @Expose
        @SerializedName(value = "preferred_contact")
        private String preferredContact;

        /**
         * This is a primitive long, so an id that was never set is 0 rather than null.
         */
        @Expose
        @SerializedName(value = "preferred_language_id")
        private long preferredLanguageId;


        @Expose
        @SerializedName(value = "preferred_language_name")
        private String preferredLanguageName;


    public void setPreferredContact(String preferredContact) {
        this.preferredContact = preferredContact;
    }

    public void setPreferredLanguageId(long preferredLanguageId) {
        this.preferredLanguageId = preferredLanguageId;
    }

    public void setPreferredLanguageName(String preferredLanguageName) {
        this.preferredLanguageName = preferredLanguageName;
    }



}
