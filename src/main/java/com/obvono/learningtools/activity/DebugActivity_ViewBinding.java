/*
 * Wires DebugActivity's layout to its fields and click methods. Five buttons are stored into the
 * activity's fields and also get listeners, and the other nineteen only get listeners. Each view
 * is kept in a field here so unbind can detach its listener. Construction throws if a required id
 * is missing or if one of the five field views is not a Button; unbind clears everything and may
 * run only once.
 */
package com.obvono.learningtools.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The type parameter lets this binding serve DebugActivity or a subclass while reaching its
 * package-visible fields and methods directly.
 */
public class DebugActivity_ViewBinding<T extends DebugActivity> implements Unbinder {
  /**
   * unbind sets this to null, and that is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each View field below holds one bound button only so that unbind can remove its listener.
   */
  private View raiseUnauthView;

  private View toggleTimeoutView;

  private View toggleSyncFlashcardsView;

  private View toggleMathRendererView;

  private View toggleQotdNotifyView;

  private View startAbTestView;

  private View recordAbSuccessView;

  private View clearRateUsView;

  private View launchRecommendView;

  private View forceCrashView;

  private View viewLogView;

  private View forceUsageCountView;

  private View resetRatedView;

  private View resetUpgradeView;

  private View resetLastProblemSubjectView;

  private View resetHasShownQotdPromptView;

  private View triggerQotdNotificationView;

  private View sendWarningView;

  private View sendErrorView;

  private View screenshotSyncDataView;

  private View screenshotPracticeTestListView;

  private View screenshotPracticeTestView;

  private View screenshotResultsView;

  private View clearMruView;

  /**
   * source is the root searched for every id. A missing id stops construction with an exception
   * that names the field or method needing it. Listeners already attached to earlier views stay in
   * place.
   */
  public DebugActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local variable is reused for every lookup. Each view is copied to its own field before
    // the next lookup overwrites the local.
    View view;
    view = Utils.findRequiredView(source, R.id.raise_unauth, "field 'raiseUnauthorized' and method 'onRaiseClicked'");
    // castView checks that the found view is a Button before storing it into the activity. Any
    // other widget type raises an exception whose message names the field.
    target.raiseUnauthorized = Utils.castView(view, R.id.raise_unauth, "field 'raiseUnauthorized'", Button.class);
    raiseUnauthView = view;
    // DebouncingOnClickListener ignores clicks that arrive before clicks are re-enabled after the
    // previous one. That state is shared by every such listener, so a near-simultaneous tap on
    // another bound button is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Each listener calls the method on the final constructor parameter target rather than on
        // the field, so it does not depend on the field. unbind removes the listeners in any case.
        target.onRaiseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_timeout, "field 'toggleTimeOut' and method 'onToggleTimeoutClicked'");
    target.toggleTimeOut = Utils.castView(view, R.id.toggle_timeout, "field 'toggleTimeOut'", Button.class);
    toggleTimeoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onToggleTimeoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_sync_user_fc_always, "field 'toggleSyncUserFlashcardsAlways' and method 'onToggleSyncUserFlashcardsAlwaysButtonClicked'");
    target.toggleSyncUserFlashcardsAlways = Utils.castView(view, R.id.toggle_sync_user_fc_always, "field 'toggleSyncUserFlashcardsAlways'", Button.class);
    toggleSyncFlashcardsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onToggleSyncUserFlashcardsAlwaysButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_math_renderer, "field 'toggleMathRenderer' and method 'onToggleMathRenderer'");
    target.toggleMathRenderer = Utils.castView(view, R.id.toggle_math_renderer, "field 'toggleMathRenderer'", Button.class);
    toggleMathRendererView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onToggleMathRenderer();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_qotd_notify_every_minute, "field 'toggleQotdNotifyEveryMinute' and method 'onToggleQotdNotifyEveryMinute'");
    target.toggleQotdNotifyEveryMinute = Utils.castView(view, R.id.toggle_qotd_notify_every_minute, "field 'toggleQotdNotifyEveryMinute'", Button.class);
    toggleQotdNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onToggleQotdNotifyEveryMinute();
      }
    });
    // From here on, the buttons have no activity field and only the click method is bound, so the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.start_ab_test, "method 'onStartAbTestClicked'");
    startAbTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStartAbTestClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_ab_success, "method 'onRecordAbSuccessClicked'");
    recordAbSuccessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRecordAbSuccessClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_rate_us_state, "method 'onClearRateUsOptOutClicked'");
    clearRateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClearRateUsOptOutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_launch_recommend, "method 'onLaunchRecommendClicked'");
    launchRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLaunchRecommendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.force_crash, "method 'onCrashClicked'");
    forceCrashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCrashClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_log, "method 'onViewLogClicked'");
    viewLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // onViewLogClicked is the only handler that receives the clicked view, which DebugActivity
        // uses as the origin of its scale-up animation.
        target.onViewLogClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.force_usage_count, "method 'onForceUsageCount'");
    forceUsageCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onForceUsageCount();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_rated, "method 'onResetRatedClicked'");
    resetRatedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onResetRatedClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_ask_upgrade, "method 'onResetUpgradeClicked'");
    resetUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onResetUpgradeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_last_problem_subject, "method 'onResetLastProblemSubjectClicked'");
    resetLastProblemSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onResetLastProblemSubjectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_has_shown_qotd_prompt, "method 'onResetHasShownQotdPrompt'");
    resetHasShownQotdPromptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onResetHasShownQotdPrompt();
      }
    });
    view = Utils.findRequiredView(source, R.id.trigger_qotd_notification, "method 'onTriggerQotdNotification'");
    triggerQotdNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTriggerQotdNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_warning, "method 'onSendWarningClicked'");
    sendWarningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendWarningClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_error, "method 'onSendErrorClicked'");
    sendErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendErrorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.screenshot_sync_data, "method 'onScreenshotSyncData'");
    screenshotSyncDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScreenshotSyncData();
      }
    });
    view = Utils.findRequiredView(source, R.id.screenshot_practice_test_list, "method 'onScreenshotPracticeTestListClicked'");
    screenshotPracticeTestListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScreenshotPracticeTestListClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.screenshot_practice_test, "method 'onScreenshotPracticeTestClicked'");
    screenshotPracticeTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScreenshotPracticeTestClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.screenshot_results, "method 'onScreenshotResultsClicked'");
    screenshotResultsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScreenshotResultsClicked();
      }
    });
    // This is the last lookup; if every id resolved, all 24 listeners are now attached.
    view = Utils.findRequiredView(source, R.id.clear_mru, "method 'onClearMRUClicked'");
    clearMruView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClearMRUClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws IllegalStateException, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    // The activity's button fields are cleared first, so the activity no longer points at views
    // from the unbound layout.
    target.raiseUnauthorized = null;
    target.toggleTimeOut = null;
    target.toggleSyncUserFlashcardsAlways = null;
    target.toggleMathRenderer = null;
    target.toggleQotdNotifyEveryMinute = null;

    // Each listener is removed before its reference is dropped. Clearing the field alone would
    // leave the listener, and with it the activity, attached to the view.
    raiseUnauthView.setOnClickListener(null);
    raiseUnauthView = null;

    toggleTimeoutView.setOnClickListener(null);
    toggleTimeoutView = null;

    toggleSyncFlashcardsView.setOnClickListener(null);
    toggleSyncFlashcardsView = null;

    toggleMathRendererView.setOnClickListener(null);
    toggleMathRendererView = null;

    toggleQotdNotifyView.setOnClickListener(null);
    toggleQotdNotifyView = null;

    startAbTestView.setOnClickListener(null);
    startAbTestView = null;

    recordAbSuccessView.setOnClickListener(null);
    recordAbSuccessView = null;

    clearRateUsView.setOnClickListener(null);
    clearRateUsView = null;

    launchRecommendView.setOnClickListener(null);
    launchRecommendView = null;

    forceCrashView.setOnClickListener(null);
    forceCrashView = null;

    viewLogView.setOnClickListener(null);
    viewLogView = null;

    forceUsageCountView.setOnClickListener(null);
    forceUsageCountView = null;

    resetRatedView.setOnClickListener(null);
    resetRatedView = null;

    resetUpgradeView.setOnClickListener(null);
    resetUpgradeView = null;

    resetLastProblemSubjectView.setOnClickListener(null);
    resetLastProblemSubjectView = null;

    resetHasShownQotdPromptView.setOnClickListener(null);
    resetHasShownQotdPromptView = null;

    triggerQotdNotificationView.setOnClickListener(null);
    triggerQotdNotificationView = null;

    sendWarningView.setOnClickListener(null);
    sendWarningView = null;

    sendErrorView.setOnClickListener(null);
    sendErrorView = null;

    screenshotSyncDataView.setOnClickListener(null);
    screenshotSyncDataView = null;

    screenshotPracticeTestListView.setOnClickListener(null);
    screenshotPracticeTestListView = null;

    screenshotPracticeTestView.setOnClickListener(null);
    screenshotPracticeTestView = null;

    screenshotResultsView.setOnClickListener(null);
    screenshotResultsView = null;

    clearMruView.setOnClickListener(null);
    clearMruView = null;

    // target is cleared last, which both releases the activity and marks this binding as unbound.
    target = null;
  }
}
