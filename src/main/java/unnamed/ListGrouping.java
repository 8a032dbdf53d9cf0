/*
 * Static helpers that group sections by parent id and problem sets by subject node id, sort
 * sections, and turn a section's children or a list of sections into other item types.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListGrouping {

	public static Map<Long, Set<Section>> groupById(List<Section> notes) {
		Map<Long, Set<Section>> notesById = new HashMap<Long, Set<Section>>();
		// Null sections are skipped. Sections go into a HashSet for each parent id, so sections
		// that are equal by equals() collapse into one entry.
		for (Section n : notes) {
			if (n != null) {
				long parentId = n.getParentId();
				Set<Section> ids = notesById.get(parentId);
				if (ids == null) {
					ids = new HashSet<Section>();
				}
				ids.add(n);
				notesById.put(parentId, ids);
			}
		}
		return notesById;
	}

	/**
	 * Keys are each set's subject node id; the grouping itself is done by ListUtils.groupBy.
	 */
	public static Map<Long, List<ProblemSet>> groupByKey(List<ProblemSet> psc) {
		Map<Long, List<ProblemSet>> groups = ListUtils.groupBy(psc, new ListUtils.GroupKeySelector<ProblemSet>() {

			@Override
			public Long select(ProblemSet value) {
				return value.getSubjectNodeId();
			}
		});
		return groups;
	}
	
	public static List<Section> sortedCopy(Set<Section> notes) {
		List<Section> items = null;
		// A null set returns null rather than an empty list.
		if (notes != null) {
			items = new ArrayList<Section>(notes);
			Collections.sort(items, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareSections((Section) o1, (Section) o2);
				}

				// Orders by parent id, then by name
				public int compareSections(Section n1, Section n2) {
					// The sign of the parent id difference decides first, so parents 3 and 5 give
					// -1. Equal parents fall back to name order.
					return n1.getParentId() - n2.getParentId() > 0l ? 1 : n1.getParentId() - n2.getParentId() < 0l ? -1
							: n1.getName().compareTo(n2.getName());
				}
			});
		}
		return items;
	}

	public static List<ProblemQuestion> getItemList(Section n) {
		List<ProblemQuestion> canonicalSubjectList = new ArrayList<ProblemQuestion>(n.getChildren().size());
		// Adds one entry per child, keeping the child order.
		for (ListEntry e : n.getChildren()) {
			canonicalSubjectList.add(e.getProblemQuestion());
		}
		return canonicalSubjectList;
	}

	public static List<ScoredItem> wrapAll(List<Section> newSections) {
		List<ScoredItem> items = new ArrayList<ScoredItem>(newSections.size());
		for (Section n : newSections) {
			items.add(new AttemptItem(n));
		}
		return items;
	}

}
