package unnamed;

import dagger.internal.Factory;

/**
 * Root-level factory over AppModule2. Every get() calls provideEventLogger again and keeps no
 * instance; the component wraps it in a DoubleCheck, which keeps one ProblemApi.
 */
public final class ProvidesProblemApiFactory implements Factory<ProblemApi> {
  private final AppModule2 module;

  public ProvidesProblemApiFactory(AppModule2 module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ProblemApi get() {
    ProblemApi provided = module.provideEventLogger();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProblemApi> create(AppModule2 module) {
    return new ProvidesProblemApiFactory(module);
  }
}
