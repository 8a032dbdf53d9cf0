package unnamed;

import java.util.Calendar;
import java.util.List;

/**
 * Tagged fields carry snake_case keys. localId, cachedAt and children are local-only.
 */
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

    @Exposed
    @FieldName(value = "id")
    private long id;

    @Exposed
    @FieldName(value = "parent_id")
    private long parentId;

    @Exposed
    @FieldName(value = "name")
    private String name;

    @Exposed
    @FieldName(value = "question_count")
    private long questionCount;

    @Exposed
    @FieldName(value = "depth")
    private int depth;

    @Exposed
    @FieldName(value = "leaf")
    private boolean leaf;

    @Exposed
    @FieldName(value = "status")
    private String status;

    @Exposed
    @FieldName(value = "updated_at")
    private Calendar updatedAt;

    private long localId;

    private Calendar cachedAt;

    /**
     * The constructor does not take children, so this stays null until setChildren is called.
     */
    private List<ListEntry> children;


    /**
     * Local fields first, then the tagged ones in declaration order. Long parameters sit next to
     * each other, so a swap compiles silently.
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

	public Section() {}
}
