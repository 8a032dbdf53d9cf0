/*
 * Wraps a list of Setting values with a getter only; the list starts null.
 */
package unnamed;

import java.util.List;

public class SubjectNodeList {

    private List<Setting> subjectNodes;

    public SubjectNodeList() {
    }

    public List<Setting> getSubjectNodes() {
        return subjectNodes;
    }
}
