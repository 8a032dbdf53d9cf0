/*
 * Lists the user's flashcard stacks in a grid and lets the user create, rename, delete, practice
 * or edit them, building on the hooks of FlashcardFragment. onResume either starts a sync or loads
 * the items directly; either way the list arrives through onFlashcardsLoaded and is rendered by
 * showStacks with a new adapter. Tapping a stack stores it in selectedStack and opens a popup
 * whose item order value picks the action. Create and rename check the trimmed name against the
 * stacks in the adapter before calling the service, and results come back through the inherited
 * hooks, where a stack update or delete triggers a reload.
 */
package com.obvono.learningtools.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvono.common.control.EditTextClear;
import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.adapter.FlashCardMakerAdapter;
import com.obvono.learningtools.apbiology.R;

import java.util.List;

import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.ItemUtils;
import timber.log.Timber;
import unnamed.Navigator2;
import unnamed.ProblemSet;
import unnamed.Refreshable;
import unnamed.TextSpanUtils;
import unnamed.UserCursorMapper;

public class FlashcardMakerFragment extends FlashcardFragment {

  /**
   * Passed with the user to the sync object's init on every onResume.
   */
  private final UserCursorMapper syncObserver = new UserCursorMapper();
  @BindView(R.id.flashview_grid)
  GridView gridView;
  @BindView(R.id.flashview_noflash)
  View emptyView;
  /**
   * Replaced on every list load and null until the first one; while null, the duplicate-name
   * checks in createStack and renameStackTo are skipped.
   */
  FlashCardMakerAdapter adapter;
  /**
   * Set in onCreateView; unbind in onDestroyView releases the bound views, leaving those fields
   * null.
   */
  private Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_flashcard_maker, container, false);
    // Binding comes first because the grid and empty view are used right after; initialize then
    // injects and registers the callbacks, so service events reach this fragment from here on.
    unbinder = ButterKnife.bind(this, v);
    initialize();
    // Hidden before being handed to the grid; showStacks makes it visible again once a list has
    // arrived.
    emptyView.setVisibility(View.GONE);
    gridView.setEmptyView(emptyView);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // position indexes the adapter, which showStackMenu uses to pick the stack.
          showStackMenu(view, position);
      }
    });

    setHasOptionsMenu(true);

    return v;
  }

  @Override
  protected void onSyncComplete() {
    // After a sync the list is reloaded through the same loadItems call that onResume uses when no
    // sync is needed.
    Timber.v("onUserFlashcardSyncComplete");
    // The loading message replaces the sync message; the result of loadItems reaches
    // onFlashcardsLoaded through the inherited callback, which hides the dialog.
    showProgressDialog(R.string.progress_loading);
    flashcardService.loadItems(AccountStore.getUser());
  }

  /**
   * The progress value itself is ignored; only the dialog message is set.
   */
  @Override
  protected void onProgress(int progress) {
    // The dialog keeps showing the flashcard loading message while the sync reports progress.
    showProgressDialog(R.string.progress_loading_flashcards);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // With no signed-in user neither branch runs, so no dialog appears and the grid keeps what it
    // shows.
    if(AccountStore.getUser() != null){
      // init runs on every resume with the current user, before isSyncNeeded is asked.
      userFlashcardDataSync.init(syncObserver, AccountStore.getUser());
      // When isSyncNeeded(3600L) returns true the list is loaded only after the sync succeeds,
      // through onSyncComplete; otherwise it is loaded at once.
      if(userFlashcardDataSync.isSyncNeeded(3600L)) {
        Timber.v("Sync required...");
        showProgressDialog(R.string.progress_loading_flashcards);
        userFlashcardDataSync.sync();
      } else {
        Timber.v("No sync required.  Load data...");
        showProgressDialog(R.string.progress_loading);
        flashcardService.loadItems(AccountStore.getUser());
      }
    }
  }

  @Override
  protected void onFlashcardsLoaded(List<ProblemSet> flashcards) {
    showStacks(flashcards);
  }

  @Override
  protected void onStackAdded(ProblemSet newlyCreatedStack) {
    openStackActivity(newlyCreatedStack, Navigator2.Screen.FlashcardEdit);
  }

  @Override
  protected void onStackUpdated(ProblemSet updatedStack) {
    super.onStackUpdated(updatedStack);
    // Reloads the whole list so the grid shows the change; no dialog is shown for this reload, and
    // the callback that led here has already hidden the previous one.
    flashcardService.loadItems(AccountStore.getUser());
  }

  @Override
  protected void onStackDeleted(long position) {
    super.onStackDeleted(position);
    // Same full reload as onStackUpdated; the id argument is not used to remove a single cell.
    flashcardService.loadItems(AccountStore.getUser());
  }

  private void showStacks(List<ProblemSet> stacks) {
    // The null checks cover a load that finishes after onDestroyView, when unbind has cleared the
    // bound views, and a fragment that has no context.
    if (emptyView != null) {
      emptyView.setVisibility(View.VISIBLE);
    }

    Context context = getContext();
    if (context != null && gridView != null) {
      // A new adapter per load keeps the grid in step with the latest list, and the duplicate-name
      // checks read from it.
      adapter = new FlashCardMakerAdapter(context, R.layout.row_flashcard_make, stacks);
      gridView.setAdapter(adapter);
    }
  }

  private void openStackActivity(ProblemSet stack, Navigator2.Screen screen) {
    // Nothing happens if the host does not implement Navigator2; the stack is passed by id and
    // display name under the keys problemId and problemName, the same keys openPractice and
    // openEditFlashcards use.
    if (getActivity() instanceof Navigator2) {
      Bundle payload = new Bundle();
      payload.putLong("problemId", stack.getId());
      payload.putString("problemName", stack.getDisplayName());
      ((Navigator2) getActivity()).navigate2(screen, payload);
    }
  }


  @Override
  public void onDestroyView() {
    // Unbinds before super, whose onDestroyView detaches the service and sync listeners.
    unbinder.unbind();
    super.onDestroyView();
  }

  private void showStackMenu(View view, int position) {
    // The chosen stack is stored so the dialog and navigation methods reached from the menu act on
    // it later.
    selectedStack = adapter.getItem(position);
    PopupMenu popupMenu = new PopupMenu(getContext(), view);
    // All items share the id Menu.NONE, so the order value, 100 to 103, is what tells them apart,
    // and handleMenuSelection switches on it. Example: the third item has order 102 and leads to
    // rename.
    popupMenu.getMenu().add(Menu.NONE, Menu.NONE, 100, R.string.button_flash_practice);
    popupMenu.getMenu().add(Menu.NONE, Menu.NONE, 101, R.string.button_flash_edit_flashcards);
    popupMenu.getMenu().add(Menu.NONE, Menu.NONE, 102, R.string.button_flash_rename_stack);
    popupMenu.getMenu().add(Menu.NONE, Menu.NONE, 103, R.string.button_flash_delete_stack);
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        handleMenuSelection(item.getOrder());
        // Returning true marks the click as handled.
        return true;
      }
    });

    popupMenu.show();
  }

  private void handleMenuSelection(int order) {
    switch (order) {
      case 100:
        openPractice();
        break;

      case 101:
        openEditFlashcards();
        break;

      case 102:
        // Rename and delete run only through runWhenConnected, and only when the host is a
        // VTActivity; practice and edit open without that check.
        if (getActivity() instanceof VTActivity) {
          ((VTActivity) getActivity()).runWhenConnected(new Runnable() {
            @Override
            public void run() {
              showRenameStackDialog();
            }
          });
        }
        break;

      case 103:
        if (getActivity() instanceof VTActivity) {
          ((VTActivity) getActivity()).runWhenConnected(new Runnable() {
            @Override
            public void run() {
              showDeleteStackDialog();
            }
          });
        }
        break;
      default:
        // do nothing
    }
  }

  @OnClick(R.id.flashview_btn_create_stack)
  void createStackClick() {
    // When the host implements Refreshable, its refresh runs before the create dialog is
    // requested.
    if (getActivity() instanceof Refreshable) {
      ((Refreshable) getActivity()).refresh();
    }

    if (getActivity() instanceof VTActivity) {
      ((VTActivity) getActivity()).runWhenConnected(new Runnable() {
        @Override
        public void run() {
          showCreateStackDialog();
        }
      });
    }
  }

  private void showCreateStackDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(getString(R.string.title_stack_create));
    // Single-line field for the name; its text is read only when the positive button is pressed.
    final EditTextClear input = new EditTextClear(getContext());
    input.setHint(getString(R.string.hint_stack_name));
    input.setSingleLine();
    builder.setView(input);
    builder.setPositiveButton(getString(R.string.button_flash_create_stack), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Trimmed before both the blank check and the duplicate check, as in rename.
        String stackName = input.getEditableText().toString().trim();
        // A blank name shows an alert and records a user error; no service call is made and the
        // user has to reopen the dialog to try again.
        if (TextSpanUtils.isBlank(stackName)) {
          AlertHelper.showAlert(
                  getActivity(),
                  FlashcardMakerFragment.this.getString(R.string.title_stack_create),
                  FlashcardMakerFragment.this.getString(R.string.message_no_name)
          );
          component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                  .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                  .setEventType(AnalyticsEvent.EventType.Add)
                  .setUserError(FlashcardMakerFragment.this.getString(R.string.message_no_name))
                  .build());
        } else {
          Timber.v("They want to creating stack %s", stackName);
          createStack(stackName);
        }
      }
    });
    builder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Add)
                .setResult(AnalyticsEvent.ResultType.Cancelled)
                .build());

        dialog.cancel();
      }
    });

    AlertDialog alertDialog = builder.create();
    // Asks for the soft keyboard to open together with the dialog.
    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    alertDialog.show();
  }

  /**
   * Compares against the names currently in the adapter, ignoring case: with a stack called Cells
   * loaded, entering cells is rejected with an alert and a tracked user error. With no adapter
   * yet, every name passes.
   */
  private void createStack(String newStackName) {
    boolean isAvailableTitle = true;
    // make sure no stack with this name currently exists
    if(adapter != null) {
      for (int i = 0; i < adapter.getCount(); i++) {
        if (newStackName.equalsIgnoreCase(adapter.getItem(i).getDisplayName())) {
          isAvailableTitle = false;
          component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                  .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                  .setEventType(AnalyticsEvent.EventType.Add)
                  .setUserError(getString(R.string.message_duplicate_Name, newStackName))
                  .build());

          AlertHelper.showAlert(getActivity(), getString(R.string.title_stack_create), getString(R.string.message_duplicate_Name, newStackName));
          // The first match is enough to reject the name.
          break;
        }
      }
    }

    if (isAvailableTitle) {
      showProgressDialog(R.string.progress_creating_stack);
      // The dialog stays up until one of the inherited service callbacks hides it.
      flashcardService.createStack(newStackName);
    }
  }

  void openPractice() {
    // A stack for which collectTopics returns nothing cannot be practiced; the dialog offers to
    // open the editor instead.
    if (ItemUtils.collectTopics(selectedStack).size() == 0) {
      showNoQuestionsDialog();
    } else {
      if (getActivity() instanceof Navigator2) {
        Bundle payload = new Bundle();
        payload.putString("problemName", selectedStack.getDisplayName());
        payload.putLong("problemId", selectedStack.getId());
        ((Navigator2) getActivity()).navigate2(Navigator2.Screen.FlashcardPractice, payload);
      }
    }
  }

  void openEditFlashcards() {
    if (getActivity() instanceof Navigator2) {
      Bundle payload = new Bundle();
      payload.putString("problemName", selectedStack.getDisplayName());
      payload.putLong("problemId", selectedStack.getId());
      ((Navigator2) getActivity()).navigate2(Navigator2.Screen.FlashcardEdit, payload);
    }
  }

  /**
   * Reads selectedStack, so it must run only after a stack has been picked in showStackMenu.
   */
  void showRenameStackDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(getString(R.string.title_stack_rename));
    final EditTextClear input = new EditTextClear(getContext());
    input.setSingleLine();
    input.setHint(getString(R.string.hint_stack_name));
    input.setText(selectedStack.getDisplayName());
    builder.setView(input);
    // The cursor is placed after the prefilled name so editing starts from the end.
    input.setSelection(selectedStack.getDisplayName().length());
    builder.setPositiveButton(getString(R.string.button_flash_rename_stack), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        String newName = input.getEditableText().toString().trim();
        if (TextSpanUtils.isBlank(newName)) {
          AlertHelper.showAlert(
                  getActivity(),
                  FlashcardMakerFragment.this.getString(R.string.title_stack_rename),
                  FlashcardMakerFragment.this.getString(R.string.message_no_name)
          );
          component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                  .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                  .setEventType(AnalyticsEvent.EventType.Rename)
                  .setUserError(FlashcardMakerFragment.this.getString(R.string.message_no_name))
                  .build());
        } else {
          Timber.v("They are renaming to %s", newName);
          // The id is taken from selectedStack at the moment the button is pressed.
          renameStackTo(selectedStack.getId(), newName);
        }
      }
    });
    builder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                .setEventType(AnalyticsEvent.EventType.Rename)
                .setResult(AnalyticsEvent.ResultType.Cancelled)
                .build());

        dialog.cancel();
      }
    });

    AlertDialog alertDialog = builder.create();
    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    alertDialog.show();
  }

  /**
   * The stack being renamed is skipped by id, so changing only the case of its own name, Cells to
   * cells, is allowed, while matching another stack's name ignoring case is rejected.
   */
  void renameStackTo(long stackId, String newStackName) {
    boolean isAvailableTitle = true;
    // make sure no other stack with this name currently exists
    if(adapter != null) {
      for (int i = 0; i < adapter.getCount(); i++) {
        if (stackId != adapter.getItem(i).getId()
                && newStackName.equalsIgnoreCase(adapter.getItem(i).getDisplayName())) {
          isAvailableTitle = false;
          AlertHelper.showAlert(getActivity(), getString(R.string.title_stack_rename), getString(R.string.message_duplicate_Name, newStackName));
          // A rejected rename is tracked as a cancelled rename, not as a user error.
          component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                  .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                  .setEventType(AnalyticsEvent.EventType.Rename)
                  .setResult(AnalyticsEvent.ResultType.Cancelled)
                  .build());
          break;
        }
      }
    }

    if (isAvailableTitle) {
      showProgressDialog(R.string.progress_renaming_stack);
      // As with create, the dialog stays up until a service callback hides it.
      flashcardService.renameItem(stackId, newStackName);
    }
  }

  void showDeleteStackDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(getString(R.string.title_stack_delete));
    // Not cancelable, so only the two buttons close it.
    builder.setCancelable(false)
            .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                component.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardStack)
                        .setEventType(AnalyticsEvent.EventType.Delete)
                        .setResult(AnalyticsEvent.ResultType.Cancelled)
                        .build());
                dialog.cancel();
              }
            })
            .setPositiveButton(getString(R.string.button_flash_delete_stack), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                Timber.v("Deleting stack %s", selectedStack.getDisplayName());
                showProgressDialog(R.string.progress_removing_stack);
                // The stack is removed by the id of selectedStack; the progress dialog stays up
                // until a service callback hides it.
                flashcardService.removeItem(selectedStack.getId());
                dialog.cancel();
              }
            });
    AlertDialog alertDialog = builder.create();
    // The message is shown through a wrap-text layout set as the dialog view.
    View messageView = alertDialog.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
    TextView messageView2 = messageView.findViewById(R.id.wrap_text);
    messageView2.setText(getString(R.string.message_delete_stack, selectedStack.getDisplayName()));
    alertDialog.setView(messageView);
    alertDialog.show();
  }

  private void showNoQuestionsDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(getString(R.string.title_activity_stack));
    // Not cancelable, so the user has to choose between closing and opening the editor.
    builder.setCancelable(false)
            .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            })
            .setPositiveButton(getString(R.string.button_flash_edit_flashcards), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Closes first, then opens the editor for the same selectedStack that failed the
                // practice check.
                dialog.cancel();
                openEditFlashcards();
              }
            });
    AlertDialog alertDialog = builder.create();
    View messageView = alertDialog.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
    TextView messageView2 = messageView.findViewById(R.id.wrap_text);
    messageView2.setText(getString(R.string.message_no_questions));
    alertDialog.setView(messageView);
    alertDialog.show();
  }
}
