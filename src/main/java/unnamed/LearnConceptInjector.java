/*
 * Injects a LearnConceptActivity. The SwipeActivity injector fills the inherited members, then
 * conceptSyncManager and chapterRepository are set from two providers. The provider held as
 * subjectNodeServiceProvider feeds the chapterRepository field.
 */
package unnamed;

import com.obvono.learningtools.activity.LearnConceptActivity;
import com.obvono.learningtools.activity.SwipeActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LearnConceptInjector implements MembersInjector<LearnConceptActivity> {
  private final MembersInjector<SwipeActivity> superInjector;
  private final Provider<Syncable<Section>> conceptSyncManagerProvider;
  private final Provider<ChapterRepository> subjectNodeServiceProvider;

  /**
   * The assert checks guard against null arguments only when assertions are enabled.
   */
  public LearnConceptInjector(
      MembersInjector<SwipeActivity> superInjector, Provider<Syncable<Section>> conceptSyncManagerProvider, Provider<ChapterRepository> subjectNodeServiceProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert conceptSyncManagerProvider != null;
    this.conceptSyncManagerProvider = conceptSyncManagerProvider;
    assert subjectNodeServiceProvider != null;
    this.subjectNodeServiceProvider = subjectNodeServiceProvider;
  }

  @Override
  public void injectMembers(LearnConceptActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.conceptSyncManager = conceptSyncManagerProvider.get();
    instance.chapterRepository = subjectNodeServiceProvider.get();
  }

  /**
   * Static factory that forwards to the constructor.
   */
  public static MembersInjector<LearnConceptActivity> create(MembersInjector<SwipeActivity> superInjector, Provider<Syncable<Section>> conceptSyncManagerProvider, Provider<ChapterRepository> subjectNodeServiceProvider) {
      return new LearnConceptInjector(superInjector, conceptSyncManagerProvider, subjectNodeServiceProvider);
  }
}
