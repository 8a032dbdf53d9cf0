/*
 * Hosts the tutor list and, when the layout has a detail container, a details pane beside it;
 * otherwise tutor details open in a separate activity. onCreate builds this activity's injection
 * component, adds or restores the fragments, and sets the title and zip-code subtitle from intent
 * extras. Fragments report back through navigate and onMessage. navigate either fills the details
 * pane or starts another activity, and onMessage merges two filter strings into the action bar
 * subtitle. The call button goes through the base class's phone-permission flow.
 */
package com.obvono.learningtools.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.TutorDetailsFragment;
import com.obvono.learningtools.fragment.TutorListFragment;

import unnamed.AccountStore;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.ComponentProvider;
import unnamed.ErrorCallback;
import unnamed.Navigator2;
import unnamed.NavigationListener;
import unnamed.TextSpanUtils;
import unnamed.UiInjector;

public class TutorListActivity extends VTActivity implements ComponentProvider, NavigationListener, ErrorCallback {
    /**
     * Subcomponent built in onCreate and handed out through getComponent; it is cleared in
     * onDestroy, so callers after destruction get null.
     */
    private UiInjector component;
    private TutorListFragment listFragment;
    private TutorDetailsFragment detailsFragment;
    /**
     * Non-null only when the layout includes a detail pane, so its presence is what marks the
     * two-pane layout.
     */
    private FrameLayout detailContainer;
    private TextView selectTutorView;
    private String subjectName;
    /**
     * Last values sent by onMessage with type 1 and type 2; both are kept so each message can
     * rebuild the subtitle from the pair.
     */
    private String firstFilter;
    private String secondFilter;

    @Override
    public UiInjector getComponent() {
        return component;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers the screen with sendScreenView on; the handleFirstLaunch override below then
        // sends its View event on each start.
        setTrackedScreen(AnalyticsEvent.ScreenName.TutorList);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_list);
        ButterKnife.bind(this);

        // The base onCreate has already tried to restore the last signed-in user, so reaching here
        // with none means there is no session to show.
        if (AccountStore.getCurrentUser() == null) {
            // No current user, so quit the activity
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // initActionBar must run first so the custom action bar icon exists; onSubtitleChanged
        // then uses the string as the SVG icon name and makes the icon visible.
        initActionBar();
        onSubtitleChanged("find_a_tutor.svg");

        // Built only after the user check, so an activity that finishes early never creates a
        // component.
        component = LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()));
        component.inject(this);

        // On recreation the fragment manager restores the fragments, but listFragment is not
        // looked up again. It stays null, so navigate falls back to a plain activity
        // start without the shared-element transition.
        if (savedInstanceState != null) {
            // detailsFragment is looked up again because navigate relies on it to choose the
            // two-pane path.
            detailsFragment = (TutorDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
            if (detailsFragment != null) {
                // Handle Rotation
                detailContainer = (FrameLayout)findViewById(R.id.detail_fragment);
                if (detailContainer != null) {
                    selectTutorView = (TextView)findViewById(R.id.select_tutor);
                    getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment, detailsFragment).commit();
                }
            }
        } else {
            // Create the list fragment and add it to the activity
            // using a fragment transaction.
            listFragment = new TutorListFragment();
            // The list fragment gets the same extras as this activity, such as subjectName and
            // zipCode.
            listFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, listFragment).commit();

            detailContainer = (FrameLayout)findViewById(R.id.detail_fragment);
            // An empty details fragment is added up front; navigate later reloads it in place
            // rather than starting a new activity.
            if (detailContainer != null) {
                selectTutorView = (TextView)findViewById(R.id.select_tutor);
                detailsFragment = new TutorDetailsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment, detailsFragment).commit();
            }
        }

        subjectName = getIntent().getStringExtra("subjectName");
        String zipCode = getIntent().getStringExtra("zipCode");
        // The zip code, if given, becomes the initial subtitle; a later onMessage call replaces
        // it.
        if (!TextSpanUtils.isBlank(zipCode)) {
            setSubtitle2(zipCode);
        }
        // Example: subjectName "Biology" is formatted into the title string, while a null or blank
        // name falls back to the all-subjects title.
        if (!TextSpanUtils.isBlank(subjectName)) {
            setTitle2(getString(R.string.title_activity_tutor_list, subjectName));
        } else {
            setTitle2(getString(R.string.title_activity_tutor_list_all));
        }
    }

    @Override
    protected void handleFirstLaunch() {
        // Replaces the base View event so it carries the subject name, and sends it on every start
        // regardless of sendScreenView.
        analytics.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(screen)
                .setEventType(AnalyticsEvent.EventType.View)
                .putParam(AnalyticsEvent.ParamKey.SubjectName, subjectName)
                .build());
    }

    @Override
    protected void onDestroy() {
        component = null;
        super.onDestroy();
    }

    @Override
    public void navigate(Navigator2.Screen screen, Bundle data) {
        if (screen == Navigator2.Screen.TutorDetails) {
            // A null detailsFragment means a single-pane layout, so the details open in their own
            // activity.
            if (detailsFragment == null) {
                Intent intent = new Intent(this, TutorDetailActivity.class);
                if (data != null) {
                    intent.putExtras(data);
                }
                // The shared-element transition needs API 21 and the list fragment's selected
                // views; the image view decides the path, and the name view is paired with it as
                // is.
                if (Build.VERSION.SDK_INT >= 21 && listFragment != null) {
                    View tutorImage = listFragment.getSelectedImageView();
                    View tutorName = listFragment.getSelectedNameView();
                    if (tutorImage != null) {
                        Pair<View, String> p1 = Pair.create(tutorImage, getString(R.string.trans_tutor_image));
                        Pair<View, String> p2 = Pair.create(tutorName, getString(R.string.trans_tutor_name));
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, p1, p2);
                        startActivity(intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }
            } else {
                // Two-pane case: reveal the pane, hide the select-a-tutor placeholder and load the
                // chosen tutor from the same bundle.
                detailContainer.setVisibility(View.VISIBLE);
                selectTutorView.setVisibility(View.GONE);
                detailsFragment.reloadTutor(data);
            }
        } else if (screen == Navigator2.Screen.TutorRequest) {
            Intent intent = new Intent(this, RequestTutorActivity.class);
            if (data != null) {
                intent.putExtras(data);
            }
            startActivity(intent);
        }
    }

    @OnClick(R.id.call_tutoring)
    public void callVtClicked() {
        onResult(AnalyticsEvent.ScreenName.TutorList);
    }

    @Override
    public void onMessage(int type, String data) {
        if (type == 1) {
            firstFilter = data;
        } else if (type == 2) {
            secondFilter = data;
            if (detailContainer != null) {
                // Show details in two-panel layout
                detailContainer.setVisibility(View.VISIBLE);
                selectTutorView.setVisibility(View.GONE);
            }
        }
        // With only one filter set, the subtitle shows that one; with both, it shows "first -
        // second", so "Grade 9" and "Online" become "Grade 9 - Online". With neither, the subtitle
        // is set to null, which setSubtitle2 hides.
        if (!TextSpanUtils.isBlank(firstFilter) || !TextSpanUtils.isBlank(secondFilter)) {
            if (TextSpanUtils.isBlank(firstFilter)) {
                setSubtitle2(secondFilter);
            } else if (TextSpanUtils.isBlank(secondFilter)) {
                setSubtitle2(firstFilter);
            } else {
                setSubtitle2(firstFilter + " - " + secondFilter);
            }
        } else {
            setSubtitle2(null);
        }
    }
}
