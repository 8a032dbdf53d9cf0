package unnamed;

/**
 * Error event carrying a numeric code and a message.
 */
public class BaseError extends BaseEvent {
    public final int code;
    public final String message;

    public BaseError(int code, String message) {
        this(null, code, message);
    }

    public BaseError(Object source, int code, String message) {
        super(source);
        this.code = code;
        this.message = message;
    }
}
