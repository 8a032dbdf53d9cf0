/*
 * Injects a LearnConceptListDrawerActivity for Dagger. The SearchableDrawerActivity injector runs
 * for inherited members, then syncManager and conceptManager are set from their providers.
 */
package unnamed;

import com.obvono.learningtools.activity.LearnConceptListDrawerActivity;
import com.obvono.learningtools.activity.SearchableDrawerActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LearnConceptListDrawerInjector implements MembersInjector<LearnConceptListDrawerActivity> {
  private final MembersInjector<SearchableDrawerActivity> superInjector;
  private final Provider<Syncable<Topic>> syncManagerProvider;
  private final Provider<ProblemRepository> conceptManagerProvider;

  /**
   * All three arguments are checked by assert, which runs only when assertions are enabled.
   */
  public LearnConceptListDrawerInjector(
      MembersInjector<SearchableDrawerActivity> superInjector, Provider<Syncable<Topic>> syncManagerProvider, Provider<ProblemRepository> conceptManagerProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
    assert conceptManagerProvider != null;
    this.conceptManagerProvider = conceptManagerProvider;
  }

  @Override
  public void injectMembers(LearnConceptListDrawerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.syncManager = syncManagerProvider.get();
    instance.conceptManager = conceptManagerProvider.get();
  }

  /**
   * Builds a new injector from the same arguments as the constructor.
   */
  public static MembersInjector<LearnConceptListDrawerActivity> create(MembersInjector<SearchableDrawerActivity> superInjector, Provider<Syncable<Topic>> syncManagerProvider, Provider<ProblemRepository> conceptManagerProvider) {
      return new LearnConceptListDrawerInjector(superInjector, syncManagerProvider, conceptManagerProvider);
  }
}
