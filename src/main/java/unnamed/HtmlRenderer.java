package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import timber.log.Timber;

/**
 * Builds the HTML pages shown in the question web views. A question page lists the answers as
 * links; tapping one calls Android.selectAnswer with its one-based index, and the page calls
 * Android.pageLoaded once its content is in place. Both go to an AnswerJsBridge.
 */
public class HtmlRenderer {
    private static final String STYLES_ASSET = "webview/styles.css";
    private static String styles;

    /**
     * The whole page, from the html element down. The selected answer, if any, is marked with the
     * "selected" class.
     */
    public static String renderQuestion(Context context, ProblemQuestion question, ProblemQuestionAnswer selectedAnswer) {
        StringBuilder body = new StringBuilder();
        body.append(String.format("<style type=\"text/css\">%s</style>", renderStyles(context)));
        body.append("<div class=\"main\">");
        body.append("<div class=\"example\">");

        body.append("<div class=\"box question\">");
        String pre = question.getPreQuestionText();
        String post = question.getPostQuestionText();
        body.append(pre == null ? "" : pre).append(question.getQuestion()).append(post == null ? "" : post);
        body.append("</div>");

        body.append("<div class=\"box answers\">");
        List<ProblemQuestionAnswer> answers = question.getProblemQuestionAnswers();
        for (int i = 0; i < answers.size(); i++) {
            ProblemQuestionAnswer answer = answers.get(i);
            boolean selected = selectedAnswer != null && selectedAnswer.getId() == answer.getId();
            body.append(String.format("<a href=\"#\"%s onclick=\"Android.selectAnswer(%d); return false;\">%s</a>",
                    selected ? " class=\"selected\"" : "", i + 1, answer.getAnswer()));
        }
        body.append("</div>");

        body.append("</div>");
        body.append("</div>");

        String pageLoadedScript = "<script type=\"text/javascript\">\n"
                + "  document.addEventListener('DOMContentLoaded', function() {\n"
                + "    Android.pageLoaded();\n"
                + "  });\n"
                + "</script>\n";
        String head = XmlBuilder.toElement("head", renderScripts(context, pageLoadedScript));
        StringBuilder page = new StringBuilder();
        XmlBuilder.appendElement(page, "html", head + XmlBuilder.toElement("body", body.toString()));
        return page.toString();
    }

    /**
     * The style sheet text for a style element, read once from the assets.
     */
    public static String renderStyles(Context context) {
        if (styles == null) {
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(STYLES_ASSET), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line).append('\n');
                }
                reader.close();
            } catch (IOException e) {
                Timber.e(e, "reading %s failed", STYLES_ASSET);
            }
            styles = text.toString();
        }
        return styles;
    }

    /**
     * Head content: the meta tags, the math formula scripts and then extraScript as given.
     */
    public static String renderScripts(Context context, String extraScript) {
        return "<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + MathFormulaScripts.getScriptSnippet()
                + (extraScript == null ? "" : extraScript);
    }
}
