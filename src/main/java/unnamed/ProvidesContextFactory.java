package unnamed;

import android.content.Context;
import dagger.internal.Factory;

/**
 * Root-level factory over AppModule2. Every get() calls getContext again and keeps no
 * instance; the component wraps it in a DoubleCheck, which keeps one Context.
 */
public final class ProvidesContextFactory implements Factory<Context> {
  private final AppModule2 module;

  public ProvidesContextFactory(AppModule2 module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    Context provided = module.getContext();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(AppModule2 module) {
    return new ProvidesContextFactory(module);
  }
}
