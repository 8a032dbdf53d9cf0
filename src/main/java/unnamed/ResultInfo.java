/*
 * Carries a result code, title, message and optional score. The no-argument constructor marks the
 * object as defaulted, and every other constructor sets defaulted to false.
 */
package unnamed;

public class ResultInfo {
	private int code;
	private String message;
	private String title;
	private boolean defaulted;
	/**
	 * Null when no score was given.
	 */
	private Integer score;

	public ResultInfo() {
		this.defaulted = true;
	}

	public ResultInfo(int code, String message) {
		this(code, null, message);
	}

	public ResultInfo(int code, String title, String message) {
		this(code, title, message, null);
	}

	public ResultInfo(int code, String title, String message, Integer score) {
		this.code = code;
		this.title = title;
		this.message = message;
		this.defaulted = false;
		this.score = score;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isDefaulted() {
		return defaulted;
	}

	public Integer getScore() {
		return score;
	}

}
