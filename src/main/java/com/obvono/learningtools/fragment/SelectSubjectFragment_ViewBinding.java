/*
 * Binds the grid view for SelectSubjectFragment and forwards each item click to onGridItemClick,
 * passing only the position. unbind clears the field and the click listener and drops the target,
 * so a second call throws IllegalStateException.
 */
package com.obvono.learningtools.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class SelectSubjectFragment_ViewBinding<T extends SelectSubjectFragment> implements Unbinder {
    protected T target;
    private View gridViewClickSource;

    public SelectSubjectFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The same view backs both the field and the click handler, so one lookup serves both.
        View clickSource = Utils.findRequiredView(source, R.id.gridview, "field 'gridView' and method 'onGridItemClick'");

        target.gridView = Utils.castView(clickSource, R.id.gridview, "field 'gridView'", GridView.class);

        this.gridViewClickSource = clickSource;
        ((AdapterView<?>) clickSource).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                target.onGridItemClick(position);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gridView = null;

        ((AdapterView<?>) gridViewClickSource).setOnItemClickListener(null);
        this.gridViewClickSource = null;

        this.target = null;
    }
}
