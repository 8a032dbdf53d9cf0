/*
 * Holds the SQLite layout of the local tables as plain strings. For each table there is one static
 * field per column name, a CREATE TABLE statement assembled from those fields, and an array of the
 * same names in the same order. Mappers such as ProblemMapper use the array as the query
 * projection and use the single name fields as ContentValues keys and cursor lookups, so the three
 * pieces for a table must name the same columns. Every table starts with db_row_id as an
 * autoincrementing integer primary key, and most then carry a required integer id column of their
 * own, which ProblemMapper treats as the entity key.
 */
package unnamed;

public class DatabaseSchema {
    /**
     * The name fields are not final, but the CREATE string and the column array below are static
     * final values built from them once, during class initialization. A later assignment to a name
     * field reaches code that reads the field but not the statement or the array. Renaming a
     * column therefore means editing the literal here, before the class loads.
     */
    public static String subjectDbRowId = "db_row_id";
    public static String subjectRefreshedAt = "refreshed_at";
    public static String subjectSubjectId = "subject_id";
    public static String subjectName = "name";
    public static String subjectDisplayName = "display_name";
    public static String subjectParentId = "parent_id";
    public static String subjectSortCol = "sort_col";
    public static String subjectMobileIconPath = "mobile_icon_path";
    public static String subjectStatus = "status";
    public static String subjectUpdatedAt = "updated_at";
    public static String subjectIsInstant = "is_instant";
    public static String subjectPromoEnabled = "promo_enabled";
    public static String subjectPublishTutorGallery = "publish_tutor_gallery";

    /**
     * SQLite treats "integer primary key autoincrement" as an alias of the rowid whose values are
     * never reused, so an insert that leaves db_row_id out gets a fresh value. subject_id is the
     * only other NOT NULL column. Nothing in the statement makes it unique, so two rows can share
     * a subject_id and a lookup by it may return several rows.
     */
    public static final String subjectCreateSql = "create table subject (" +
            subjectDbRowId + " integer primary key autoincrement NOT NULL ," +
            subjectRefreshedAt + " integer   NULL ," +
            subjectSubjectId + " integer   NOT NULL ," +
            subjectName + " text   NULL ," +
            subjectDisplayName + " text   NULL ," +
            subjectParentId + " integer   NULL ," +
            subjectSortCol + " integer   NULL ," +
            subjectMobileIconPath + " text   NULL ," +
            subjectStatus + " text   NULL ," +
            subjectUpdatedAt + " integer   NULL ," +
            subjectIsInstant + " integer   NULL ," +
            subjectPromoEnabled + " integer   NULL ," +
            subjectPublishTutorGallery + " integer   NULL );";

    /**
     * Listed in the same order as the CREATE statement. Passed as a query projection, it returns
     * every column. A reader that looks columns up by name, as ProblemMapper.fromCursor does,
     * doesn't depend on this order, but code reading by index would.
     */
    public static final String[] subjectColumns = new String[] {
            subjectDbRowId,
            subjectRefreshedAt,
            subjectSubjectId,
            subjectName,
            subjectDisplayName,
            subjectParentId,
            subjectSortCol,
            subjectMobileIconPath,
            subjectStatus,
            subjectUpdatedAt,
            subjectIsInstant,
            subjectPromoEnabled,
            subjectPublishTutorGallery
    };

    /**
     * tutor reuses the literals db_row_id, refreshed_at, display_name, status and updated_at from
     * subject. A query joining these tables has to qualify those names with the table to tell them
     * apart.
     */
    public static String tutorDbRowId = "db_row_id";
    public static String tutorRefreshedAt = "refreshed_at";
    public static String tutorTutorId = "tutor_id";
    public static String tutorFirstName = "first_name";
    public static String tutorLastName = "last_name";
    public static String tutorDisplayName = "display_name";
    public static String tutorInterests = "interests";
    public static String tutorPersonalStatement = "personal_statement";
    public static String tutorGalleryRank = "gallery_rank";
    public static String tutorProfilePath = "profile_path";
    public static String tutorStatus = "status";
    public static String tutorUpdatedAt = "updated_at";
    public static String tutorEmail = "email";

    /**
     * After the row id, tutor_id is the only required column. A tutor row stored with just its id
     * leaves every text field and gallery_rank NULL, so readers must expect missing values in any
     * of them.
     */
    public static final String tutorCreateSql = "create table tutor (" +
            tutorDbRowId + " integer primary key autoincrement NOT NULL ," +
            tutorRefreshedAt + " integer   NULL ," +
            tutorTutorId + " integer   NOT NULL ," +
            tutorFirstName + " text   NULL ," +
            tutorLastName + " text   NULL ," +
            tutorDisplayName + " text   NULL ," +
            tutorInterests + " text   NULL ," +
            tutorPersonalStatement + " text   NULL ," +
            tutorGalleryRank + " integer   NULL ," +
            tutorProfilePath + " text   NULL ," +
            tutorStatus + " text   NULL ," +
            tutorUpdatedAt + " integer   NULL ," +
            tutorEmail + " text   NULL );";

    /**
     * Mirrors the CREATE statement column for column and ends with email, the last column declared
     * for tutor.
     */
    public static final String[] tutorColumns = new String[] {
            tutorDbRowId,
            tutorRefreshedAt,
            tutorTutorId,
            tutorFirstName,
            tutorLastName,
            tutorDisplayName,
            tutorInterests,
            tutorPersonalStatement,
            tutorGalleryRank,
            tutorProfilePath,
            tutorStatus,
            tutorUpdatedAt,
            tutorEmail
    };

    /**
     * Link table holding a tutor_id and subject_id pair and nothing else besides the row id.
     * Unlike the entity tables, it has no refreshed_at, status or updated_at. Nothing in the
     * schema stops the same pair from being stored twice.
     */
    public static String tutorSubjectDbRowId = "db_row_id";
    public static String tutorSubjectTutorId = "tutor_id";
    public static String tutorSubjectSubjectId = "subject_id";

    /**
     * Both ids are NOT NULL, so a link row can't be inserted with either side missing; an insert
     * that omits one fails with a constraint error.
     */
    public static final String tutorSubjectCreateSql = "create table tutor_subject (" +
            tutorSubjectDbRowId + " integer primary key autoincrement NOT NULL ," +
            tutorSubjectTutorId + " integer   NOT NULL ," +
            tutorSubjectSubjectId + " integer   NOT NULL );";

    /**
     * Three entries, matching the three columns of tutor_subject in declaration order.
     */
    public static final String[] tutorSubjectColumns = new String[] {
            tutorSubjectDbRowId,
            tutorSubjectTutorId,
            tutorSubjectSubjectId
    };

    /**
     * problem_subject keeps three separate nullable stamps: refreshed_at, refreshed_at_nodes and
     * refreshed_at_problems. Each is its own column, so setting one leaves the others untouched,
     * and any of them can be NULL while the rest hold values.
     */
    public static String problemSubjectDbRowId = "db_row_id";
    public static String problemSubjectRefreshedAt = "refreshed_at";
    public static String problemSubjectRefreshedAtNodes = "refreshed_at_nodes";
    public static String problemSubjectRefreshedAtProblems = "refreshed_at_problems";
    public static String problemSubjectProblemSubjectId = "problem_subject_id";
    public static String problemSubjectAllowQuestion = "allow_question";
    public static String problemSubjectParentId = "parent_id";
    public static String problemSubjectProblemCount = "problem_count";
    public static String problemSubjectQuestionCount = "question_count";
    public static String problemSubjectClassifiedQuestionCount = "classified_question_count";
    public static String problemSubjectDiagnosticCount = "diagnostic_count";
    public static String problemSubjectStatus = "status";
    public static String problemSubjectSubject = "subject";
    public static String problemSubjectUpdatedAt = "updated_at";

    /**
     * problem_subject_id is the only required column beyond the row id. The four count columns are
     * stored values that the database never recomputes, so they stay whatever the last write put
     * there.
     */
    public static final String problemSubjectCreateSql = "create table problem_subject (" +
            problemSubjectDbRowId + " integer primary key autoincrement NOT NULL ," +
            problemSubjectRefreshedAt + " integer   NULL ," +
            problemSubjectRefreshedAtNodes + " integer   NULL ," +
            problemSubjectRefreshedAtProblems + " integer   NULL ," +
            problemSubjectProblemSubjectId + " integer   NOT NULL ," +
            problemSubjectAllowQuestion + " integer   NULL ," +
            problemSubjectParentId + " integer   NULL ," +
            problemSubjectProblemCount + " integer   NULL ," +
            problemSubjectQuestionCount + " integer   NULL ," +
            problemSubjectClassifiedQuestionCount + " integer   NULL ," +
            problemSubjectDiagnosticCount + " integer   NULL ," +
            problemSubjectStatus + " text   NULL ," +
            problemSubjectSubject + " text   NULL ," +
            problemSubjectUpdatedAt + " integer   NULL );";

    /**
     * Same order as problemSubjectCreateSql, fourteen names in all.
     */
    public static final String[] problemSubjectColumns = new String[] {
            problemSubjectDbRowId,
            problemSubjectRefreshedAt,
            problemSubjectRefreshedAtNodes,
            problemSubjectRefreshedAtProblems,
            problemSubjectProblemSubjectId,
            problemSubjectAllowQuestion,
            problemSubjectParentId,
            problemSubjectProblemCount,
            problemSubjectQuestionCount,
            problemSubjectClassifiedQuestionCount,
            problemSubjectDiagnosticCount,
            problemSubjectStatus,
            problemSubjectSubject,
            problemSubjectUpdatedAt
    };

    /**
     * ProblemMapper maps these names onto ProblemSet. db_row_id is the entity's local id,
     * problem_id is its key, and refreshed_at holds the entity's creation date rather than a
     * refresh time.
     */
    public static String problemDbRowId = "db_row_id";
    public static String problemRefreshedAt = "refreshed_at";
    public static String problemProblemId = "problem_id";
    public static String problemProblemSubjectId = "problem_subject_id";
    public static String problemShortName = "short_name";
    public static String problemDisplayName = "display_name";
    public static String problemProblemSetType = "problem_set_type";
    public static String problemSubjectNodeId = "subject_node_id";
    public static String problemSequenceNumber = "sequence_number";
    public static String problemAvgTime = "avg_time";
    public static String problemDifficultyRating = "difficulty_rating";
    public static String problemIsFlashcardStack = "is_flashcard_stack";
    public static String problemCreatedBy = "created_by";
    public static String problemStatus = "status";
    public static String problemUpdatedAt = "updated_at";

    /**
     * Only problem_id is required after the row id. problem_subject_id and subject_node_id are
     * nullable plain integers with no foreign key, so a problem can be stored before or without
     * the subject rows it points at.
     */
    public static final String problemCreateSql = "create table problem (" +
            problemDbRowId + " integer primary key autoincrement NOT NULL ," +
            problemRefreshedAt + " integer   NULL ," +
            problemProblemId + " integer   NOT NULL ," +
            problemProblemSubjectId + " integer   NULL ," +
            problemShortName + " text   NULL ," +
            problemDisplayName + " text   NULL ," +
            problemProblemSetType + " integer   NULL ," +
            problemSubjectNodeId + " integer   NULL ," +
            problemSequenceNumber + " integer   NULL ," +
            problemAvgTime + " integer   NULL ," +
            problemDifficultyRating + " integer   NULL ," +
            problemIsFlashcardStack + " integer   NULL ," +
            problemCreatedBy + " integer   NULL ," +
            problemStatus + " text   NULL ," +
            problemUpdatedAt + " integer   NULL );";

    /**
     * ProblemMapper.getColumns returns this array as the projection. Because fromCursor looks each
     * column up by name, it needs every name here present in the cursor, but not in this order.
     */
    public static final String[] problemColumns = new String[] {
            problemDbRowId,
            problemRefreshedAt,
            problemProblemId,
            problemProblemSubjectId,
            problemShortName,
            problemDisplayName,
            problemProblemSetType,
            problemSubjectNodeId,
            problemSequenceNumber,
            problemAvgTime,
            problemDifficultyRating,
            problemIsFlashcardStack,
            problemCreatedBy,
            problemStatus,
            problemUpdatedAt
    };

    /**
     * Join table between problem_id and problem_question_id that also carries per-pair data:
     * display_order, percent_correct, avg_time and a status. Unlike the pure link tables, it has
     * its own required id column.
     */
    public static String problemProblemQuestionDbRowId = "db_row_id";
    public static String problemProblemQuestionRefreshedAt = "refreshed_at";
    public static String problemProblemQuestionProblemProblemQuestionId = "problem_problem_question_id";
    public static String problemProblemQuestionProblemId = "problem_id";
    public static String problemProblemQuestionProblemQuestionId = "problem_question_id";
    public static String problemProblemQuestionDisplayOrder = "display_order";
    public static String problemProblemQuestionPercentCorrect = "percent_correct";
    public static String problemProblemQuestionAvgTime = "avg_time";
    public static String problemProblemQuestionStatus = "status";
    public static String problemProblemQuestionUpdatedAt = "updated_at";

    /**
     * Both problem_id and problem_question_id are nullable here, so a row can exist with only one
     * side of the pair set.
     */
    public static final String problemProblemQuestionCreateSql = "create table problem_problem_question (" +
            problemProblemQuestionDbRowId + " integer primary key autoincrement NOT NULL ," +
            problemProblemQuestionRefreshedAt + " integer   NULL ," +
            problemProblemQuestionProblemProblemQuestionId + " integer   NOT NULL ," +
            problemProblemQuestionProblemId + " integer   NULL ," +
            problemProblemQuestionProblemQuestionId + " integer   NULL ," +
            problemProblemQuestionDisplayOrder + " integer   NULL ," +
            problemProblemQuestionPercentCorrect + " real   NULL ," +
            problemProblemQuestionAvgTime + " integer   NULL ," +
            problemProblemQuestionStatus + " text   NULL ," +
            problemProblemQuestionUpdatedAt + " integer   NULL );";

    /**
     * Ten entries in declaration order, from db_row_id to updated_at.
     */
    public static final String[] problemProblemQuestionColumns = new String[] {
            problemProblemQuestionDbRowId,
            problemProblemQuestionRefreshedAt,
            problemProblemQuestionProblemProblemQuestionId,
            problemProblemQuestionProblemId,
            problemProblemQuestionProblemQuestionId,
            problemProblemQuestionDisplayOrder,
            problemProblemQuestionPercentCorrect,
            problemProblemQuestionAvgTime,
            problemProblemQuestionStatus,
            problemProblemQuestionUpdatedAt
    };

    /**
     * problem_question holds the question text plus optional text before and after it and an
     * explanation, all nullable, keyed by the required problem_question_id.
     */
    public static String problemQuestionDbRowId = "db_row_id";
    public static String problemQuestionRefreshedAt = "refreshed_at";
    public static String problemQuestionProblemQuestionId = "problem_question_id";
    public static String problemQuestionQuestion = "question";
    public static String problemQuestionPreQuestionText = "pre_question_text";
    public static String problemQuestionPostQuestionText = "post_question_text";
    public static String problemQuestionExplanation = "explanation";
    public static String problemQuestionStatus = "status";
    public static String problemQuestionDifficultyRating = "difficulty_rating";
    public static String problemQuestionIsFlashcardQuestion = "is_flashcard_question";
    public static String problemQuestionUpdatedAt = "updated_at";

    /**
     * difficulty_rating and is_flashcard_question are integers, the latter a flag stored as an
     * integer in the same way as is_flashcard_stack on problem.
     */
    public static final String problemQuestionCreateSql = "create table problem_question (" +
            problemQuestionDbRowId + " integer primary key autoincrement NOT NULL ," +
            problemQuestionRefreshedAt + " integer   NULL ," +
            problemQuestionProblemQuestionId + " integer   NOT NULL ," +
            problemQuestionQuestion + " text   NULL ," +
            problemQuestionPreQuestionText + " text   NULL ," +
            problemQuestionPostQuestionText + " text   NULL ," +
            problemQuestionExplanation + " text   NULL ," +
            problemQuestionStatus + " text   NULL ," +
            problemQuestionDifficultyRating + " integer   NULL ," +
            problemQuestionIsFlashcardQuestion + " integer   NULL ," +
            problemQuestionUpdatedAt + " integer   NULL );";

    /**
     * Same column order as problemQuestionCreateSql.
     */
    public static final String[] problemQuestionColumns = new String[] {
            problemQuestionDbRowId,
            problemQuestionRefreshedAt,
            problemQuestionProblemQuestionId,
            problemQuestionQuestion,
            problemQuestionPreQuestionText,
            problemQuestionPostQuestionText,
            problemQuestionExplanation,
            problemQuestionStatus,
            problemQuestionDifficultyRating,
            problemQuestionIsFlashcardQuestion,
            problemQuestionUpdatedAt
    };

    /**
     * Each answer row ties back to a question through problem_question_id and records correctness
     * in correct_answer as an integer flag.
     */
    public static String problemQuestionAnswerDbRowId = "db_row_id";
    public static String problemQuestionAnswerRefreshedAt = "refreshed_at";
    public static String problemQuestionAnswerProblemQuestionAnswerId = "problem_question_answer_id";
    public static String problemQuestionAnswerProblemQuestionId = "problem_question_id";
    public static String problemQuestionAnswerAnswer = "answer";
    public static String problemQuestionAnswerCorrectAnswer = "correct_answer";
    public static String problemQuestionAnswerStatus = "status";
    public static String problemQuestionAnswerUpdatedAt = "updated_at";

    /**
     * problem_question_id is nullable, so an answer can be stored without the question it belongs
     * to; only problem_question_answer_id is required beyond the row id.
     */
    public static final String problemQuestionAnswerCreateSql = "create table problem_question_answer (" +
            problemQuestionAnswerDbRowId + " integer primary key autoincrement NOT NULL ," +
            problemQuestionAnswerRefreshedAt + " integer   NULL ," +
            problemQuestionAnswerProblemQuestionAnswerId + " integer   NOT NULL ," +
            problemQuestionAnswerProblemQuestionId + " integer   NULL ," +
            problemQuestionAnswerAnswer + " text   NULL ," +
            problemQuestionAnswerCorrectAnswer + " integer   NULL ," +
            problemQuestionAnswerStatus + " text   NULL ," +
            problemQuestionAnswerUpdatedAt + " integer   NULL );";

    /**
     * Eight names, in the same order as the CREATE statement.
     */
    public static final String[] problemQuestionAnswerColumns = new String[] {
            problemQuestionAnswerDbRowId,
            problemQuestionAnswerRefreshedAt,
            problemQuestionAnswerProblemQuestionAnswerId,
            problemQuestionAnswerProblemQuestionId,
            problemQuestionAnswerAnswer,
            problemQuestionAnswerCorrectAnswer,
            problemQuestionAnswerStatus,
            problemQuestionAnswerUpdatedAt
    };

    /**
     * Image rows carry both problem_id and problem_question_id, plus a display_order and separate
     * image and thumbnail paths stored as text.
     */
    public static String problemQuestionImageDbRowId = "db_row_id";
    public static String problemQuestionImageRefreshedAt = "refreshed_at";
    public static String problemQuestionImageProblemQuestionImageId = "problem_question_image_id";
    public static String problemQuestionImageProblemId = "problem_id";
    public static String problemQuestionImageProblemQuestionId = "problem_question_id";
    public static String problemQuestionImageDisplayOrder = "display_order";
    public static String problemQuestionImageImagePath = "image_path";
    public static String problemQuestionImageThumbnailPath = "thumbnail_path";
    public static String problemQuestionImageStatus = "status";
    public static String problemQuestionImageUpdatedAt = "updated_at";

    /**
     * Unlike problem_problem_question, both problem_id and problem_question_id are NOT NULL here,
     * so an image row must name both when inserted.
     */
    public static final String problemQuestionImageCreateSql = "create table problem_question_image (" +
            problemQuestionImageDbRowId + " integer primary key autoincrement NOT NULL ," +
            problemQuestionImageRefreshedAt + " integer   NULL ," +
            problemQuestionImageProblemQuestionImageId + " integer   NOT NULL ," +
            problemQuestionImageProblemId + " integer   NOT NULL ," +
            problemQuestionImageProblemQuestionId + " integer   NOT NULL ," +
            problemQuestionImageDisplayOrder + " integer   NULL ," +
            problemQuestionImageImagePath + " text   NULL ," +
            problemQuestionImageThumbnailPath + " text   NULL ," +
            problemQuestionImageStatus + " text   NULL ," +
            problemQuestionImageUpdatedAt + " integer   NULL );";

    /**
     * Ten entries, in declaration order.
     */
    public static final String[] problemQuestionImageColumns = new String[] {
            problemQuestionImageDbRowId,
            problemQuestionImageRefreshedAt,
            problemQuestionImageProblemQuestionImageId,
            problemQuestionImageProblemId,
            problemQuestionImageProblemQuestionId,
            problemQuestionImageDisplayOrder,
            problemQuestionImageImagePath,
            problemQuestionImageThumbnailPath,
            problemQuestionImageStatus,
            problemQuestionImageUpdatedAt
    };

    /**
     * Join table between problem_question_id and problem_subject_id with its own required id, a
     * status and updated_at. All three id columns are required.
     */
    public static String problemQuestionProblemSubjectDbRowId = "db_row_id";
    public static String problemQuestionProblemSubjectRefreshedAt = "refreshed_at";
    public static String problemQuestionProblemSubjectProblemQuestionProblemSubjectId = "problem_question_problem_subject_id";
    public static String problemQuestionProblemSubjectProblemQuestionId = "problem_question_id";
    public static String problemQuestionProblemSubjectProblemSubjectId = "problem_subject_id";
    public static String problemQuestionProblemSubjectStatus = "status";
    public static String problemQuestionProblemSubjectUpdatedAt = "updated_at";

    /**
     * Every id column is NOT NULL, so an insert missing either side of the pair is rejected by the
     * database.
     */
    public static final String problemQuestionProblemSubjectCreateSql = "create table problem_question_problem_subject (" +
            problemQuestionProblemSubjectDbRowId + " integer primary key autoincrement NOT NULL ," +
            problemQuestionProblemSubjectRefreshedAt + " integer   NULL ," +
            problemQuestionProblemSubjectProblemQuestionProblemSubjectId + " integer   NOT NULL ," +
            problemQuestionProblemSubjectProblemQuestionId + " integer   NOT NULL ," +
            problemQuestionProblemSubjectProblemSubjectId + " integer   NOT NULL ," +
            problemQuestionProblemSubjectStatus + " text   NULL ," +
            problemQuestionProblemSubjectUpdatedAt + " integer   NULL );";

    /**
     * Same order as problemQuestionProblemSubjectCreateSql.
     */
    public static final String[] problemQuestionProblemSubjectColumns = new String[] {
            problemQuestionProblemSubjectDbRowId,
            problemQuestionProblemSubjectRefreshedAt,
            problemQuestionProblemSubjectProblemQuestionProblemSubjectId,
            problemQuestionProblemSubjectProblemQuestionId,
            problemQuestionProblemSubjectProblemSubjectId,
            problemQuestionProblemSubjectStatus,
            problemQuestionProblemSubjectUpdatedAt
    };

    /**
     * Same shape as problem_question_problem_subject, but joining problem_question_id to
     * subject_node_id.
     */
    public static String problemQuestionSubjectNodeDbRowId = "db_row_id";
    public static String problemQuestionSubjectNodeRefreshedAt = "refreshed_at";
    public static String problemQuestionSubjectNodeProblemQuestionSubjectNodeId = "problem_question_subject_node_id";
    public static String problemQuestionSubjectNodeProblemQuestionId = "problem_question_id";
    public static String problemQuestionSubjectNodeSubjectNodeId = "subject_node_id";
    public static String problemQuestionSubjectNodeStatus = "status";
    public static String problemQuestionSubjectNodeUpdatedAt = "updated_at";

    /**
     * Here both problem_question_id and subject_node_id are nullable, unlike the corresponding
     * columns in problem_question_problem_subject.
     */
    public static final String problemQuestionSubjectNodeCreateSql = "create table problem_question_subject_node (" +
            problemQuestionSubjectNodeDbRowId + " integer primary key autoincrement NOT NULL ," +
            problemQuestionSubjectNodeRefreshedAt + " integer   NULL ," +
            problemQuestionSubjectNodeProblemQuestionSubjectNodeId + " integer   NOT NULL ," +
            problemQuestionSubjectNodeProblemQuestionId + " integer   NULL ," +
            problemQuestionSubjectNodeSubjectNodeId + " integer   NULL ," +
            problemQuestionSubjectNodeStatus + " text   NULL ," +
            problemQuestionSubjectNodeUpdatedAt + " integer   NULL );";

    /**
     * Seven names, in declaration order.
     */
    public static final String[] problemQuestionSubjectNodeColumns = new String[] {
            problemQuestionSubjectNodeDbRowId,
            problemQuestionSubjectNodeRefreshedAt,
            problemQuestionSubjectNodeProblemQuestionSubjectNodeId,
            problemQuestionSubjectNodeProblemQuestionId,
            problemQuestionSubjectNodeSubjectNodeId,
            problemQuestionSubjectNodeStatus,
            problemQuestionSubjectNodeUpdatedAt
    };

    /**
     * A respondent row records one attempt by user_id at problem_id: whether it was completed, its
     * score, completion_time and attempt_number. uuid is a text identifier held alongside the
     * integer problem_respondent_id.
     */
    public static String problemRespondentDbRowId = "db_row_id";
    public static String problemRespondentRefreshedAt = "refreshed_at";
    public static String problemRespondentProblemRespondentId = "problem_respondent_id";
    public static String problemRespondentUuid = "uuid";
    public static String problemRespondentUserId = "user_id";
    public static String problemRespondentProblemId = "problem_id";
    public static String problemRespondentQotd = "qotd";
    public static String problemRespondentCompleted = "completed";
    public static String problemRespondentScore = "score";
    public static String problemRespondentCompletionTime = "completion_time";
    public static String problemRespondentAttemptNumber = "attempt_number";
    public static String problemRespondentStatus = "status";
    public static String problemRespondentUpdatedAt = "updated_at";

    /**
     * user_id and problem_id are NOT NULL, so an attempt can't be saved before both are known.
     * score is real and keeps fractions, while completed and qotd are integer flags.
     */
    public static final String problemRespondentCreateSql = "create table problem_respondent (" +
            problemRespondentDbRowId + " integer primary key autoincrement NOT NULL ," +
            problemRespondentRefreshedAt + " integer   NULL ," +
            problemRespondentProblemRespondentId + " integer   NOT NULL ," +
            problemRespondentUuid + " text   NULL ," +
            problemRespondentUserId + " integer   NOT NULL ," +
            problemRespondentProblemId + " integer   NOT NULL ," +
            problemRespondentQotd + " integer   NULL ," +
            problemRespondentCompleted + " integer   NULL ," +
            problemRespondentScore + " real   NULL ," +
            problemRespondentCompletionTime + " integer   NULL ," +
            problemRespondentAttemptNumber + " integer   NULL ," +
            problemRespondentStatus + " text   NULL ," +
            problemRespondentUpdatedAt + " integer   NULL );";

    /**
     * Thirteen entries, from db_row_id to updated_at, in declaration order.
     */
    public static final String[] problemRespondentColumns = new String[] {
            problemRespondentDbRowId,
            problemRespondentRefreshedAt,
            problemRespondentProblemRespondentId,
            problemRespondentUuid,
            problemRespondentUserId,
            problemRespondentProblemId,
            problemRespondentQotd,
            problemRespondentCompleted,
            problemRespondentScore,
            problemRespondentCompletionTime,
            problemRespondentAttemptNumber,
            problemRespondentStatus,
            problemRespondentUpdatedAt
    };

    /**
     * The table has both updated and updated_at. They are distinct columns, and a key meant for
     * one silently writes the other if mixed up.
     */
    public static String problemRespondentAnswerDbRowId = "db_row_id";
    public static String problemRespondentAnswerRefreshedAt = "refreshed_at";
    public static String problemRespondentAnswerProblemRespondentAnswerId = "problem_respondent_answer_id";
    public static String problemRespondentAnswerProblemRespondentId = "problem_respondent_id";
    public static String problemRespondentAnswerProblemQuestionId = "problem_question_id";
    public static String problemRespondentAnswerProblemQuestionAnswerId = "problem_question_answer_id";
    public static String problemRespondentAnswerProblemId = "problem_id";
    public static String problemRespondentAnswerCorrectAnswer = "correct_answer";
    public static String problemRespondentAnswerCompletionTime = "completion_time";
    public static String problemRespondentAnswerStatus = "status";
    public static String problemRespondentAnswerUpdated = "updated";
    public static String problemRespondentAnswerUpdatedAt = "updated_at";

    /**
     * Five id columns are NOT NULL: the row's own id, respondent, question, chosen answer and
     * problem. An insert must supply all of them. correct_answer and updated are integers.
     */
    public static final String problemRespondentAnswerCreateSql = "create table problem_respondent_answer (" +
            problemRespondentAnswerDbRowId + " integer primary key autoincrement NOT NULL ," +
            problemRespondentAnswerRefreshedAt + " integer   NULL ," +
            problemRespondentAnswerProblemRespondentAnswerId + " integer   NOT NULL ," +
            problemRespondentAnswerProblemRespondentId + " integer   NOT NULL ," +
            problemRespondentAnswerProblemQuestionId + " integer   NOT NULL ," +
            problemRespondentAnswerProblemQuestionAnswerId + " integer   NOT NULL ," +
            problemRespondentAnswerProblemId + " integer   NOT NULL ," +
            problemRespondentAnswerCorrectAnswer + " integer   NULL ," +
            problemRespondentAnswerCompletionTime + " integer   NULL ," +
            problemRespondentAnswerStatus + " text   NULL ," +
            problemRespondentAnswerUpdated + " integer   NULL ," +
            problemRespondentAnswerUpdatedAt + " integer   NULL );";

    /**
     * Twelve names, matching the CREATE statement order, with updated listed before updated_at.
     */
    public static final String[] problemRespondentAnswerColumns = new String[] {
            problemRespondentAnswerDbRowId,
            problemRespondentAnswerRefreshedAt,
            problemRespondentAnswerProblemRespondentAnswerId,
            problemRespondentAnswerProblemRespondentId,
            problemRespondentAnswerProblemQuestionId,
            problemRespondentAnswerProblemQuestionAnswerId,
            problemRespondentAnswerProblemId,
            problemRespondentAnswerCorrectAnswer,
            problemRespondentAnswerCompletionTime,
            problemRespondentAnswerStatus,
            problemRespondentAnswerUpdated,
            problemRespondentAnswerUpdatedAt
    };

    /**
     * subject_node carries parent_id, depth and leaf as plain integer columns; the database
     * doesn't check that depth or leaf agree with the parent_id links.
     */
    public static String subjectNodeDbRowId = "db_row_id";
    public static String subjectNodeRefreshedAt = "refreshed_at";
    public static String subjectNodeSubjectNodeId = "subject_node_id";
    public static String subjectNodeParentId = "parent_id";
    public static String subjectNodeName = "name";
    public static String subjectNodeQuestionCount = "question_count";
    public static String subjectNodeDepth = "depth";
    public static String subjectNodeLeaf = "leaf";
    public static String subjectNodeStatus = "status";
    public static String subjectNodeUpdatedAt = "updated_at";

    /**
     * Only subject_node_id is required beyond the row id. question_count is a stored number and is
     * not derived from any link table.
     */
    public static final String subjectNodeCreateSql = "create table subject_node (" +
            subjectNodeDbRowId + " integer primary key autoincrement NOT NULL ," +
            subjectNodeRefreshedAt + " integer   NULL ," +
            subjectNodeSubjectNodeId + " integer   NOT NULL ," +
            subjectNodeParentId + " integer   NULL ," +
            subjectNodeName + " text   NULL ," +
            subjectNodeQuestionCount + " integer   NULL ," +
            subjectNodeDepth + " integer   NULL ," +
            subjectNodeLeaf + " integer   NULL ," +
            subjectNodeStatus + " text   NULL ," +
            subjectNodeUpdatedAt + " integer   NULL );";

    /**
     * Ten entries, in declaration order.
     */
    public static final String[] subjectNodeColumns = new String[] {
            subjectNodeDbRowId,
            subjectNodeRefreshedAt,
            subjectNodeSubjectNodeId,
            subjectNodeParentId,
            subjectNodeName,
            subjectNodeQuestionCount,
            subjectNodeDepth,
            subjectNodeLeaf,
            subjectNodeStatus,
            subjectNodeUpdatedAt
    };

    /**
     * Link table pairing subject_node_id with problem_subject_id, with no status or timestamps.
     */
    public static String subjectNodeProblemSubjectDbRowId = "db_row_id";
    public static String subjectNodeProblemSubjectSubjectNodeId = "subject_node_id";
    public static String subjectNodeProblemSubjectProblemSubjectId = "problem_subject_id";

    /**
     * Both ids are NOT NULL, and the pair isn't unique, so duplicates are possible.
     */
    public static final String subjectNodeProblemSubjectCreateSql = "create table subject_node_problem_subject (" +
            subjectNodeProblemSubjectDbRowId + " integer primary key autoincrement NOT NULL ," +
            subjectNodeProblemSubjectSubjectNodeId + " integer   NOT NULL ," +
            subjectNodeProblemSubjectProblemSubjectId + " integer   NOT NULL );";

    public static final String[] subjectNodeProblemSubjectColumns = new String[] {
            subjectNodeProblemSubjectDbRowId,
            subjectNodeProblemSubjectSubjectNodeId,
            subjectNodeProblemSubjectProblemSubjectId
    };

    /**
     * Pairs subject_node_id with problem_question_id, the same pair that
     * problem_question_subject_node stores with extra columns. The schema doesn't tie the two
     * tables together.
     */
    public static String subjectNodeProblemQuestionDbRowId = "db_row_id";
    public static String subjectNodeProblemQuestionSubjectNodeId = "subject_node_id";
    public static String subjectNodeProblemQuestionProblemQuestionId = "problem_question_id";

    /**
     * Both ids are required, and there is no uniqueness constraint on the pair.
     */
    public static final String subjectNodeProblemQuestionCreateSql = "create table subject_node_problem_question (" +
            subjectNodeProblemQuestionDbRowId + " integer primary key autoincrement NOT NULL ," +
            subjectNodeProblemQuestionSubjectNodeId + " integer   NOT NULL ," +
            subjectNodeProblemQuestionProblemQuestionId + " integer   NOT NULL );";

    /**
     * Three names, matching the CREATE statement.
     */
    public static final String[] subjectNodeProblemQuestionColumns = new String[] {
            subjectNodeProblemQuestionDbRowId,
            subjectNodeProblemQuestionSubjectNodeId,
            subjectNodeProblemQuestionProblemQuestionId
    };

    /**
     * degree rows belong to a tutor through tutor_id and, unlike most tables here, have no
     * refreshed_at or status column.
     */
    public static String degreeDbRowId = "db_row_id";
    public static String degreeDegreeId = "degree_id";
    public static String degreeTutorId = "tutor_id";
    public static String degreeCollege = "college";
    public static String degreeName = "name";
    public static String degreeDegreeType = "degree_type";
    public static String degreeGraduationYear = "graduation_year";
    public static String degreeUpdatedAt = "updated_at";

    /**
     * degree_id and tutor_id are required. graduation_year is an integer, while college, name and
     * degree_type are free text.
     */
    public static final String degreeCreateSql = "create table degree (" +
            degreeDbRowId + " integer primary key autoincrement NOT NULL ," +
            degreeDegreeId + " integer   NOT NULL ," +
            degreeTutorId + " integer   NOT NULL ," +
            degreeCollege + " text   NULL ," +
            degreeName + " text   NULL ," +
            degreeDegreeType + " text   NULL ," +
            degreeGraduationYear + " integer   NULL ," +
            degreeUpdatedAt + " integer   NULL );";

    /**
     * Eight entries, in declaration order.
     */
    public static final String[] degreeColumns = new String[] {
            degreeDbRowId,
            degreeDegreeId,
            degreeTutorId,
            degreeCollege,
            degreeName,
            degreeDegreeType,
            degreeGraduationYear,
            degreeUpdatedAt
    };

    /**
     * score rows, like degree, hang off tutor_id and have no refreshed_at or status.
     */
    public static String scoreDbRowId = "db_row_id";
    public static String scoreScoreId = "score_id";
    public static String scoreTutorId = "tutor_id";
    public static String scoreScore = "score";
    public static String scoreName = "name";
    public static String scoreUpdatedAt = "updated_at";

    /**
     * score is a real column, so fractional values survive storage. name is nullable text.
     */
    public static final String scoreCreateSql = "create table score (" +
            scoreDbRowId + " integer primary key autoincrement NOT NULL ," +
            scoreScoreId + " integer   NOT NULL ," +
            scoreTutorId + " integer   NOT NULL ," +
            scoreScore + " real   NULL ," +
            scoreName + " text   NULL ," +
            scoreUpdatedAt + " integer   NULL );";

    /**
     * Six names, in the same order as the CREATE statement.
     */
    public static final String[] scoreColumns = new String[] {
            scoreDbRowId,
            scoreScoreId,
            scoreTutorId,
            scoreScore,
            scoreName,
            scoreUpdatedAt
    };

    /**
     * user keeps three independent nullable refresh stamps, like problem_subject. It holds both an
     * integer user_id and a text uid as separate columns.
     */
    public static String userDbRowId = "db_row_id";
    public static String userRefreshedAt = "refreshed_at";
    public static String userRefreshedAtFlashcards = "refreshed_at_flashcards";
    public static String userRefreshedAtTestResults = "refreshed_at_test_results";
    public static String userUserId = "user_id";
    public static String userFirstName = "first_name";
    public static String userLastName = "last_name";
    public static String userDisplayName = "display_name";
    public static String userEmail = "email";
    public static String userIsAnonymous = "is_anonymous";
    public static String userRole = "role";
    public static String userToken = "token";
    public static String userIsClient = "is_client";
    public static String userUpdatedAt = "updated_at";
    public static String userUid = "uid";
    public static String userAvatarUrl = "avatar_url";
    public static String userRecruitmentLink = "recruitment_link";
    public static String userLogin = "login";
    public static String userClientId = "client_id";
    public static String userTutorId = "tutor_id";

    /**
     * Four columns besides the row id are NOT NULL: user_id, email, is_anonymous and is_client. An
     * insert that omits any of them fails, so an anonymous user still needs some email value.
     * client_id and tutor_id are nullable integers.
     */
    public static final String userCreateSql = "create table user (" +
            userDbRowId + " integer primary key autoincrement NOT NULL ," +
            userRefreshedAt + " integer   NULL ," +
            userRefreshedAtFlashcards + " integer   NULL ," +
            userRefreshedAtTestResults + " integer   NULL ," +
            userUserId + " integer   NOT NULL ," +
            userFirstName + " text   NULL ," +
            userLastName + " text   NULL ," +
            userDisplayName + " text   NULL ," +
            userEmail + " text   NOT NULL ," +
            userIsAnonymous + " integer   NOT NULL ," +
            userRole + " text   NULL ," +
            userToken + " text   NULL ," +
            userIsClient + " integer   NOT NULL ," +
            userUpdatedAt + " integer   NULL ," +
            userUid + " text   NULL ," +
            userAvatarUrl + " text   NULL ," +
            userRecruitmentLink + " text   NULL ," +
            userLogin + " text   NULL ," +
            userClientId + " integer   NULL ," +
            userTutorId + " integer   NULL );";

    /**
     * Twenty entries, the last array in the class, in the same order as userCreateSql.
     */
    public static final String[] userColumns = new String[] {
            userDbRowId,
            userRefreshedAt,
            userRefreshedAtFlashcards,
            userRefreshedAtTestResults,
            userUserId,
            userFirstName,
            userLastName,
            userDisplayName,
            userEmail,
            userIsAnonymous,
            userRole,
            userToken,
            userIsClient,
            userUpdatedAt,
            userUid,
            userAvatarUrl,
            userRecruitmentLink,
            userLogin,
            userClientId,
            userTutorId
    };
}
