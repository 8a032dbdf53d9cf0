/*
 * Holds an error tag and message. ErrorReportBuilder produces it, folding an optional Throwable's
 * localized message into the message text.
 */
package unnamed;

/**
 * Represents an error to be reported, with a tag and a message.
 */
public class ErrorReport {
	private String tag;
	private String message;

	public ErrorReport(String tag, String message) {
		this.tag = tag;
		this.message = message;
	}

	public String getTag() {
		return tag;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Constructs ErrorReports
	 */
	public static class ErrorReportBuilder {
		private String tag;
		private String message;
		private Throwable cause;

		public ErrorReportBuilder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public ErrorReportBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public ErrorReportBuilder setCause(Throwable cause) {
			this.cause = cause;
			return this;
		}

		/**
		 * A null message becomes empty. With a cause, the result is message + ": " + cause text:
		 * "Load failed" with cause "timeout" gives "Load failed: timeout", and with no message it
		 * gives ": timeout".
		 */
		public ErrorReport build() {
			String consolidatedMessage = (message == null) ? "" : message;

			if (cause != null) {
				consolidatedMessage = consolidatedMessage + ": " + cause.getLocalizedMessage();
			}

			return new ErrorReport(tag, consolidatedMessage);
		}
	}
}
