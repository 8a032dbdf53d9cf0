/*
 * Gson wrapper holding a question and its link record, read from problem_question and
 * problem_problem_question, with getters only.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProblemQuestionPair{

    /**
     * Gson needs this constructor; both fields stay null until deserialization fills them.
     */
    public ProblemQuestionPair() {

    }

    @Expose
    @SerializedName(value = "problem_question")
    private ProblemQuestion problemQuestion;

    @Expose
    @SerializedName(value = "problem_problem_question")
    private ProblemSetProblem problemSetProblem;

    public ProblemQuestion getProblemQuestion() {
        return problemQuestion;
    }

    public ProblemSetProblem getProblemSetProblem() {
        return problemSetProblem;
    }


}
