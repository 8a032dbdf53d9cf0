/*
 * Receives an error report made of a numeric code and a message.
 */
package unnamed;

public interface ErrorCallback {
    void onMessage(int code, String message);
}
