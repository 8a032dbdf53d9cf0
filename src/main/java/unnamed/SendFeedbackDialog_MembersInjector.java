package unnamed;

import com.obvono.learningtools.dialog.SendFeedbackDialog;
import com.obvono.learningtools.dialog.VTDialogFragment;

/**
 * Assigns the injected fields of a SendFeedbackDialog.
 */
public final class SendFeedbackDialog_MembersInjector implements ams<SendFeedbackDialog> {
  private final ams<VTDialogFragment> parentInjector;
  private final aow<ApiService> userManager;
  private final aow<ProblemApi> feedbackService;
  private final aow<EventListener> analyticsTracker;

  /**
   * The null checks are asserts, so they run only when assertions are enabled. Otherwise a null
   * argument is stored as is.
   */
  public SendFeedbackDialog_MembersInjector(ams<VTDialogFragment> parentInjector, aow<ApiService> userManager, aow<ProblemApi> feedbackService, aow<EventListener> analyticsTracker)
  {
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
  public void a(SendFeedbackDialog instance)
  {
    // A null instance fails at once, before the parent or any field is touched.
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The VTDialogFragment-level injection runs before this class assigns its own fields.
    this.parentInjector.a(instance);
    // Field names differ from parameter names. For example, userManager fills feedbackPresenter
    // and analyticsTracker fills subjectLoader.
    instance.feedbackPresenter = this.userManager.b();
    instance.feedbackService = this.feedbackService.b();
    instance.subjectLoader = this.analyticsTracker.b();
  }

  public static ams<SendFeedbackDialog> create(ams<VTDialogFragment> parentInjector, aow<ApiService> userManager, aow<ProblemApi> feedbackService, aow<EventListener> analyticsTracker)
  {
    return new SendFeedbackDialog_MembersInjector(parentInjector, userManager, feedbackService, analyticsTracker);
  }
}
