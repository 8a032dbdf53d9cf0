/*
 * Shows the tutor held in LearningToolsApplication.appStore: photo, name, statement, interests,
 * scores, degrees and sorted subjects. It also offers a collapsible about text and a request
 * button. onCreateView returns no view without a current user; otherwise it fills the sections,
 * measures the about text to decide whether it can expand, and replays a saved expanded state. The
 * request button goes to the tutor request screen when syncStore.isSyncing() is true and otherwise
 * hands off to the activity's ResultCallback2. reloadTutor refills the same views for a new
 * subject and scrolls back to the top.
 */
package com.obvono.learningtools.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.activity.ImageOverlayActivity;
import com.obvono.learningtools.activity.RequestTutorActivity;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.datamodel.ExpandImageInfo;

import unnamed.AccountStore;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.EducationRecord;
import unnamed.ErrorCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.Navigator2;
import unnamed.ResultCallback2;
import unnamed.RoundedCornersTransform;
import unnamed.ScoreEntry;
import unnamed.Subject;
import unnamed.SubjectSorter;
import unnamed.SyncStore;
import unnamed.Tutor;

public class TutorDetailsFragment extends VTFragment {
  public SyncStore syncStore;
  @BindView(R.id.tutor_name) TextView nameText;
  @BindView(R.id.tutor_about) TextView aboutText;
  @BindView(R.id.tutor_hobbies) TextView hobbiesText;
  @BindView(R.id.tutor_scores) TextView scoresText;
  @BindView(R.id.tutor_education) TextView educationText;
  @BindView(R.id.tutor_subjects) TextView subjectText;
  @BindView(R.id.tutor_image) ImageView tutorImage;
  @BindView(R.id.request_button) Button requestButton;
  @BindView(R.id.expand_arrow) SvgImageView expandArrow;
  @BindView(android.support.design.R.id.scrollView) ScrollView scrollView;
  /**
   * Collapsed line count for the about text; the default of 4 is replaced from resources in
   * onCreateView before it is used.
   */
  private int minLineCount = 4;
  /**
   * Set once in onCreateView; when false, onExpandClicked does nothing.
   */
  private boolean isExpandable;
  private boolean isExpanded;
  /**
   * Alternates between 0 and 180 so each toggle turns the arrow half a turn from where it stopped.
   */
  private int arrowRotation = 0;
  /**
   * Sent to the request screen; it stays 0 when the arguments lack it.
   */
  private long subjectId;
  /**
   * Kept so that the zoom overlay can load the same image.
   */
  private String tutorImageUrl;

  private Unbinder unbinder;

  @Override public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_tutor_details, container, false);
    unbinder = ButterKnife.bind(this, view);
    LearningToolsApplication.getInstance().getAppComponent()
        .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

    // user struct check
    if (AccountStore.getCurrentUser() == null) {
      // No view is returned, so none of the setup below runs.
      return null;
    }

    // The logo is optional in the layout and is tinted only when present.
    ImageView prepImageLogo = ButterKnife.findById(view, R.id.media_logo);
    if (prepImageLogo != null) {
      prepImageLogo.setColorFilter(
          ContextCompat.getColor(getContext(), R.color.TutorAlternateTitleText), PorterDuff.Mode.MULTIPLY);
    }

    minLineCount = getContext().getResources().getInteger(R.integer.tutor_min_line_count);

    // extras
    Bundle extras = getArguments();
    if (extras != null) {
      subjectId = extras.getLong("subjectId", 0);
    }

    // When no sync is in progress, the button takes the call label that matches onRequestClicked's
    // ResultCallback2 branch.
    if (!syncStore.isSyncing()) {
      requestButton.setText(R.string.button_tutor_call);
    }

    Tutor tutor = LearningToolsApplication.appStore;
    if (tutor != null) {
      populateTutor(tutor);
    }

    // A non-zero result means the collapsed and expanded measurements differ, so the arrow stays
    // visible.
    isExpandable = countHiddenLines(aboutText) != 0;
    if (!isExpandable) {
      expandArrow.setVisibility(View.GONE);
    }

    // restore state if previously paused
    if (savedInstanceState != null) {
      // Replayed through onExpandClicked so the arrow, the line limit and the analytics all follow
      // one path; this has to come after isExpandable is set, or the toggle would be ignored.
      if (savedInstanceState.getBoolean("expanded", false)) {
        onExpandClicked();
      }
    }

    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");

    TextView iconText = view.findViewById(R.id.education_icon);
    // The other three icons are looked up only when the education icon exists, so a layout with
    // that icon must contain all four.
    if (iconText != null) {
      iconText.setTypeface(tf);

      iconText = view.findViewById(R.id.score_icon);
      iconText.setTypeface(tf);

      iconText = view.findViewById(R.id.hobbies_icon);
      iconText.setTypeface(tf);

      iconText = view.findViewById(R.id.subjects_icon);
      iconText.setTypeface(tf);
    }

    return view;
  }

  /**
   * Read back in onCreateView, which toggles the text open again.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // need to remember state (expanded)
    outState.putBoolean("expanded", isExpanded);
  }

  /**
   * extras must be non-null. Only the subject and the content change; the expansion state is left
   * as it was.
   */
  public void reloadTutor(Bundle extras) {
    subjectId = extras.getLong("subjectId", 0);
    Tutor tutor = LearningToolsApplication.appStore;
    if (tutor != null) {
      populateTutor(tutor);

      // scroll back to the top once the new content has been laid out
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
          }
        }
      }, 250);
    }
  }

  @Override public void onDestroyView() {
    unbinder.unbind();

    super.onDestroyView();
  }

  /**
   * While syncing, the request screen gets the stored tutor's id and the current subjectId, so
   * appStore must be non-null here.
   */
  @OnClick(R.id.request_button) void onRequestClicked() {
    if (syncStore.isSyncing()) {
      if (getActivity() instanceof Navigator2) {
        Bundle extras = new Bundle();
        extras.putLong(RequestTutorActivity.tutorIdExtra,
            LearningToolsApplication.appStore.getId());
        extras.putLong(RequestTutorActivity.subjectIdExtra, subjectId);
        ((Navigator2) getActivity()).navigate2(Navigator2.Screen.TutorRequest, extras);
      }

    } else if (getActivity() instanceof ResultCallback2) {
      ((ResultCallback2) getActivity()).onResult(AnalyticsEvent.ScreenName.TutorProfile);
    }
  }

  @OnClick(R.id.tutor_image) void onTutorImageClicked() {
    component.track(new AnalyticsEvent.AnalyticsEventBuilder()
        .setScreen(AnalyticsEvent.ScreenName.TutorProfile)
        .setEventType(AnalyticsEvent.EventType.Selected)
        .setAction(AnalyticsEvent.ActionType.Zoom)
        .build());

    Intent intent = new Intent(getContext(), ImageOverlayActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

    // The image's on-screen position, its current size and the expanded target size are handed to
    // the overlay activity.
    ExpandImageInfo imageInfo = new ExpandImageInfo();
    int[] location = new int[2];
    tutorImage.getLocationOnScreen(location);
    imageInfo.x = location[0];
    imageInfo.y = location[1];
    imageInfo.width = tutorImage.getWidth();
    imageInfo.height = tutorImage.getHeight();
    imageInfo.expandedHeight = getContext().getResources().getDimensionPixelSize(R.dimen.tutor_image_height_expanded);
    imageInfo.expandedWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.tutor_image_width_expanded);
    imageInfo.imageUrl = tutorImageUrl;

    intent.putExtra("imageInfo", imageInfo);
    getActivity().startActivity(intent);
    // Together with FLAG_ACTIVITY_NO_ANIMATION, this suppresses the system transition in both
    // directions.
    getActivity().overridePendingTransition(0, 0);
  }

  @OnClick({R.id.tutor_about, R.id.expand_arrow}) void onExpandClicked() {
    if (isExpandable) {
      isExpanded = !isExpanded;

      // rotate the arrow
      ObjectAnimator oa = ObjectAnimator
          .ofFloat(expandArrow, "rotation", arrowRotation, arrowRotation + 180);
      oa.setDuration(200);
      oa.start();
      // Starting from 0, the arrow animates 0 to 180 and 180 is stored; the next toggle animates
      // 180 to 360 and stores 0, which looks the same as 360.
      arrowRotation = (arrowRotation + 180) % 360;

      // open or collapse about text
      int maxLines = 0;
      if (isExpanded) {
        // 200 serves as the effectively unlimited line count, the same value countHiddenLines
        // measures with.
        maxLines = 200;

        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.TutorProfile)
            .setEventType(AnalyticsEvent.EventType.Selected)
            .setAction(AnalyticsEvent.ActionType.Expand)
            .build());
      } else {
        maxLines = minLineCount;

        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.TutorProfile)
            .setEventType(AnalyticsEvent.EventType.Selected)
            .setAction(AnalyticsEvent.ActionType.Collapse)
            .build());
      }

      // With a single target value, ObjectAnimator reads the starting maxLines from the view, so
      // the text grows or shrinks from its current limit.
      ObjectAnimator anim = ObjectAnimator.ofInt(aboutText, "maxLines", maxLines);
      anim.setDuration(200).start();
    }
  }

  private void populateTutor(Tutor tutor) {
    tutorImageUrl = tutor.getProfilePath();
    // The radius and margin feed the rounded-corner transform applied to the loaded photo.
    int radius = getResources().getInteger(R.integer.round_image_radius);
    int margin = getResources().getInteger(R.integer.round_image_margin);

    Glide.with(getContext())
        .load(tutorImageUrl)
        .placeholder(R.drawable.missing_tutor)
        .transform(new BitmapTransformation[]{new RoundedCornersTransform(getContext(), radius, margin)})
        .into(tutorImage);

    nameText.setText(tutor.getFirstName());

    aboutText.setText(tutor.getPersonalStatement());

    // hobbies
    hobbiesText.setText(tutor.getInterests());

    // scores
    StringBuilder text = new StringBuilder();
    for (ScoreEntry scores : tutor.getScores()) {
      text.append(scores.getName()).append(": ").append((int) scores.getScore()).append('\n');
    }
    // Each section's trailing separator is trimmed: one character for the single newline after
    // scores and subjects, two for the blank line after degrees.
    setSectionText(scoresText, text, 1);

    // degrees
    text = new StringBuilder();
    for (EducationRecord edu : tutor.getDegrees()) {
      text.append(edu.getCollege()).append(" - ").append(edu.getDegreeType()).append(", ")
          .append(edu.getName()).append("\n\n");
    }
    setSectionText(educationText, text, 2);

    if (getActivity() instanceof ErrorCallback) {
      ((ErrorCallback) getActivity())
          .onMessage(2, tutor.getFirstName());
    }

    // subjects
    text = new StringBuilder();
    // Subjects are listed in name order, one per line.
    for (Subject e : SubjectSorter.sortSubjectsByName(tutor)) {
      text.append(e.getDisplayName()).append('\n');
    }
    setSectionText(subjectText, text, 1);
  }

  /**
   * Cuts the separator only when the text is longer than it, for example "SAT: 1500\n" becomes
   * "SAT: 1500". An empty builder is left untouched and then gets the no-data message.
   */
  private void setSectionText(TextView textView, StringBuilder text, int charsToRemove) {
    if (text.length() > charsToRemove) {
      text.setLength(text.length() - charsToRemove);
    }

    if (text.length() == 0) {
      text.append(getString(R.string.tutor_no_data));
    }

    textView.setText(text.toString());
  }

  /**
   * Measures the height difference between the collapsed and the fully expanded text view.
   *
   * @param textView to evaluate
   * @return collapsed height minus expanded height, 0 if nothing is hidden
   */
  private int countHiddenLines(TextView textView) {
    textView.setLines(minLineCount);
    textView.measure(
        View.MeasureSpec.makeMeasureSpec(textView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
    int collapsedHeight = textView.getMeasuredHeight();

    textView.setLines(200);
    textView.measure(
        View.MeasureSpec.makeMeasureSpec(textView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
    // Resetting to the collapsed count after the second measurement leaves the view collapsed for
    // display.
    textView.setLines(minLineCount);

    return (collapsedHeight - textView.getMeasuredHeight());
  }
}
