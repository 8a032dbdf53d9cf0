/*
 * Supplies greenrobot EventBus with a precomputed table of which classes receive which event
 * types, so the bus need not scan each class by reflection. A static block fills one map at
 * class-load time through register, keyed by subscriber class. getSubscriberInfo is the single
 * lookup the bus makes per class when an object registers. Every entry lists methods named
 * onEvent, each taking one event type and delivered with ThreadMode.MAIN on the Android main
 * thread.
 */
package unnamed;

import com.obvono.learningtools.activity.DiagnosticTestListDrawerActivity;
import com.obvono.learningtools.activity.DrawerActivity;
import com.obvono.learningtools.activity.FlashcardConceptListDrawerActivity;
import com.obvono.learningtools.activity.FreeTrialActivity;
import com.obvono.learningtools.activity.LearnConceptListDrawerActivity;
import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.activity.PracticeTestListDrawerActivity;
import com.obvono.learningtools.activity.QuestionDayActivity;
import com.obvono.learningtools.activity.RecommendActivity;
import com.obvono.learningtools.activity.RequestTutorActivity;
import com.obvono.learningtools.dialog.SendFeedbackDialog;
import com.obvono.learningtools.fragment.PracticeTestFragment;
import com.obvono.learningtools.fragment.TutorListFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {

    /**
     * Filled only inside the static initializer below and only read afterwards. Keys are the exact
     * subscriber classes, not their supertypes.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {

        // EventBus resolves each named method by reflection when the subscriber registers.
        // Renaming onEvent or changing its parameter type in the class must therefore be mirrored
        // here.
        register(
                new SimpleSubscriberInfo(
                        LearnConceptListDrawerActivity.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", ObjectEvent.class, ThreadMode.MAIN),
                        }
                )
        );

        // Two onEvent overloads, one per NoteRepository event type. The bus picks the overload by
        // the posted event's class, so each type needs its own line. The true argument makes the
        // bus also use a superclass's entry if one is registered here.
        register(
                new SimpleSubscriberInfo(
                        RequestTutorActivity.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", NoteRepository.ValueEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", NoteRepository.ErrorEvent.class, ThreadMode.MAIN),
                        }
                )
        );

        // A dialog subscribes the same way as an activity, since the index only cares about the
        // class object that becomes the map key.
        register(
                new SimpleSubscriberInfo(
                        SendFeedbackDialog.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", EventListener.DataEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", EventListener.ErrorEvent.class, ThreadMode.MAIN),
                        }
                )
        );

        // Five handlers, the most of any entry: four SyncStore event types plus EmptyEvent, each a
        // separate onEvent overload on the same class.
        register(
                new SimpleSubscriberInfo(
                        DrawerActivity.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", SyncStore.RefreshEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", SyncStore.IdEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", SyncStore.ErrorEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", SyncStore.ItemLoadedEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", EmptyEvent.class, ThreadMode.MAIN),
                        }
                )
        );

        // Same single ObjectEvent handler as the concept-list entries. One posted ObjectEvent
        // reaches every one of these classes that is currently registered with the bus.
        register(
                new SimpleSubscriberInfo(
                        QuestionDayActivity.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", ObjectEvent.class, ThreadMode.MAIN),
                        }
                )
        );

        // Reacts to both SearchApi results and SyncStore payloads. SyncStore.ErrorEvent is also
        // listed for DrawerActivity and MainActivity, so one post of it reaches registered
        // instances of all three.
        register(
                new SimpleSubscriberInfo(
                        FreeTrialActivity.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", SearchApi.DataEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", SearchApi.ErrorEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", SyncStore.PayloadEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", SyncStore.ErrorEvent.class, ThreadMode.MAIN),
                        }
                )
        );

        // StringEvent has no other subscriber in this index. The SearchApi data and error events
        // are shared with FreeTrialActivity.
        register(
                new SimpleSubscriberInfo(
                        MainActivity.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", StringEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", SyncStore.ItemChangedEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", SyncStore.ErrorEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", SearchApi.DataEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", SearchApi.ErrorEvent.class, ThreadMode.MAIN),
                        }
                )
        );

        // A service rather than a UI class also subscribes here. Its inputs are the three
        // RecommendActivity action types, delivered on the main thread like every other entry.
        register(
                new SimpleSubscriberInfo(
                        RateUsService.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", RecommendActivity.NumberAction.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", RecommendActivity.NotNowAction.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", RecommendActivity.NeverAction.class, ThreadMode.MAIN),
                        }
                )
        );

        // The diagnostic and practice test list entries carry identical method lists: ObjectEvent
        // plus the TestResultsEvent nested in PracticeTestFragment.
        register(
                new SimpleSubscriberInfo(
                        DiagnosticTestListDrawerActivity.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", ObjectEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", PracticeTestFragment.TestResultsEvent.class, ThreadMode.MAIN),
                        }
                )
        );

        register(
                new SimpleSubscriberInfo(
                        PracticeTestListDrawerActivity.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", ObjectEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", PracticeTestFragment.TestResultsEvent.class, ThreadMode.MAIN),
                        }
                )
        );

        // This fragment takes NoteRepository.EntriesEvent, while RequestTutorActivity takes
        // ValueEvent. Both take NoteRepository.ErrorEvent, so one error post reaches both when
        // both are registered.
        register(
                new SimpleSubscriberInfo(
                        TutorListFragment.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", NoteRepository.EntriesEvent.class, ThreadMode.MAIN),
                                new SubscriberMethodInfo("onEvent", NoteRepository.ErrorEvent.class, ThreadMode.MAIN),
                        }
                )
        );

        register(
                new SimpleSubscriberInfo(
                        FlashcardConceptListDrawerActivity.class,
                        true,
                        new SubscriberMethodInfo[]{
                                new SubscriberMethodInfo("onEvent", ObjectEvent.class, ThreadMode.MAIN),
                        }
                )
        );

    }

    /**
     * The key is the class reported by the info itself. Registering a second entry for the same
     * class replaces the first rather than merging methods.
     */
    private static void register(SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for any class not in the map. EventBus then falls back to finding that class's
     * subscriber methods by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        return info == null ? null : info; 
    }
}
