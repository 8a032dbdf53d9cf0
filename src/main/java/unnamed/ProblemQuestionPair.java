package unnamed;

public class ProblemQuestionPair{

    public ProblemQuestionPair() {

    }

    @FieldTag
    @FieldName(value = "problem_question")
    private ProblemQuestion problemQuestion;

    /**
     * Mapped from "problem_problem_question", not from a name matching the class. The annotation
     * value must stay exactly as written.
     */
    @FieldTag
    @FieldName(value = "problem_problem_question")
    private ProblemSetProblem problemSetProblem;

    public ProblemQuestion getProblemQuestion() {
        return problemQuestion;
    }

    public ProblemSetProblem getProblemSetProblem() {
        return problemSetProblem;
    }


}
