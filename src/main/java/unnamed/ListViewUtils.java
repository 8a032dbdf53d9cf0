package unnamed;

import android.view.View;
import android.widget.ListView;

public class ListViewUtils {

    /**
     * The adapter position of the row holding view (the row itself or any view inside it), or
     * AdapterView.INVALID_POSITION when the view is not in the list.
     */
    public static int getPosition(ListView listView, View view) {
        return listView.getPositionForView(view);
    }
}
