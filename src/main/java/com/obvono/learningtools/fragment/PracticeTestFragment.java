/*
 * Runs a timed practice test, or a single question-of-the-day, in a WebView and posts the answers
 * when the user asks for results. onCreateView reads the arguments and registers listeners on the
 * sync, item-loader and result-poster collaborators. It then either syncs the problem set first or
 * starts the test at once. A QuizSession built from the question list drives navigation and ticks
 * the action-bar timer. Question content reaches updateUI through the loader's onLoaded callback,
 * and each answer arrives from page JavaScript through AnswerJsBridge and advances the session.
 * When the last question is passed or results are requested, the session is stopped, usage credit
 * is granted and the answers are saved. A successful save opens the results screen.
 */
package com.obvono.learningtools.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.common.control.PercentCompleteView;
import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.activity.QuestionDayActivity;
import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.apbiology.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountStore;
import unnamed.ActionBarTimer;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.AnswerJsBridge;
import unnamed.ApiService;
import unnamed.AppModule;
import unnamed.BaseEvent;
import unnamed.DateUtils;
import unnamed.ItemStore;
import timber.log.Timber;
import unnamed.Navigator2;
import unnamed.ProblemMapper;
import unnamed.ProblemQuestion;
import unnamed.ProblemRespondent;
import unnamed.ProblemSet;
import unnamed.ProblemSetProblem;
import unnamed.HtmlRenderer;
import unnamed.QuestionScoredItem;
import unnamed.QuizSession;
import unnamed.SubjectNodeTreeItem;
import unnamed.Syncable;
import unnamed.TestRepository;
import unnamed.UrlUtils;

/**
 * As the TickListener it receives the session's elapsed times for the timer, and as the
 * AnswerListener it receives the answer index and page-load signals from the page's JavaScript.
 */
public class PracticeTestFragment extends VTFragment implements QuizSession.TickListener, AnswerJsBridge.AnswerListener {

	@BindView(R.id.empty_practice)
    TextView emptyPractice;

	@BindView(R.id.webview_question)
    WebView webView;

	@BindView(R.id.question_container)
    View questionContainer;

	@BindView(R.id.percent_complete)
    PercentCompleteView percentCompleteView;

	@BindView(R.id.next_question)
    View nextQuestion;

	@BindView(R.id.prev_question)
    View prevQuestion;

	@BindView(R.id.show_results)
    View showResults;

	@BindView(R.id.question_count)
    TextView questionCount;

	@BindView(R.id.test_progress)
    View testProgressView;

	/**
	 * Created in initWebView, so initWebView must run before jsBridge.addListener(this) in
	 * onCreateView.
	 */
	private AnswerJsBridge jsBridge;

    /**
     * Holds -1 when the arguments lack "problemId", and stays 0 when no arguments were passed at
     * all.
     */
    private long problemId;
	/**
	 * A non-null value switches every mode check to question-of-the-day through isQotd.
	 */
	private Long qotdQuestionId;
	private boolean completed = false;
	/**
	 * Set before posting so repeated results taps don't post twice; the poster's onMessage error
	 * callback clears it so the user can try again.
	 */
	private boolean resultsSubmitted = false;

	/**
	 * Stays null until a question list reaches initializeProgressFinish; each new list replaces
	 * it.
	 */
	private QuizSession practiceTest;
    private TestRepository.Listener resultsListener;
    private Syncable.SyncListener<ProblemSet> syncListener;
	private ItemStore.Listener problemListener;
	private ActionBarTimer timer;
	private String testName;

	/**
	 * Defaults used when the arguments don't override them; the list screen falls back to
	 * analyticsScreen when only that one is supplied.
	 */
	private AnalyticsEvent.ScreenName analyticsScreen = AnalyticsEvent.ScreenName.PracticeTest;
    private AnalyticsEvent.ScreenName analyticsListScreen = AnalyticsEvent.ScreenName.PracticeTestList;

	/**
	 * This field and the three below are filled by the subcomponent inject call in onCreateView,
	 * and stay null before it.
	 */
	public TestRepository testResultPoster;

	public ItemStore problemLoader;

	public Syncable<ProblemSet> problemSync;

    public ApiService eventBus;

    /**
     * Passed to problemSync.init together with the loaded problem set.
     */
    private final ProblemMapper progressHelper = new ProblemMapper();

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Timber.i("%s onCreateView", DateUtils.formatCurrentTime());

        final View view = inflater.inflate(R.layout.fragment_practice_test, container, false);
		ButterKnife.bind(this, view);

		// Injection must come before problemLoader.getItem further down, which reads an injected
		// field.
		LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

		// A question-of-the-day host supplies its own timer; any other host must be a VTActivity,
		// or the cast throws ClassCastException.
		if (getActivity() instanceof QuestionDayActivity) {
			timer = ((QuestionDayActivity)getActivity()).getLoadingHelper();
		} else {
			timer = new ActionBarTimer((VTActivity)getActivity());
		}

        ProblemSet problem = null;
		final Bundle args = this.getArguments();
		if (args != null) {

            if (args.containsKey("analyticsScreen"))
                analyticsScreen = (AnalyticsEvent.ScreenName)args.getSerializable("analyticsScreen");
            if (args.containsKey("analyticsListScreen"))
                analyticsListScreen = (AnalyticsEvent.ScreenName)args.getSerializable("analyticsListScreen");
            else
                analyticsListScreen = analyticsScreen;

            problemId = args.getLong("problemId", -1);

            // Only the presence of the key selects question-of-the-day mode; its value becomes the
            // single question's id.
            if (args.containsKey("problemQuestionIdQotd")) {
				qotdQuestionId = args.getLong("problemQuestionIdQotd");
			} else
                qotdQuestionId = null;

            problem = problemLoader.getItem(problemId);
            String title = (problem == null) ? null : problem.getDisplayName();

			// Question-of-the-day shows the host's subject spinner when its picker is up; a normal
			// test shows the problem set's name as subtitle instead.
			if (isQotd()) {
				if (getActivity() instanceof QuestionDayActivity) {
					if (((QuestionDayActivity)getActivity()).isSubjectPickerShown()) {
						timer.setSpinnerVisible(true);
					}
				}
			} else {
				timer.setSubtitle(title);
			}

			timer.setIcon(args.getString("titleSvgName"));

			boolean retake = args.getBoolean("isRetake", false);

            // "<null>" stands in as the analytics test name when the loader has no problem set for
            // this id.
            testName = (problem == null) ? "<null>" : problem.getDisplayName();

            component.logEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(analyticsListScreen)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setAction(retake ? AnalyticsEvent.ActionType.Retake : AnalyticsEvent.ActionType.Test)
                    .putParam(AnalyticsEvent.ParamKey.TestId, problemId)
                    .putParam(AnalyticsEvent.ParamKey.TestName, testName)
                    .build());
        } else {
			Timber.e("No arguments passed to PracticeTestFragment");
		}

		// initWebView creates jsBridge, so it must run first.
		initWebView();
		jsBridge.addListener(this);

        // Posts a TestResultsEvent on the event bus before opening the results screen, so the
        // event goes out even if the fragment has since detached.
        resultsListener = new TestRepository.Listener() {
			@Override public void onTestLoaded(final ProblemRespondent result, List<SubjectNodeTreeItem> tree) {
                eventBus.post(new TestResultsEvent(result));

                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity is checked again inside the runnable, because it may be
                            // destroyed between posting and running.
                            if (getActivity() == null || VTActivity.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            hideProgressDialog();
                            Timber.i("Got test results back!");
                            PracticeTestFragment.this.launchResultsViewActivity(result.getId());
                        }
                    });
                }
			}

			@Override public void onTestUpdated(ProblemRespondent result, List<SubjectNodeTreeItem> tree) { }
			@Override public void onTests(List<ProblemRespondent> problemResults) { }

			@Override
            public void onMessage(final String message) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || VTActivity.isActivityDestroyed(getActivity()))
                                return;

                            Timber.e("test result error: %s", message);
                            hideProgressDialog();
                            resultsSubmitted = false; // allow retry
                            AlertHelper.showAlert(getActivity(), getString(R.string.title_activity_practice_test), message, false, new Runnable() {
                                @Override
                                public void run() {
                                    resumeProgress();
                                }
                            });
                        }
                    });
                }
            }
		};
		testResultPoster.addListener(resultsListener);

		// onError is ignored. onSuccess starts the test, onFailure shows the sync message in the
		// empty view, and onComplete shows a fixed "User unauthorized" text.
		syncListener = new Syncable.SyncListener<ProblemSet>() {
			@Override
			public void onError(int code) {

			}

			@Override
			public void onSuccess(ProblemSet problemSet) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Timber.i("%s sync complete", DateUtils.formatCurrentTime());

                            hideProgressDialog();
                            initializeTest();
                        }
                    });
                }
			}

            @Override
            public void onFailure(ProblemSet problemSet, final String message) {
                Timber.e("problemDataSyncError: %s", message);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            emptyPractice.setText(message);
                        }
                    });
                }
            }

            @Override
			public void onComplete() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            emptyPractice.setText("User unauthorized");
                        }
                    });
                }
			}
		};
		problemSync.addListener(syncListener);

		problemListener = new ItemStore.Listener() {
			@Override
			public void onLoaded(final ProblemQuestion result) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Content that arrives before a session exists is dropped; the next
                            // loadCurrentQuestion requests it again.
                            if (practiceTest != null) {
                                QuizSession.QuestionState state = practiceTest.getCurrentState();
                                if (state != null && result != null) {
                                    state.updateContent(result);
                                }

                                updateUI();
                            }
                        }
                    });
                }
			}

			@Override public void onChanged(List<QuestionScoredItem> old, List<QuestionScoredItem> changed) { }
			@Override public void onRemoved(List<QuestionScoredItem> items) { }

			// Each list delivered here rebuilds the session from scratch through
			// initializeProgressFinish.
			@Override
			public void onItems(final List<ProblemSetProblem> items) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initializeProgressFinish(items);
                        }
                    });
                }
			}
		};
		problemLoader.addListener(problemListener);

        // Must come before isSyncNeeded, which is asked about the problem set given here.
        problemSync.init(progressHelper, problem);

		// 60 * 60 = 3600 is the staleness threshold. When a sync is needed, the loading dialog
		// stays up until a sync callback hides it and onSuccess starts the test.
		if (problemSync.isSyncNeeded(60 * 60)) {
			Timber.i("%s sync required, showing loading dialog", DateUtils.formatCurrentTime());
            showProgressDialog(R.string.progress_loading);
			problemSync.sync();
		} else {
			Timber.i("%s no sync, init test", DateUtils.formatCurrentTime());
			initializeTest();
		}

		return view;
    }

    /**
     * The old session is stopped and unhooked first so its ticks no longer reach the timer. An
     * empty list is only logged, and a session is still built from it.
     */
    private void initializeProgressFinish(List<ProblemSetProblem> items) {
        if (practiceTest != null) {
            practiceTest.removeTickListener(this);
            practiceTest.stop();
            practiceTest = null;
        }

        if (items.size() < 1) {
            Timber.w("Practice test with no questions warning.  ProblemId %d", problemId);
        }

        practiceTest = new QuizSession(items);
        practiceTest.addTickListener(this);
        practiceTest.start();

        loadCurrentQuestion();
    }

    /**
     * Does nothing when the session has no current question. Otherwise it asks the loader for that
     * question, and the content then flows in through the onLoaded callback, which calls updateUI.
     */
    private void loadCurrentQuestion() {
        QuizSession.QuestionState currentState = practiceTest.getCurrentState();
        ProblemSetProblem currentQuestion = (currentState == null) ? null : currentState.getQuestion();
        if (currentQuestion != null) {
            problemLoader.setFlag(currentQuestion.getProblemQuestionId(), true);
        }
    }

    /**
     * JavaScript is needed for the answer bridge, which page scripts reach as the global object
     * "Android".
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Timber.i("%s console: %s", DateUtils.formatCurrentTime(), consoleMessage.message());
				// Returning true marks the console message as handled after logging it.
				return true;
			}
		});

		// Block all link navigation from the question content.
		webView.setWebViewClient(new WebViewClient() {
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

		jsBridge = new AnswerJsBridge(getContext());
		webView.addJavascriptInterface(jsBridge, "Android");
	}

	/**
	 * Stops the session and removes this fragment from all four sources it registered with, so
	 * late callbacks don't touch the views being torn down.
	 */
	@Override
    public void onDestroyView() {
        if (practiceTest != null) {
            practiceTest.removeTickListener(this);
            practiceTest.stop();
            practiceTest = null;
        }

		jsBridge.removeListener(this);

        problemSync.removeListener(syncListener);
		testResultPoster.removeListener(resultsListener);
		problemLoader.removeListener(problemListener);

        super.onDestroyView();
    }

	@OnClick(R.id.next_question)
	public void nextQuestionClick(View button) {

		if (practiceTest != null) {
			// The event is logged only when the session actually moved, and the index logged is
			// that of the new question; loadCurrentQuestion runs either way.
			if (practiceTest.next() != null)
                component.logEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(analyticsScreen)
                        .setEventType(AnalyticsEvent.EventType.Selected)
                        .setAction(AnalyticsEvent.ActionType.NextQuestion)
                        .putParam(AnalyticsEvent.ParamKey.TestId, problemId)
                        .putParam(AnalyticsEvent.ParamKey.TestName, testName)
                        .putParam(AnalyticsEvent.ParamKey.QuestionTime, getQuestionTime())
                        .putParam(AnalyticsEvent.ParamKey.QuestionIndex, practiceTest.getCurrentIndex())
                        .build());
			loadCurrentQuestion();
		}
	}

	@OnClick(R.id.prev_question)
	public void prevQuestionClick(View button) {
		if (practiceTest != null) {
			if (practiceTest.previous() != null)
                component.logEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(analyticsScreen)
                        .setEventType(AnalyticsEvent.EventType.Selected)
                        .setAction(AnalyticsEvent.ActionType.PreviousQuestion)
                        .putParam(AnalyticsEvent.ParamKey.TestId, problemId)
                        .putParam(AnalyticsEvent.ParamKey.TestName, testName)
                        .putParam(AnalyticsEvent.ParamKey.QuestionTime, getQuestionTime())
                        .putParam(AnalyticsEvent.ParamKey.QuestionIndex, practiceTest.getCurrentIndex())
                        .build());
            loadCurrentQuestion();
		}
	}

    /**
     * Inner, not static, so each instance holds a reference to the fragment that posted it.
     */
    public class TestResultsEvent extends BaseEvent {
        public ProblemRespondent result;

        public TestResultsEvent(ProblemRespondent result) {
            this.result = result;
        }
    }

    /**
     * Reads "titleSvgName" from the arguments, so it assumes arguments were supplied. If the host
     * doesn't implement Navigator2, nothing happens.
     */
    private void launchResultsViewActivity(long resultId) {
        Bundle details = new Bundle();
        details.putLong("problemRespondentId", resultId);
        details.putString("titleSvgName", getArguments().getString("titleSvgName"));

        if (getActivity() instanceof Navigator2) {
            ((Navigator2)getActivity()).navigate2(Navigator2.Screen.TestResults, details);
        }
    }

	/**
	 * The progress dialog shown here is hidden by resultsListener, on either success or error.
	 */
	private void postTestResults() {
        showProgressDialog(R.string.progress_posting_test_results);
        testResultPoster.saveTest(problemId, isQotd(), false, practiceTest.getResults());
    }

    @OnClick(R.id.show_results)
	public void showResults(View button) {

		if (practiceTest == null)
			return;

		if (practiceTest.getAnsweredCount() == 0) {
			AlertHelper.showAlert(getActivity(), getString(R.string.dialog_no_questions), getString(R.string.message_no_results_to_display), false, new Runnable() {
                @Override
                public void run() {
                    resumeProgress();
                }
            });
		} else {
			if (!resultsSubmitted) {
				resultsSubmitted = true;

                component.logEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(analyticsScreen)
                        .setEventType(AnalyticsEvent.EventType.CompletedTest)
                        .putParam(AnalyticsEvent.ParamKey.TestId, problemId)
                        .putParam(AnalyticsEvent.ParamKey.TestName, testName)
                        .putParam(AnalyticsEvent.ParamKey.TestTime, getTotalTime())
                        .putParam(AnalyticsEvent.ParamKey.QuestionCount, practiceTest.getQuestionCount())
                        .putParam(AnalyticsEvent.ParamKey.QuestionsAnswered, practiceTest.getAnsweredCount())
                        .build());

				// The total time logged above was read before this stop.
				practiceTest.stop();

                // give some usage credit
                if (isQotd()) {
					LearningToolsApplication.addUsage(20);
				} else if (isDiagnosticTest() && practiceTest.getAnsweredCount() == practiceTest.getQuestionCount() || practiceTest.getQuestionCount() >= 35) {
					LearningToolsApplication.addUsage(100);
				} else if (isPracticeTest()) {
					// The float casts avoid integer division. For example, 8 of 10 gives 0.8 and
					// earns 50, while 7 of 10 gives 0.7 and earns nothing; in int arithmetic both
					// would be 0.
					if (((float)practiceTest.getAnsweredCount() / (float)practiceTest.getQuestionCount()) >= 0.80f)
						LearningToolsApplication.addUsage(50);
				}

				Activity activity = getActivity();
				// A VTActivity host runs the post through runWhenConnected; any other host posts
				// immediately.
				if (activity instanceof VTActivity) {
					((VTActivity)activity).runWhenConnected(new Runnable() {
						@Override
						public void run() {
                            PracticeTestFragment.this.postTestResults();
                        }
					});
				} else {
                    PracticeTestFragment.this.postTestResults();
				}
            }
		}
	}

	public void pauseProgress() {
		if (practiceTest != null) {
			practiceTest.pause();
		}
	}

	public void resumeProgress() {
		if (practiceTest != null)
			practiceTest.resume();
	}

	public void terminateProgress() {
		if (practiceTest != null) {
			practiceTest.stop();
			practiceTest.removeTickListener(this);
			practiceTest = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		pauseProgress();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The session is resumed only while a user is signed in; otherwise it stays paused after
		// onPause.
		if (AccountStore.getCurrentUser() != null)
			resumeProgress();
	}

	private boolean isQotd() {
		return qotdQuestionId != null;
	}

	/**
	 * Both mode flags read false when there are no arguments.
	 */
	private boolean isPracticeTest() {
		Bundle args = getArguments();
		return (args != null) && args.getBoolean("fromPractice", false);
	}

	private boolean isDiagnosticTest() {
		Bundle args = getArguments();
		return (args != null) && args.getBoolean("fromDiagnostic", false);
	}

    public long getProblemId() { return problemId; }
    public String getAnalyticsProblemName() { return testName; }
	/**
	 * Both times are 0 when no timer exists; otherwise they are the timer's primary (whole test)
	 * and secondary (current question) readings.
	 */
	public long getTotalTime() { return timer == null ? 0 : timer.getPrimaryTime(); }
	public long getQuestionTime() { return timer == null ? 0 : timer.getSecondaryTime(); }

	private void initializeTest() {
		initializeProgressStart();
	}

	/**
	 * Question-of-the-day builds its one-item list locally and starts at once. Other tests only
	 * call deleteItem here; their session is built only when the loader's onItems callback
	 * delivers the list.
	 */
	private void initializeProgressStart() {
		if (isQotd()) {
			List<ProblemSetProblem> items = new ArrayList<>(1);
			ProblemSetProblem ps = new ProblemSetProblem();
			ps.setProblemId(problemId);
			ps.setProblemQuestionId(qotdQuestionId);
			items.add(ps);
			initializeProgressFinish(items);
		} else {
			problemLoader.deleteItem(problemId);
        }
	}

	/**
	 * The "<!DOCTYPE html>" prefix is added before loading. The loading dialog shown here is
	 * hidden by onPageLoaded from the page's JavaScript.
	 */
	private void updateWebView(QuizSession.QuestionState state) {
		String html = HtmlRenderer.renderQuestion(getContext(), state.getQuestionContent(), state.getSelectedAnswer());
        showProgressDialog(R.string.progress_loading_question);
		webView.loadDataWithBaseURL(UrlUtils.toHttp("https://www.studyapp.example"), "<!DOCTYPE html>" + html, "text/html", "utf-8", null);
	}

	/**
	 * Three outcomes: with content, it shows the question and controls; with a session but no
	 * content, it shows the no-questions text; with no session, it shows the init-failure text.
	 */
	private void updateUI() {
		if (practiceTest != null) {
			QuizSession.QuestionState currentState = practiceTest.getCurrentState();
			ProblemQuestion data = currentState != null ? currentState.getQuestionContent() : null;

			if (data != null) {
				emptyPractice.setVisibility(View.GONE);
				questionContainer.setVisibility(View.VISIBLE);
				testProgressView.setVisibility(isQotd() ? View.GONE : View.VISIBLE);

				updateWebView(practiceTest.getCurrentState());

				percentCompleteView.setMaxValue(practiceTest.getQuestionCount());
				// The index is zero-based, so the first of 10 questions shows as 1 of 10.
				percentCompleteView.setCurrentValue(practiceTest.getCurrentIndex() + 1);
				questionCount.setText(getString(R.string.message_test_progress, practiceTest.getQuestionCount(), practiceTest.getQuestionCount()));

				// On the last question the results button replaces the next button and the percent
				// bar.
				if (practiceTest.isLast()) {
					percentCompleteView.setVisibility(View.GONE);
					showResults.setVisibility(View.VISIBLE);
					questionCount.setVisibility(View.VISIBLE);
					nextQuestion.setVisibility(View.GONE);
				} else {
					percentCompleteView.setVisibility(View.VISIBLE);
					questionCount.setVisibility(View.GONE);
					showResults.setVisibility(View.GONE);
					nextQuestion.setVisibility(View.VISIBLE);
				}

				// INVISIBLE rather than GONE, so the button still takes its layout space on the
				// first question.
				prevQuestion.setVisibility(practiceTest.isFirst() ? View.INVISIBLE : View.VISIBLE);

			} else {
				emptyPractice.setVisibility(View.VISIBLE);
				questionContainer.setVisibility(View.GONE);
				emptyPractice.setText(R.string.test_no_questions);
			}
		} else {
			emptyPractice.setVisibility(View.VISIBLE);
			questionContainer.setVisibility(View.GONE);
			emptyPractice.setText(R.string.test_failed_to_init_progress);
		}
	}

	@Override
	public void onAnswerSelectedJs(final int answer) {
		Timber.i("Answer selected: %s", answer);

        Activity activity = getActivity();
        if (activity != null && !VTActivity.isActivityDestroyed(activity))
            getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (practiceTest != null) {
						QuizSession.QuestionState currentState = practiceTest.getCurrentState();
						if (currentState != null) {
                            currentState.setSelectedIndex(answer);

							if (practiceTest != null && practiceTest.getCurrentState() != null && practiceTest.getCurrentState().getSelectedAnswer() != null)
                                component.logEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                                        .setScreen(analyticsScreen)
										.setEventType(AnalyticsEvent.EventType.Selected)
										.setAction(AnalyticsEvent.ActionType.Answer)
										.putParam(AnalyticsEvent.ParamKey.TestId, problemId)
										.putParam(AnalyticsEvent.ParamKey.TestName, testName)
										.putParam(AnalyticsEvent.ParamKey.QuestionIndex, practiceTest.getCurrentIndex())
										.putParam(AnalyticsEvent.ParamKey.QuestionTime, getQuestionTime())
										.putParam(AnalyticsEvent.ParamKey.Answer, practiceTest.getCurrentState().getSelectedAnswer().getId())
										.build());
						}

						// A null from next() means there is no further question, so results are
						// requested as if the button had been tapped.
						if (practiceTest.next() == null) {
							completed = true;
							showResults(showResults);
						}

						loadCurrentQuestion();
                    }
				}
			});
	}

	@Override
	public void onPageLoaded() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Timber.i("onPageLoaded");
					hideProgressDialog();
				}
			});
		}
	}

	@Override
	public void onTick(boolean paused, long totalTime, long questionTime) {
		if (!paused)
			timer.setClockVisible(true);
		timer.setTimes(totalTime, questionTime);
	}
}
