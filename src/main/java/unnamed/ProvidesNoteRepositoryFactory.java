/*
 * Builds a NoteRepository by calling AppModule.provideNoteRepository with the context, ApiService,
 * ProblemApi and Database taken from four providers at each get(). It caches nothing itself; the
 * component wraps it in DoubleCheck, so the module method runs once per subcomponent.
 */
package unnamed;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvidesNoteRepositoryFactory implements Factory<NoteRepository> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ProblemApi> problemApiProvider;

  private final Provider<Database> databaseProvider;

  public ProvidesNoteRepositoryFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<ProblemApi> problemApiProvider,
      Provider<Database> databaseProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert problemApiProvider != null;
    this.problemApiProvider = problemApiProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public NoteRepository get() {
    // Java evaluates the arguments left to right, so the providers are asked in parameter order
    // and a failure in one leaves the later ones unasked.
    NoteRepository provided =
        module.provideNoteRepository(
            contextProvider.get(), apiServiceProvider.get(), problemApiProvider.get(), databaseProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<NoteRepository> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<ProblemApi> problemApiProvider,
      Provider<Database> databaseProvider) {
    return new ProvidesNoteRepositoryFactory(
        module, contextProvider, apiServiceProvider, problemApiProvider, databaseProvider);
  }
}
