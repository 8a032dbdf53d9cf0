/*
 * Edits the cards of one flashcard stack: it loads the stack whose id arrives in the intent
 * through itemActions, shows one card at a time in question and answer text and image views, and
 * lets the user step between cards, add, delete and save cards, and attach gallery or camera
 * images. All stored changes go through itemActions. Results come back to the callback registered
 * in setupCallback, whose handlers move to the UI thread, replace problemSet and rebuild
 * problemQuestions, then hide the progress indicator. Navigation that first needs a save stores
 * its target in pendingIndex, and showCurrentCard applies that target when a result arrives. The
 * finishAfterSave and finishAfterDelete flags make those handlers close the screen instead.
 */
package com.obvono.learningtools.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import java.io.FileNotFoundException;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AccountStore;
import unnamed.ProblemSet;
import unnamed.ProblemQuestion;
import unnamed.ProblemQuestionAnswer;
import unnamed.ProblemImage;
import unnamed.CameraCapture;
import unnamed.AlertHelper;
import unnamed.BitmapUtils;
import unnamed.TextSpanUtils;
import unnamed.FlashcardEditorHelper;
import unnamed.AnalyticsEvent;
import unnamed.ItemUtils;
import unnamed.UiInjector;
import unnamed.AppModule;
import unnamed.ComponentProvider;
import unnamed.ItemActions;
import pub.devrel.easypermissions.AfterPermissionGranted;
import timber.log.Timber;

/**
 * Besides being the editing screen, it hands the UI injector built in onCreate to other code
 * through getComponent.
 */
public class FlashcardEditActivity extends SwipeActivity implements ComponentProvider {
    /**
     * Index into problemQuestions of the saved card on screen. It is -1 until the first load
     * result arrives, and onRecords uses that value to tell the first load from later ones.
     */
    private int currentIndex = -1;
    @BindView(R.id.question_text)
    EditText questionText;
    @BindView(R.id.answer_text)
    EditText answerText;
    @BindView(R.id.question_image)
    SvgImageView questionImage;
    @BindView(R.id.answer_image)
    SvgImageView answerImage;
    @BindView(R.id.flashcard_add)
    SvgImageView addCard;
    @BindView(R.id.flashcard_delete)
    SvgImageView deleteCard;
    @BindView(R.id.flashcard_prev)
    SvgImageView prevCard;
    @BindView(R.id.flashcard_next)
    SvgImageView nextCard;
    @BindView(R.id.flashcard_save)
    SvgImageView saveCard;
    /**
     * Bound to the action bar subtitle view by the support design library id; updateSubtitle
     * writes the card position and stack name there.
     */
    @BindView(android.support.design.R.id.action_bar_subtitle)
    TextView subtitle;
    private String problemName;
    private ProblemSet problemSet;
    /**
     * Derived from problemSet by ItemUtils.collectTopics. Every handler that replaces problemSet
     * rebuilds this list, so the indices used for navigation refer to the current stack.
     */
    private List<ProblemQuestion> problemQuestions;
    /**
     * Card to show once a save or delete result arrives. A value of -1 makes showCurrentCard open
     * a blank new card instead of a saved one.
     */
    private int pendingIndex;
    /**
     * Side picked in the image menu. It is read when the gallery or camera result comes back, and
     * it is kept across recreation as its ordinal.
     */
    private FlashcardEditorHelper.Side cardSide = FlashcardEditorHelper.Side.Question;
    private FlashcardEditorHelper editorHelper;
    private CameraCapture cameraCapture;
    /**
     * The two button colours: activeColor is read from the add button in onCreate, and
     * inactiveColor is that colour scaled by 0.75. Save, previous, next and delete switch between
     * them.
     */
    private int activeColor;
    private int inactiveColor;
    private ItemActions.Callback callback;
    private UiInjector uiInjector;

    public ItemActions itemActions;
    /**
     * Set by the swipe handlers just before they call a click handler, so analytics can tell a
     * swipe from a button press. The click handlers read it and reset it at once.
     */
    private boolean fromSwipe = false;
    /**
     * When true, the add and move result handlers close the screen instead of showing a card. Each
     * exit path sets it before it saves.
     */
    private boolean finishAfterSave = false;
    /**
     * When true, the card-delete result handler closes the screen. Only the undo path of
     * ensureCardComplete sets it.
     */
    private boolean finishAfterDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTrackedScreen(AnalyticsEvent.ScreenName.FlashcardEdit);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcard_edit);

        // Without a signed-in account nothing can be loaded, so the screen closes before any
        // binding or injection. The null checks in onDestroy cover this early exit.
        if (AccountStore.getCurrentAccount() == null) {
            finish();
            return;
        }

        // The order of these steps matters. Views are bound before the helper receives them.
        // Injection fills itemActions before setupCallback registers on it. The callback is
        // registered before loadItem, so the loaded stack reaches onRecords.
        ButterKnife.bind(this);
        uiInjector = LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()));

        uiInjector.inject(this);
        setupCallback();
        editorHelper = new FlashcardEditorHelper(this, itemActions, questionText, questionImage, answerText, answerImage);

        problemName = getIntent().getStringExtra("problemName");
        // A missing extra gives -1, which is passed straight to loadItem.
        long qid = getIntent().getLongExtra("problemId", -1);
        // This progress is hidden by onRecords, or by onMessage or onFinished on failure.
        showProgress(R.string.progress_loading_cards);
        itemActions.loadItem(AccountStore.getCurrentAccount(), qid);
        setTitle2(getString(R.string.title_flash_edit, problemName));
        Timber.i("Editing card stack %d %s", qid, problemName);
        // The colour is read after binding, so both colours follow whatever the layout gives the
        // add button.
        activeColor = addCard.getSvgColor();
        inactiveColor = BitmapUtils.scaleColor(activeColor, 0.75f);

        // Restores editor content after recreation. onRestoreInstanceState later restores it
        // again, together with currentIndex and cardSide.
        if (savedInstanceState != null) {
            editorHelper.restoreState(savedInstanceState);
        }

        // This first pass runs before any stack has loaded, so previous, next and delete start in
        // the inactive colour.
        updateViews();
    }

    @Override
    protected void onSwipeRight(MotionEvent e1, MotionEvent e2) {
        // A right swipe means the previous card; a left swipe means the next card.
        fromSwipe = true;
        onPrevClicked();
    }

    @Override
    protected void onSwipeLeft(MotionEvent e1, MotionEvent e2) {
        fromSwipe = true;
        onNextClicked();
    }

    @Override
    public UiInjector getComponent() {
        return uiInjector;
    }

    /**
     * Builds and registers the single callback that receives every itemActions result. Each
     * handler that touches views wraps that work in runOnUiThread, so view changes run on the UI
     * thread whichever thread delivers the result.
     */
    private void setupCallback() {
        callback = new ItemActions.Callback() {
            // On this screen onRecord and onRecordRemoved do nothing.
            @Override
            public void onRecord(final ProblemSet problem) {
            }

            @Override
            public void onRecordRemoved(final ProblemSet problem) {
            }

            // Tracked as a stack deletion. The handler only hides progress and closes the screen.
            @Override
            public void onId(long problemId) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                        .setEventType(AnalyticsEvent.EventType.Delete)
                        .setAction(AnalyticsEvent.ActionType.Stack)
                        .setResult(AnalyticsEvent.ResultType.Success)
                        .build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        finish();
                    }
                });
            }

            @Override
            public void onRecords(List<ProblemSet> problems) {
                final List<ProblemSet> records = problems;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result changes nothing except that progress is hidden.
                        if (!records.isEmpty()) {
                            problemSet = records.get(0);
                            problemQuestions = ItemUtils.collectTopics(problemSet);
                            // First load: the editor gets the stack id and shows card 0 if the
                            // stack has any cards. An empty stack leaves the editor as it is, so
                            // the user can type the first card.
                            if (currentIndex == -1) {
                                currentIndex = 0;

                                editorHelper.setProblemId(problemSet.getId());
                                if (!problemQuestions.isEmpty()) {
                                    editorHelper.loadFromQuestion(problemQuestions.get(0));
                                }
                            } else if (currentIndex >= problemQuestions.size()) {
                                currentIndex = 0;
                            }
                            updateViews();
                        } else {
                            Timber.w("Got an empty list of problems");
                        }
                        hideProgress();
                    }
                });
            }

            // Tracked as a card add. After the list is rebuilt, an exit in progress closes the
            // screen; otherwise pendingIndex decides which card showCurrentCard opens.
            @Override
            public void onRecordAdded(final ProblemSet problem) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                        .setEventType(AnalyticsEvent.EventType.Add)
                        .setAction(AnalyticsEvent.ActionType.Flashcard)
                        .setResult(AnalyticsEvent.ResultType.Success)
                        .build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        problemSet = problem;
                        problemQuestions = ItemUtils.collectTopics(problemSet);
                        if(finishAfterSave) {
                            finish();
                        }
                        else {
                            showCurrentCard();
                        }
                        hideProgress();
                    }
                });
            }

            // Same steps as the add handler, but tracked as a card update.
            @Override
            public void onRecordMoved(final ProblemSet problem) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                        .setEventType(AnalyticsEvent.EventType.Update)
                        .setAction(AnalyticsEvent.ActionType.Flashcard)
                        .setResult(AnalyticsEvent.ResultType.Success)
                        .build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        problemSet = problem;
                        problemQuestions = ItemUtils.collectTopics(problemSet);
                        if(finishAfterSave) {
                            finish();
                        }
                        else {
                            showCurrentCard();
                        }

                        hideProgress();
                    }
                });
            }

            // Tracked as a card delete. pendingIndex is clamped to the shorter list. Removing
            // index 2 of 3 cards leaves 2 cards, so pendingIndex becomes 1. Removing the only card
            // gives max(0, -1) = 0, and showCurrentCard then resets the editor because the list is
            // empty.
            @Override
            public void onRecordSelected(final ProblemSet problem) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                        .setEventType(AnalyticsEvent.EventType.Delete)
                        .setAction(AnalyticsEvent.ActionType.Flashcard)
                        .setResult(AnalyticsEvent.ResultType.Success)
                        .build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The undo-then-exit path of ensureCardComplete ends here, without
                        // rebuilding the list.
                        if (finishAfterDelete) {
                            hideProgress();
                            finish();
                        } else {
                            problemSet = problem;
                            problemQuestions = ItemUtils.collectTopics(problemSet);
                            if (currentIndex >= problemQuestions.size()) {
                                pendingIndex = Math.max(0, problemQuestions.size() - 1);
                            } else {
                                pendingIndex = currentIndex;
                            }
                            showCurrentCard();
                            hideProgress();
                        }
                    }
                });
            }

            // Result for a question-side image. The image is applied only when its question id
            // matches the card in the editor; a result for a card the user has already left just
            // refreshes the list and the save button.
            @Override
            public void onRecordUpdate(final ProblemSet problem, final ProblemImage problemImage) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                        .setEventType(AnalyticsEvent.EventType.Update)
                        .setAction(AnalyticsEvent.ActionType.Image)
                        .setResult(AnalyticsEvent.ResultType.Success)
                        .putParam(AnalyticsEvent.ParamKey.Value, "Question")
                        .build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        problemSet = problem;
                        problemQuestions = ItemUtils.collectTopics(problemSet);
                        long questionId = problemImage.getProblemQuestionId();
                        // Compares the id from the image record with the editor's current card id,
                        // not with currentIndex, so the check still works for a new card that has
                        // just been given an id.
                        boolean isCurrentCard = questionId == editorHelper.getQuestionId();
                        if (isCurrentCard) {
                            editorHelper.applyProblemImage(FlashcardEditorHelper.Side.Question, problemImage);
                        }
                        saveCard.setSvgColor(hasUnsavedChanges() ? activeColor : inactiveColor);
                        hideProgress();
                    }
                });
            }

            // Same as the question-side handler, but the image goes to the answer side.
            @Override
            public void onRecordChanged(final ProblemSet problem, final ProblemImage problemImage) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                        .setEventType(AnalyticsEvent.EventType.Update)
                        .setAction(AnalyticsEvent.ActionType.Image)
                        .setResult(AnalyticsEvent.ResultType.Success)
                        .putParam(AnalyticsEvent.ParamKey.Value, "Answer")
                        .build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        problemSet = problem;
                        problemQuestions = ItemUtils.collectTopics(problemSet);
                        long questionId = problemImage.getProblemQuestionId();
                        boolean isCurrentCard = questionId == editorHelper.getQuestionId();
                        if (isCurrentCard) {
                            editorHelper.applyProblemImage(FlashcardEditorHelper.Side.Answer, problemImage);
                        }
                        saveCard.setSvgColor(hasUnsavedChanges() ? activeColor : inactiveColor);
                        hideProgress();
                    }
                });
            }

            // Tracked as an image delete. It refreshes the list and the save button colour and
            // leaves the editor untouched.
            @Override
            public void onRecordPosition(final ProblemSet problem, final long from, final long to) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                        .setEventType(AnalyticsEvent.EventType.Delete)
                        .setAction(AnalyticsEvent.ActionType.Image)
                        .setResult(AnalyticsEvent.ResultType.Success)
                        .build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        problemSet = problem;
                        problemQuestions = ItemUtils.collectTopics(problemSet);
                        saveCard.setSvgColor(hasUnsavedChanges() ? activeColor : inactiveColor);
                        hideProgress();
                    }
                });
            }

            // The error is tracked and logged on the delivering thread; only hiding progress and
            // showing the alert move to the UI thread.
            @Override
            public void onMessage(final String message) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                        .setEventType(AnalyticsEvent.EventType.Update)
                        .setError(message)
                        .build());
                Timber.w("flashcardService Error: %s", message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        AlertHelper.showAlert(FlashcardEditActivity.this, getString(R.string.title_activity_flashcard_edit_activity), message, true);
                    }
                });
            }

            // Logs the error and shows a fixed "Unauthorized" text, not a string resource.
            @Override
            public void onFinished() {
                Timber.w("flashcardService onUnauthorized");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        AlertHelper.showAlert(FlashcardEditActivity.this, getString(R.string.title_activity_flashcard_edit_activity), "Unauthorized", true);
                    }
                });
            }
        };
        // Matched by removeCallback in onDestroy.
        itemActions.addCallback(callback);
    }

    /**
     * Home follows a three-way exit rule, shared with onBackPressed and onExitClicked. If the
     * stack has no saved cards but the editor has content, the user is asked whether to delete the
     * stack. If there are unsaved edits, they are saved first, and finishAfterSave closes the
     * screen when the result arrives. Otherwise the screen closes at once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // problemQuestions is null until the first load, so this branch cannot be taken before
            // then.
            if(problemQuestions != null && problemQuestions.size() == 0 && editorHelper.hasContent()) {
                confirmEmptyStack();
            } else if(hasUnsavedChanges()) {
                finishAfterSave = true;
                // If the card has no text, the dialog opened by ensureCardComplete takes over and
                // nothing is saved here.
                if(ensureCardComplete(true)) {
                    saveAndNavigate(currentIndex);
                }
            } else {
                finish();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Same exit rule as home; the final branch hands back to the framework.
     */
    @Override
    public void onBackPressed() {
        if(problemQuestions != null && problemQuestions.size() == 0 && editorHelper.hasContent()) {
            confirmEmptyStack();
        } else if(hasUnsavedChanges()) {
            finishAfterSave = true;
            if(ensureCardComplete(true)) {
                saveAndNavigate(currentIndex);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Applies pendingIndex after a save or delete result. With -1, the editor is cleared for a new
     * card and the question field gets focus. Any other value becomes currentIndex; an empty list
     * resets the editor instead of indexing into it.
     */
    private void showCurrentCard() {
        if(pendingIndex == -1) {
            editorHelper.reset();
            questionText.requestFocus();
        } else {
            currentIndex = pendingIndex;
            if (problemQuestions.isEmpty()) {
                editorHelper.reset();
            } else {
                ProblemQuestion question = problemQuestions.get(currentIndex);
                editorHelper.loadFromQuestion(question);
            }
        }
        updateViews();
    }

    /**
     * Removes the callback so results that arrive later no longer reach this screen. Both checks
     * allow for onCreate having returned early.
     */
    @Override
    protected void onDestroy() {
        if (itemActions != null) {
            itemActions.removeCallback(callback);
        }
        if (editorHelper != null) {
            editorHelper.release();
        }
        TextSpanUtils.clearTextLineCache();
        super.onDestroy();
    }

    /**
     * updateViews tags the field "ignoreText" before it sets the text, so the change event that
     * follows only clears the tag. When the user types, no tag is present and the save button is
     * recoloured.
     */
    @OnTextChanged(R.id.question_text)
    void onQuestionTextChanged() {
        if (questionText.getTag() instanceof String && "ignoreText".equals(questionText.getTag())) {
            questionText.setTag(null);
        } else {
            saveCard.setSvgColor(hasUnsavedChanges() ? activeColor : inactiveColor);
        }
    }

    @OnTextChanged(R.id.answer_text)
    void onAnswerTextChanged() {
        if (answerText.getTag() instanceof String && "ignoreText".equals(answerText.getTag())) {
            answerText.setTag(null);
        } else {
            saveCard.setSvgColor(hasUnsavedChanges() ? activeColor : inactiveColor);
        }
    }

    /**
     * The close button follows the same exit rule as home and back.
     */
    @OnClick(R.id.exit)
    void onExitClicked() {
        if(problemQuestions != null && problemQuestions.size() == 0 && editorHelper.hasContent()) {
            confirmEmptyStack();
        } else if(hasUnsavedChanges()) {

            finishAfterSave = true;

            if(ensureCardComplete(true)) {
                saveAndNavigate(currentIndex);
            }
        } else {
            finish();
        }
    }

    /**
     * A long press shows a toast under the button naming its action; each toolbar button has one.
     */
    @OnLongClick(R.id.exit)
    boolean onExitLongClick() {
        showToastAtView(R.id.exit, R.string.toast_card_close);
        return true;
    }

    /**
     * Moves forward only when a saved card follows: with 3 cards it steps from index 0 or 1 and
     * does nothing at 2. A card with unsaved edits must have text, then it is saved and the next
     * index is applied when the result arrives. A card without edits moves at once.
     */
    @OnClick(R.id.flashcard_next)
    void onNextClicked() {
        boolean swiped = fromSwipe;
        fromSwipe = false;
        // The count is taken by rebuilding the list from problemSet, not from problemQuestions.
        int cardCount = ItemUtils.collectTopics(problemSet).size();
        if(currentIndex < cardCount - 1) {
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(AnalyticsEvent.ActionType.NextCard)
                    .putParam(AnalyticsEvent.ParamKey.Value, swiped ? AnalyticsEvent.ActionType.SwipeLeft.getLabel() : AnalyticsEvent.ActionType.Button.getLabel())
                    .build());
            if (hasUnsavedChanges()) {
                if (canLeaveCard()) {
                    saveAndNavigate(currentIndex + 1);
                }
            } else {
                currentIndex += 1;
                editorHelper.loadFromQuestion(problemQuestions.get(currentIndex));
                updateViews();
            }
        }
    }

    @OnLongClick(R.id.flashcard_next)
    boolean onNextLongClick() {
        showToastAtView(R.id.flashcard_next, R.string.toast_card_next);
        return true;
    }

    /**
     * Moving back is allowed from any saved card after the first, or from a new card when at least
     * one saved card exists (getCardCount counts the new card, hence > 1). From a new card the
     * target is getCardCount() - 2, the last saved card: with 4 saved cards the count is 5 and the
     * target is index 3.
     */
    @OnClick(R.id.flashcard_prev)
    void onPrevClicked() {
        boolean swiped = fromSwipe;
        fromSwipe = false;
        if(currentIndex > 0 || (editorHelper.isNewCard() && getCardCount() > 1)) {
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(AnalyticsEvent.ActionType.PreviousCard)
                    .putParam(AnalyticsEvent.ParamKey.Value, swiped ? AnalyticsEvent.ActionType.SwipeRight.getLabel() : AnalyticsEvent.ActionType.Button.getLabel())
                    .build());
            if (hasUnsavedChanges()) {
                if (canLeaveCard()) {
                    saveAndNavigate(editorHelper.isNewCard() ? getCardCount() - 2 : currentIndex - 1);
                }
            } else {
                // No edits: the index changes now and the card loads without a save.
                currentIndex = editorHelper.isNewCard() ? getCardCount() - 2 : currentIndex - 1;
                editorHelper.loadFromQuestion(problemQuestions.get(currentIndex));
                updateViews();
            }
        }
    }

    @OnLongClick(R.id.flashcard_prev)
    boolean onPrevLongClick() {
        showToastAtView(R.id.flashcard_prev, R.string.toast_card_prev);
        return true;
    }

    /**
     * A new card with content is dropped without asking. A saved card, or an empty new card, goes
     * through a confirmation dialog; cancelling is tracked, and confirming calls
     * removeCurrentCard.
     */
    @OnClick(R.id.flashcard_delete)
    void onDeleteClicked() {
        if(editorHelper.isNewCard() && editorHelper.hasContent()) {
            removeCurrentCard();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.title_delete_card));

            builder.setCancelable(false).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                            .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                            .setEventType(AnalyticsEvent.EventType.Delete)
                            .setAction(AnalyticsEvent.ActionType.Flashcard)
                            .setResult(AnalyticsEvent.ResultType.Cancelled)
                            .build());
                    dialog.cancel();
                }
            });
            builder.setPositiveButton(getString(R.string.button_flash_delete_card), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    removeCurrentCard();
                }
            });
            AlertDialog alert = builder.create();

            // The message is set in an inflated wrap_text view attached with setView; the other
            // dialogs on this screen are built the same way.
            View content = alert.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
            ((TextView) content.findViewById(R.id.wrap_text)).setText(getString(R.string.message_delete_card));
            alert.setView(content);

            alert.show();
        }
    }

    @OnLongClick(R.id.flashcard_delete)
    boolean onDeleteLongClick() {
        showToastAtView(R.id.flashcard_delete, R.string.toast_card_delete);
        return true;
    }

    /**
     * A new card exists only in the editor, so it is dropped here: the editor shows the last saved
     * card, or resets when there is none. A saved card is removed through itemActions using the
     * stack id, question id and both side image ids. The progress shown for that is cleared by the
     * delete handler or onMessage.
     */
    private void removeCurrentCard() {
        if (editorHelper.isNewCard()) {
            if (problemQuestions.isEmpty()) {
                editorHelper.reset();
            } else {
                currentIndex = problemQuestions.size() - 1;
                editorHelper.loadFromQuestion(problemQuestions.get(currentIndex));
            }
            updateViews();
        } else {
            showProgress(R.string.progress_removing_card);
            itemActions.removeCard(problemSet.getId(),
                    editorHelper.getQuestionId(),
                    editorHelper.getImageId(FlashcardEditorHelper.Side.Question),
                    editorHelper.getImageId(FlashcardEditorHelper.Side.Answer));
        }
    }

    /**
     * Unsaved edits are saved with target -1, so showCurrentCard opens a blank card once the
     * result arrives. Without edits the blank card opens at once.
     */
    @OnClick(R.id.flashcard_add)
    void onAddClicked() {
        if (hasUnsavedChanges()) {
            if (canLeaveCard()) {
                saveAndNavigate(-1);
            }
        } else {
            editorHelper.reset();
            questionText.requestFocus();
            updateViews();
        }
    }

    @OnLongClick(R.id.flashcard_add)
    boolean onAddLongClick() {
        showToastAtView(R.id.flashcard_add, R.string.toast_card_add);
        return true;
    }

    /**
     * Does nothing when there is nothing to save. A saved card keeps currentIndex as its target. A
     * new card targets problemQuestions.size(), the first index past the current saved cards; with
     * 4 saved cards that is 4.
     */
    @OnClick(R.id.flashcard_save)
    void onSaveClicked() {
        if (hasUnsavedChanges()) {
            if (canLeaveCard()) {
                saveAndNavigate(editorHelper.isNewCard() ? problemQuestions.size() : currentIndex);
            }
        }
    }

    @OnLongClick(R.id.flashcard_save)
    boolean onSaveLongClick() {
        showToastAtView(R.id.flashcard_save, R.string.toast_card_save);
        return true;
    }

    /**
     * The side is stored first, because both the menu's remove option and the later image result
     * depend on it.
     */
    @OnClick(R.id.question_image)
    void onQuestionImageClicked() {
        cardSide = FlashcardEditorHelper.Side.Question;
        showImageMenu(questionImage);
    }

    @OnClick(R.id.answer_image)
    void onAnswerImageClicked() {
        cardSide = FlashcardEditorHelper.Side.Answer;
        showImageMenu(answerImage);
    }

    /**
     * Gallery is always offered. Camera is offered only when the device reports a camera feature,
     * and remove only when the chosen side already has an image. Any item other than orders 101
     * and 102 is treated as remove.
     */
    private void showImageMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        // menu entries are told apart by their order value
        popup.getMenu().add(Menu.NONE, 0, 101, R.string.menu_from_gallery);
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            popup.getMenu().add(Menu.NONE, 0, 102, R.string.menu_from_camera);
        }
        if (editorHelper.hasImage(cardSide)) {
            popup.getMenu().add(Menu.NONE, 0, 103, R.string.menu_remove_image);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getOrder() == 101) {
                    requestGalleryPermission();
                } else if (item.getOrder() == 102) {
                    requestCameraPermission();
                } else {
                    confirmRemoveImage();
                }
                return false;
            }
        });

        popup.show();
    }

    /**
     * EasyPermissions calls this method again once request code 1 is granted, so a grant from the
     * dialog still reaches openGallery.
     */
    @AfterPermissionGranted(1)
    private void requestGalleryPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            openGallery();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.message_allow_gallery), 1, perms);
        }
    }

    private void openGallery() {
        // onActivityResult handles request code 1 as the gallery case. It is a separate number
        // space from permission code 1.
        Intent getPic = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getPic, 1);
    }

    /**
     * The camera needs both camera and storage permission. Once code 2 is granted, EasyPermissions
     * calls this method again.
     */
    @AfterPermissionGranted(2)
    private void requestCameraPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            openCamera();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.message_allow_camera_permission), 2, perms);
        }
    }

    /**
     * The CameraCapture is kept in a field because onActivityResult loads the captured image from
     * it. If launching fails, the error is reported and the capture is released and dropped
     * immediately.
     */
    private void openCamera() {
        cameraCapture = new CameraCapture(this,
                LearningToolsApplication.getFileProviderAuthority(),
                2,
                80,
                1024);
        if (!cameraCapture.launchCamera()) {
            handleCameraResult(cameraCapture.getError());
            cameraCapture.release();
            cameraCapture = null;
        }
    }

    /**
     * A null error means success and is tracked as such. Otherwise the error is shown in an alert
     * and tracked as an error.
     */
    private void handleCameraResult(String error) {
        if (error == null) {
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(AnalyticsEvent.ActionType.Camera)
                    .setResult(AnalyticsEvent.ResultType.Success)
                    .build());
        } else {
            AlertHelper.showAlert(FlashcardEditActivity.this, getString(R.string.title_camera), error);
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(AnalyticsEvent.ActionType.Camera)
                    .setError(error)
                    .build());
        }
    }

    /**
     * Only RESULT_OK is processed. Any other result is tracked as cancelled, counted as a camera
     * action for request code 2 and as a gallery action otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LearningToolsApplication.featureEnabled = false;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (intent != null && intent.getData() != null) {
                        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                                .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                                .setEventType(AnalyticsEvent.EventType.Selected)
                                .setAction(AnalyticsEvent.ActionType.Gallery)
                                .setResult(AnalyticsEvent.ResultType.Success)
                                .build());
                        try {
                            // Progress is shown only for a card that is already saved; the image
                            // result handlers hide progress when their result arrives.
                            if(!editorHelper.isNewCard()) {
                                showProgress(R.string.progress_saving_card);
                            }
                            editorHelper.setImage(cardSide, BitmapUtils.decodeUriBitmap(this, intent.getData(), 500));
                            saveCard.setSvgColor(hasUnsavedChanges() ? activeColor : inactiveColor);
                        } catch (FileNotFoundException e) {
                            // If the URI cannot be opened, null is passed to the editor for that
                            // side.
                            Timber.w("Unable to process this URI %s", intent.getData());
                            editorHelper.setImage(cardSide, (Bitmap) null);
                        }
                    } else {
                        Timber.w("Did not get a URI from the gallery");
                        editorHelper.setImage(cardSide, (Bitmap) null);
                    }
                    break;
                case 2:
                    // cameraCapture is not written to the saved state, so after recreation it is
                    // null and this result is ignored.
                    if (cameraCapture != null) {
                        Bitmap bitmap = cameraCapture.loadImage();
                        if (bitmap == null) {
                            handleCameraResult(cameraCapture.getError());
                            editorHelper.setImage(cardSide, (Bitmap) null);
                        } else {
                            if(!editorHelper.isNewCard()) {
                                showProgress(R.string.progress_saving_card);
                            }
                            editorHelper.setImage(cardSide, bitmap);
                            handleCameraResult(null);
                        }
                        // The capture is released and dropped whether or not the image loaded.
                        cameraCapture.release();
                        cameraCapture = null;
                        saveCard.setSvgColor(hasUnsavedChanges() ? activeColor : inactiveColor);
                    }
                    break;
            }
        } else {
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(requestCode == 2 ? AnalyticsEvent.ActionType.Camera : AnalyticsEvent.ActionType.Gallery)
                    .setResult(AnalyticsEvent.ResultType.Cancelled)
                    .build());
        }
    }

    /**
     * Asks before removing the image on cardSide. Progress is shown only for saved cards. The save
     * button is recoloured because clearing a side can change whether the card counts as edited.
     */
    private void confirmRemoveImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_remove_image));

        builder.setCancelable(false).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                        .setEventType(AnalyticsEvent.EventType.Delete)
                        .setAction(AnalyticsEvent.ActionType.Image)
                        .setResult(AnalyticsEvent.ResultType.Cancelled)
                        .build());
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getString(R.string.button_flash_remove_image), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardEdit)
                        .setEventType(AnalyticsEvent.EventType.Delete)
                        .setAction(AnalyticsEvent.ActionType.Image)
                        .setResult(AnalyticsEvent.ResultType.Success)
                        .build());
                if(!editorHelper.isNewCard()) {
                    showProgress(R.string.progress_removing_image);
                }
                editorHelper.clearSide(cardSide);
                saveCard.setSvgColor(hasUnsavedChanges() ? activeColor : inactiveColor);
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();

        View content = alert.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
        ((TextView) content.findViewById(R.id.wrap_text)).setText(getString(R.string.message_delete_image));
        alert.setView(content);

        alert.show();
    }

    /**
     * Used by the in-screen buttons: it blocks leaving a card that has no text, but never exits
     * the screen afterwards.
     */
    private boolean canLeaveCard() {
        return ensureCardComplete(false);
    }

    /**
     * Returns true when the editor has any text. Otherwise it opens a dialog and returns false, so
     * callers save only on true. The continue button just closes the dialog. The other button
     * discards the edits: a saved card reloads its stored version, and a new card gives way to the
     * last saved card.
     */
    private boolean ensureCardComplete(final boolean shouldNavigateAfter) {
        boolean canLeave = true;
        if (!editorHelper.hasAnyText()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.title_incomplete_card));
            builder.setCancelable(false)
                    .setPositiveButton(getString(R.string.card_continue_editing), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(getString(editorHelper.isNewCard() ? R.string.card_cancel_add : R.string.card_undo_changes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            if (!editorHelper.isNewCard()) {
                                editorHelper.loadFromQuestion(findQuestion(editorHelper.getQuestionId()));
                                updateViews();
                            } else {
                                if(problemQuestions.size() != 0) {
                                    currentIndex = problemQuestions.size() - 1;
                                    editorHelper.loadFromQuestion(problemQuestions.get(currentIndex));
                                    updateViews();
                                }
                            }
                            // Exit paths only. If at most one saved card remains and the editor
                            // has content, the user is asked about deleting the stack. A saved
                            // card with content is deleted, and finishAfterDelete closes the
                            // screen when the delete result arrives. Anything else finishes now.
                            if(shouldNavigateAfter) {
                                if(problemQuestions.size() <= 1 && editorHelper.hasContent()) {
                                    confirmEmptyStack();
                                } else {
                                    if (editorHelper.hasContent() && !editorHelper.isNewCard()) {
                                        finishAfterDelete = true;
                                        removeCurrentCard();
                                    } else {
                                        finish();
                                    }
                                }
                            }
                        }
                    });

            AlertDialog alert = builder.create();
            View content = alert.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
            ((TextView) content.findViewById(R.id.wrap_text)).setText(getString(R.string.message_incomplete_card));
            alert.setView(content);
            alert.show();

            canLeave = false;
        }
        return canLeave;
    }

    /**
     * Reached when exiting with no saved cards while the editor has content. Choosing delete
     * starts removeItem for the whole stack and shows progress. The screen stays open until a
     * result handler hides the progress and finishes.
     */
    private void confirmEmptyStack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_empty_stack);
        builder.setCancelable(false)
                .setPositiveButton(R.string.card_continue_editing, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.button_flash_delete_stack, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        itemActions.removeItem(problemSet.getId());
                        showProgress(R.string.progress_removing_stack);
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        View content = alert.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
        ((TextView) content.findViewById(R.id.wrap_text)).setText(R.string.message_no_cards_delete_stack);
        alert.setView(content);
        alert.show();
    }

    /**
     * Compares the editor with the stored card. The question is found by the editor's question id,
     * and only the first answer counts as the stored answer. For a new card, or an id not in the
     * list, it passes null as the question and an empty answer.
     */
    private boolean hasUnsavedChanges() {
        ProblemQuestion question = findQuestion(editorHelper.getQuestionId());
        List<ProblemQuestionAnswer> answers = question == null ? null : question.getProblemQuestionAnswers();
        String correctAnswer = answers == null || answers.isEmpty() ? "" : answers.get(0).getAnswer();
        return editorHelper.hasChanges(question == null ? null : question.getQuestion(), correctAnswer);

    }

    /**
     * Starts a save and records where to go afterwards. showCurrentCard reads pendingIndex from
     * the add, move and card-delete handlers, and the progress shown here stays until one of them,
     * or onMessage, hides it.
     */
    private void saveAndNavigate(int targetCard) {
        showProgress(R.string.progress_saving_card);
        editorHelper.saveChanges();
        pendingIndex = targetCard;
    }

    /**
     * Linear search by id. An id of -1, or a list that has not loaded yet, gives null; null
     * entries are skipped.
     */
    private ProblemQuestion findQuestion(long questionId) {
        ProblemQuestion question = null;
        if (questionId != -1 && problemQuestions != null) {
            for (ProblemQuestion q : problemQuestions) {
                if (q != null && q.getId() == questionId) {
                    question = q;
                    break;
                }
            }
        }
        return question;
    }

    /**
     * Saved cards plus one while the editor holds a new card: 4 saved cards and a new card give 5.
     * Before any stack loads, the saved part is 0.
     */
    private int getCardCount() {
        int cardCount = problemSet == null || problemQuestions == null ? 0 : problemQuestions.size();
        if (editorHelper.isNewCard()) {
            cardCount++;
        }
        return cardCount;
    }

    /**
     * Recomputes button colours and field texts from the editor state. Previous is active on a new
     * card when saved cards exist, or on any saved card except the first. Next is inactive on a
     * new card or on the last card. Delete is always active once cards exist.
     */
    private void updateViews() {
        int cardCount = getCardCount();

        // if we have no cards, navigation and delete buttons are grayed out
        if (problemSet == null || problemQuestions == null || problemQuestions.isEmpty()) {
            prevCard.setSvgColor(inactiveColor);
            nextCard.setSvgColor(inactiveColor);
            deleteCard.setSvgColor(inactiveColor);
        } else {
            if (editorHelper.isNewCard() && cardCount > 1) {
                prevCard.setSvgColor(activeColor);
            } else {
                prevCard.setSvgColor(currentIndex == 0 ? inactiveColor : activeColor);
            }
            nextCard.setSvgColor(editorHelper.isNewCard() || currentIndex == problemQuestions.size() - 1 ? inactiveColor : activeColor);
            deleteCard.setSvgColor(activeColor);
        }
        saveCard.setSvgColor(hasUnsavedChanges() ? activeColor : inactiveColor);

        // The tags must be set before setText, so each field's change handler skips the event
        // caused here.
        questionText.setTag("ignoreText");
        answerText.setTag("ignoreText");
        questionText.setText(editorHelper.getText(FlashcardEditorHelper.Side.Question));
        answerText.setText(editorHelper.getText(FlashcardEditorHelper.Side.Answer));

        updateSubtitle();
    }

    /**
     * The position shown is the full count for a new card and currentIndex + 1 for a saved one.
     * Index 1 of 4 reads as 2 of 4; a new card after 4 saved cards reads as 5 of 5.
     */
    private void updateSubtitle() {
        subtitle.setText(getString(R.string.flashcard_edit_subtitle,
                editorHelper.isNewCard() ? getCardCount() : currentIndex + 1,
                getCardCount(),
                problemName));
    }

    /**
     * Places the toast below the view's bottom-left corner using its layout position, which is
     * measured within its parent. If the view is not found, nothing is shown.
     */
    @SuppressLint("RtlHardcoded")
    private void showToastAtView(@IdRes int resId, @StringRes int labelResId) {
        View view = ButterKnife.findById(this, resId);
        if(view != null) {
            int toastLeft = view.getLeft();
            int toastTop = view.getTop() + view.getHeight();
            Toast toast = Toast.makeText(this, getString(labelResId), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.START, toastLeft, toastTop);
            toast.show();
        }
    }

    /**
     * Saves currentIndex, the cardSide ordinal and the editor's own state. The camera capture in
     * progress is not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentCard", currentIndex);
        outState.putInt("cardSide", cardSide.ordinal());
        if (editorHelper != null) {
            editorHelper.saveState(outState);
        }
    }

    /**
     * Runs after onCreate, so the restored index replaces the initial -1. When onRecords sees an
     * index other than -1, it keeps it unless it is out of range. Any ordinal other than
     * Question's is read as Answer.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentIndex = savedInstanceState.getInt("currentCard");
        if (savedInstanceState.getInt("cardSide") == FlashcardEditorHelper.Side.Question.ordinal()) {
            cardSide = FlashcardEditorHelper.Side.Question;
        } else {
            cardSide = FlashcardEditorHelper.Side.Answer;
        }
        if (editorHelper != null) {
            editorHelper.restoreState(savedInstanceState);
        }
        saveCard.setSvgColor(hasUnsavedChanges() ? activeColor : inactiveColor);
    }
}
