/*
 * Lets the user pick a tutoring subject and an optional zip code, then hands the choice to the
 * host activity for navigation. onCreateView binds the views, injects subjectStore and userPrefs,
 * presets the zip code and starts loadSubjects. loadSubjects queries published subjects off the
 * main thread and splits them into top-level categories for the grid and child subjects for the
 * autocomplete box. Choosing from either builds a Bundle with the subject and zip code, then calls
 * navigate2, but only when the activity implements Navigator2. The location button fills the zip
 * code from the last known location once coarse-location permission is held.
 */
package com.obvono.learningtools.fragment;

import android.Manifest;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.adapter.CategoryButtonAdapter;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.datamodel.IdItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AlertHelper;
import unnamed.AnalyticsEvent.ActionType;
import unnamed.AnalyticsEvent.AnalyticsEventBuilder;
import unnamed.AnalyticsEvent.EventType;
import unnamed.AnalyticsEvent.ParamKey;
import unnamed.AnalyticsEvent.ScreenName;
import unnamed.AppModule;
import unnamed.AppPreferences;
import unnamed.DatabaseSchema;
import unnamed.IdItemAdapter;
import timber.log.Timber;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.Navigator2;
import rx.Observer;
import rx.Subscription;
import pub.devrel.easypermissions.AfterPermissionGranted;
import unnamed.ResultCallback2;
import rx.schedulers.Schedulers;
import unnamed.SearchApi;
import unnamed.Subject;
import unnamed.TextSpanUtils;

public class FindTutorFragment extends VTFragment
{
	@BindView(R.id.zip_code) EditText zipCode;
	@BindView(R.id.subject_search) AutoCompleteTextView subjectSearch;
	@BindView(R.id.clear_search) ImageView clearSearch;

	/**
	 * Filled by the inject call in onCreateView, which runs before userPrefs is read and before
	 * loadSubjects uses subjectStore.
	 */
	public SearchApi subjectStore;
	public AppPreferences userPrefs;

	private View rootView;
	private Unbinder unbinder;
	/**
	 * Read from preferences before loadSubjects; onNext compares each subject's id against it to
	 * lift that subject to the front of the grid.
	 */
	private long selectedSubjectId;
	private CategoryButtonAdapter categoryAdapter;
	/**
	 * Kept so onDestroyView can cancel a query that is still running when the view goes away.
	 */
	private Subscription subjectSubscription;

	// --------------------------------------------------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_find_tutor, container, false);

		unbinder = ButterKnife.bind(this, rootView);

		LearningToolsApplication.getInstance()
			.getAppComponent()
			.createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()))
			.inject(this);

		subjectSearch.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter here is the IdItemAdapter set in onNext, so each row is an IdItem
				// holding a child subject's display name and id.
				IdItem item = (IdItem) parent.getAdapter().getItem(position);

				// Without a Navigator2 host the tap is ignored: nothing is tracked and no screen
				// opens.
				if (getActivity() instanceof Navigator2)
				{
					Bundle args = new Bundle();
					args.putString("subjectName", item.getName());
					args.putLong("subjectId", item.getId());

					String zipcodeStr = zipCode.getText().toString();

					// A blank zip code is left out of the bundle, so the next screen finds no
					// zipCode key rather than an empty string.
					if (!TextSpanUtils.isBlank(zipcodeStr))
					{
						args.putString("zipCode", zipcodeStr);
					}

					component.track(new AnalyticsEventBuilder()

						.setScreen(ScreenName.FindTutor)
						.setEventType(EventType.Search)

						.putParam(ParamKey.Value, item.getName())

					.build());

					((Navigator2) getActivity()).navigate2(Navigator2.Screen.TutorList, args);
				}
			}
		});

		// Same navigation as the click listener above, but it sends no analytics event.
		subjectSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// new selection made
				IdItem item = (IdItem)parent.getAdapter().getItem(position);

				if (getActivity() instanceof Navigator2)
				{
					Bundle args = new Bundle();
					args.putString("subjectName", item.getName());
					args.putLong("subjectId", item.getId());

					String zipcodeStr = zipCode.getText().toString();

					if (!TextSpanUtils.isBlank(zipcodeStr))
						args.putString("zipCode", zipcodeStr);

					((Navigator2) getActivity()).navigate2(Navigator2.Screen.TutorList, args);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		subjectSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The clear icon shows only while the search box holds text: typing one letter
				// makes it visible, and deleting that letter hides it again.
				clearSearch.setVisibility(subjectSearch.getText().length() == 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s){}
		});

		// The watcher reacts only to later edits, so the icon starts hidden to match the empty
		// box.
		clearSearch.setVisibility(View.GONE);

		// Preset the zipcode if we have it
		String presetZip = userPrefs.getZipCode();
		if (!TextSpanUtils.isBlank(presetZip))
			zipCode.setText(presetZip);

		// The location button's text is drawn with this icon font from the app assets.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");

		TextView locationTarget = (TextView) rootView.findViewById(R.id.location_target);
		if (locationTarget != null)
			locationTarget.setTypeface(font);

		// Setup some rich text for the Choose Your Subject label
		SpannableString htmlTemplate =
			TextSpanUtils.applySpans(getString(R.string.choose_your_category),
				new TextSpanUtils.SpanMarker("%s", getString(R.string.your), new StyleSpan(Typeface.ITALIC), new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.TutorDetailText)))
			);

		// The label takes its text from choose_your_category, with the %s marker paired with the
		// "your" string, an italic span and the detail-text colour.
		TextView chooseSubjectLabel = (TextView) rootView.findViewById(R.id.choose_subject);
		chooseSubjectLabel.setText(htmlTemplate);

		AlertHelper.init(getActivity());

		// Retrieve the list of subjects that the user can select
		selectedSubjectId = userPrefs.getTargetSubjectId();

		// Runs last in setup because its callbacks write to subjectSearch and read
		// selectedSubjectId, and both are ready by now.
		loadSubjects();

		return rootView;
	}

	// --------------------------------------------------------------------------------------------------

	private void loadSubjects()
	{
		// Hidden again in both onCompleted and onError, so the dialog is dismissed whether the
		// query succeeds or fails.
		showProgressDialog(R.string.progress_loading);

		// Shared by the observer callbacks. subjects feeds the category grid and items feeds the
		// autocomplete list. Both grow across every onNext, and subjects reaches the grid only at
		// completion.
		final List<Subject> subjects = new ArrayList<>();
		final List<IdItem> items = new ArrayList<>();

		// Only subjects whose tutor-gallery publish column equals 1 are fetched, ordered ascending
		// by the sort column.
		String where_line = DatabaseSchema.subjectPublishTutorGallery + "=1";

		// The query runs on the io scheduler and results arrive on the main thread, which the
		// callbacks need because they touch views.
		subjectSubscription = subjectStore.searchQuestions(true, where_line, null, null, null, DatabaseSchema.subjectSortCol + " asc", null)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<List<Subject>>() {
				@Override
				public void onCompleted()
				{
					hideProgressDialog();

					// The grid adapter is built only after the stream completes, from everything
					// collected across all onNext calls.
					categoryAdapter = new CategoryButtonAdapter(getContext(), R.layout.row_category_button, subjects);

					GridView gridView = (GridView) ButterKnife.findById(rootView, R.id.gridview);
					gridView.setAdapter(categoryAdapter);
				}

				@Override
				public void onError(Throwable e)
				{
					// A failure is only logged; the grid and search box keep whatever they had,
					// and the user sees no message.
					Timber.d("e class: %s", e.getClass().getName());
					Timber.d("Subject Subscriber error: %s", e.getMessage());
					hideProgressDialog();
				}

				@Override
				public void onNext(List<Subject> subjectsList)
				{
					Subject selectedSubject = null;

					for (Subject subject : subjectsList)
					{
						// A parent id of 0 marks a top-level subject, which becomes a grid button.
						// Any other subject is a child and becomes an autocomplete entry of name
						// and id.
						if (subject.getParentId() == 0)
						{
							// The selected subject is skipped here so it is not added twice when
							// it is inserted at the front.
							if (!isSelectedSubject(subject, selectedSubjectId))
								subjects.add(subject);
						}
						else
							items.add(new IdItem(subject.getDisplayName(), subject.getId()));

						if (selectedSubjectId == subject.getId())
							selectedSubject = subject;
					}

					// If the subject was found, move it to the top of the list
					if (selectedSubject != null)
						subjects.add(0, selectedSubject);

					// Each onNext replaces the previous adapter with one built from all items
					// collected so far.
					IdItemAdapter adapter =
						new IdItemAdapter(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, items);

					subjectSearch.setAdapter(adapter);

					// The hint reports how many child subjects can be searched; for example, 42
					// items fill the search_num_subjects text with 42.
					subjectSearch.setHint(getString(R.string.search_num_subjects, items.size()));
				}
			});
	}

	// --------------------------------------------------------------------------------------------------

	private boolean isSelectedSubject(Subject subject, long subjectId)
	{
		// Matches by id alone: with subjectId 7, only a subject whose getId returns 7 is selected.
		return subjectId == subject.getId();
	}

	// --------------------------------------------------------------------------------------------------

	@Override
	public void onDestroyView()
	{
		// Cancelling first keeps a late onNext or onCompleted from reaching subjectSearch or
		// rootView after the views are unbound below.
		if (subjectSubscription != null)
			subjectSubscription.unsubscribe();

		unbinder.unbind();

		super.onDestroyView();
	}

	// --------------------------------------------------------------------------------------------------

	@OnClick(R.id.location_target)
	public void locationClicked()
	{
		requestLocationPermission();
	}

	// --------------------------------------------------------------------------------------------------

	@AfterPermissionGranted(value = 1)
	private void requestLocationPermission()
	{
		// Request code 1 matches the AfterPermissionGranted value. EasyPermissions therefore calls
		// this method again once access is granted, and that second pass takes the
		// fillZipFromLocation branch.
		String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
		if (EasyPermissions.hasPermissions(getContext(), perms))
		{
			// Already have permission, do the thing
			fillZipFromLocation();
		}
		else
		{
			// Request the permission, showing the rationale
			EasyPermissions.requestPermissions(this, getString(R.string.message_allow_location), 1, perms);
		}
	}

	// --------------------------------------------------------------------------------------------------

	private void fillZipFromLocation()
	{
		// Stays null on success; each failing branch sets it, and a non-null message at the end
		// produces the toast.
		String message = null;
		Location loc = LearningToolsApplication.getInstance().getLastLocation();

		// The tap is tracked before any lookup, so it counts even when no zip code is found.
		component.track(new AnalyticsEventBuilder()

			.setScreen(ScreenName.FindTutor)
			.setEventType(EventType.Selected)

			.setAction(ActionType.Location)

		.build());

		if (loc == null)
		{
			// When the lower-cased manufacturer contains the checked name, an emulator-specific
			// message replaces the general one.
			if (Build.MANUFACTURER.toLowerCase().contains("genymotion"))
			{
				message = getString(R.string.error_no_location_emulator);
			}
			else
			{
				message = getString(R.string.error_no_location);
			}
		}
		else
		{
			Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
			List<Address> addressList;
			try
			{
				// Asks for at most one address at the last known coordinates. The call can need
				// network access and throws IOException when the lookup fails.
				addressList = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);

				if (addressList == null)
				{
					message = getString(R.string.error_no_addresses);
				}
				else
				{
					boolean foundZip = false;
					// Takes the first address with a numeric postal code, optionally signed or
					// with a decimal part. "94103" is accepted and "SW1A 1AA" is rejected; an
					// empty list falls through to the no-zip message.
					for (Address addr : addressList)
					{
						// Only accept a numeric postal code
						if(addr.getPostalCode() != null && addr.getPostalCode().matches("-?\\d+(\\.\\d+)?"))
						{
							foundZip = true;
							zipCode.setText(addr.getPostalCode());
							break;
						}
					}

					if(!foundZip)
					{
						message = getString(R.string.error_no_zip_code);
					}
				}
			}
			catch (IOException e)
			{
				message = getString(R.string.error_location_failure,
					e.getLocalizedMessage());
			}
		}

		if (message != null)
		{
			Timber.e(message);

			// getView is null once the view is gone, so in that case a plain toast is shown
			// without touching views.
			View entryZone = getView() != null ? ButterKnife.findById(getView(), R.id.entry_zone) : null;

			if (entryZone != null)
			{
				Toast err = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
				// Places the toast under the entry zone; with left 16, top 200 and height 60 the
				// offsets are x 16 and y 260.
				err.setGravity(Gravity.TOP | Gravity.START,
					entryZone.getLeft(),
					entryZone.getTop() + entryZone.getHeight());
				err.show();
			}
			else
			{
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			}
		}

	}

	// --------------------------------------------------------------------------------------------------

	@OnItemClick(R.id.gridview) void onGridItemClick(int idx)
	{
		// idx is the grid position; when the stored subject was found, position 0 holds that
		// subject.
		Subject subject = categoryAdapter.getItem(idx);

		if (subject != null)
		{
			Timber.d("They tapped on the %s button", subject.getDisplayName());

			if (getActivity() instanceof Navigator2)
			{
				Bundle args = new Bundle();

				String zipCodeStr = zipCode.getText().toString();

				// A non-blank zip is saved so onCreateView presets it next time; a blank one
				// leaves the stored value untouched.
				if (!TextSpanUtils.isBlank(zipCodeStr))
					userPrefs.setZipCode(zipCodeStr);

				component.track(new AnalyticsEventBuilder()

					.setScreen(ScreenName.FindTutor)
					.setEventType(EventType.Selected)

					.putParam(ParamKey.SubjectName, subject.getDisplayName())
					.putParam(ParamKey.ZipCode, zipCodeStr)

				.build());

				// Unlike the autocomplete paths, this always puts the zip code in the bundle, even
				// when blank, and opens SelectTutorSubject rather than TutorList.
				args.putString("zipCode", zipCodeStr);
				args.putString("subjectName", subject.getDisplayName());
				args.putLong("subjectId", subject.getId());

				// Goto Select a subject
				((Navigator2) getActivity()).navigate2(Navigator2.Screen.SelectTutorSubject, args);
			}
		}
	}

	// --------------------------------------------------------------------------------------------------

	@OnClick(R.id.clear_search) void onClearSearchClicked()
	{
		// Emptying the text fires the watcher, which hides the clear icon again.
		subjectSearch.setText("");
	}

	// --------------------------------------------------------------------------------------------------

	@OnClick(R.id.call_tutoring)
	public void callTutoringClicked()
	{
		// Reports the FindTutor screen to a host that implements ResultCallback2; any other host
		// ignores the tap.
		if (getActivity() instanceof ResultCallback2)
		{
			((ResultCallback2)getActivity()).onResult(ScreenName.FindTutor);
		}
	}

	// --------------------------------------------------------------------------------------------------
}
