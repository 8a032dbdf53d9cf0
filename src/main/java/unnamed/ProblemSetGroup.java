/*
 * A titled list of ProblemSet values with getters only; nothing here assigns either field, so both
 * start null.
 */
package unnamed;

import java.util.List;

public class ProblemSetGroup {

    private String title;


    private  List<ProblemSet> problemSets;

    public ProblemSetGroup() {

    }

    public String getTitle() {
        return title;
    }

    public List<ProblemSet> getProblemSets() {
        return problemSets;
    }
}
