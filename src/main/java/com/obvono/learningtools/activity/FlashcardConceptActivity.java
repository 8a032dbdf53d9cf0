/*
 * Shows a deck of flashcards one at a time in two web views inside a ViewFlipper: child 0 renders
 * the question with its answers, and child 1 renders the answer with the explanation. onCreate
 * injects the stores and registers listeners on both. loadFlashcards then either syncs dataCache
 * or goes straight to fetchProblem. The loader listener fills cards and the current card's
 * question, which updateCardView renders. currentCard, selectedAnswerId, isShowingQuestion and
 * answerOrderMap form the per-card state; it is reset on next or prev and saved across recreation.
 * Taps, swipes and JavaScript bridge callbacks from both pages drive flipping and navigation.
 */
package com.obvono.learningtools.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import java.util.HashMap;
import java.util.List;

import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.AnswerJsBridge;
import unnamed.AppModule;
import unnamed.FlipAnimator;
import unnamed.DateUtils;
import unnamed.ExplanationJsBridge;
import unnamed.HtmlRenderer;
import unnamed.IndexMaps;
import unnamed.ItemStore;
import unnamed.ListUtils;
import timber.log.Timber;
import unnamed.ProblemMapper;
import unnamed.ProblemQuestion;
import unnamed.ProblemQuestionAnswer;
import unnamed.ProblemSet;
import unnamed.ProblemSetProblem;
import unnamed.QuestionHelper;
import unnamed.QuestionScoredItem;
import unnamed.ShareHelper;
import unnamed.Syncable;
import unnamed.UiInjector;
import unnamed.UrlUtils;
import unnamed.XmlBuilder;

public class FlashcardConceptActivity extends SwipeActivity implements ExplanationJsBridge.ExplanationListener, AnswerJsBridge.AnswerListener {
    /**
     * Key object handed to dataCache.init together with the loaded problem set.
     */
    private final ProblemMapper cacheKey = new ProblemMapper();
    /**
     * flashcardLoader and dataCache are never assigned in this class. onCreate calls inject(this)
     * before setupListeners and loadFlashcards touch them.
     */
    public ItemStore flashcardLoader;
    public Syncable<ProblemSet> dataCache;

    @BindView(R.id.question_web_view)
    WebView questionWebView;
    @BindView(R.id.answer_web_view)
    WebView answerWebView;
    @BindView(R.id.view_flipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.prev_question)
    SvgImageView prevImage;
    @BindView(R.id.next_question)
    SvgImageView nextImage;
    @BindView(R.id.flashcard_flip)
    SvgImageView flipImage;
    private int screenWidth;
    /**
     * Set from the problemId extra in onCreate; it is -1 when the extra is absent.
     */
    private long problemId = 0;
    /**
     * Zero-based index into cards. onNextClicked and onPrevClicked only move it within
     * 0..cards.size()-1.
     */
    private int currentCard = 0;
    private List<ProblemSetProblem> cards;
    private Syncable.SyncListener cacheListener;
    private ItemStore.Listener flashcardListener;
    private UiInjector activityComponent;
    /**
     * Id of the answer picked on the current card, or -1 when none is picked; it is cleared on
     * every card change.
     */
    private long selectedAnswerId = -1;
    /**
     * True while flipper child 0 (the question) is displayed. It drives the flip icon and which
     * child onResume shows.
     */
    private boolean isShowingQuestion = true;
    /**
     * True only during a swipe-triggered navigation call, so analytics records SwipeLeft or
     * SwipeRight instead of Button.
     */
    private boolean swiped = false;
    // answer id -> order index, used to keep the answers of the current card in the same order
    private HashMap<Long, Integer> answerOrderMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.FlashcardConcept);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcard_concept);

        if (AccountStore.getAccount() == null) {
            // close the activity when there is no account
            finish();
            return;
        }

        // Views are bound before anything below reads them. The early return above skips binding
        // and injection, so activityComponent stays null, which onDestroy checks.
        ButterKnife.bind(this);
        initActionBar();

        activityComponent = LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(
            new AppModule(LearningToolsApplication.getSessionInfo()));
        activityComponent.inject(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            String problemName = getIntent().getStringExtra("problemName");
            if (problemName != null) {
                setTitle2(problemName);
            }
        }

        problemId = getIntent().getLongExtra("problemId", -1);

        onSubtitleChanged("flashcards.svg");

        LearningToolsApplication.addUsage(5);

        // All three navigation icons stay hidden until updateCardView has a loaded question to
        // show.
        prevImage.setVisibility(View.INVISIBLE);
        nextImage.setVisibility(View.INVISIBLE);
        flipImage.setVisibility(View.INVISIBLE);

        // Listeners must be registered before loadFlashcards starts a sync or fetch; otherwise the
        // first results would have no receiver. The screen width is needed later by animateSlide.
        setupListeners();
        measureScreenWidth();

        configureWebView(questionWebView);
        configureWebView(answerWebView);

        // Each page gets its own bridge under the same JavaScript name Android. The question page
        // reports answer picks through AnswerJsBridge, and the answer page reports taps through
        // ExplanationJsBridge, which the scroll script reaches with Android.bodyClicked().
        AnswerJsBridge answerJsBridge = new AnswerJsBridge(this);
        questionWebView.addJavascriptInterface(answerJsBridge, "Android");
        answerJsBridge.addListener(this);

        ExplanationJsBridge explanationJsBridge = new ExplanationJsBridge(this);
        answerWebView.addJavascriptInterface(explanationJsBridge, "Android");
        explanationJsBridge.addListener(this);

        loadFlashcards();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // All per-card state is saved so a recreated activity shows the same card, side, selection
        // and answer order.
        savedInstanceState.putInt("currentCard", currentCard);
        savedInstanceState.putLong("selectedAnswerProblemQuestionAnswerId", selectedAnswerId);
        savedInstanceState.putBoolean("isShowingQuestion", isShowingQuestion);
        savedInstanceState.putSerializable("answerOrderMap", answerOrderMap);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and before onResume, so onResume shows the restored side.
        // answerOrderMap comes back null if no question had loaded before saving, and
        // updateAnswerOrder then builds a fresh one.
        currentCard = savedInstanceState.getInt("currentCard");
        selectedAnswerId = savedInstanceState.getLong("selectedAnswerProblemQuestionAnswerId");
        isShowingQuestion = savedInstanceState.getBoolean("isShowingQuestion");
        answerOrderMap = (HashMap)savedInstanceState.getSerializable("answerOrderMap");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // show the side of the card that matches the saved state
        if (isShowingQuestion) {
            viewFlipper.setDisplayedChild(0);
        } else {
            viewFlipper.setDisplayedChild(1);
        }
    }

    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        // Page console output is logged with the current time and reported as handled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Timber.v("%s console: %s", DateUtils.formatCurrentTime(), consoleMessage.message());
                return true;
            }
        });

        // block all navigation inside the web view
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    private void loadFlashcards() {
        // The problem set is looked up by problemId and bound to dataCache. When
        // isSyncNeeded(3600L) is true, a sync runs first and its onSuccess listener calls
        // fetchProblem; otherwise fetchProblem runs right away.
        ProblemSet problemSet = flashcardLoader.getItem(problemId);
        dataCache.init(cacheKey, problemSet);

        if (dataCache.isSyncNeeded(3600L)) {
            showProgress(R.string.progress_loading_flashcards);
            dataCache.sync();
        } else {
            fetchProblem();
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before super so the stores stop calling into a destroyed activity.
        // Nothing was injected or added when onCreate returned early without an account.
        if (activityComponent != null) {
            unregisterListeners();
        }
        activityComponent = null;
        super.onDestroy();
    }

    private void setupListeners() {
        flashcardListener = new ItemStore.Listener() {
            @Override
            public void onLoaded(ProblemQuestion problemQuestion) {
                // The question goes to the card at currentCard when the runnable runs. The size
                // check ignores a delivery while cards is not loaded yet or the index is past its
                // end.
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgress();

                        if (cards != null && currentCard < cards.size()) {
                            ProblemSetProblem card = cards.get(currentCard);

                            card.setProblemQuestion(problemQuestion);
                            // after setting the problem question, update the answer order
                            updateAnswerOrder();
                            // The flipper becomes clickable only once a question has been
                            // attached.
                            viewFlipper.setClickable(true);
                            updateCardView();
                        }
                    }
                });
            }

            @Override
            public void onItems(List<ProblemSetProblem> items) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A new list replaces cards and the card at the current index is
                        // requested. currentCard is not reset, so a restored index carries over.
                        cards = items;
                        loadCurrentCard();
                    }
                });
            }

            @Override
            public void onChanged(List<QuestionScoredItem> scoredItems, List<QuestionScoredItem> changedItems) {
            }

            @Override
            public void onRemoved(List<QuestionScoredItem> scoredItems) {
            }
        };
        flashcardLoader.addListener(flashcardListener);

        cacheListener = new Syncable.SyncListener() {
            @Override
            public void onError(int errorCode) {
                // not applicable
            }

            @Override
            public void onSuccess(Object context) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a successful sync, the problem is fetched on the UI thread.
                        fetchProblem();
                    }
                });
            }

            @Override
            public void onFailure(Object result, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On sync failure, progress is hidden and the message is shown in an alert
                        // titled with the activity's title.
                        hideProgress();
                        AlertHelper.showAlert(FlashcardConceptActivity.this,
                                FlashcardConceptActivity.this.getString(R.string.title_activity_fc_by_concept), message, true);
                    }
                });
            }

            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onComplete also ends loading: progress is hidden and an alert with the
                        // text Unauthorized is shown.
                        hideProgress();
                        AlertHelper.showAlert(FlashcardConceptActivity.this,
                                getString(R.string.title_activity_fc_by_concept), "Unauthorized", true);
                    }
                });
            }
        };
        dataCache.addListener(cacheListener);
    }

    private void updateAnswerOrder() {
        // On a card's first load, the current answer order is recorded in answerOrderMap. When a
        // map already exists, for example after recreation, the answers are re-sorted to it so a
        // freshly loaded question keeps the saved order. Nothing happens until the question is
        // present.
        ProblemQuestion question = cards.get(currentCard).getProblemQuestion();
        if (question != null) {
            if (answerOrderMap != null) {
                IndexMaps.sortByIndex(question.getProblemQuestionAnswers(), answerOrderMap);
            } else {
                answerOrderMap = IndexMaps.buildIndexMap(question.getProblemQuestionAnswers());
            }
        }
    }

    private void unregisterListeners() {
        dataCache.removeListener(cacheListener);
        flashcardLoader.removeListener(flashcardListener);
    }

    private void fetchProblem() {
        // Shows the loading progress and calls deleteItem(problemId) on the loader. The progress
        // is hidden again in onLoaded, onFailure or onComplete.
        showProgress(R.string.progress_loading);
        flashcardLoader.deleteItem(problemId);
    }

    private void loadCurrentCard() {
        // Bounds-checked against cards; for a valid index it calls setFlag with the card's
        // question id and true. Nothing is drawn here, because rendering waits for onLoaded.
        if (cards != null && currentCard >= 0 && currentCard < cards.size()) {
            ProblemSetProblem card = cards.get(currentCard);
            flashcardLoader.setFlag(card.getProblemQuestionId(), true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flashcard_by_concept, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is handled here; every other item, including Home, goes to the superclass.
        boolean consumed = true;
        if (item.getItemId() == R.id.action_share) {
            shareFlashcards();
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    public void shareFlashcards() {
        // Records a Share selection before handing off to ShareHelper.
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardConcept)
                .setEventType(AnalyticsEvent.EventType.Selected)
                .setAction(AnalyticsEvent.ActionType.Share)
                .build());

        String practiceTestsUrl = String.format("%s/practice-tests", "https://www.studyapp.example");
        ShareHelper.share(this);
    }

    @Override
    protected void onSwipeRight(MotionEvent e1, MotionEvent e2) {
        // swiped is raised only for the duration of the call so the handler can tag the event. It
        // is reset afterwards even when the handler did nothing, such as on the first card.
        swiped = true;
        onPrevClicked();
        swiped = false;
    }

    @Override
    protected void onSwipeLeft(MotionEvent e1, MotionEvent e2) {
        swiped = true;
        onNextClicked();
        swiped = false;
    }

    private void measureScreenWidth() {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Display width in pixels; animateSlide slides the card out by this distance.
        screenWidth = metrics.widthPixels;
    }

    @OnClick(R.id.flashcard_flip)
    void cardFlipClicked() {
        flipCard();
    }

    @OnClick(R.id.answer_web_view)
    void answerViewClicked() {
        flipCard();
    }

    @OnClick(R.id.next_question)
    void onNextClicked() {
        // when the user selects the next card, hide the answer
        if (cards != null && currentCard < cards.size() - 1) {
            // The guard keeps currentCard at most cards.size()-1: with 5 cards, index 4 does
            // nothing.
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardConcept)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(swiped ? AnalyticsEvent.ActionType.SwipeLeft : AnalyticsEvent.ActionType.Button)
                    .putParam(AnalyticsEvent.ParamKey.Value, AnalyticsEvent.ActionType.NextQuestion.getLabel())
                    .build());
            swiped = false;
            // Per-card state is reset so the next card starts with no selection and builds its own
            // answer order.
            selectedAnswerId = -1;
            answerOrderMap = null;
            currentCard++;
            // If the answer side is up, the flipper steps back to the question child without
            // animation before sliding, so the new card appears question first.
            if (!isShowingQuestion) {
                viewFlipper.setInAnimation(null);
                viewFlipper.setOutAnimation(null);
                viewFlipper.showPrevious();
                isShowingQuestion = true;
                flipImage.setVisibility(View.INVISIBLE);
            }
            // Direction -1 slides the card off to the left.
            animateSlide(-1);
        }
    }

    @OnClick(R.id.prev_question)
    void onPrevClicked() {
        // Nothing happens on the first card.
        if (currentCard > 0) {
            // when the user selects the prev card, hide the answer
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardConcept)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(swiped ? AnalyticsEvent.ActionType.SwipeRight : AnalyticsEvent.ActionType.Button)
                    .putParam(AnalyticsEvent.ParamKey.Value, AnalyticsEvent.ActionType.PreviousQuestion.getLabel())
                    .build());
            swiped = false;
            selectedAnswerId = -1;
            answerOrderMap = null;
            currentCard--;

            if (!isShowingQuestion) {
                viewFlipper.setInAnimation(null);
                viewFlipper.setOutAnimation(null);
                viewFlipper.showPrevious();
                isShowingQuestion = true;
                flipImage.setVisibility(View.INVISIBLE);
            }
            // Direction 1 slides the card off to the right.
            animateSlide(1);
        }
    }

    // no slide animation on API 16 and below, the card is loaded directly
    private void animateSlide(final int direction) {
        if (Build.VERSION.SDK_INT <= 16) {
            loadCurrentCard();
        } else {
            // The flipper moves by screenWidth*direction, for example -1080 pixels on a 1080-wide
            // screen for next. When that ends, the current card is requested and the flipper
            // slides back to 0. The web views are emptied at the start so the old card is not seen
            // sliding back in.
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewFlipper, "translationX", screenWidth * direction);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loadCurrentCard();

                    ObjectAnimator.ofFloat(viewFlipper, "translationX", 0).start();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    clearWebViews();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // The slide duration reuses the flip_speed integer resource as milliseconds.
            animator.setDuration(getResources().getInteger(R.integer.flip_speed)).start();
        }
    }

    private void clearWebViews() {
        // clear out the contents when swiping between cards
        questionWebView.loadDataWithBaseURL(UrlUtils.toHttp("https://www.studyapp.example"), "<!DOCTYPE html><html></html>", "text/html", "utf-8", null);
        answerWebView.loadDataWithBaseURL(UrlUtils.toHttp("https://www.studyapp.example"), "<!DOCTYPE html><html></html>", "text/html", "utf-8", null);
    }

    private void showQuestionHtml(ProblemQuestion problemQuestion, ProblemQuestionAnswer correctAnswer) {
        // The question page is the renderer output prefixed with a doctype. The answer passed in
        // is the user's selection from updateCardView, or null.
        String questionHtml = HtmlRenderer.renderQuestion(this, problemQuestion, correctAnswer);

        String htmlContentOnly = "<!DOCTYPE html>" + questionHtml;
        questionWebView.loadDataWithBaseURL(UrlUtils.toHttp("https://www.studyapp.example"), htmlContentOnly,
            "text/html", "utf-8", null);
    }

    private String buildAnswerHtml(ProblemQuestion problemQuestion, ProblemQuestionAnswer selectedAnswer) {
        // Builds the answer side in this order: inline styles, then the question text with its
        // optional pre and post text (null parts become empty), then the explanation box.
        StringBuilder builder = new StringBuilder();

        builder.append(String.format("<style type=\"text/css\">%s</style>", HtmlRenderer.renderStyles(this)));
        builder.append("<div class=\"example\">");

        // question & answers
        builder.append("<div class=\"box question\">");
        String preQuestion = problemQuestion.getPreQuestionText();
        String questionString = problemQuestion.getQuestion();
        String postQuestion = problemQuestion.getPostQuestionText();
        builder.append(preQuestion == null ? "" : preQuestion).append(questionString).append(postQuestion == null ? "" : postQuestion);
        builder.append("</div>");

        // explanation
        builder.append("<div class=\"box explanation\">");
        builder.append("<a name=\"explanation-anchor\" />"); // used for jumping to location in page

        ProblemQuestionAnswer correctAnswer = QuestionHelper.findCorrectAnswer(problemQuestion);
        // If no correct answer is found, both answer lines are left out and only the explanation
        // is shown.
        if (correctAnswer != null) {
            // show the selected answer if it is different from correct answer
            if (selectedAnswer != null && selectedAnswer.getId() != correctAnswer.getId()) {
                builder.append(String.format(
                    "<div><img class=\"correct\" src=\"/images/_vt_mobile/test_results/incorrect.png\" /><strong>Your Answer:</strong> %s</div>",
                    selectedAnswer.getAnswer()));
            }
            builder.append(String.format(
                "<div><img class=\"correct\" src=\"/images/_vt_mobile/test_results/correct.png\" /><strong>Correct Answer:</strong> %s</div>",
                correctAnswer.getAnswer()));
        }
        // The explanation is always appended, whether or not an answer was picked.
        builder.append(String.format("<div><strong>Explanation:</strong> %s</div>", problemQuestion.getExplanation()));
        builder.append("</div>"); // end explanation div
        builder.append("</div>"); // end example div
        builder.append("<br/>");

        return builder.toString();
    }

    private String getScrollScript() {
        // Script placed in the answer page head. After the DOM loads, it sends every body tap to
        // Android.bodyClicked() and stops the tap's default action. It then jumps to
        // explanation-anchor, the name written by buildAnswerHtml, so the two strings must match.
        return "<script type=\"text/javascript\">\n"
                + "  function scrollTo(hash) {\n"
                + "    location.hash = \"#\" + hash;\n"
                + "  }\n"
                + "  document.addEventListener('DOMContentLoaded', function() {\n"
                + "    var bodyElem = document.getElementsByTagName(\"body\")[0];\n"
                + "    if (bodyElem) {\n"
                + "      bodyElem.addEventListener('click', function(event) {\n"
                + "        Android.bodyClicked();\n"
                + "        event.preventDefault();\n"
                + "      });\n"
                + "    }\n"
                + "    scrollTo(\"explanation-anchor\");\n"
                + "  });\t\n"
                + "</script>\n"; // ending script tag
    }

    private void showAnswerHtml(ProblemQuestion problemQuestion, ProblemQuestionAnswer selectedAnswer) {
        // there is a single content element that has the question & answer in it
        String head = XmlBuilder.toElement("head", HtmlRenderer.renderScripts(this, getScrollScript()));
        String body = XmlBuilder.toElement("body", buildAnswerHtml(problemQuestion, selectedAnswer));
        StringBuilder builder = new StringBuilder();
        // The head and body are wrapped in an html element and prefixed with a doctype before
        // loading.
        XmlBuilder.appendElement(builder, "html", head + body);
        answerWebView.loadDataWithBaseURL(UrlUtils.toHttp("https://www.studyapp.example"),
            "<!DOCTYPE html>" + builder.toString(), "text/html", "utf-8", null);
    }

    private void updateCardView() {
        Timber.v("selectedAnswerProblemQuestionAnswerId: %d", selectedAnswerId);
        // Renders both sides of the current card from its question and the answer matching
        // selectedAnswerId. Nothing changes until the question has loaded.
        if (cards != null && cards.get(currentCard) != null) {
            ProblemQuestion problemQuestion = cards.get(currentCard).getProblemQuestion();
            if (problemQuestion != null) {
                ProblemQuestionAnswer selectedAnswer = QuestionHelper.findAnswerById(problemQuestion, selectedAnswerId);

                showQuestionHtml(problemQuestion, selectedAnswer);
                showAnswerHtml(problemQuestion, selectedAnswer);

                // Prev is hidden on the first card and next on the last; the flip icon shows only
                // while the answer side is up.
                prevImage.setVisibility(currentCard == 0 ? View.INVISIBLE : View.VISIBLE);
                nextImage.setVisibility(currentCard == cards.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                flipImage.setVisibility(isShowingQuestion ? View.INVISIBLE : View.VISIBLE);

                // The subtitle uses 1-based numbering: currentCard 0 of 12 cards gives 1 and 12.
                String currentCardNumber = Integer.toString(currentCard + 1);
                String totalCards = Integer.toString(cards.size());
                setSubtitle2(getString(R.string.flash_card_of_card, currentCardNumber, totalCards));

            }
        }
    }

    private void flipCard() {
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardConcept)
                .setEventType(AnalyticsEvent.EventType.Selected)
                .setAction(AnalyticsEvent.ActionType.FlipCard)
                .build());

        // State is toggled before the animation. FlipAnimator flips bottom-to-top in landscape and
        // left-to-right otherwise.
        isShowingQuestion = !isShowingQuestion;
        flipImage.setVisibility(isShowingQuestion ? View.INVISIBLE : View.VISIBLE);
        FlipAnimator.flip(viewFlipper, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? FlipAnimator.Direction.BOTTOM_TOP : FlipAnimator.Direction.LEFT_RIGHT,
            getResources().getInteger(R.integer.flip_speed));
    }

    @Override
    public void onAnswerSelectedJs(final int answerIndex) {
        // Bridge calls are moved to the UI thread. answerIndex is 1-based, so index 1 picks list
        // position 0. Even when no answer is found for the index, the card is re-rendered and
        // flipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cards != null && currentCard >= 0) {
                    ProblemQuestion problemQuestion = cards.get(currentCard).getProblemQuestion();
                    if (problemQuestion != null) {
                        ProblemQuestionAnswer selectedAnswer = ListUtils.getOrNull(problemQuestion.getProblemQuestionAnswers(), answerIndex - 1);
                        if (selectedAnswer != null) {
                            selectedAnswerId = selectedAnswer.getId();
                            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                                    .setScreen(AnalyticsEvent.ScreenName.FlashcardConcept)
                                    .setEventType(AnalyticsEvent.EventType.Selected)
                                    .setAction(AnalyticsEvent.ActionType.Answer)
                                    .putParam(AnalyticsEvent.ParamKey.Value, selectedAnswerId)
                                    .build());
                        }
                        updateCardView();
                        flipCard();
                    }
                }
            }
        });
    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public void onFlipRequested() {
        // Flip requests from the page run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flipCard();
            }
        });
    }
}
