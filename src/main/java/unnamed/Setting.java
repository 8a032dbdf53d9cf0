package unnamed;

/**
 * value reads false and id reads 0 while the tagged fields are unfilled.
 */
public class Setting
{
	public long getId()
	{
		return id;
	}

	public boolean isValue()
	{
		return value;
	}

    @Exposed
    @FieldName(value = "id")
    private long id;

    @Exposed
    @FieldName(value = "value")
    private boolean value;
}
