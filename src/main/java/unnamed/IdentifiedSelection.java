/*
 * Records a chosen Identified object and its id; the setters do not keep the two in step.
 */
package unnamed;

public class IdentifiedSelection
{
	public void setSelectedId(long selectedId)
	{
		this.selectedId = selectedId;
	}

	public void setSelected(Identified selected)
	{
		this.selected = selected;
	}

    private long selectedId;

    private Identified selected;

}
