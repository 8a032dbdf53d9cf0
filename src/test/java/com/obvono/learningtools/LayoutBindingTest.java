/*
 * Robolectric checks that the app's own layouts inflate under its theme and that each view-binding
 * target finds its views. The first test lists the layout resource directory and turns each file
 * name into its R.layout constant by reflection. The second fills the bindings map through bind,
 * then allocates each target class without running its constructor and runs ButterKnife.bind
 * against a freshly inflated layout. The third inflates the two action-bar title layouts and
 * checks each view's id and type. Every inflation goes through inflater(), so each one gets a
 * fresh themed context.
 */
package com.obvono.learningtools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.apbiology.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import butterknife.ButterKnife;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every layout inflates through the app theme, and each screen's generated binding finds all the
 * views it requires, of the types it casts them to, in the layout its class inflates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutBindingTest {
  /**
   * Package prefix joined to the keys of bindings, such as "activity.DebugActivity", to form the
   * fully qualified names that Class.forName loads; nested view holders use the $ binary-name
   * form.
   */
  private static final String APP = "com.obvono.learningtools.";

  /**
   * Target class suffix mapped to its layout id, filled by bind; insertion order keeps the checks
   * in the order they are listed, and a duplicate key would replace its earlier layout.
   */
  private final Map<String, Integer> bindings = new LinkedHashMap<>();

  /**
   * Wraps the application in AppTheme so theme attributes referenced by the layouts resolve; a new
   * wrapper on each call means no two inflations share a context.
   */
  private LayoutInflater inflater() {
    return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
  }

  @Test
  public void everyLayoutInflatesThroughTheAppTheme() throws Exception {
    // R.layout also holds the support libraries' layouts; only the app's own are inflated here.
    String[] files = new File("src/main/res/layout").list();
    // Fails if the directory is missing (list returns null) or empty, either of which would
    // otherwise let the loop pass with nothing checked; the relative path is resolved against the
    // working directory.
    assertTrue(files != null && files.length > 0);
    for (String file : files) {
      // Cuts at the first dot, so row_drawer.xml gives row_drawer; getField then throws
      // NoSuchFieldException if no R.layout constant has that name.
      String name = file.substring(0, file.indexOf('.'));
      // A null parent inflates the root without layout params; an inflation error throws and fails
      // the test, while assertNotNull labels a null result with the layout name.
      View view = inflater().inflate(R.layout.class.getField(name).getInt(null), null);
      assertNotNull(name, view);
    }
  }

  @Test
  public void everyBindingFindsItsViewsInItsLayout() throws Exception {
    // Each screen class is paired with the layout it inflates; the nested ViewHolder entries
    // further down use the outer class's binary name.
    bind("activity.CreateAccountActivity", R.layout.activity_create_account);
    bind("activity.DebugActivity", R.layout.activity_debug);
    bind("activity.DiagnosticTestListDrawerActivity", R.layout.activity_diagnostic_list);
    bind("activity.FindTutorDrawerActivity", R.layout.activity_drawer);
    bind("activity.FlashcardConceptActivity", R.layout.activity_flashcard_concept);
    bind("activity.FlashcardConceptListDrawerActivity", R.layout.activity_flashcard_concept_list);
    bind("activity.FlashcardEditActivity", R.layout.activity_flashcard_edit);
    bind("activity.ImageOverlayActivity", R.layout.activity_image_overlay);
    bind("activity.LearnConceptActivity", R.layout.activity_learn_concept);
    bind("activity.LearnConceptListDrawerActivity", R.layout.activity_learn_concept_list);
    bind("activity.PracticeTestListDrawerActivity", R.layout.activity_practice_test_list);
    bind("activity.QuestionDayActivity", R.layout.activity_question_day);
    bind("activity.RecommendActivity", R.layout.activity_recommend);
    bind("activity.SelectProblemSubjectActivity", R.layout.activity_select_problem_subject);
    bind("activity.SelectTutorSubjectActivity", R.layout.activity_select_tutor_subject);
    bind("activity.ShareToFriendsActivity", R.layout.activity_share_to_friends);
    bind("activity.TutorDetailActivity", R.layout.activity_tutor_details);
    bind("activity.TutorListActivity", R.layout.activity_tutor_list);
    bind("adapter.CategoryButtonAdapter$ViewHolder", R.layout.row_category_button);
    bind("adapter.DrawerAdapter$ViewHolder", R.layout.row_drawer);
    bind("adapter.FlashCardMakerAdapter$ViewHolder", R.layout.row_flashcard_make);
    bind("adapter.HierarchyNodeAdapter$ViewHolder", R.layout.row_hierarchy_node);
    bind("adapter.RatedAdapter$ViewHolder", R.layout.row_test_rating);
    bind("adapter.SubjectSpinnerAdapter$ViewHolder", R.layout.spinner_simple);
    bind("adapter.TestTakenAdapter$ViewHolder", R.layout.row_test_taken);
    bind("adapter.TutorAdapter$ViewHolder", R.layout.row_tutor);
    bind("dialog.AboutDialog", R.layout.dialog_about);
    bind("dialog.ProfileDialog", R.layout.dialog_my_profile);
    bind("dialog.SendFeedbackDialog", R.layout.dialog_send_feedback);
    bind("fragment.FindTutorFragment", R.layout.fragment_find_tutor);
    bind("fragment.FlashcardConceptListFragment", R.layout.fragment_flashcard_concept_list);
    bind("fragment.FlashcardMakerFragment", R.layout.fragment_flashcard_maker);
    bind("fragment.LearnConceptListFragment", R.layout.fragment_learn_concept_list);
    bind("fragment.PracticeTestFragment", R.layout.fragment_practice_test);
    bind("fragment.ProblemItemListFragment", R.layout.fragment_practice_test_list);
    bind("fragment.ResultsViewFragment", R.layout.fragment_results_view);
    bind("fragment.SelectProblemSubjectFragment", R.layout.fragment_select_problem_subject);
    bind("fragment.SelectSubjectFragment", R.layout.fragment_select_subject);
    bind("fragment.TestTakenFragment", R.layout.fragment_tests_taken);
    bind("fragment.TutorDetailsFragment", R.layout.fragment_tutor_details);
    bind("fragment.TutorListFragment", R.layout.fragment_tutor_list);
    bind("fragment.TutoringSessionsFragment", R.layout.fragment_tutoring_session);

    // The targets are allocated without running their constructors: a binding only assigns
    // their view fields and listeners, and a missing view or a wrong type throws.
    Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
    // theUnsafe is a private static field, so it must be made accessible before get can read the
    // shared instance.
    unsafeField.setAccessible(true);
    Object unsafe = unsafeField.get(null);
    for (Map.Entry<String, Integer> entry : bindings.entrySet()) {
      Class<?> type = Class.forName(APP + entry.getKey());
      // allocateInstance is reached reflectively because its type is not imported; the new
      // instance keeps default field values, which is all a binding needs when it assigns views
      // and listeners.
      Object target = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
      View view = inflater().inflate(entry.getValue(), null);
      // ButterKnife.bind returns the binding's Unbinder; the class suffix labels the failure when
      // a check fails.
      assertNotNull(entry.getKey(), ButterKnife.bind(target, view));
    }
  }

  @Test
  public void actionBarViewsHoldWhatTheirOwnersLookUp() {
    // This title layout holds the app's own ids next to the support library's action-bar ids,
    // which the toolbar owners look up by those ids.
    View title = inflater().inflate(R.layout.title_svg_icon, null);
    assertTrue(title.findViewById(R.id.action_bar_icon) instanceof SvgImageView);
    assertTrue(title.findViewById(android.support.design.R.id.action_bar_title) instanceof TextView);
    assertTrue(title.findViewById(android.support.design.R.id.action_bar_subtitle) instanceof TextView);
    assertNotNull(title.findViewById(android.support.design.R.id.spacer));
    // findViewById is generic, so the assignment casts; a view of another type under this id
    // throws ClassCastException.
    Spinner spinner = title.findViewById(android.support.design.R.id.action_bar_spinner);
    // The spinner needs a background drawable from the themed inflation.
    assertNotNull(spinner.getBackground());

    // The timer title must offer the same spinner id alongside its clock icon and two time texts.
    View timer = inflater().inflate(R.layout.title_timer, null);
    assertTrue(timer.findViewById(R.id.clock_image_main) instanceof SvgImageView);
    assertTrue(timer.findViewById(R.id.time_main) instanceof TextView);
    assertTrue(timer.findViewById(R.id.time_secondary) instanceof TextView);
    assertNotNull(((Spinner) timer.findViewById(android.support.design.R.id.action_bar_spinner)).getBackground());
  }

  private void bind(String targetClass, int layout) {
    // Only records the pair; the binding is run later in everyBindingFindsItsViewsInItsLayout, in
    // insertion order.
    bindings.put(targetClass, layout);
  }
}
