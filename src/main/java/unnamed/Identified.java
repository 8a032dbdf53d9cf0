package unnamed;

/**
 * id reads 0 until the tagged field is filled.
 */
public class Identified
{
	public long getId()
	{
		return id;
	}

    @Exposed
    @FieldName(value = "id")
    private long id;
}
