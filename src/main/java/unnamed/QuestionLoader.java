/*
 * Loads a topic's item responses from the database, links each one to its subject node and back to
 * the topic, and builds an attempt set from their sections.
 */
package unnamed;

import java.util.List;

public class QuestionLoader {
    public static void loadItems(Topic t, Database db, SubjectNodeProblemSubjectCursorMapper pnpsMapper,  SubjectNodeCursorMapper nodeMapper) {
        List<ItemResponse> itemResponses = db.queryList(pnpsMapper, true, DatabaseSchema.subjectNodeProblemSubjectProblemSubjectId + "=" + t.getId(), null, null, null, null, null);
        for (ItemResponse ir : itemResponses) {
            ir.setSubjectNode(db.findById(nodeMapper, ir.getSubjectNodeId()));
            ir.setTopic(t);
        }
        t.setSubtopics(itemResponses);
    }

    public static AttemptSet buildAttemptSet(Topic t) {
        // The topic's subtopics must already be set, for example by loadItems, before this is
        // called.
        AttemptSet ps = new AttemptSet(t.getSubtopics().size());
        for (ItemResponse ir : t.getSubtopics()) {
            Section a  = ir.getSection();
            // The current section is the first non-null section with parent id 0. Later root
            // sections and null sections are still added to the list.
            if (ps.getCurrent() == null && a != null) {
                if (a.getParentId() == 0) {
                    ps.setCurrent(a);
                }
            }
            ps.getAttempts().add(a);
        }
        return ps;
    }
}
