/*
 * Holds one tutoring session's identifiers, tokens, scheduled start, subject and both
 * participants' ids and names. Each field carries its snake_case JSON key for Gson through
 * SerializedName. writeToParcel and the Parcel constructor handle the same seventeen fields in the
 * same order, which lets CREATOR rebuild an equal object from a Parcel; toString prints every
 * field.
 */
package com.obvono.learningtools.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Session implements Parcelable {

    @SerializedName(value = "tutoring_session_id")
    private long tutoringSessionId;

    @SerializedName(value = "online_session_id")
    private long onlineSessionId;

    @SerializedName(value = "session_uid")
    private String sessionUid;

    @SerializedName(value = "ot_session_id")
    private String otSessionId;

    @SerializedName(value = "ot_session_token")
    private String otSessionToken;

    @SerializedName(value = "student_member_id")
    private long studentMemberId;

    @SerializedName(value = "access_token")
    private String accessToken;

    /**
     * Kept as the raw string from the JSON; nothing in this class parses it into a time.
     */
    @SerializedName(value = "scheduled_start")
    private String scheduledStart;

    @SerializedName(value = "subject")
    private String subject;

    @SerializedName(value = "tutor_id")
    private long tutorId;

    @SerializedName(value = "tutor_user_id")
    private long tutorUserId;

    @SerializedName(value = "tutor_first_name")
    private String tutorFirstName;

    @SerializedName(value = "tutor_last_name")
    private String tutorLastName;

    @SerializedName(value = "student_id")
    private long studentId;

    @SerializedName(value = "student_user_id")
    private long studentUserId;

    @SerializedName(value = "student_first_name")
    private String studentFirstName;

    @SerializedName(value = "student_last_name")
    private String studentLastName;

    /**
     * The platform looks up this static field to unparcel a Session; createFromParcel delegates to
     * the Parcel constructor and newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {

        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }

    };

    @Override
    public String toString() {
        return "Session{" +
                "tutoringSessionId=" + tutoringSessionId +
                ", onlineSessionId=" + onlineSessionId +
                ", sessionUID='" + sessionUid + '\'' +
                ", otSessionId='" + otSessionId + '\'' +
                ", otSessionToken='" + otSessionToken + '\'' +
                ", studentMemberId=" + studentMemberId +
                ", accessToken='" + accessToken + '\'' +
                ", scheduledStart='" + scheduledStart + '\'' +
                ", subject='" + subject + '\'' +
                ", tutorId=" + tutorId +
                ", tutorUserId=" + tutorUserId +
                ", tutorFirstName='" + tutorFirstName + '\'' +
                ", tutorLastName='" + tutorLastName + '\'' +
                ", studentId=" + studentId +
                ", studentUserId=" + studentUserId +
                ", studentFirstName='" + studentFirstName + '\'' +
                ", studentLastName='" + studentLastName + '\'' +
                '}';
    }

    /**
     * Reads must follow writeToParcel's order and types exactly. Parcel values carry no names, so
     * swapping two reads, or reading a long where a string was written, would shift every later
     * field. A new field has to be added at the same position in both methods.
     */
    public Session(Parcel source) {
        tutoringSessionId = source.readLong();
        onlineSessionId = source.readLong();
        sessionUid = source.readString();
        otSessionId = source.readString();
        otSessionToken = source.readString();
        studentMemberId = source.readLong();
        accessToken = source.readString();
        scheduledStart = source.readString();
        subject = source.readString();
        tutorId = source.readLong();
        tutorUserId = source.readLong();
        tutorFirstName = source.readString();
        tutorLastName = source.readString();
        studentId = source.readLong();
        studentUserId = source.readLong();
        studentFirstName = source.readString();
        studentLastName = source.readString();
    }

    /**
     * Zero declares that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        // This write order defines the parcel layout that Session(Parcel) reads back; the flags
        // argument is not used.
        destination.writeLong(tutoringSessionId);
        destination.writeLong(onlineSessionId);
        destination.writeString(sessionUid);
        destination.writeString(otSessionId);
        destination.writeString(otSessionToken);
        destination.writeLong(studentMemberId);
        destination.writeString(accessToken);
        destination.writeString(scheduledStart);
        destination.writeString(subject);
        destination.writeLong(tutorId);
        destination.writeLong(tutorUserId);
        destination.writeString(tutorFirstName);
        destination.writeString(tutorLastName);
        destination.writeLong(studentId);
        destination.writeLong(studentUserId);
        destination.writeString(studentFirstName);
        destination.writeString(studentLastName);
    }

}
