/*
 * Shows the flashcards of one problem set, one card at a time, with the question and answer on the
 * two sides of a ViewFlipper. onCreate registers a callback on the injected ItemActions and starts
 * the load; onRecords fills the card lists, applies any saved shuffle order and side, and calls
 * showCard, which binds text and images for currentIndex. Buttons, swipes, taps, the menu and
 * shake gestures change currentIndex, showingQuestion or the shuffle state, and then go back
 * through showCard. Text-to-speech, when enabled, reads whichever side is showing. Index, side and
 * shuffle order survive recreation as saved state and are applied when the cards arrive.
 */
package com.obvono.learningtools.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.AccountStore;
import unnamed.FlipAnimator;
import unnamed.ProblemSet;
import unnamed.ProblemQuestion;
import unnamed.ProblemQuestionAnswer;
import unnamed.ProblemImage;
import unnamed.AlertHelper;
import unnamed.BitmapUtils;
import unnamed.ShakeDetector;
import unnamed.AnalyticsEvent;
import unnamed.ItemUtils;
import unnamed.UiInjector;
import unnamed.AppModule;
import unnamed.ComponentProvider;
import unnamed.ItemActions;
import timber.log.Timber;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Serves as ComponentProvider by returning the UiInjector subcomponent built in onCreate, so other
 * code can inject from the same session-scoped graph.
 */
public class FlashcardPracticeActivity extends SwipeActivity implements ComponentProvider {

    @BindView(R.id.answer_image)
    ImageView answerImage;

    @BindView(R.id.answer_text)
    TextView answerText;

    /**
     * Never assigned in this class; it must be filled by uiInjector.inject(this) before
     * setupCallback and loadItem use it in onCreate.
     */
    public ItemActions itemActions;

    /**
     * Kept in a field so that onDestroy can remove the same callback instance that setupCallback
     * registered.
     */
    private ItemActions.Callback itemCallback;

    private UiInjector uiInjector;
    /**
     * The list currently shown: either allCards in load order or shuffledCards, depending on the
     * shuffle state.
     */
    private List<ProblemQuestion> cards;
    /**
     * Cards in the order the first problem set yields them; unshuffling always returns to this
     * list.
     */
    private List<ProblemQuestion> allCards;
    /**
     * Separate list holding the same cards as allCards, so Collections.shuffle reorders it without
     * touching allCards.
     */
    private List<ProblemQuestion> shuffledCards;
    /**
     * Card ids restored from saved state; onRecords consumes them once to rebuild shuffledCards
     * and then clears the field.
     */
    private long[] shuffleOrder;
    /**
     * Index into cards; showCard reads cards.get(currentIndex), so it must stay within 0 to size
     * minus one.
     */
    private int currentIndex = 0;
    private TextToSpeech tts;
    /**
     * True while the question side of the flipper is showing; navigation and shuffling flip back
     * to the question without animation before changing cards.
     */
    private boolean showingQuestion = true;
    private boolean speechEnabled = false;
    private boolean shuffled = false;
    private boolean speakPending = true; // Only speak if we did something like first launch of card reset
    /**
     * Set for 500 ms after each swipe so the click produced by the same gesture does not also flip
     * the card.
     */
    private boolean swipeGuard = false;
    /**
     * Set by the swipe handlers just before they call the next and previous click methods, so
     * analytics records a swipe instead of a button; those methods clear it again.
     */
    private boolean swipeNavigation = false;
    /**
     * Distance in pixels that animateCard slides the card off screen.
     */
    private int screenWidth;

    @BindView(R.id.next_question)
    SvgImageView nextImage;

    private Drawable loadingDrawable;

    private SensorManager sensorManager;
    private Sensor sensor;
    private ShakeDetector shakeDetector;

    @BindView(R.id.prev_question)
    SvgImageView prevImage;

    @BindView(R.id.question_image)
    ImageView questionImage;

    @BindView(R.id.question_text)
    TextView questionText;

    @BindView(R.id.view_flipper)
    ViewFlipper viewFlipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.FlashcardPractice);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flashcard_practice);

        // Without a signed-in account the screen closes before binding views or creating the
        // speech engine, sensor and loader.
        if (AccountStore.getAccount() == null) {
            // if user is not signed in
            finish();
            return;
        }

        // Butterknife Library
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Volume keys then adjust the media stream, which text-to-speech uses by default.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        initActionBar();

        String name = getIntent().getStringExtra("problemName");

        onSubtitleChanged("flashcard_maker.svg");

        // The subcomponent is built from the current session info, and inject fills itemActions,
        // which setupCallback needs next.
        uiInjector = LearningToolsApplication.getInstance().getAppComponent()
                .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()));
        uiInjector.inject(this);
        setupCallback();

        // The engine starts asynchronously; onInit first tries the device locale and then falls
        // back to US English. Only when the device locale is accepted does it speak the current
        // side, and only if the cards have already loaded, which covers cards that arrived before
        // the engine was ready. On failure tts is nulled, so onPrepareOptionsMenu hides the speech
        // item and every later speak call is skipped.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.getDefault());
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        result = tts.setLanguage(Locale.US);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Timber.i("Locale default and English are not supported languages");
                        }
                    } else if (allCards != null && speechEnabled) {
                        tts.speak(showingQuestion ? questionText.getText().toString() :
                                answerText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                        speakPending = false;
                    }
                } else {
                    Timber.e("Unable to initialize Text to Speech");
                    tts = null;
                }
            }
        });

        // Slows down the speaker a little
        tts.setSpeechRate(0.75f);

        // The accelerometer feeds the shake detector, which forwards each shake to onShake; the
        // listener is registered in onResume and unregistered in onPause.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = new ShakeDetector();
        shakeDetector.setListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                FlashcardPracticeActivity.this.onShake(count);
            }
        });

        SharedPreferences sharedPreferences =
                getSharedPreferences("LAPPUserPrefs", MODE_PRIVATE);
        // Speech preference from the previous session; onDestroy writes the current value back
        // under the same key.
        speechEnabled = sharedPreferences.getBoolean("TextToSpeech", false);

        viewFlipper.setClickable(true);

        // Square placeholder that Glide shows while a card image loads in showCard.
        loadingDrawable = BitmapUtils.drawableAssetSquare(this, "loading_text.svg",
                getResources().getDimensionPixelSize(R.dimen.flash_card_practice_image));

        updateScreenWidth();

        setTitle2(name);

        // Falls back to -1 when the intent carries no problemId.
        long problemId = getIntent().getLongExtra("problemId", -1);

        // The progress indicator stays up until onRecords, onMessage or onFinished hides it.
        showProgress(R.string.progress_loading_cards);

        // Populate the flash cards
        itemActions.loadItem(AccountStore.getAccount(), problemId);
    }

    @Override
    public UiInjector getComponent() {
        return uiInjector;
    }

    /**
     * On flashcard service load callback
     */
    private void setupCallback() {
        itemCallback = new ItemActions.Callback() {

            @Override
            public void onRecords(List<ProblemSet> records) {
                // An empty result only logs, so cards stays null and showCard returns without
                // drawing anything, but the progress indicator is still hidden below.
                if (records.isEmpty()) {
                    Timber.e("Got an empty list of problems");
                } else {
                    // Only the first problem set in the result is used.
                    allCards = ItemUtils.collectTopics(records.get(0));
                    cards = allCards;

                    // Rebuilt on every load so it never keeps cards from an earlier result.
                    shuffledCards = new ArrayList<>();

                    // With no saved order the copy keeps load order. Otherwise each saved id is
                    // matched to a loaded card: saved ids 7, 3, 5 against loaded cards 3, 5, 7
                    // give shuffledCards 7, 3, 5. Ids with no matching card are skipped. Since the
                    // order is saved only while shuffled, a restored order also makes
                    // shuffledCards the shown list.
                    if (shuffleOrder == null) {
                        shuffledCards.addAll(cards);
                    } else {
                        // Map the ShuffleOrder IDs back into the actual problem list
                        for (long id : shuffleOrder) {
                            for (ProblemQuestion card : allCards) {
                                if (card.getId() == id) {
                                    shuffledCards.add(card);
                                    break;
                                }
                            }
                        }
                        cards = shuffledCards;
                        // Cleared so a later load starts from load order instead of reapplying a
                        // stale order.
                        shuffleOrder = null;
                    }

                    // The callback may arrive off the main thread, so view work is posted to the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the restored state was the answer side, the flipper is moved to
                            // its other child without animation so the view matches
                            // showingQuestion before the card is bound.
                            if (!showingQuestion) {
                                viewFlipper.setInAnimation(null);
                                viewFlipper.setOutAnimation(null);
                                viewFlipper.showNext();
                            }
                            showCard();

                            if (speakPending && speechEnabled && tts != null) {
                                tts.speak(showingQuestion ? questionText.getText().toString() :
                                                answerText.getText().toString(),
                                        TextToSpeech.QUEUE_FLUSH, null);
                            }
                            // Cleared whether or not speech happened, so only the first load after
                            // a fresh launch can speak.
                            speakPending = false;
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }

            // This screen acts only on onRecords, onMessage and onFinished; the other record
            // callbacks do nothing.
            @Override
            public void onRecord(ProblemSet record) {
            }

            @Override
            public void onRecordSelected(ProblemSet record) {
            }

            @Override
            public void onRecordAdded(ProblemSet record) {
            }

            @Override
            public void onRecordChanged(ProblemSet record, ProblemImage fieldData) {
            }

            @Override
            public void onRecordPosition(ProblemSet record, long seconds, long duration) {
            }

            @Override
            public void onRecordMoved(ProblemSet record) {
            }

            @Override
            public void onRecordUpdate(ProblemSet record, ProblemImage fieldData) {
            }

            @Override
            public void onRecordRemoved(ProblemSet record) {
            }

            @Override
            public void onId(long identifier) {
            }

            // A loader message is treated as an error: the progress indicator is hidden and the
            // message is shown in an alert.
            @Override
            public void onMessage(final String message) {
                FlashcardPracticeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FlashcardPracticeActivity.this.hideProgress();
                        Timber.e("flashcardService Error: %s", message);
                        AlertHelper.showAlert(FlashcardPracticeActivity.this,
                                getString(R.string.title_activity_stack), message, true);
                    }
                });
            }

            // onFinished is reported to the user as an unauthorized error.
            @Override
            public void onFinished() {
                FlashcardPracticeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FlashcardPracticeActivity.this.hideProgress();
                        Timber.e("flashcardService onUnauthorized");
                        AlertHelper.showAlert(FlashcardPracticeActivity.this,
                                getString(R.string.title_activity_stack), "Unauthorized", true);
                    }
                });
            }
        };
        // Registered before onCreate calls loadItem, so the result cannot arrive before a listener
        // exists.
        itemActions.addCallback(itemCallback);
    }

    @Override
    public void onDestroy() {
        // Nulling tts after shutdown makes any still-pending delayed speak runnables skip
        // speaking, since they check tts first.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }

        // Removing the callback stops the loader from calling back into this destroyed activity.
        if (itemActions != null) {
            itemActions.removeCallback(itemCallback);
        }

        // Saves the speech toggle for the next launch; apply writes asynchronously.
        SharedPreferences sharedPreferences =
                getSharedPreferences("LAPPUserPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("TextToSpeech", speechEnabled);
        editor.apply();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // sensorManager is only set when onCreate passed the account check, so the listener is
        // registered only in that case.
        if (AccountStore.getAccount() != null) {
            // Start listening for shake event
            sensorManager.registerListener(shakeDetector, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        // Stop listening for shake event
        sensorManager.unregisterListener(shakeDetector);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The card objects are not saved; the shuffled order is saved as card ids, for example
        // cards with ids 7, 3 and 5 become long[]{7, 3, 5}, and onRecords maps them back after the
        // reload.
        savedInstanceState.putInt("currentCard", currentIndex);
        savedInstanceState.putBoolean("showingQuestion", showingQuestion);
        savedInstanceState.putBoolean("isShuffled", shuffled);

        if (shuffled && shuffledCards != null && !shuffledCards.isEmpty()) {
            long[] order = new long[shuffledCards.size()];
            int i = 0;
            for (ProblemQuestion card : shuffledCards) {
                order[i++] = card.getId();
            }
            savedInstanceState.putLongArray("shuffleOrder", order);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // These values take effect in onRecords, which reads shuffleOrder and showingQuestion when
        // the cards arrive and then calls showCard with the restored index.
        currentIndex = savedInstanceState.getInt("currentCard", 0);
        showingQuestion = savedInstanceState.getBoolean("showingQuestion", true);
        shuffled = savedInstanceState.getBoolean("isShuffled", false);
        shuffleOrder = savedInstanceState.getLongArray("shuffleOrder");

        // Don't speak the question if just rotating screen - it's annoying.
        speakPending = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the screen width is refreshed so that swipe slides match the new width; the layout
        // adjusts on its own.
        super.onConfigurationChanged(newConfig);
        // Just do a basic update so we can swipe properly, most parameters of the layout are dynamic
        updateScreenWidth();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flashcard_practice, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu call; the speech item is hidden once the engine
        // has failed, and both icons reflect the current toggles.
        MenuItem voice = menu.findItem(R.id.action_speech);
        if (tts == null) {
            voice.setVisible(false);
        }
        voice.setIcon(speechEnabled ? R.drawable.ic_action_speak_on :
                R.drawable.ic_action_speak_off);

        MenuItem shuffle = menu.findItem(R.id.action_shuffle);
        shuffle.setIcon(shuffled ? R.drawable.ic_action_shuffle :
                R.drawable.ic_action_shuffle_disabled);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Turning speech on reads the visible side immediately; turning it off cuts off any speech
        // in progress.
        if (id == R.id.action_speech) {
            speechEnabled = !speechEnabled;

            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardPractice)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(AnalyticsEvent.ActionType.Speech)
                    .putParam(AnalyticsEvent.ParamKey.Value,
                            speechEnabled ? AnalyticsEvent.ActionType.Enable.getLabel() :
                            AnalyticsEvent.ActionType.Disable.getLabel())
                    .build());

            invalidateOptionsMenu();
            if (tts != null) {
                if (speechEnabled) {
                    tts.speak(showingQuestion ? questionText.getText().toString() :
                            answerText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    tts.stop();
                }
            }
            return true;
        } else if (id == R.id.action_shuffle) {
            // Flips the shuffle flag, refreshes the menu icon and then reorders the deck; unlike
            // the speech branch, this returns the superclass result.
            shuffled = !shuffled;
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardPractice)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(AnalyticsEvent.ActionType.Shuffle)
                    .putParam(AnalyticsEvent.ParamKey.Value, shuffled ?
                            AnalyticsEvent.ActionType.Enable.getLabel() :
                            AnalyticsEvent.ActionType.Disable.getLabel())
                    .build());

            invalidateOptionsMenu();
            shuffleCards();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shuffle from the current default order or back to the original order and refresh the
     * display
     */
    private void shuffleCards() {
        // With no cards loaded nothing changes except the toast. Turning shuffle on reshuffles
        // shuffledCards in place, so each activation gives a new random order; turning it off
        // returns to allCards, and shuffledCards keeps its last order.
        if (cards != null && !cards.isEmpty()) {
            if (shuffled) {
                Collections.shuffle(shuffledCards);
                cards = shuffledCards;
            } else {
                cards = allCards;
            }

            // The deck always restarts at the first card on its question side, so an answer side
            // is flipped back without animation.
            if (!showingQuestion) {
                viewFlipper.setInAnimation(null);
                viewFlipper.setOutAnimation(null);
                viewFlipper.showPrevious();
                showingQuestion = true;
            }

            currentIndex = 0;
            showCard();

            // Check if user has TTS enabled
            if (speechEnabled && tts != null) {
                // Speak question in 150 milliseconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tts != null) {
                            tts.speak(questionText.getText().toString(),
                                    TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }, 150);
            }
        }

        // Shown whenever shuffleCards runs, including when shuffle is turned off or no cards have
        // loaded.
        Toast.makeText(this, R.string.toast_cards_shuffled, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shake callback to change the shuffle status and update the menu
     */
    private void onShake(int count) {
        // A shake never turns shuffle off: it enables shuffle if needed, otherwise it reshuffles,
        // and either way shuffleCards draws a new random order.
        Timber.i("Got shake event with %d count", count);

        if (!shuffled) {
            shuffled = true;
            invalidateOptionsMenu();
        }
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardPractice)
                .setEventType(AnalyticsEvent.EventType.Selected)
                .setAction(AnalyticsEvent.ActionType.Shuffle)
                .putParam(AnalyticsEvent.ParamKey.Value, "Shake")
                .build());

        shuffleCards();
    }

    /**
     * Update screen width for swipe animations
     */
    private void updateScreenWidth() {
        // Width of the current display in pixels, read again after configuration changes.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }

    @OnClick(R.id.flashcard_flip)
    void cardFlipClicked() {
        flipCard();
    }

    @OnClick(R.id.next_question)
    void onNextClicked() {
        // At the last card, or before cards load, nothing happens except clearing swipeNavigation,
        // so a later button press is not logged as a swipe.
        if (cards != null && currentIndex < cards.size() - 1) {
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardPractice)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(AnalyticsEvent.ActionType.NextCard)
                    .putParam(AnalyticsEvent.ParamKey.Value, swipeNavigation ?
                            AnalyticsEvent.ActionType.SwipeLeft.getLabel() :
                            AnalyticsEvent.ActionType.Button.getLabel())
                    .build());
            ++currentIndex;
            // The new card always opens on its question side, so the answer side is flipped back
            // without animation before the slide.
            if (!showingQuestion) {
                viewFlipper.setInAnimation(null);
                viewFlipper.setOutAnimation(null);
                viewFlipper.showPrevious();
                showingQuestion = true;
            }
            // Direction -1 slides the current card out to the left.
            animateCard(-1);
        }
        swipeNavigation = false;
    }

    @OnClick(R.id.prev_question)
    void onPrevClicked() {
        // The first card has no predecessor; before loading, currentIndex is 0, so this guard also
        // blocks navigation with no cards.
        if (currentIndex > 0) {
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardPractice)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(AnalyticsEvent.ActionType.PreviousCard)
                    .putParam(AnalyticsEvent.ParamKey.Value, swipeNavigation ?
                            AnalyticsEvent.ActionType.SwipeRight.getLabel() :
                            AnalyticsEvent.ActionType.Button.getLabel())
                    .build());
            --currentIndex;
            if (!showingQuestion) {
                viewFlipper.setInAnimation(null);
                viewFlipper.setOutAnimation(null);
                viewFlipper.showPrevious();
                showingQuestion = true;
            }
            // Direction 1 slides the current card out to the right.
            animateCard(1);
        }
        swipeNavigation = false;
    }

    /**
     * Guards a touch event from firing 500 milliseconds after a swipe card change
     */
    @OnClick(R.id.view_flipper)
    void onCardClicked() {
        // Set a downtime of 250 milliseconds before handling a touch event to avoid
        // the swipes from fighting with the card flip touch event
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A tap is handled 250 ms later; if a swipe started the 500 ms guard in the
                // meantime, for example a tap at 0 ms with a swipe guard running from 0 to 500 ms,
                // the check at 250 ms sees the guard and skips the flip.
                if (!swipeGuard) {
                    flipCard();
                }
            }
        }, 250);

    }

    /**
     * Starts a guard preventing any card touch events for 500 milliseconds
     */
    private void startSwipeGuard() {
        swipeGuard = true;
        // Each swipe posts its own reset, so with swipes at 0 and 300 ms the first reset clears
        // the guard at 500 ms, before the second swipe's 500 ms have passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeGuard = false;
            }
        }, 500);
    }

    @Override
    protected void onSwipeRight(MotionEvent e1, MotionEvent e2) {
        // The guard starts before navigating so the click from the same gesture is ignored; a
        // right swipe goes to the previous card.
        startSwipeGuard();
        swipeNavigation = true;
        onPrevClicked();
    }

    @Override
    protected void onSwipeLeft(MotionEvent e1, MotionEvent e2) {
        // A left swipe goes to the next card, with the same guard and analytics flag as a right
        // swipe.
        startSwipeGuard();
        swipeNavigation = true;
        onNextClicked();
    }

    /**
     * Animates left and right swipes
     */
    private void animateCard(int direction) {
        // Slides the flipper by direction times screenWidth, for example -1 times 1080 gives -1080
        // px, fully off the left edge over flip_speed milliseconds. When that ends, showCard binds
        // the new index while the card is off screen, and a second animation with the default
        // ObjectAnimator duration brings it back to 0 from the same side.
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(viewFlipper, "translationX",
                direction * screenWidth);

        outAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // Stop any active TTS speech
                if (speechEnabled && tts != null) {
                    // Cuts off speech for the card that is leaving.
                    tts.stop();
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                showCard();

                ObjectAnimator inAnimator = ObjectAnimator.ofFloat(viewFlipper, "translationX", 0f);

                // The speak listener is attached only if speech is on when the slide-in starts; it
                // reads the question, since navigation always resets to the question side.
                if (speechEnabled && tts != null) {
                    inAnimator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            if (tts != null) {
                                tts.speak(questionText.getText().toString(),
                                        android.speech.tts.TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }
                    });
                }

                inAnimator.start();
            }
        });

        outAnimator.setDuration(getResources().getInteger(R.integer.flip_speed)).start();
    }

    /**
     * Updates all of the fields of the current card
     */
    private void showCard() {

        // Returns without drawing until cards have loaded.
        if (cards == null) {
            return;
        }

        ProblemQuestion card = cards.get(currentIndex);

        // Only the first answer is shown; a card with no answers shows an empty answer.
        String answer = "";
        List<ProblemQuestionAnswer> answers = card.getProblemQuestionAnswers();
        if (answers != null && !answers.isEmpty()) {
            answer = answers.get(0).getAnswer();
        }

        questionText.setText(card.getQuestion());
        answerText.setText(answer);
        // Both images start hidden; only images with display order 1 (question side) or 2 (answer
        // side) are shown again, and other orders are ignored.
        questionImage.setVisibility(View.GONE);
        answerImage.setVisibility(View.GONE);
        List<ProblemImage> images = card.getProblemImages();

        if (images != null) {
            for (ProblemImage image : images) {
                if (image.getDisplayOrder() == 1) {
                    questionImage.setVisibility(View.VISIBLE);
                    // Clearing first cancels any earlier request for this view, so a slow image
                    // from a previous card cannot replace this one.
                    Glide.clear(questionImage);
                    Glide.with(this)
                            .load(image.getImagePath())
                            .override(questionImage.getMaxWidth(), questionImage.getMaxHeight())
                            .placeholder(loadingDrawable)
                            .into(new ViewTarget<View, GlideDrawable>(questionImage) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    questionImage.setImageDrawable(resource.getCurrent());
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    // A failed image is hidden; the error text is shown only when
                                    // the card has no question text, so image-only cards still
                                    // show something.
                                    questionImage.setVisibility(View.GONE);
                                    // If text hasn't been set during card retrieval yet, set it to Failed
                                    if (TextUtils.isEmpty(questionText.getText())) {
                                        questionText.setText(R.string.error_image_load_failed);
                                    }
                                }
                            });

                } else if (image.getDisplayOrder() == 2) {
                    answerImage.setVisibility(View.VISIBLE);
                    Glide.clear(answerImage);
                    Glide.with(this)
                            .load(image.getImagePath())
                            .override(answerImage.getMaxWidth(), answerImage.getMaxHeight())
                            .placeholder(loadingDrawable)
                            .into(new ViewTarget<View, GlideDrawable>(answerImage) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    answerImage.setImageDrawable(resource.getCurrent());
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    // Same handling as for the question image, applied to the
                                    // answer side.
                                    answerImage.setVisibility(View.GONE);
                                    // If text hasn't been set during card retrieval yet, set it to Failed
                                    if (TextUtils.isEmpty(answerText.getText())) {
                                        answerText.setText(R.string.error_image_load_failed);
                                    }
                                }
                            });
                }
            }
        }

        // The arrows hide at the ends of the deck; a single-card deck hides both.
        prevImage.setVisibility(currentIndex == 0 ? View.GONE : View.VISIBLE);

        nextImage.setVisibility(currentIndex == cards.size() - 1 ? View.GONE :View.VISIBLE);

        // Positions are shown from 1, so index 0 of a 10-card deck reads as 1 and 10, with a
        // separate string when shuffled.
        String titleString = getString(shuffled ? R.string.flash_card_of_card_shuffled :
                        R.string.flash_card_of_card,
                Integer.toString(currentIndex + 1), Integer.toString(cards.size()));
        setSubtitle2(titleString);
    }

    /**
     * Flips the currently active card and logs an analytics event
     */
    private void flipCard() {
        // The logged value names the side being flipped to: "Back" when the question was showing.
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.FlashcardPractice)
                .setEventType(AnalyticsEvent.EventType.Selected)
                .setAction(AnalyticsEvent.ActionType.FlipCard)
                .putParam(AnalyticsEvent.ParamKey.Value, showingQuestion ? "Back" : "Front")
                .build());
        // The flag is toggled before the animation, so a delayed showCard or speak call already
        // sees the new side.
        showingQuestion = !showingQuestion;

        // Flip bottom-to-top in landscape, left-to-right otherwise
        int orientation = getResources().getConfiguration().orientation;
        // Landscape flips bottom to top and other orientations flip left to right, using the same
        // flip_speed as the swipe slides.
        FlipAnimator.flip(
                viewFlipper,
                orientation == Configuration.ORIENTATION_LANDSCAPE ?
                        FlipAnimator.Direction.BOTTOM_TOP : FlipAnimator.Direction.LEFT_RIGHT,
                getResources().getInteger(R.integer.flip_speed));

        // Set a downtime of 750 milliseconds before updating the card to avoid flip flickering
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCard();

                // Check if user has TTS enabled
                if (speechEnabled && tts != null) {
                    tts.speak(showingQuestion ? questionText.getText().toString() :
                            answerText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }, 750);

    }
}
