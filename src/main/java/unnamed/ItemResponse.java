package unnamed;

/**
 * One row of subject_node_problem_subject: links a subject node to a problem subject (Topic). The
 * node and the topic are attached after loading and are not stored in the row.
 */
public class ItemResponse {

    private long localId;

    private long subjectNodeId;

    private long problemSubjectId;

    private Section subjectNode;

    private Topic topic;

    public ItemResponse() {
    }

    public ItemResponse(long localId, long subjectNodeId, long problemSubjectId) {
        this.localId = localId;
        this.subjectNodeId = subjectNodeId;
        this.problemSubjectId = problemSubjectId;
    }

    public long getLocalId() {
        return localId;
    }

    public long getSubjectNodeId() {
        return subjectNodeId;
    }

    public long getProblemSubjectId() {
        return problemSubjectId;
    }

    /**
     * The node set through setSubjectNode.
     */
    public Section getSection() {
        return subjectNode;
    }

    public void setSubjectNodeId(long subjectNodeId) {
        this.subjectNodeId = subjectNodeId;
    }

    public void setProblemSubjectId(long problemSubjectId) {
        this.problemSubjectId = problemSubjectId;
    }

    public void setSubjectNode(Section subjectNode) {
        this.subjectNode = subjectNode;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }
}
