/*
 * Holds a set id and the ProblemSet it points to, both written by setters, with no getters or JSON
 * mapping.
 */
package unnamed;

public class ProblemSetLink {

    private long problemSetId;

    private ProblemSet problemSet;



    public ProblemSetLink() {

    }


    public void setProblemSetId(long problemSetId) {
        this.problemSetId = problemSetId;
    }

    public void setProblemSet(ProblemSet problemSet) {
        this.problemSet = problemSet;
    }


}
