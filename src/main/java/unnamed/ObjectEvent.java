/*
 * A BaseEvent that carries one Topic, set once at construction.
 */
package unnamed;

public class ObjectEvent extends BaseEvent {
  public final Topic topic;
  public ObjectEvent(Topic value) {
    this.topic = value;
  }
}
