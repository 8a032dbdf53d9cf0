/*
 * Binds DrawerActivity's shared views and listeners. The constructor looks up five views and
 * assigns them to the activity's fields. It routes debounced clicks on the version label to
 * versionClicked, and item clicks on the drawer list to drawerListClicked with the tapped
 * position. It keeps the two views that carry listeners so that unbind can detach them. unbind
 * nulls the fields and the target, and a second call throws.
 */
package com.obvono.learningtools.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DrawerActivity_ViewBinding<T extends DrawerActivity> implements Unbinder {
    /**
     * Protected so that subclass binders can read it; subclasses must copy it before calling
     * super.unbind, which nulls it.
     */
    protected T target;

    private View versionView;
    private View drawerListView;

    public DrawerActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A single lookup serves both the field and the click method; castView then checks that
        // the view is a TextView.
        view = Utils.findRequiredView(source, R.id.version_label, "field 'versionLabel' and method 'versionClicked'");
        target.versionLabel = Utils.castView(view, R.id.version_label, "field 'versionLabel'", TextView.class);
        versionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.versionClicked();
            }
        });
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.appTitle = Utils.findRequiredViewAsType(source, R.id.app_title, "field 'appTitle'", TextView.class);
        target.appTitleSep = Utils.findRequiredView(source, R.id.app_title_sep, "field 'appTitleSep'");
        view = Utils.findRequiredView(source, R.id.drawer_list, "field 'drawerList' and method 'drawerListClicked'");
        target.drawerList = Utils.castView(view, R.id.drawer_list, "field 'drawerList'", ListView.class);
        drawerListView = view;
        // The local name shadows the field. The cast to AdapterView is needed because item-click
        // listeners live on AdapterView rather than View.
        AdapterView drawerListView = (AdapterView) view;
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.drawerListClicked(position);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A cleared target marks the bindings as already released, so unbinding twice fails here.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.versionLabel = null;
        target.drawerLayout = null;
        target.appTitle = null;
        target.appTitleSep = null;
        target.drawerList = null;

        versionView.setOnClickListener(null);
        versionView = null;
        ((AdapterView) drawerListView).setOnItemClickListener(null);
        drawerListView = null;

        this.target = null;
    }
}
