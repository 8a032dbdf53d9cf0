/*
 * Collects DocumentInfo items under a label and a timestamp, keeping them in the order added. The
 * label and timestamp are fixed at construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class UploadBatch {

	private List<DocumentInfo> items = new ArrayList<DocumentInfo>();
	private String label;
	private long timestamp;
	
	public UploadBatch(String label, long timestamp) {
		this.label = label;
		this.timestamp = timestamp;
	}
	
	public void addItem(DocumentInfo item) {
		items.add(item);
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public String getLabel() {
		return label;
	}

    /**
     * Returns the live list, so changes a caller makes to it show up in this batch.
     */
    public List<DocumentInfo> getItems() {
        return items;
    }
}
