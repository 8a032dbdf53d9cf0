/*
 * Holds labels keyed by string; setLabels stores the given map itself, not a copy.
 */
package unnamed;

import java.util.Map;

public class LabelMap
{
	public void setLabels(Map<String, Label> labels)
	{
		this.labels = labels;
	}

    private Map<String, Label> labels;
}
