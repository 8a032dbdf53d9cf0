/*
 * Static helpers for problem sets: they collect each entry's ProblemQuestion, build a display
 * title, and build a SQL where clause for a user's rows whose flashcard-stack column is 1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemUtils {

	/**
	 * A null set or a null entry list yields an empty list; otherwise there is one element per
	 * entry, in order.
	 */
	public static List<ProblemQuestion> collectTopics(ProblemSet ps) {
		List<ProblemQuestion> topics = new ArrayList<ProblemQuestion>();
		if (ps != null) {
			List<ProblemSetProblem> psps = ps.getProblemSetProblems();
			if (psps != null) {
				for (ProblemSetProblem psp : psps) {
					topics.add(psp.getProblemQuestion());
				}
			}
		}
		return topics;
	}

	public static String formatTitle(ProblemSet ps) {
		String title = "";
		if (ps == null) {
			title = "";
		} else {
			title = ps.getDisplayName();
			Topic e = ps.getSubjectNode();
			if (e != null) {
				String es = null;
				if (e.getSubject() != null) {
					es = e.getSubject();
				}
				// Prefix the subject unless the title already mentions it
				if (es != null) {
					if (!title.contains(es)) {
						// For example, subject "Math" with title "Algebra" gives "Math Algebra",
						// while the title "Math Algebra" stays as it is.
						title = String.format("%s %s", es, title);
					}
				}
			}
		}
		return title;
	}

	public static String buildWhereClause(long userId, Long itemId) {
		StringBuilder where = new StringBuilder();
		where.append("1=1")
				.append(" AND ")
				.append(DatabaseSchema.problemCreatedBy)
				.append("=")
				.append(userId)
				.append(" AND ")
				.append(DatabaseSchema.problemIsFlashcardStack)
				.append("=1");

		if (itemId != null) {
			where.append(" AND ")
					.append(DatabaseSchema.problemProblemId)
					.append("=")
					.append(itemId);
		}
		return where.toString();
	}
}
