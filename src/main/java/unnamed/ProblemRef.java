/*
 * Holds a problem id and a ProblemSetRef, both written by setters, with no getters and no JSON
 * mapping.
 */
package unnamed;

public class ProblemRef {

    private long problemId;

    private ProblemSetRef problem;

    public ProblemRef() {

    }

    public void setProblemId(long problemId) {
        this.problemId = problemId;
    }

    public void setProblem(ProblemSetRef problem) {
        this.problem = problem;
    }
}
