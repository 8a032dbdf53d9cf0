/*
 * Supplies the head scripts that typeset TeX in the question pages. HtmlRenderer.renderScripts
 * inserts the result before the page's own script. The flag is read on every call, so changing it
 * affects only pages built afterwards.
 */
package unnamed;

import com.obvono.learningtools.LearningToolsApplication;

/**
 * Script tags that typeset the TeX formulas of questions, answers and explanations. The debug
 * screen's MathJax/KaTeX toggle (LearningToolsApplication.sessionStarted) picks the renderer:
 * MathJax when it is set, KaTeX otherwise.
 */
public class MathFormulaScripts {
    /**
     * Configures MathJax before its loader script runs, adding \( \) to the inline delimiters next
     * to $ $. Each doubled Java escape leaves two backslashes in the page, which the JavaScript
     * string reduces to one.
     */
    private static final String MATHJAX_SNIPPET =
            "<script type=\"text/x-mathjax-config\">\n"
            + "  MathJax.Hub.Config({tex2jax: {inlineMath: [['$','$'], ['\\\\(','\\\\)']]}});\n"
            + "</script>\n"
            + "<script type=\"text/javascript\" src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.5/MathJax.js?config=TeX-AMS_HTML\"></script>\n";

    /**
     * KaTeX does not scan the page by itself, so renderMathInElement is called on
     * DOMContentLoaded. The window check avoids an error when the auto-render script did not load.
     * $$ is listed before $, so a double dollar is read as display math.
     */
    private static final String KATEX_SNIPPET =
            "<link rel=\"stylesheet\" href=\"https://cdn.jsdelivr.net/npm/katex@0.10.2/dist/katex.min.css\">\n"
            + "<script type=\"text/javascript\" src=\"https://cdn.jsdelivr.net/npm/katex@0.10.2/dist/katex.min.js\"></script>\n"
            + "<script type=\"text/javascript\" src=\"https://cdn.jsdelivr.net/npm/katex@0.10.2/dist/contrib/auto-render.min.js\"></script>\n"
            + "<script type=\"text/javascript\">\n"
            + "  document.addEventListener('DOMContentLoaded', function() {\n"
            + "    if (window.renderMathInElement) {\n"
            + "      renderMathInElement(document.body, {delimiters: [\n"
            + "        {left: '$$', right: '$$', display: true}, {left: '$', right: '$', display: false},\n"
            + "        {left: '\\\\(', right: '\\\\)', display: false}, {left: '\\\\[', right: '\\\\]', display: true}]});\n"
            + "    }\n"
            + "  });\n"
            + "</script>\n";

    public static String getScriptSnippet() {
        return LearningToolsApplication.getInstance().sessionStarted ? MATHJAX_SNIPPET : KATEX_SNIPPET;
    }
}
