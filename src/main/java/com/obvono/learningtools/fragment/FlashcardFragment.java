/*
 * Shared base for the flashcard screens: it connects the fragment to an injected item service and
 * a user-data sync object, and turns their callbacks into UI-thread calls to empty protected hooks
 * that subclasses override. initialize must run first, since it performs the injection and then
 * registers one service callback and one sync listener; onDestroyView removes both again using the
 * instances kept in fields. Every forwarded callback posts its UI work only while the fragment
 * still has an activity, so events that arrive while detached are dropped from the UI, though any
 * analytics event is tracked before that check. Each UI runnable hides the progress dialog first,
 * except the sync progress path.
 */
package com.obvono.learningtools.fragment;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import java.util.List;

import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.ItemActions;
import timber.log.Timber;
import unnamed.ProblemSet;
import unnamed.ProblemImage;
import unnamed.Syncable;
import unnamed.User;

public class FlashcardFragment extends VTFragment {
  /**
   * Not assigned in this class except through the inject call in initialize; both registration
   * methods and onDestroyView dereference it, so it must be set before they run.
   */
  public ItemActions flashcardService;
  /**
   * Same source and precondition as flashcardService; FlashcardMakerFragment calls init and sync
   * on it, while this class only adds and removes its listener.
   */
  public Syncable<User> userFlashcardDataSync;
  /**
   * Kept so that removeListener in onDestroyView gets the exact instance that was added.
   */
  private Syncable.SyncListener<User> userFlashcardSyncListener;
  /**
   * Protected so subclasses can reach the registered instance; a new one is built each time
   * registerServiceListener runs.
   */
  protected ItemActions.Callback flashcardListener;
  /**
   * Stack the user last picked; set by the subclass when its popup menu opens and read by the
   * actions that follow, so it is null until then.
   */
  protected ProblemSet selectedStack;


  @Override
  public void onDestroyView() {
    // Listener and callback are detached before super so that later service and sync events no
    // longer reach this fragment's hooks; this needs initialize to have run, because both fields
    // would otherwise be null.
    unregisterSyncListener();
    flashcardService.removeCallback(flashcardListener);
    super.onDestroyView();
  }

  protected void initialize() {
    LearningToolsApplication app = LearningToolsApplication.getInstance();
    // Injection has to come before the two register calls below, since they dereference the
    // injected service and sync fields.
    app.getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

    registerServiceListener();
    registerSyncListener();
  }

  private void registerServiceListener() {
    // Each method below maps one service event to one hook; the analytics event is built on
    // whatever thread the service calls from, and only the UI work is posted to the main thread.
    flashcardListener = new ItemActions.Callback() {

      @Override
      public void onRecords(List<ProblemSet> records) {
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              onFlashcardsLoaded(records);
            }
          });
        }
      }

      @Override
      public void onId(final long id) {
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Delete)
                .setAction(AnalyticsEvent.ActionType.Stack)
                .setResult(AnalyticsEvent.ResultType.Success)
                .build());
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              onStackDeleted(id);
            }
          });
        }
      }

      @Override
      public void onRecord(final ProblemSet record) {
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Add)
                .setAction(AnalyticsEvent.ActionType.Stack)
                .setResult(AnalyticsEvent.ResultType.Success)
                .build());
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              onStackAdded(record);
            }
          });
        }
      }

      @Override
      public void onRecordRemoved(final ProblemSet record) {
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Update)
                .setAction(AnalyticsEvent.ActionType.Stack)
                .setResult(AnalyticsEvent.ResultType.Success)
                .build());
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              onStackUpdated(record);
            }
          });
        }
      }

      @Override
      public void onRecordAdded(final ProblemSet record) {
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Add)
                .setAction(AnalyticsEvent.ActionType.Flashcard)
                .setResult(AnalyticsEvent.ResultType.Success)
                .build());
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              onFlashcardAdded(record);
            }
          });
        }
      }

      @Override
      public void onRecordUpdate(final ProblemSet record, final ProblemImage questionImage) {
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Update)
                .setAction(AnalyticsEvent.ActionType.Image)
                .putParam(AnalyticsEvent.ParamKey.Value, "Question")
                .setResult(AnalyticsEvent.ResultType.Success)
                .build());
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              onQuestionImageUpdated(record, questionImage);
            }
          });
        }
      }

      @Override
      public void onRecordChanged(final ProblemSet record, final ProblemImage answerImage) {
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Update)
                .setAction(AnalyticsEvent.ActionType.Image)
                .putParam(AnalyticsEvent.ParamKey.Value, "Answer")
                .setResult(AnalyticsEvent.ResultType.Success)
                .build());
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              onAnswerImageUpdated(record, answerImage);
            }
          });
        }
      }

      @Override
      public void onRecordMoved(final ProblemSet record) {
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Update)
                .setAction(AnalyticsEvent.ActionType.Flashcard)
                .setResult(AnalyticsEvent.ResultType.Success)
                .build());
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              onFlashcardUpdated(record);
            }
          });
        }
      }
      @Override
      public void onRecordSelected(final ProblemSet record) {
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Delete)
                .setAction(AnalyticsEvent.ActionType.Flashcard)
                .setResult(AnalyticsEvent.ResultType.Success)
                .build());
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              onFlashcardDeleted(record);
            }
          });
        }
      }

      @Override
      public void onRecordPosition(final ProblemSet record, final long from, final long to) {
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Delete)
                .setAction(AnalyticsEvent.ActionType.Image)
                .setResult(AnalyticsEvent.ResultType.Success)
                .build());
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              FlashcardFragment.this.onFlashcardImageDeleted(record, from, to);
            }
          });
        }
      }

      @Override
      public void onMessage(final String message) {
        Timber.e("flashcardService Error: %s", message);
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Update)
                .setError(message)
                .build());
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              AlertHelper.showAlert(getActivity(), FlashcardFragment.this.getString(R.string.title_activity_stack), message);
              onError(message);
            }
          });
        }
      }

      @Override
      public void onFinished() {
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgressDialog();
              AlertHelper.showAlert(
                      getActivity(),
                      getString(R.string.title_activity_stack),
                      getString(R.string.error_unauthorized)
              );
              onUnauthorized();
            }
          });
        }
      }
    };

    // The callback field is assigned before registration, so removeCallback in onDestroyView
    // receives the same instance.
    flashcardService.addCallback(flashcardListener);
  }

  private void registerSyncListener() {
    // Sync events are forwarded the same way as service events, each to the sync hook named in its
    // log line.
    userFlashcardSyncListener = new Syncable.SyncListener<User>() {
      @Override
      public void onError(final int percent) {
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Timber.v("userFlashcardDataSyncListener.onProgress");
              // The fragment's own hooks are called qualified, here and below.
              FlashcardFragment.this.onProgress(percent);
            }
          });
        }
      }

      @Override
      public void onSuccess(User data) {
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Timber.v("userFlashcardDataSyncListener.onSyncComplete");
              hideProgressDialog();
              FlashcardFragment.this.onSyncComplete();
            }
          });
        }
      }

      @Override
      public void onFailure(User data, final String message) {
        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Timber.v("userFlashcardDataSyncListener.onSyncError");
              hideProgressDialog();
              AlertHelper.showAlert(getActivity(), getString(R.string.title_activity_stack), message);
              FlashcardFragment.this.onSyncError(message);
            }
          });
        }
      }

      @Override
      public void onComplete() {

        if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Timber.v("userFlashcardDataSyncListener.onUnauthorized");
              hideProgressDialog();
              AlertHelper.showAlert(
                      getActivity(),
                      getString(R.string.title_activity_stack),
                      getString(R.string.error_unauthorized)
                );
              FlashcardFragment.this.onSyncUnauthorized();
            }
          });
        }
      }
    };

    // Added last so the field holds the instance before registration, matching the removal in
    // unregisterSyncListener.
    userFlashcardDataSync.addListener(userFlashcardSyncListener);
  }

  /**
   * Called only from onDestroyView.
   */
  private void unregisterSyncListener() {
    userFlashcardDataSync.removeListener(userFlashcardSyncListener);
  }

  // Hooks for subclasses, called on the UI thread
  protected void onFlashcardsLoaded(List<ProblemSet> stacks) {

  }

  protected void onStackAdded(ProblemSet stack) {
  }

  protected void onStackUpdated(ProblemSet stack) {
  }

  /**
   * Receives the id from the onId callback.
   */
  protected void onStackDeleted(long position) {
  }

  protected void onFlashcardAdded(ProblemSet flashcard) {
  }

  protected void onFlashcardUpdated(ProblemSet flashcard) {
  }

  protected void onFlashcardDeleted(ProblemSet flashcard) {
  }

  protected void onQuestionImageUpdated(ProblemSet flashcard, ProblemImage questionImage) {
  }

  protected void onAnswerImageUpdated(ProblemSet flashcard, ProblemImage answerImage) {
  }

  /**
   * from and to come straight from onRecordPosition.
   */
  protected void onFlashcardImageDeleted(ProblemSet flashcard, long from, long to) {
  }

  /**
   * Runs after the alert from onMessage is already on screen, so overrides need not show the
   * message again.
   */
  protected void onError(String message){
  }

  /**
   * Runs after the unauthorized alert has been shown.
   */
  protected void onUnauthorized(){
  }

  /**
   * Receives the percent from the sync onError callback; the progress dialog has not been hidden
   * at this point.
   */
  protected void onProgress(int progress) {
  }

  protected void onSyncComplete() {
  }

  /**
   * Runs after the failure message has already been shown in an alert.
   */
  protected void onSyncError(String message) {
  }

  protected void onSyncUnauthorized() {
  }

}
