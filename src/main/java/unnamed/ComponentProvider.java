package unnamed;

/**
 * Implemented by activities that hand their UiInjector to the fragments they host.
 */
public interface ComponentProvider {
    UiInjector getComponent();
}
