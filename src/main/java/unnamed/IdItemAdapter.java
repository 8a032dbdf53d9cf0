/*
 * Shows IdItem names as simple one-line list rows and narrows them with a search filter. The full
 * list and the shown list start as the same list. ItemFilter computes a new shown list from the
 * full list, and publishResults swaps it in and refreshes the view. getCount, getItem and getView
 * all read the shown list, so positions follow the filtered order.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obvono.learningtools.datamodel.IdItem;

import java.util.ArrayList;
import java.util.List;

public class IdItemAdapter extends ArrayAdapter implements Filterable {
	private List<IdItem> items;
	private List<IdItem> filteredItems;
	private LayoutInflater inflater;

	@Override
	public Object getItem(int location) {
		return getItemAt(location);
	}

	public IdItemAdapter(Context context, int resource, int textViewResourceId, List items) {
		super(context, resource, textViewResourceId, items);
		this.items = items;
		this.filteredItems = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	public IdItem getItemAt(int index) {
		return filteredItems.get(index);
	}

	/**
	 * Uses the position as the id, so the same item's id changes whenever the filter changes.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * When given a recycled row, reuses it along with its cached ViewHolder, which avoids a new
	 * inflate and findViewById for every row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(filteredItems.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView label;
	}

	private ItemFilter filter = new ItemFilter();


	class ItemFilter extends Filter {

		private StringSimilarity similarity = new StringSimilarity();

		private ItemFilter() {
		}

		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			String filterString;
			if (constraint == null) {
				filterString = null;
			} else {
				filterString = constraint.toString().toLowerCase();
			}

			Filter.FilterResults results = new Filter.FilterResults();
			List<IdItem> filteredItems;

			// A blank filter returns the full list instance itself, which restores every item.
			if (TextSpanUtils.isBlank(filterString)) {
				filteredItems = items;
			} else {
				filteredItems = new ArrayList<IdItem>();
				int rank = 0;
				for (IdItem item : items) {
					if (item.getName().toLowerCase().contains(filterString)) {
						// Exact match
						filteredItems.add(rank, item);
						rank++;
					} else {
						// Fuzzy match
						String[] names = item.getName().split(" "); // Words in the name
						// Each space-separated word of the name is scored against the lowercased
						// filter. The first word scoring above 0.7 adds the item once and stops
						// the check for that item.
						for (String name: names) {
							if (similarity.similarity(name, filterString) > 0.7) {
								filteredItems.add(item);
								break;
							}
						}
					}
				}
			}
			results.values = filteredItems;
			results.count = filteredItems.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
			filteredItems = (List<IdItem>)results.values;
			// A null result falls back to the full list, so getCount never reads a null list.
			if (filteredItems == null) {
				filteredItems = items;
			}
			notifyDataSetChanged();
		}

	}
}
