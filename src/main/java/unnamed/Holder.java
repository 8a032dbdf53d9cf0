/*
 * Mutable box holding a single value of type T, null until setValue is called.
 */
package unnamed;

public class Holder<T> {

    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
