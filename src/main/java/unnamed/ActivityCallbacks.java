package unnamed;

/**
 * Marks a class that receives events from the ApiService bus through its onEvent methods.
 */
public interface ActivityCallbacks {
}
