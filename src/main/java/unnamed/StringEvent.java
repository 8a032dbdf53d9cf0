/*
 * A BaseEvent that carries one String value, set once at construction.
 */
package unnamed;

public class StringEvent extends BaseEvent {
  public final String value;
  public StringEvent(String value) {
    this.value = value;
  }
}
