/*
 * Subject record whose server fields Gson parses from snake_case keys. Two local-only fields,
 * localId and cachedAt, come from the full constructor. SubjectSorter orders lists of these by
 * sortCol and then displayName, so displayName must be non-null whenever such a list is sorted. Of
 * the fields, only id and displayName can be changed after construction.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;

public class Subject
{
	public long getLocalId()
	{
		return localId;
	}

	public Calendar getCachedAt()
	{
		return cachedAt;
	}

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public long getParentId()
	{
		return parentId;
	}

	public long getSortCol()
	{
		return sortCol;
	}

	public String getMobileIconPath()
	{
		return mobileIconPath;
	}

	public String getStatus()
	{
		return status;
	}

	public Calendar getUpdatedAt()
	{
		return updatedAt;
	}

	public boolean isInstant()
	{
		return isInstant;
	}

	public boolean isPromoEnabled()
	{
		return promoEnabled;
	}

	public boolean isPublishTutorGallery()
	{
		return publishTutorGallery;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

    @Expose
    @SerializedName(value = "id")
    private long id;

    @Expose
    @SerializedName(value = "name")
    private String name;

    /**
     * SubjectSorter uses this as the tie-breaker after sortCol and as the only key when sorting by
     * name.
     */
    @Expose
    @SerializedName(value = "display_name")
    private String displayName;

    @Expose
    @SerializedName(value = "parent_id")
    private long parentId;

    /**
     * Primary sort key: lower values come first, and equal values fall back to displayName.
     */
    @Expose
    @SerializedName(value = "sort_col")
    private long sortCol;

    @Expose
    @SerializedName(value = "mobile_icon_path")
    private String mobileIconPath;

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "updated_at")
    private Calendar updatedAt;

    @Expose
    @SerializedName(value = "is_instant")
    private boolean isInstant;

    @Expose
    @SerializedName(value = "promo_enabled")
    private boolean promoEnabled;

    @Expose
    @SerializedName(value = "publish_tutor_gallery")
    private boolean publishTutorGallery;

    private long localId;

    /**
     * Local timestamp with no setter; only the full constructor assigns it.
     */
    private Calendar cachedAt;


    /**
     * Rebuilds a subject from stored values: the two local fields first, then the server fields in
     * declaration order. Several adjacent long and String parameters would still compile if
     * swapped, so check the argument order at call sites.
     */
    public Subject(long localId, Calendar cachedAt, long id, String name, String displayName, long parentId, long sortCol, String mobileIconPath, String status, Calendar updatedAt, boolean isInstant, boolean promoEnabled, boolean publishTutorGallery)
	{
		this.localId = localId;
		this.cachedAt = cachedAt;
		this.id = id;
		this.name = name;
		this.displayName = displayName;
		this.parentId = parentId;
		this.sortCol = sortCol;
		this.mobileIconPath = mobileIconPath;
		this.status = status;
		this.updatedAt = updatedAt;
		this.isInstant = isInstant;
		this.promoEnabled = promoEnabled;
		this.publishTutorGallery = publishTutorGallery;
	}

	/**
	 * Gives Gson a no-arg constructor for reflective creation; all fields start at Java defaults.
	 */
	public Subject() {}
}
