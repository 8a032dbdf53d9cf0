/*
 * Shows the tutors returned for a subject and zip code in a list, and routes row actions to other
 * screens. onCreateView injects dependencies, registers for events, shows a progress dialog and
 * asks tutorPresenter for entries. The answer arrives as an EntriesEvent or ErrorEvent, which
 * showTutors or showError handles. Taps are split two ways: a raw touch listener records the down
 * point, then the item click handler checks that point against the row's image to open a zoomed
 * overlay. The adapter calls back through the two bind methods to open tutor details or request
 * tutoring. The selected row position survives recreation through the saved instance state.
 */
package com.obvono.learningtools.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.activity.ImageOverlayActivity;
import com.obvono.learningtools.activity.RequestTutorActivity;
import com.obvono.learningtools.adapter.TutorAdapter;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.datamodel.ExpandImageInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountStore;
import unnamed.ActivityCallbacks;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.ApiService;
import unnamed.ComponentProvider;
import unnamed.ErrorCallback;
import unnamed.ListViewUtils;
import timber.log.Timber;
import unnamed.NoteRepository;
import unnamed.Navigator2;
import unnamed.ResultCallback2;
import unnamed.SyncStore;
import unnamed.TextSpanUtils;
import unnamed.Tutor;
import unnamed.ViewBinder;

public class TutorListFragment extends VTFragment implements ViewBinder, ActivityCallbacks{

    /**
     * Set by the component's inject call in onCreateView, together with registrar and
     * sessionManager.
     */
    public NoteRepository tutorPresenter;
    public ApiService registrar;
    public SyncStore sessionManager;
    @BindView(R.id.tutor_list)
    ListView listView;
    @BindView(android.R.id.empty)
    TextView emptyView;

    private Unbinder unbinder;
    private TutorAdapter adapter;
    private float imageWidth;
    private float imageHeight;
    /**
     * Coordinates of the last ACTION_DOWN relative to the list view, -1 until the first touch; the
     * item click handler reads them to tell image taps apart.
     */
    private float touchX = -1;
    private float touchY = -1;
    /**
     * Reused for every item click so the hit test allocates nothing.
     */
    private Rect hitRect = new Rect();
    private String zipCode; //Can be null
    private int[] screenLocation = new int[2];
    /**
     * Holds the action bar height minus the status bar height once onCreateView has run; used to
     * move between screen and list coordinates.
     */
    private int toolbarOffset;
    private int statusBarHeight;
    /**
     * Row views saved when details are opened; exposed by the getters so another component can
     * reach the image and name views of the tapped row.
     */
    private View selectedImageView;
    private View selectedNameView;
    /**
     * Position of the last row opened for details, or -1 if none; it is saved and restored across
     * recreation and scrolled back to after the list loads.
     */
    private int lastSelected = -1;
    /**
     * Stays null when the fragment has no arguments; when arguments exist but lack the key,
     * getLong yields 0.
     */
    private Long subjectId;
    private String subjectName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_tutor_list, container, false);
        // Binding runs before the account check, so the bound fields exist even when the method
        // returns early.
        unbinder = ButterKnife.bind(this, view);

        // Without an account the method returns before injection, registration and the data
        // request, so none of the later setup happens.
        if (AccountStore.getAccount() == null) {
            return null;
        }

        ComponentProvider provider = (ComponentProvider)getActivity();

        provider.getComponent().inject(this);

        imageWidth = getResources().getDimension(R.dimen.tutor_image_width_row);
        imageHeight = getResources().getDimension(R.dimen.tutor_image_height_row);

        if (savedInstanceState != null) {
            Timber.d("Created with savedInstanceState");
            // Restores the row to scroll back to once showTutors fills the list.
            lastSelected = savedInstanceState.getInt("lastSelected");
        }
        else {
            Timber.d("Created WITHOUT savedInstanceState");
        }

        listView.setEmptyView(emptyView);
        // Returning false leaves the event to the list, so scrolling and item clicks still work;
        // this listener only records where the finger went down.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Nothing happens unless the recorded touch point falls on the row's image; other taps
            // on the row are left to the adapter's own handling.
            Tutor tutor = adapter.getItem(position);

            boolean isImageView = false;
            ImageView image = view.findViewById(R.id.tutor_image);
            if(image != null) {
                image.getHitRect(hitRect);
                image.getLocationOnScreen(screenLocation);
                // The rectangle is rebuilt from the image's screen position, shifted up by
                // toolbarOffset, with the image's own width and height.
                hitRect.left = screenLocation[0];
                hitRect.top = screenLocation[1] - toolbarOffset;
                hitRect.right = hitRect.left + image.getWidth();
                hitRect.bottom = hitRect.top + image.getHeight();

                // Example: action bar 168px and status bar 63px give toolbarOffset 105; an image
                // at screen y 400 gives a rectangle top of 295, and a touch at list y 200 is
                // tested at 200 + 105 + 63 = 368, which falls inside if the image is at least 74px
                // tall.
                isImageView = hitRect.contains((int)touchX, (int)touchY + toolbarOffset + statusBarHeight);
            }

            if (isImageView) {
                sendTutorImageClicked(view, tutor.getProfilePath());
            }
            }
        });

        if (getArguments() != null) {
            zipCode = getArguments().getString("zipCode");
            subjectId = getArguments().getLong("subjectId");
            subjectName = getArguments().getString("subjectName");
        }

        // Registers the @Subscribe onEvent methods so the presenter's results are delivered here;
        // onDestroyView unregisters.
        registrar.register(this);

        TypedValue typedValue = new TypedValue();
        // toolbarOffset starts as the theme's action bar height in pixels, falling back to 10 when
        // the theme has no such attribute.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            toolbarOffset = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        else {
            toolbarOffset = 10;
        }

        // The status bar height is looked up by name in the platform resources; when it is found
        // it is stored and also taken off toolbarOffset.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            toolbarOffset -= statusBarHeight;
        }

        // The dialog stays up until showTutors or showError hides it.
        showProgressDialog(R.string.progress_searching);
        // Starts the search; the results come back asynchronously as events rather than as a
        // return value.
        tutorPresenter.setNoteText(subjectId,zipCode);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("lastSelected", lastSelected);
    }

    @Override
    public void onDestroyView() {
        // registrar is only set if onCreateView got past the account check and injected, hence the
        // null guard.
        if (registrar != null) {
            registrar.unregister(this);
        }

        unbinder.unbind();

        super.onDestroyView();
    }

    /**
     * The work is posted to the UI thread, and nothing happens when the fragment is no longer
     * attached to an activity.
     */
    private void showTutors(final List<Tutor> tutors) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hideProgressDialog();

                    // An empty result fills in the empty view's text and reports the zero-count
                    // plural; the list keeps whatever adapter it had before.
                    if (tutors.size() == 0) {
                        updateEmptyView();
                        if (getActivity() instanceof ErrorCallback) {
                            ErrorCallback callback = (ErrorCallback)getActivity();
                            String msg = getResources().getQuantityString(R.plurals.tutor_count, 0, 0);
                            callback.onMessage(1, msg);
                        }
                    }
                    else {
                        if (getActivity() != null) {
                            // A new adapter is built for each result set, and the fragment is
                            // passed in as the callback for row actions.
                            adapter = new TutorAdapter(getContext(), sessionManager.isSyncing(), R.layout.row_tutor, tutors, subjectId, TutorListFragment.this);
                            if (listView != null) {
                                listView.setAdapter(adapter);
                                if (lastSelected != -1) {
                                    // The scroll is delayed by 250 ms and checks listView again,
                                    // since the view may have been unbound in the meantime.
                                    listView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listView != null) {
                                                listView.smoothScrollToPosition(lastSelected);
                                            }
                                        }
                                    }, 250);
                                }
                            }
                        }

                        if (getActivity() instanceof ErrorCallback) {
                            ErrorCallback callback = (ErrorCallback)getActivity();
                            // Both quantity and format argument are the count, so, for example, 3
                            // tutors pick the plural form for 3 and insert the number 3.
                            String msg = getResources().getQuantityString(R.plurals.tutor_count, tutors.size(), tutors.size());
                            callback.onMessage(1, msg);
                        }
                    }
                }
            });
        }
    }

    private void showError(final String message) {
        Timber.e(message);
        if (getActivity() != null) {
            // With no account the hosting activity is closed instead of showing an alert.
            if (AccountStore.getAccount() == null) {
                getActivity().finish();
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // The alert title is formatted with the subject name taken from the
                        // arguments.
                        AlertHelper.showAlert(getActivity(), getString(R.string.title_activity_tutor_list, subjectName), message, true);
                    }
                });
            }
        }
    }

    /**
     * Logs a zoom event, then opens ImageOverlayActivity with the start position and size of the
     * image and the size to expand to, so the overlay can animate the image itself.
     */
    private void sendTutorImageClicked(View view, String path) {
        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.TutorList)
            .setEventType(AnalyticsEvent.EventType.Selected)
            .setAction(AnalyticsEvent.ActionType.Zoom)
            .build();
        component.sendEvent(event);

        Intent intent = new Intent(getContext(), ImageOverlayActivity.class);
        // NO_ANIMATION here, together with overridePendingTransition(0, 0) below, turns off the
        // system transition so only the overlay's own expansion is seen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ExpandImageInfo info = new ExpandImageInfo();
        int[] coordinates = new int[2];
        // The position comes from the row view passed in, while the start size comes from the row
        // image dimensions read in onCreateView.
        view.getLocationOnScreen(coordinates);
        info.x = coordinates[0];
        info.y = coordinates[1];
        info.width = (int)imageWidth;
        info.height = (int)imageHeight;
        info.expandedHeight = getContext().getResources().getDimensionPixelSize(R.dimen.tutor_image_height_expanded);
        info.expandedWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.tutor_image_width_expanded);
        info.imagePath = path;
        intent.putExtra("imageInfo", info);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    private void updateEmptyView() {
        if (emptyView != null) {

            // A blank zip code means the search covered every zip code, so a different message is
            // shown.
            if (TextSpanUtils.isBlank(zipCode)) {
                emptyView.setText(getString(R.string.message_all_zip_codes));
            }
            else {
                emptyView.setText(getString(R.string.message_no_tutors, zipCode));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoteRepository.EntriesEvent event) {
        showTutors(event.entries);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoteRepository.ErrorEvent event) {
        showError(event.message);
    }

    /**
     * Adapter callback for opening a tutor's details; ignored when the tutor is null or the
     * activity cannot navigate.
     */
    @Override
    public void bind(View view, Tutor tutor) {
        if (tutor != null) {
            if (getActivity() instanceof Navigator2) {

                //if view is available, save the views
                if (view != null) {
                    // The position is only updated when the view still maps to a list row;
                    // otherwise the previous lastSelected is kept.
                    int position = ListViewUtils.getPosition(listView, view);
                    if (position != AdapterView.INVALID_POSITION) {
                        lastSelected = position;
                    }
                    selectedImageView = view.findViewById(R.id.tutor_image);
                    selectedNameView = view.findViewById(R.id.tutor_name);
                }
                else {
                    selectedImageView = null;
                    selectedNameView = null;
                }

                // The tutor is handed to the next screen through this static field, not through
                // the extras; only the subject id goes in the bundle.
                LearningToolsApplication.appStore = tutor;

                Bundle extras = new Bundle();
                extras.putLong("subjectId", subjectId);
                Navigator2 navigator = (Navigator2)getActivity();
                navigator.navigate2(Navigator2.Screen.TutorDetails, extras);
            }
        }
    }

    /**
     * Adapter callback for the request button: when syncing it finds the tutor behind the row and
     * opens the request screen with tutor and subject ids; otherwise it reports the TutorList
     * screen through ResultCallback2.
     */
    @Override
    public void bind(View view) {
        //Request tutoring
        if (sessionManager.isSyncing()) {
            // A view that no longer maps to a row yields INVALID_POSITION and the tap is ignored.
            int position = ListViewUtils.getPosition(listView, view);
            if (position != AdapterView.INVALID_POSITION) {
                Tutor tutor = adapter.getItem(position);

                if (getActivity() instanceof Navigator2) {
                    LearningToolsApplication.appStore = tutor;
                    Bundle extras = new Bundle();
                    extras.putLong(RequestTutorActivity.tutorIdExtra, tutor.getId());
                    extras.putLong(RequestTutorActivity.subjectIdExtra, subjectId);
                    Navigator2 navigator = (Navigator2)getActivity();
                    navigator.navigate2(Navigator2.Screen.TutorRequest, extras);
                }
            }
        }
        else {
            if (getActivity() instanceof ResultCallback2) {
                ((ResultCallback2)getActivity()).onResult(AnalyticsEvent.ScreenName.TutorList);
            }
        }
    }

    public View getSelectedImageView() {
        return selectedImageView;
    }

    public View getSelectedNameView() {
        return selectedNameView;
    }
}
