/*
 * Sets the injectable fields of a SendFeedbackDialog, whose parent injector is for
 * VTDialogFragment rather than VTFragment. injectMembers lets the parent injector fill the
 * inherited fields, then stores an ApiService in feedbackPresenter, a ProblemApi in
 * feedbackService and an EventListener in subjectLoader, each fetched from its provider on that
 * call.
 */
package unnamed;

import com.obvono.learningtools.dialog.SendFeedbackDialog;
import com.obvono.learningtools.dialog.VTDialogFragment;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SendFeedbackDialog_MembersInjector implements MembersInjector<SendFeedbackDialog> {
  private final MembersInjector<VTDialogFragment> parentInjector;
  private final Provider<ApiService> userManager;
  private final Provider<ProblemApi> feedbackService;
  private final Provider<EventListener> analyticsTracker;

  public SendFeedbackDialog_MembersInjector(MembersInjector<VTDialogFragment> parentInjector, Provider<ApiService> userManager, Provider<ProblemApi> feedbackService, Provider<EventListener> analyticsTracker)
  {
    // Only with assertions enabled do these checks catch a null argument; otherwise the null
    // provider is stored and its get call in injectMembers throws NullPointerException.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert userManager != null;
    this.userManager = userManager;
    assert feedbackService != null;
    this.feedbackService = feedbackService;
    assert analyticsTracker != null;
    this.analyticsTracker = analyticsTracker;
  }

  @Override
  public void injectMembers(SendFeedbackDialog instance)
  {
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent injector goes first, so the dialog base fields are set before this class's own.
    this.parentInjector.injectMembers(instance);
    instance.feedbackPresenter = this.userManager.get();
    instance.feedbackService = this.feedbackService.get();
    instance.subjectLoader = this.analyticsTracker.get();
  }

  public static MembersInjector<SendFeedbackDialog> create(MembersInjector<VTDialogFragment> parentInjector, Provider<ApiService> userManager, Provider<ProblemApi> feedbackService, Provider<EventListener> analyticsTracker)
  {
    return new SendFeedbackDialog_MembersInjector(parentInjector, userManager, feedbackService, analyticsTracker);
  }
}
