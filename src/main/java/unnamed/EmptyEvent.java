/*
 * A BaseEvent subclass that carries no data of its own.
 */
package unnamed;

public class EmptyEvent extends BaseEvent {
  public EmptyEvent() {
  }
}
