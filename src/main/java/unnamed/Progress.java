package unnamed;

public class Progress
{
	public void setCount(int count)
	{
		this.count = count;
	}

    @Exposed
	private int count;

}
