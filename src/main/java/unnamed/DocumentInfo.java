package unnamed;

import android.graphics.RectF;

/**
 * One cell of a SectionGridView: the text shown, the name it is searched and announced by, the
 * id it stands for, and where it was last drawn.
 */
public class DocumentInfo {

	private String displayText;
	private String name;
	private long id;
	private RectF bounds;

	public DocumentInfo(String displayText, String name, long id) {
		this.displayText = displayText;
		this.name = name;
		this.id = id;
	}

	/**
	 * The name is also the text shown.
	 */
	public DocumentInfo(String name, long id) {
		this(name, name, id);
	}

	public String getDisplayText() {
		return displayText;
	}

	public String getName() {
		return name;
	}

	public long getId() {
		return id;
	}

	public RectF getBounds() {
		return bounds;
	}

	/**
	 * The grid draws every cell into one shared RectF, so the cell keeps a copy.
	 */
	public void setBounds(RectF bounds) {
		this.bounds = new RectF(bounds);
	}
}
