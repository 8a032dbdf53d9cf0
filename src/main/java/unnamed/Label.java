/*
 * Holds one text string, which only setText assigns.
 */
package unnamed;

public class Label
{
	public void setText(String text)
	{
		this.text = text;
	}

    private String text;
}
