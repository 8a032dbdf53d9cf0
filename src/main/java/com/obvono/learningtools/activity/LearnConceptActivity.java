/*
 * Displays the questions of a concept one card at a time in a WebView and steps through the cards
 * with arrow buttons or swipes. onCreate loads the concept by the id from the intent, sets up the
 * WebView and registers two listeners. onResume then either syncs through conceptSyncManager or
 * calls chapterRepository directly. The listeners' callbacks, posted to the UI thread, hide the
 * progress indicator, replace currentSubjectNode and render questions. Moving between cards
 * changes currentCard, slides the WebView off screen and back, and marks the card at the new index
 * through the repository.
 */
package com.obvono.learningtools.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import java.util.List;

import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.ChapterRepository;
import unnamed.HtmlRenderer;
import unnamed.DateUtils;
import unnamed.ListEntry;
import unnamed.ListGrouping;
import timber.log.Timber;
import unnamed.ProblemQuestion;
import unnamed.ProblemQuestionAnswer;
import unnamed.Section;
import unnamed.ShareHelper;
import unnamed.SubjectNodeCursorMapper;
import unnamed.Syncable;
import unnamed.UrlUtils;
import unnamed.XmlBuilder;

/**
 * Shows the questions of a concept one card at a time in a WebView.
 * The user moves between cards with the prev/next arrows or by swiping.
 */
public class LearnConceptActivity extends SwipeActivity {
    /**
     * ButterKnife.bind in onCreate fills these through LearnConceptActivity_ViewBinding, which
     * assigns the fields directly, so they cannot be private.
     */
    @BindView(R.id.question_web_view) WebView questionWebView;
    @BindView(R.id.prev_question) SvgImageView prevImage;
    @BindView(R.id.next_question) SvgImageView nextImage;

    /**
     * Not assigned in this class; the subcomponent injection in onCreate must fill both before
     * setupListeners and onResume use them, and both stay null when onCreate finishes early
     * without an account.
     */
    public Syncable<Section> conceptSyncManager;
    public ChapterRepository chapterRepository;

    /**
     * Passed to conceptSyncManager.init on every resume, together with the current node.
     */
    private final SubjectNodeCursorMapper syncOptions = new SubjectNodeCursorMapper();

    private Syncable.SyncListener<Section> conceptLoadListener;
    private ChapterRepository.Listener subjectNodeListener;

    /**
     * Starts as the chapter looked up by the intent's id and is replaced whenever the repository
     * reports a chapter through onChapter; its children decide how many cards exist.
     */
    private Section currentSubjectNode;
    /**
     * Zero-based index of the visible card into the current node's children; it survives
     * recreation through the saved instance state.
     */
    private int currentCard = 0;
    /**
     * Pixel width of the display, read once in onCreate and used as the slide distance in
     * animateSlide.
     */
    private int screenWidth;
    /**
     * Set only by the swipe handlers so analytics can log a swipe rather than a button press. It
     * is cleared once the swipe has been handled, whether or not a move happens.
     */
    private boolean swipeTriggered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.LearnConcept);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_concept);

        // Without an account the activity finishes before binding or injection, so none of the
        // fields below are set; onDestroy relies on this through its null check.
        if (AccountStore.getAccount() == null) {
            finish();
            return;
        }

        // Binding must come before setupWebView, which configures questionWebView.
        ButterKnife.bind(this);

        //Load dependencies
        LearningToolsApplication.getInstance().getAppComponent()
                .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()))
                .inject(this);

        initActionBar();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            // The title extra is optional; when it is absent, setTitle2 is not called.
            String notificationTitle = getIntent().getStringExtra("subjectNodeName");
            if (notificationTitle != null) {
                setTitle2(notificationTitle);
            }
        }

        //Load the selected concept
        final long conceptId = getIntent().getLongExtra("subjectNodeId", -1l);
        // A missing id extra yields -1, which is passed to getChapter unchanged.
        currentSubjectNode = chapterRepository.getChapter(conceptId);

        onSubtitleChanged("concept.svg");

        LearningToolsApplication.addUsage(5);

        setupWebView();
        setupListeners();

        loadScreenWidth();
    }

    //Swipes are routed to the prev/next handlers
    @Override
    protected void onSwipeRight(MotionEvent downEvent, MotionEvent moveEvent) {
        // A swipe right goes back one card, exactly as if the prev arrow had been pressed.
        swipeTriggered = true;
        onPrevClicked();
        swipeTriggered = false;
    }

    @Override
    protected void onSwipeLeft(MotionEvent downEvent, MotionEvent moveEvent) {
        // A swipe left advances one card, exactly as if the next arrow had been pressed.
        swipeTriggered = true;
        onNextClicked();
        swipeTriggered = false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = questionWebView.getSettings();

        // JavaScript must be on for the scripts that getCss places in the head to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        questionWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to the log with a timestamp; returning true marks the
                // message as handled by this client.
                Timber.i("%s console: %s", DateUtils.formatCurrentTime(), consoleMessage.message());
                return true;
            }
        });

        questionWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating when a link in the question is
                // followed, so the card stays on screen.
                return true;
            }
        });
    }

    private void setupListeners() {
        // Callbacks from conceptSyncManager; each UI change is posted with runOnUiThread because
        // views may only be touched on the main thread.
        conceptLoadListener = new Syncable.SyncListener<Section>() {
            @Override
            public void onSuccess(Section subjectNode) {
                LearnConceptActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a successful sync, the same repository call as the no-sync branch
                        // of onResume is made, under a loading progress indicator.
                        showProgress(R.string.progress_loading);
                        chapterRepository.removeChapter(currentSubjectNode.getId());
                    }
                });
            }

            @Override
            public void onError(int status) { }

            @Override
            public void onFailure(final Section subjectNode, final String ex) {
                LearnConceptActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress indicator is hidden before the alert, which uses the
                        // failure text as its message.
                        hideProgress();
                        Timber.e(ex);
                        AlertHelper.showAlert(LearnConceptActivity.this, getString(R.string.title_dialog_error), ex, true);
                    }
                });
            }

            @Override
            public void onComplete() {
                LearnConceptActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Completion is reported to the user as an unauthorized error in an alert.
                        Timber.e("Unauthorized");
                        AlertHelper.showAlert(LearnConceptActivity.this, getString(R.string.title_dialog_error), "Unauthorized", true);
                    }
                });
            }
        };
        conceptSyncManager.addListener(conceptLoadListener);

        //Receive notification when the subject node has loaded
        //Or returns an error
        subjectNodeListener = new ChapterRepository.Listener() {
            @Override
            public void onLoaded(final ProblemQuestion question) {
                // Each loaded question is rendered at once, and the prev/next arrows and subtitle
                // are updated from currentCard at the same time.
                LearnConceptActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showQuestion(question);
                    }
                });
            }

            @Override
            public void onChapter(final Section node) {
                LearnConceptActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // The new node replaces currentSubjectNode before playCurrentAudio, so the
                        // card that gets marked is read from the fresh children list.
                        currentSubjectNode = node;
                        playCurrentAudio();
                    }
                });
            }

            @Override
            public void onMessage(String message) {
                // Repository messages are only logged; the progress indicator is left as it is.
                Timber.e("subjectNodeServiceError:%s", message);
            }
        };
        chapterRepository.addListener(subjectNodeListener);
    }

    private void removeListeners() {
        // Both listeners registered in setupListeners are removed so the repository and sync
        // manager stop calling into this activity once it is destroyed.
        chapterRepository.removeListener(subjectNodeListener);
        conceptSyncManager.removeListener(conceptLoadListener);
    }

    @Override
    public void onDestroy() {
        // Nothing was injected or added when onCreate finished early without an account.
        if (chapterRepository != null)
            removeListeners();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Initialise the syncmanager to the currently selected subject
        conceptSyncManager.init(syncOptions, currentSubjectNode);

        //If it needs to sync then sync, otherwise just load the current chapter
        if (conceptSyncManager.isSyncNeeded(3600)) {
            // The sync path shows its own progress text; on success the listener switches it to
            // the loading text.
            showProgress(R.string.progress_sync_concept);
            conceptSyncManager.sync();
        } else if (chapterRepository != null && currentSubjectNode != null){
            // Without a sync, the repository is called directly, guarded against a missing
            // repository or node.
            showProgress(R.string.progress_loading);
            chapterRepository.removeChapter(currentSubjectNode.getId());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Only the card index is saved; the concept itself is reloaded from the intent's id in
            // onCreate.
            savedInstanceState.putInt("currentCard",currentCard);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and before onResume, so the restored index is in place when loading
        // starts; a missing key gives 0.
        currentCard = savedInstanceState.getInt("currentCard");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_learn_by_concept, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Only the share action is handled here; every other item, including the home/up button
        // enabled in onCreate, is passed to the superclass.
        if (item.getItemId() == R.id.action_share) {
            shareConcept();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    //When the user presses the share button
    //initiate a share.
    public void shareConcept() {
        Timber.i("initiateShare");

        // The share is tracked before ShareHelper starts sharing from this activity.
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.LearnConcept)
                .setEventType(AnalyticsEvent.EventType.Selected)
                .setAction(AnalyticsEvent.ActionType.Share)
                .build());

        ShareHelper.share(this);
    }

    private void loadScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    @OnClick(R.id.next_question) void onNextClicked() {
        List<ProblemQuestion> questions = ListGrouping.getItemList(currentSubjectNode);

        // For example, with three questions the indexes run from 0 to 2, so from card 2 nothing
        // happens and from card 1 the index becomes 2; an empty list gives a limit of -1 and never
        // moves.
        if (currentCard < questions.size() - 1) {
            // The action records a left swipe when swipeTriggered is set and a button press
            // otherwise; the value parameter marks the event as a move to the next question.
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.LearnConcept)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(swipeTriggered ? AnalyticsEvent.ActionType.SwipeLeft : AnalyticsEvent.ActionType.Button)
                    .putParam(AnalyticsEvent.ParamKey.Value, AnalyticsEvent.ActionType.NextQuestion.getLabel())
                    .build());

            swipeTriggered = false;
            currentCard++;
            // -1 slides the card toward the left, the same direction as a left swipe.
            animateSlide(-1);
        }
    }

    @OnClick(R.id.prev_question) void onPrevClicked() {
        // Stops at the first card; no event is tracked when nothing moves.
        if (currentCard > 0) {
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.LearnConcept)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(swipeTriggered ? AnalyticsEvent.ActionType.SwipeRight : AnalyticsEvent.ActionType.Button)
                    .putParam(AnalyticsEvent.ParamKey.Value, AnalyticsEvent.ActionType.PreviousQuestion.getLabel())
                    .build());

            swipeTriggered = false;
            currentCard--;
            // 1 slides the card toward the right, the same direction as a right swipe.
            animateSlide(1);
        }
    }

    /**
     * dir is -1 for next and 1 for previous. On API 16 and below no animation runs and the card at
     * the new index is only marked. Otherwise the WebView slides by dir times screenWidth, for
     * example to -1080 on a 1080-pixel-wide screen, and is blanked as the slide starts.
     */
    private void animateSlide(int dir) {
        if (Build.VERSION.SDK_INT <= 16) {
            playCurrentAudio();
        } else {
            ObjectAnimator slide = ObjectAnimator.ofFloat(questionWebView, "translationX", screenWidth * dir);

            slide.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) { showBlankQuestion(); }
                @Override public void onAnimationRepeat(Animator animation) { }
                @Override public void onAnimationCancel(Animator animation) { }

                @Override public void onAnimationEnd(Animator animation) {
                    // When the outgoing slide ends, the card at the new index is marked, and the
                    // WebView animates back to 0 using the animator's default duration.
                    playCurrentAudio();

                    ObjectAnimator slideBack = ObjectAnimator.ofFloat(questionWebView, "translationX", 0f);
                    slideBack.start();
                }
            });

            // The duration of the outgoing slide comes from the flip_speed integer resource.
            slide.setDuration(getResources().getInteger(R.integer.flip_speed)).start();
        }
    }

    /**
     * Adds the result of HtmlRenderer.renderScripts(this, "") to the head. buildQuestionHtml also
     * embeds HtmlRenderer.renderStyles(this) in the body.
     */
    private String getCss() {
        return HtmlRenderer.renderScripts(this, "");
    }

    private String buildQuestionHtml(ProblemQuestion question) {
        final StringBuilder sb = new StringBuilder();

        // Styles go into the body as a style element, while the scripts go into the head through
        // getCss.
        sb.append(String.format("<style type=\"text/css\">%s</style>", HtmlRenderer.renderStyles(this)));

        //Content
        sb.append("<div class=\"main\">");
        sb.append("<div class=\"example\">");

        //QUESTION
        sb.append("<div class=\"box question\">");

        // Pre- and post-question text are optional and are left out when null; the question text
        // sits between them.
        String pre = question.getPreQuestionText();
        String quest = question.getQuestion();
        String post = question.getPostQuestionText();

        sb.append(pre==null ? "" : pre)
                .append(quest)
                .append(post==null ? "" : post);

        sb.append("</div>");

        //ANSWERS
        sb.append("<div class=\"box padded\"><strong>Possible Answers:</strong></div>");
        sb.append("<div class=\"box answers\">");

        // Every answer is listed. If several are flagged correct, the last one is shown in the
        // explanation; with none flagged, the correct-answer text is empty.
        ProblemQuestionAnswer correctAnswer = null;
        for (ProblemQuestionAnswer answer : question.getProblemQuestionAnswers()) {
            sb.append(String.format("<a>%s</a>", answer.getAnswer()));
            if (answer.isCorrectAnswer()) {
                correctAnswer = answer;
            }
        }
        sb.append("</div>");

        //EXPLANATION
        sb.append("<div class=\"box explanation\">")
                .append(String.format("<div><img class=\"correct\" src=\"/images/_vt_mobile/test_results/correct.png\" /><strong>Correct Answer:</strong> %s</div>", correctAnswer == null ? "" : correctAnswer.getAnswer()))
                .append(String.format("<div><strong>Explanation:</strong> %s</div>", question.getExplanation()))
                .append("</div>");

        // Closes the example and main divs opened at the start.
        sb.append("</div>");
        sb.append("<br/>");
        sb.append("</div>");

        return sb.toString();
    }

    private void loadQuestion(ProblemQuestion question) {
        // The document is an html element holding head then body, with a doctype prepended to the
        // serialized markup.
        String head = XmlBuilder.toElement("head", getCss());
        String body = XmlBuilder.toElement("body", buildQuestionHtml(question));

        StringBuilder sb = new StringBuilder();
        XmlBuilder.appendElement(sb, "html", head +body);

        // The base URL lets relative paths, such as the root-relative src of the correct-answer
        // image, resolve against that host.
        questionWebView.loadDataWithBaseURL(
                UrlUtils.toHttp("https://www.studyapp.example"),
                "<!DOCTYPE html>" + sb.toString(),
                "text/html",
                "utf-8",
                null);
    }

    private void showBlankQuestion() {
        // Loading an empty page clears the old card while the slide runs, so it is not seen
        // moving.
        questionWebView.loadDataWithBaseURL(
                UrlUtils.toHttp("https://www.studyapp.example"),
                "<!DOCTYPE html><html></html>",
                "text/html",
                "utf-8",
                null);
    }

    private void playCurrentAudio() {
        // Marks the card at currentCard as completed in the repository. Nothing happens for an
        // empty list or an index past its end, for example index 3 of a three-card list.
        List<ListEntry> questions = currentSubjectNode.getChildren();
        if (questions.size() > 0 && currentCard < questions.size()) {

            //Retrieve the card
            ListEntry currQuestion = questions.get(currentCard);

            //Mark the card as shown
            chapterRepository.setChapterCompleted(currQuestion.getId(), true);
        }
    }

    private void showQuestion(ProblemQuestion question) {
        // Renders the question, then sets the navigation arrows and the subtitle from currentCard.
        loadQuestion(question);

        //if this is the first item, hide the prev option
        //if it is the last item, hide the next option
        prevImage.setVisibility(currentCard == 0 ? View.GONE : View.VISIBLE);
        // For example, with five cards, card 0 hides prev, card 4 hides next, and the subtitle
        // receives 1 and 5 for the first card.
        nextImage.setVisibility(currentCard != currentSubjectNode.getChildren().size() - 1 ? View.VISIBLE : View.GONE);

        setSubtitle2(getString(R.string.question_of_questions,

                Integer.toString(currentCard + 1),
                Integer.toString(currentSubjectNode.getChildren().size())));
    }
}
