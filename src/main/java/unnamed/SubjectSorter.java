/*
 * Builds ordered subject lists for a tutor. collectSubjects gathers each enrollment's Subject into
 * a new list, and each public method sorts that list with one of the two comparators. sortSubjects
 * orders by sortCol and then displayName, and can pin one subject, matched by id, to the front.
 * sortSubjectsByName orders by displayName alone. The tutor's own enrollment list is never
 * reordered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SubjectSorter
{
	/**
	 * Orders by ascending sortCol, comparing the values directly rather than subtracting them, and
	 * breaks ties by displayName.
	 */
	private static final Comparator<Subject> sortByColumn = new Comparator()
    {
        @Override
        public int compare(Object object1, Object object2)
        {
            return compareByColumn((Subject) object1, (Subject) object2);
        }

        public int compareByColumn(Subject subject1, Subject subject2)
        {
            // Example: sortCol 1 against 2 gives -1. Two subjects with sortCol 3 named "Biology"
            // and "Algebra" give a positive result, so Algebra comes first. compareTo is
            // case-sensitive, so "Zoo" sorts before "apple".
            return subject1.getSortCol() < subject2.getSortCol()? -1 : subject1.getSortCol() > subject2.getSortCol()? 1 : subject1.getDisplayName().compareTo(subject2.getDisplayName());
        }
    };
	private static final Comparator<Subject> sortByName = new Comparator()
    {
        @Override
        public int compare(Object object1, Object object2)
        {
            return compareByName((Subject) object1, (Subject) object2);
        }

        public int compareByName(Subject subject1, Subject subject2)
        {
            // Uses the same case-sensitive compareTo as the tie-break above, so every display name
            // must be non-null.
            return subject1.getDisplayName().compareTo(subject2.getDisplayName());
        }
    };

	/**
	 * Linear scan that returns the first subject with the given id, or null if none matches.
	 */
	private static Subject findSubject(long subjectId, List<Subject> subjects)
	{
		Iterator<Subject> iterator = subjects.iterator();
        Subject subject;
		while (iterator.hasNext())
        {
            subject = iterator.next();
            if (subject.getId() == subjectId)
				return subject;
        }

		subject = null;
		return subject;
	}

	private static List<Subject> collectSubjects(Tutor tutor)
	{
		List<Subject> list = new ArrayList<>();
		// A tutor whose enrollments were never set yields an empty list rather than null.
		if (tutor.getEnrollments() != null)
		{
			for (Enrollment enrollment : tutor.getEnrollments())
			{
                // Each enrollment must have its subject attached before sorting, because both
                // comparators dereference every element.
                list.add(enrollment.getSubject());
			}

		}
		return list;
	}

	// Sorts by sort column; the selected subject, if present, is moved to the front.
	public static List<Subject> sortSubjects(Tutor tutor, final Long selectedId)
	{
		List list = collectSubjects(tutor);
        List result;
        if (selectedId != null)
        {
            // Keeps every subject whose id differs from selectedId; if several subjects share that
            // id, all of them are dropped here.
            result = ListUtils.filter(list, new ListUtils.IndexedPredicate<Subject>()
            {

                @Override
                public boolean test(Subject subject, int index)
                {
                    return subject.getId() != selectedId.longValue();
                }
            });
            // The lookup runs on the unfiltered list, so only the first subject with the selected
            // id comes back.
            Subject subject = findSubject(selectedId.longValue(), list);
            // Sorting the others before inserting keeps the pinned subject at index 0 whatever its
            // sortCol.
            Collections.sort(result, sortByColumn);
            // If selectedId matches nothing, the result is the sorted list with no pinned entry.
            // Example: A sortCol 2, B 1 and C 3 with C selected gives C, B, A.
            if (subject != null)
				result.add(0, subject);
        }
		else
        {
            Collections.sort(list, sortByColumn);
            result = list;
        }
		return result;
	}

	/**
	 * Orders by displayName alone; sortCol is ignored here.
	 */
	public static List<Subject> sortSubjectsByName(Tutor tutor)
	{
		List list = collectSubjects(tutor);
		Collections.sort(list, sortByName);
		return list;
	}

}
