/*
 * Describes one node of a section hierarchy. Gson fills the server fields from snake_case keys:
 * id, parent_id, name, question_count, depth, leaf, status and updated_at. localId, cachedAt and
 * children are local-only; the full constructor or the setters supply them. children holds
 * ListEntry items attached after loading.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Calendar;
import java.util.List;

public class Section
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

	public long getParentId()
	{
		return parentId;
	}

	public String getName()
	{
		return name;
	}

	public long getQuestionCount()
	{
		return questionCount;
	}

	public int getDepth()
	{
		return depth;
	}

	public boolean isLeaf()
	{
		return leaf;
	}

	public String getStatus()
	{
		return status;
	}

	public Calendar getUpdatedAt()
	{
		return updatedAt;
	}

	public void setCachedAt(Calendar cachedAt)
	{
		this.cachedAt = cachedAt;
	}

	public List<ListEntry> getChildren()
	{
		return children;
	}

	public void setChildren(List<ListEntry> children)
	{
		this.children = children;
	}

    @Expose
    @SerializedName(value = "id")
    private long id;

    @Expose
    @SerializedName(value = "parent_id")
    private long parentId;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "question_count")
    private long questionCount;

    @Expose
    @SerializedName(value = "depth")
    private int depth;

    @Expose
    @SerializedName(value = "leaf")
    private boolean leaf;

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "updated_at")
    private Calendar updatedAt;

    private long localId;

    /**
     * Local timestamp kept apart from the server's updatedAt; it is set by the constructor or
     * later by setCachedAt.
     */
    private Calendar cachedAt;

    /**
     * Null until setChildren is called; getChildren returns this same list, so callers share it
     * and can modify it.
     */
    private List<ListEntry> children;


    /**
     * Rebuilds a node from stored values, local fields first. children is not a parameter and
     * stays null.
     */
    public Section(long localId, Calendar cachedAt, long id, long parentId, String name, long questionCount, int depth, boolean leaf, String status, Calendar updatedAt)
	{
		this.localId = localId;
		this.cachedAt = cachedAt;
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.questionCount = questionCount;
		this.depth = depth;
		this.leaf = leaf;
		this.status = status;
		this.updatedAt = updatedAt;
	}

	/**
	 * Gives Gson a no-arg constructor for reflective creation; all fields start at Java defaults.
	 */
	public Section() {}
}
