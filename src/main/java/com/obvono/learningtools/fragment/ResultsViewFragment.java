/*
 * Shows a finished test result as an HTML page in a WebView. The page is built by filling
 * placeholders in an asset template with colors, scores, charts, question HTML, resource links
 * and, for problem set type 2, a concept table. On view creation the fragment registers listeners
 * with the test repository and the sync manager and reads the result id from its arguments. It
 * then either syncs the problem set or asks the repository for the result, and the result and
 * concept tree that arrive in onTestUpdated are stored and rendered. Links in the page call back
 * through a JavaScript bridge to open resource lists, share the result, or hide the progress
 * dialog once the page reports it has loaded. A high score on a type 2 result may open a tutor
 * recruitment dialog whose choices are stored per user.
 */
package com.obvono.learningtools.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.dialog.TutorRecruitmentDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import unnamed.AccountStore;
import unnamed.ProblemSet;
import unnamed.ProblemRespondent;
import unnamed.SubjectNodeTreeItem;
import unnamed.Topic;
import unnamed.HexColor;
import unnamed.AlertHelper;
import unnamed.DateUtils;
import unnamed.BitmapUtils;
import unnamed.TextSpanUtils;
import unnamed.UrlUtils;
import unnamed.AnalyticsEvent;
import unnamed.ExamStats;
import unnamed.ReportBuilder;
import unnamed.ItemUtils;
import unnamed.ProblemMapper;
import unnamed.MathFormulaScripts;
import unnamed.ResourceJsBridge;
import unnamed.AppPreferences;
import unnamed.ComponentProvider;
import unnamed.Navigator2;
import unnamed.ProblemRepository;
import unnamed.TestRepository;
import unnamed.Syncable;
import unnamed.ShareHelper;
import timber.log.Timber;

/**
 * Fragment to display a test result
 */
public class ResultsViewFragment extends VTFragment
        implements ResourceJsBridge.ResourceListener, TutorRecruitmentDialog.RecruitmentListener {

    /**
     * Set by the view binding in onCreateView and set back to null when unbinder.unbind runs in
     * onDestroyView, so code that may run after the view is gone checks it for null.
     */
    @BindView(R.id.webview_results)
    WebView webViewResults;

    /**
     * Supplies the stored result through getTest and, through loadTest, the listener callbacks
     * that render the page; it is injected in onCreateView before any listener is registered on
     * it.
     */
    @Inject
	public TestRepository resultsManager;

    /**
     * Only read for its current subject id, in the warning logged when a QOTD result has no
     * subject node.
     */
    @Inject
    public ProblemRepository subjectTracker;

    /**
     * Holds the per-user flag that keeps the recruitment dialog from showing; read in
     * maybeShowRecruitmentDialog and written by the dialog callbacks.
     */
    @Inject
    public AppPreferences tutorRecruitmentPrefs;

    /**
     * Returned by the binding in onCreateView and released in onDestroyView, which clears
     * webViewResults.
     */
    private Unbinder unbinder;

    /**
     * The result being shown; first taken from getTest, then replaced by each onTestUpdated.
     * loadResultsPage and openCategory read it without a null check, so they depend on it being
     * set first.
     */
    private ProblemRespondent testResult;
    /**
     * Concept tree from the latest onTestUpdated; may be null, in which case buildConceptTree
     * returns an empty string.
     */
    private List<SubjectNodeTreeItem> conceptItems;
    /**
     * Exposed to page script as the global Android and forwards page events to this fragment,
     * which is set as its listener.
     */
    private ResourceJsBridge javascriptInterface;

    /**
     * Id of the result to show, read from the arguments; it stays 0 when there are no arguments or
     * no such key.
     */
    private long problemRespondentId;

    /**
     * Kept so the recruitment callbacks can dismiss the dialog they came from; null until a dialog
     * has been shown.
     */
    private TutorRecruitmentDialog recruitmentDialog;
    /**
     * Both listeners are kept in fields so onDestroyView can remove the same instances that
     * onCreateView added.
     */
    private TestRepository.Listener resultsListener;
    private Syncable.SyncListener<ProblemSet> syncListener;

    /**
     * Checks how long ago the problem set was synced and fetches it; a successful sync leads to a
     * fresh loadTest.
     */
    @Inject public Syncable<ProblemSet> syncManager;

    /**
     * Keys written into each resource link's resourceClicked call and matched again in
     * openCategory. They are final and set from literals, which makes them constants that the
     * switch there can use as case labels.
     */
    private final String diagnosticKey = "diagnostic";
    private final String practiceKey = "practice";
    private final String qotdKey = "qotd";
    private final String flashcardsKey = "flashcards";
    private final String obcKey = "obc";
    /**
     * Passed together with the result's problem set to syncManager.init before each sync check.
     */
    private final ProblemMapper syncRequest = new ProblemMapper();

    // endregion Fields


    // region Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_results_view, container, false);
        // Binding comes before setUpWebView and any rendering, since both use webViewResults.
        unbinder = ButterKnife.bind(this, view);

        ((ComponentProvider) getActivity()).getComponent().inject(this);


        // Callbacks may arrive off the main thread, so each UI step is posted with runOnUiThread
        // and skipped when the fragment has no activity.
        resultsListener = new TestRepository.Listener() {
            @Override
            public void onTests(List<ProblemRespondent> filteredList) {
                // not used
            }

            @Override
            public void onTestUpdated(final ProblemRespondent problemRespondentResults, final List<SubjectNodeTreeItem> conceptsTree) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the loading dialog from loadResultsAndSync; loadResultsPage
                            // then shows a second one that onPageLoaded hides.
                            hideProgressDialog();
                            // Both fields are replaced before rendering, because loadResultsPage
                            // reads testResult and buildConceptTree reads conceptItems.
                            testResult = problemRespondentResults;
                            conceptItems = conceptsTree;
                            if(conceptItems != null ){
                                Timber.d("snti count: %d", conceptItems.size());
                                if (conceptItems.size() > 0) {
                                    Timber.d(conceptItems.get(0).toString());
                                }
                            } else {
                                Timber.d("snti count: none");
                            }

                            // Checked again inside the runnable because the activity may be gone
                            // or rejected by VTActivity.isActivityDestroyed by the time it runs.
                            if (getActivity() != null && !VTActivity.isActivityDestroyed(getActivity())) {
                                loadResultsPage();
                            }
                        }
                    });
                }
            }

            @Override
            public void onTestLoaded(final ProblemRespondent problemRespondentResults, final List<SubjectNodeTreeItem> conceptsTree) {
                // not used
            }

            @Override
            public void onMessage(final String message) {
                // Hides the progress dialog and shows the repository's message in an alert titled
                // with the results screen title.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            Timber.e(message);
                            AlertHelper.showAlert(getActivity(), getString(R.string.title_activity_results_view), message, true);
                        }
                    });
                }
            }
        };

        // Registered before loadResultsAndSync runs, so a callback triggered by its loadTest or
        // sync reaches this listener.
        resultsManager.addListener(resultsListener);

        // A finished sync only requests the result again. The page is then rendered by
        // onTestUpdated, which also hides the progress dialog.
        syncListener = new Syncable.SyncListener<ProblemSet>() {
            @Override
            public void onError(int total) {
            }

            @Override
            public void onSuccess(final ProblemSet problemSet) {
                // Like the other callbacks, the follow-up request is posted to the UI thread and
                // skipped once the fragment has no activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Timber.d("%s sync complete", DateUtils.formatCurrentTime());
                            resultsManager.loadTest(problemRespondentId);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final ProblemSet problemSet, final String message) {
                // Logged before the activity check, so the failure is recorded even when the
                // fragment is detached.
                Timber.e("problemDataSyncError: %s", message);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            AlertHelper.showAlert(getActivity(), getString(R.string.title_activity_results_view), message);
                        }
                    });
                }
            }

            // Treated as an authorization failure: the progress dialog is hidden and the
            // unauthorized error is shown instead of a page.
            @Override
            public void onComplete() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            AlertHelper.showAlert(getActivity(), getString(R.string.title_activity_results_view), getString(R.string.error_unauthorized));
                        }
                    });
                }
            }
        };

        syncManager.addListener(syncListener);

        // Order matters: the id must be read before loadResultsAndSync uses it, and the WebView
        // must be configured before any callback renders into it.
        readArguments();
        setUpWebView(webViewResults);
        loadResultsAndSync();

        return view;
    }

    @Override
    public void onDestroyView() {

        // Removing both listeners stops later repository or sync callbacks from reaching this
        // fragment after its views are released.
        resultsManager.removeListener(resultsListener);
        syncManager.removeListener(syncListener);

        // Sets webViewResults to null, which is why onPageLoaded checks it before scrolling.
        unbinder.unbind();
        super.onDestroyView();
    }

    // endregion Lifecycle


    // region Helpers

    private void loadResultsAndSync() {

		// Hidden again by onTestUpdated, onMessage, onFailure or onComplete.
		showProgressDialog(R.string.progress_loading);

        // When getTest returns null, or syncManager is missing, neither sync nor loadTest is
        // called below, so nothing is rendered from here.
        testResult = resultsManager.getTest(problemRespondentId);
		if (syncManager != null && testResult != null) {
            // The target must be set before isSyncNeeded and sync, which act on it.

            syncManager.init(syncRequest, testResult.getProblemSet());
			if (syncManager.isSyncNeeded(3600L)) {
                // > 1 hour since sync so sync again to get newest data
                Timber.d("%s sync required, showing loading dialog", DateUtils.formatCurrentTime());
                syncManager.sync();
            } else {
                // < 1 hour since sync so refresh the html
                resultsManager.loadTest(problemRespondentId);
            }
        }
	}

    /**
     * Read a text asset file into a string.  Throws an IOException
     * @param pathToFile path of the asset
     * @return Contents of the file
     * @throws IOException
     */
    private String readAsset(String pathToFile) throws IOException {
        // Stays empty when there is no context, so the caller then works on an empty template.
        String result = "";
        if (getContext() != null) {
            StringBuilder body = new StringBuilder();
            String line;
            InputStream inputStream = getContext().getAssets().open(pathToFile);
            // Read as UTF-8 line by line; readLine drops each line terminator and none is appended
            // back, so the returned text has no line breaks.
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while ((line = in.readLine()) != null) {
                body.append(line);
            }
            // Closing the buffered reader also closes the asset stream beneath it.
            in.close();
            result = body.toString();
        }
        return result;
    }

    /**
     * Substitutes hex color strings into the results css sheet and returns a css string
     * @return a snippet of CSS
     */
    private String buildResultsCss() {
        // Each color resource is turned into a hex string for insertion into the CSS template.
        String hexIncorrectColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsIncorrect);
        String hexCorrectColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsCorrect);
        String hexBoxBorderColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsBoxBorder);
        String hexBoxTextColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsBoxText);
        String hexTitleTextColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsTitleText);
        String hexDistributionRingBorderColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsDistributionRingBorder);
        String hexDistributionRingBackgroundColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsDistributionRingBackground);
        String hexChartBackgroundColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsChartBackground);
        String hexChartHeadingBackgroundColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsChartHeadingBackground);
        String hexChartHeadingTextColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsChartHeadingText);
        String hexPlotRingBackgroundColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsPlotRingBackground);
        String hexPlotRingBorderColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsPlotRingBorder);
        String hexQuestionBorderBottomColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsQuestionBorderBottom);
        String hexAnswersBackgroundColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsAnswersBackground);
        String hexQuestionTextColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsQuestionText);
        String hexAnswersBorderTopColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsAnswersBorderTop);
        String hexExplainBackgroundColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsExplainBackground);
        String hexExplainBorderTopColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsExplainBorderTop);
        String hexResourcesBackgroundColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsResourcesBackground);
        String hexResourcesTitleColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsResourcesTitle);
        String hexResourcesTitleShadowColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsResourcesTitleShadow);
        String hexResourcesButtonBorderColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsResourcesButtonBorder);
        String hexResourcesButtonBackgroundColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsResourcesButtonBackground);
        String hexResourcesButtonTextColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsResourcesButtonText);
        String hexResourcesButtonSelectedBackgroundColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsResourcesButtonSelectedBackground);
        String hexResourcesButtonTextSelectedColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsResourcesButtonSelectedText);
        String hexConceptTableRowBorderColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsConceptTableRowBorder);
        String hexConceptTableDepthRowBackgroundColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsConceptTableDepthRowBackground);
        String hexConceptBarGradientStartColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsConceptBarGradientStart);
        String hexConceptBarGradientStopColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsConceptBarGradientStop);

        // The thirty colors are substituted by position, so their order here must match the order
        // of format specifiers in the results_css string; a new color has to be added in both
        // places.
        return String.format(getString(R.string.results_css),
                hexIncorrectColor,
                hexCorrectColor,
                hexBoxBorderColor,
                hexBoxTextColor,
                hexTitleTextColor,
                hexDistributionRingBorderColor,
                hexDistributionRingBackgroundColor,
                hexChartBackgroundColor,
                hexChartHeadingBackgroundColor,
                hexChartHeadingTextColor,
                hexPlotRingBackgroundColor,
                hexPlotRingBorderColor,
                hexQuestionBorderBottomColor,
                hexAnswersBackgroundColor,
                hexQuestionTextColor,
                hexAnswersBorderTopColor,
                hexExplainBackgroundColor,
                hexExplainBorderTopColor,
                hexResourcesBackgroundColor,
                hexResourcesTitleColor,
                hexResourcesTitleShadowColor,
                hexResourcesButtonBorderColor,
                hexResourcesButtonBackgroundColor,
                hexResourcesButtonTextColor,
                hexResourcesButtonSelectedBackgroundColor,
                hexResourcesButtonTextSelectedColor,
                hexConceptTableRowBorderColor,
                hexConceptTableDepthRowBackgroundColor,
                hexConceptBarGradientStartColor,
                hexConceptBarGradientStopColor);
    }

    /**
     * Return an appropriate plural suffix ("s") when necessary
     */
    private String pluralSuffix(long number) {
        // For example 1 gives an empty suffix, while 0 and 2 give "s".
        if (number == 1) {
            return "";
        } else {
            return "s";
        }        
    }

    /**
     * HTML for a javascript resource link
     * @param count help topic count for the page
     * @param key javascript key for the button
     * @param text text of the button
     * @param appendS whether to show the count and a plural suffix
     * @return "" or an <a> HTML snippet
     */
    private String buildResourceLink(long count, String key, String text, boolean appendS) {
        String html = "";
        // A count of zero or less produces no link at all, so a subject with no diagnostic tests
        // shows no diagnostic button.
        if (count > 0) {
            if (appendS) {
                // With count 3 and text Practice Test this gives a link reading 3 Practice Tests;
                // with count 1 it reads 1 Practice Test.
                html = String.format("<a href=\"javascript:resourceClicked('%s');\">%s %s%s</a>",
                        key, count, text, pluralSuffix(count));
            } else {
                // Shows only the label; here the count just decides whether the link appears.
                html = String.format("<a href=\"javascript:resourceClicked('%s');\">%s</a>",
                        key, text);
            }
        }
        return html;
    }

    /**
     * Returns resource buttons for the result's problem subject along with counts
     * Each button will be a clickable javascript link
     * @param problemRespondent the test result
     * @return "" when there is no subject, else the buttons HTML
     */
    private String buildResourceButtons(ProblemRespondent problemRespondent) {
        StringBuilder html = new StringBuilder();
        // With no subject node the method returns an empty string, so the ALL_RESOURCES
        // placeholder is simply removed from the page.
        Topic subjectNode = problemRespondent.getProblemSet().getSubjectNode();
        if (subjectNode == null) {
            return "";
        }

        String subjectName = subjectNode.getSubject();
        // The subject name is HTML-encoded because it is inserted into markup; the fixed button
        // labels are written as they are.
        String allResourcesTitle = String.format("<name>All %s Resources</name><br />",
                subjectName == null ? null : TextUtils.htmlEncode(subjectName));
        String diagnosticTestButton = buildResourceLink(subjectNode.getDiagnosticCount(),
                diagnosticKey, "Diagnostic Test", true);
        String practiceTestButton = buildResourceLink(subjectNode.getProblemCount(),
                practiceKey, "Practice Test", true);
        // Question of the Day and Flashcards are both shown whenever the subject's question count
        // is positive.
        String questionsOfTheDayButton = buildResourceLink(subjectNode.getQuestionCount(),
                qotdKey, "Question of the Day", false);
        String flashCardsButton = buildResourceLink(subjectNode.getQuestionCount(),
                flashcardsKey, "Flashcards", false);
        String obcButton = buildResourceLink(subjectNode.getClassifiedQuestionCount(),
                obcKey, "Learn by Concept", false);

        // The append order sets the button order on the page; links that came back empty for zero
        // counts leave no trace.
        return html
                .append("<buttons>")
                .append(allResourcesTitle)
                .append(diagnosticTestButton)
                .append(practiceTestButton)
                .append(questionsOfTheDayButton)
                .append(flashCardsButton)
                .append(obcButton)
                .append("</buttons>")
                .toString();
    }

    /**
     * Turns a bitmap into a base64 encoded PNG string
     * @return the encoded bitmap, or null when the bitmap is null
     */
    public static String encodeBitmap(Bitmap bitmap) {
        // A null bitmap gives null, which leaves the timer icon placeholder in loadResultsPage
        // unreplaced.
        if (bitmap != null) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bo);
            return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
        }
        return null;
    }

    /**
     * Creates a tinted timer icon for use in the web view
     * @return the icon bitmap, or null without a context
     */
    private Bitmap createTimerIcon() {
        // Stays null when the fragment has no context.
        Bitmap bmp = null;
        Context context = getContext();
        if (context != null) {
            Resources resources = context.getResources();
            // The icon is a square whose side in pixels comes from results_view_clock_size, tinted
            // with the HtmlResultsTimer color.
            int dimension = resources.getDimensionPixelSize(R.dimen.results_view_clock_size);
            int color = ContextCompat.getColor(context, R.color.HtmlResultsTimer);

            bmp = BitmapUtils.renderTintedAssetSquare(context, color, "timer.svg", dimension);
        }
        return bmp;
    }

    /**
     * Load the html file from the assets directory
     */
    private void loadResultsPage() {
        // Needs testResult to be set; it is called from onTestUpdated right after the result is
        // stored.
        if (getContext() != null) {
            String html = "";
            try {
                // On a read failure the error is logged and html stays empty, so every replace
                // below finds nothing and the WebView receives only the doctype.
                html = readAsset("webview/results_template.html");
            } catch (IOException e) {
                e.printStackTrace();
                Timber.e(e.getMessage());
            }

            String css = buildResultsCss();
            // String.replace changes every occurrence of a placeholder, not just the first one.
            html = html.replace("RESULTS_CSS", css);

            // dynamic colors for the html
            String challengeIconColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsChallengeIcon);
            String chartLabelColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsChartLabel);
            String chartGridlineColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsChartGridline);
            String tpqChartSeries1Color = HexColor.getColorHex(getContext(), R.color.HtmlResultsTPQChartSeries1);
            String tpqChartSeries2Color = HexColor.getColorHex(getContext(), R.color.HtmlResultsTPQChartSeries2);
            String pctSeriesColor = HexColor.getColorHex(getContext(), R.color.HtmlResultsPCTChartSeries);
            html = html
                    .replace("CHALLENGE_ICON_COLOR", challengeIconColor)
                    .replace("CHART_LABEL_COLOR", chartLabelColor)
                    .replace("CHART_GRIDLINE_COLOR", chartGridlineColor)
                    .replace("TPQ_CHART_SERIES1_COLOR", tpqChartSeries1Color)
                    .replace("TPQ_CHART_SERIES2_COLOR", tpqChartSeries2Color)
                    .replace("PCT_CHART_SERIES_COLOR", pctSeriesColor);

            // fill in variables
            String testTitle = ItemUtils.formatTitle(testResult.getProblemSet());
            // Falls back to Results when no title can be formatted; a QOTD result then overrides
            // whichever title was chosen.
            if (testTitle==null) testTitle = "Results";
            if (testResult.isQotd()) {
                if (testResult.getProblemSet().getSubjectNode() != null) {
                    // For QOTD the title becomes the subject name, a dash, then the
                    // results_qotd_title_suffix string.
                    testTitle = String.format("%s - %s", testResult.getProblemSet().getSubjectNode().getSubject(), getString(R.string.results_qotd_title_suffix));
                } else {
                    // Logs the user, result, problem and subject ids so a QOTD result without a
                    // subject can be traced; the title is then only the suffix.
                    Timber.w("QOTD result, no problem subject userId %d problemRespondentId %d problemId %d problemSubjectId %d lastSelectedProblemSubjectId %d",
                             testResult.getUserId(),
                             testResult.getId(),
                             testResult.getProblemId(),
                             testResult.getProblemSet().getProblemSubjectId(),
                             subjectTracker.getCurrentSubjectId());

                    testTitle = String.format("%s", getString(R.string.results_qotd_title_suffix));
                }
            }
            // The title is HTML-encoded before it goes into the page.
            html = html.replace("PROBLEM_TITLE", TextUtils.htmlEncode(testTitle));

            // All counts, times and chart data below come from this one report.
            ExamStats stats = ReportBuilder.buildReport(testResult);
            long percentDouble = stats.getCorrectPercent();

            // Runs each time the page is built, which is on every onTestUpdated, so the
            // recruitment check is repeated for each render.
            maybeShowRecruitmentDialog(percentDouble);

            html = html.replace("PERCENT_CORRECT", Long.toString(percentDouble));
            // For example a score of 75 fills PERCENT_CORRECT with 75 and PERCENT_INCORRECT with
            // 25.
            html = html.replace("PERCENT_INCORRECT", Long.toString(100 - percentDouble));
            html = html.replace("YOUR_SCORE", Long.toString(percentDouble));

            Bitmap timerIcon = createTimerIcon();
            // If no icon could be made, RESULTS_TIMER_ICON_URL stays in the page as it is.
            if (timerIcon != null) {
                String timerIconData = encodeBitmap(timerIcon);
                if (timerIconData != null) {
                    html = html.replace("RESULTS_TIMER_ICON_URL", String.format("data:image/png;base64,%s", timerIconData));
                }
            }
            html = html.replace("TOTAL_TIME", DateUtils.formatDuration(stats.getTotalTime()));
            html = html.replace("NUM_CORRECT_ANSWERS", Long.toString(stats.getCorrectCount()));
            // Incorrect is questions minus correct, so unanswered questions count as incorrect: 10
            // questions with 6 correct and 8 answered show 4 incorrect and 8 answered.
            html = html.replace("NUM_INCORRECT_ANSWERS", Long.toString(stats.getQuestionCount() - stats.getCorrectCount()));
            html = html.replace("NUM_ANSWERED_QUESTIONS", Long.toString(stats.getAnswerCount()));
            html = html.replace("NUM_TOTAL_QUESTIONS", Long.toString(stats.getQuestionCount()));
            // PERCENTILE receives the same score value as PERCENT_CORRECT and YOUR_SCORE.
            html = html.replace("PERCENTILE", Long.toString(percentDouble));

            // These placeholders include their single quotes, so the values replace a quoted
            // string in the page script and appear there unquoted.
            html = html.replace("'TPQ_MAX'", Long.toString(stats.getMaxTime()));
            html = html.replace("'TPQ_DATA_1'", TextSpanUtils.join(new ArrayList<Long>(stats.getRawTimes()), ","));
            html = html.replace("'TPQ_DATA_2'", TextSpanUtils.join(new ArrayList<Long>(stats.getTimes()), ","));               
            
            // only a percent chart if max score > 0 and the score > 0
            if (stats.getMaxScore() > 0 && percentDouble > 0) {
                // A score of 0, or a max score of 0, takes the else branch, where the chart's id
                // attribute is swapped for an inline hidden style.
                html = html.replace("'PCT_DATA'", TextSpanUtils.join(new ArrayList<Long>(stats.getScores()), ","));
            } else {
                // hide this element if there is no data
                html = html.replace("id=\"PCT_DATA_CHART\"", "style=\"display:none;\"");
            }

            // distribution
            String itemsString = TextSpanUtils.join(new ArrayList<String>(stats.getScoreHtml()), "");
            html = html.replace("DISTRIBUTION_ITEMS", itemsString);

            // questions
            html = html.replace("QUESTIONS_ARRAY", TextSpanUtils.join(new ArrayList<String>(stats.getAnswerHtml()), ""));

            // math formula script snippet
            html = html.replace("MATH_FORMULA_SCRIPT_HTML_SNIPPET", MathFormulaScripts.getScriptSnippet());

            // resource buttons
            html = html.replace("ALL_RESOURCES", buildResourceButtons(testResult));

            // add concept tree for problem set type 2
            if (testResult.getProblemSet().getProblemSetType() == 2L) {
                // Only type 2 sets get the table; for other types the HTML comment placeholder
                // stays and renders nothing. Type 2 is the same test that isRecruitableResult
                // applies.
                html = html.replace("<!--CONCEPT_TREE-->", buildConceptTree());
            }

            html = "<!DOCTYPE html>" + html;
            // load it in the webview
            Timber.d("load page...");

            // Shown again while the WebView renders; the page's own load signal reaches
            // onPageLoaded, which hides it.
            showProgressDialog(R.string.progress_loading_test_results);

            // Loaded with a base URL built by UrlUtils.toHttp, which relative references in the
            // page resolve against.
            webViewResults.loadDataWithBaseURL(UrlUtils.toHttp("https://www.studyhub.example"),
                    html,
                    "text/html",
                    "utf-8",
                    null);
        }
    }

    /**
     * Builds a table with one row per concept item, in list order; returns an empty string when
     * the list is null or empty.
     */
    private String buildConceptTree() {
        String html = "";
        if (conceptItems != null && conceptItems.size() > 0) {
            Timber.d("Building concept tree");
            StringBuilder buffer = new StringBuilder();

            buffer.append("<table>");
            buffer.append("<thead><tr><th>Concept Area</th><th colspan=\"2\">% Correct</th></tr></thead>");
            buffer.append("<tbody>");
            for (SubjectNodeTreeItem depth : conceptItems) {
                String conceptName = depth.getName();
                if (conceptName != null) {
                    conceptName = TextUtils.htmlEncode(conceptName);
                }
                // For example, if percent gives 75 for 3 correct of 4, the bar is 75% wide and the
                // last cell reads 75% (3 of 4).
                long intPct = ExamStats.percent(depth.getCorrectCount(), depth.getQuestionCount());

                // The depth_N class carries the item's cached depth, so rows can be styled by
                // their level in the tree.
                buffer.append(String.format("<tr class=\"depth_%s\">", depth.getCachedDepth()));
                // %% writes a literal percent sign, so the style comes out as width: 75%.
                buffer.append(String.format("<td class=\"item\">%s</td><td><div class=\"bar_container\"><div class=\"bar\" style=\"width: %s%%\"></div></div></td><td>%s%% &nbsp; (%s of %s)</td>",
                        conceptName, intPct, intPct, depth.getCorrectCount(), depth.getQuestionCount()));
                buffer.append("</tr>");
            }
            buffer.append("</tbody>");
            buffer.append("</table>");
            html = buffer.toString();
        }
        return html;
    }

    // region Args and Views and Listeners

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            problemRespondentId = args.getLong("problemRespondentId");
        }
    }

    private void setUpWebView(final WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // Script must be on, because the page's links call resourceClicked and the page reports
        // its events back through the bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // forward console messages to the log
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Timber.d(cm.message());
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Catch page load events
            @Override
            public void onPageFinished(WebView view, String url) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Timber.d("onPageFinished");
                        }
                    });
                }
                super.onPageFinished(view, url);
            }        
        });

        // register js javascriptInterface
        javascriptInterface = new ResourceJsBridge();
        javascriptInterface.setListener(this);
        // Bridge methods are called on a WebView background thread, which is why each listener
        // method below posts its work to the UI thread.
        webView.addJavascriptInterface(javascriptInterface, "Android");
    }

    /**
     * Navigates only when the activity implements Navigator2; otherwise the click is ignored.
     */
    private void openTestList(Navigator2.Screen screen, String problemSubjectName, long problemSubjectId) {
        if (getActivity() instanceof Navigator2) {
            Bundle args = new Bundle();
            args.putString("problemSubjectName", problemSubjectName);
            args.putLong("problemSubjectId", problemSubjectId);
            ((Navigator2) getActivity()).navigate2(screen, args);
        }
    }

    private void openCategory(String resourceType) {
        // Expects the result to have a subject node; buildResourceButtons only emits links when
        // one exists.
        Topic problemSubject = testResult.getProblemSet().getSubjectNode();
        // Each key emitted by buildResourceButtons maps to one screen, and every case passes the
        // same subject name and id.
        switch(resourceType) {
            case diagnosticKey:
                openTestList(Navigator2.Screen.DiagnosticTestList, problemSubject.getSubject(), problemSubject.getId());
                break;
            case practiceKey:
                openTestList(Navigator2.Screen.PracticeTestList, problemSubject.getSubject(), problemSubject.getId());
                break;
            case qotdKey:
                openTestList(Navigator2.Screen.QuestionDay, problemSubject.getSubject(), problemSubject.getId());
                break;
            case flashcardsKey:
                openTestList(Navigator2.Screen.FlashcardConceptList, problemSubject.getSubject(), problemSubject.getId());
                break;
            case obcKey:
                openTestList(Navigator2.Screen.LearnConceptList, problemSubject.getSubject(), problemSubject.getId());
                break;
            // default: do nothing
        }
    }

    // region Share Result

    /**
     * Initiate a share action. Only share if the result's subject name is known.
     */
    public void shareResults(boolean shouldChallengeFriend) {
        // The share body needs the subject name, so nothing happens, not even the analytics event,
        // unless every step of this chain is non-null.
        if (testResult != null && testResult.getProblemSet() != null && testResult.getProblemSet().getSubjectNode() != null && testResult.getProblemSet().getSubjectNode().getSubject() != null) {
            Timber.d("Initiate share:  shouldChallengeFriend: %s", shouldChallengeFriend ? "Yes" : "No");

            if (shouldChallengeFriend) {
                // The challenge variant adds a Value parameter, so the two share paths can be told
                // apart in analytics.
                component.logEvent(
                        new AnalyticsEvent.AnalyticsEventBuilder()
                           .setScreen(AnalyticsEvent.ScreenName.TestResults)
                           .setEventType(AnalyticsEvent.EventType.Selected)
                           .setAction(AnalyticsEvent.ActionType.Share)
                           .putParam(AnalyticsEvent.ParamKey.Value, "Challenge Friend")
                           .build());
            } else {
                component.logEvent(
                        new AnalyticsEvent.AnalyticsEventBuilder()
                           .setScreen(AnalyticsEvent.ScreenName.TestResults)
                           .setEventType(AnalyticsEvent.EventType.Selected)
                           .setAction(AnalyticsEvent.ActionType.Share)
                           .build());
            }

            // The activity is cast to Context for getAppUrl; the returned app URL is appended to
            // the share body.
            String appUrlString = ShareHelper.getAppUrl((Context)getActivity());

            String subject = getString(R.string.results_share_subject_scoped);
            // The body is the share message formatted with the subject name, a space, then the app
            // URL.
            String body = String.format("%s %s",
                    getString(R.string.results_share_body_format_string, testResult.getProblemSet().getSubjectNode().getSubject()),
                    appUrlString);

            // let the user choose where to share
            ShareHelper.share(getActivity(), subject, body, R.string.share_chooser_title);
        }
    }

    // endregion Share Result


    // region ResultResourceListener

    @Override
    public void onResourceButtonClicked(final String resourceType) {
        if (getActivity() != null) {
            // Bridge calls arrive off the UI thread, so navigation is posted to it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openCategory(resourceType);
                }
            });
        }
    }

    // endregion ResultResourceListener

    @Override
    public void onChallengeFriend() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes true so the share is logged as a friend challenge.
                    shareResults(true);
                }
            });
        }
    }

    @Override
    public void onPageLoaded() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Timber.d("onPageLoaded");

                    // Ends the loading dialog that loadResultsPage showed before loading the page.
                    hideProgressDialog();

                    // scroll to the anchor after the title once the page is loaded
                    if (webViewResults != null) {
                        // The null check covers a view that has already been unbound, which clears
                        // webViewResults.
                        webViewResults.loadUrl("javascript:scrollTo('after-title-anchor');");
                    }
                }
            });
        }
    }

    // region TutorRecruitment


    /**
     * Only results whose problem set type is 2 can recruit the student.
     *
     * @return true if this result can recruit the student, false otherwise.
     */
    private boolean isRecruitableResult() {
        // Type 2 is also the only type that gets the concept tree in loadResultsPage.
        return testResult != null && testResult.getProblemSet() != null &&
                testResult.getProblemSet().getProblemSetType() == 2L;
    }

    /**
     * Shows the dialog only for a score of at least 80 on a recruitable result, for an account
     * that has not opted out; for example 80 qualifies and 79 does not.
     */
    private void maybeShowRecruitmentDialog(long percent) {
        // only recruit if the score was >= 80 and the result is recruitable:
        if (percent >= 80 && isRecruitableResult()) {
            // skip accounts that opted out of the message
            if (!tutorRecruitmentPrefs.getNeverSeeRecruitmentMessage(AccountStore.getCurrentUser().getId())) {
                // This fragment is passed as the listener, so the dialog's three buttons reach
                // onRecruitMeNow, onRemindMeLater and onNoThanks.
                recruitmentDialog = TutorRecruitmentDialog.newInstance(
                        AnalyticsEvent.ScreenName.TestResults,
                        getString(R.string.recruitment_title),
                        getString(R.string.recruitment_message),
                        getString(R.string.recruitment_recruit_me_now),
                        getString(R.string.recruitment_remind_me_later),
                        getString(R.string.recruitment_no_thanks),
                        this
                );
                recruitmentDialog.show(getFragmentManager(), "tutorRecruitmentDialog");
            }
        }
    }

    // TutorRecruitmentDialog.RecruitmentListener:

    @Override
    public void onRecruitMeNow() {
        // The opt-out is set before the link is tried and reset to false below when there is no
        // link, so a user who could not be sent anywhere is asked again on a later result.
        tutorRecruitmentPrefs.setNeverSeeRecruitmentMessage(AccountStore.getCurrentUserId(), true);
        dismissRecruitmentDialog();
        // load recruit me url from AccountStore
        if (AccountStore.getCurrentUser() != null && AccountStore.getCurrentUser().getRecruitmentLink() != null) {
            // Opens the current user's recruitment link in whichever app handles viewing that URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AccountStore.getCurrentUser().getRecruitmentLink()));
            startActivity(intent);
            Timber.i("Tutor Recruitment Link %s", AccountStore.getCurrentUser().getRecruitmentLink());
        } else {
            // Tells the user the link could not be opened before the opt-out is undone.
            Toast.makeText(getActivity(), getString(R.string.recruitment_unable_to), Toast.LENGTH_LONG).show();
            tutorRecruitmentPrefs.setNeverSeeRecruitmentMessage(AccountStore.getCurrentUserId(), false);
        }
    }

    @Override
    public void onRemindMeLater() {
        // Leaves the preference unchanged, so the next qualifying result shows the dialog again.
        dismissRecruitmentDialog();
    }

    @Override
    public void onNoThanks() {
        // Stores a lasting opt-out under the current user's id.
        tutorRecruitmentPrefs.setNeverSeeRecruitmentMessage(AccountStore.getCurrentUser().getId(), true);
        dismissRecruitmentDialog();
    }

    private void dismissRecruitmentDialog() {
        // isAdded keeps dismiss from running on a dialog that is not attached, such as one already
        // closed.
        if (recruitmentDialog != null && recruitmentDialog.isAdded()) {
            recruitmentDialog.dismiss();
        }
    }

    // endregion TutorRecruitment
}
