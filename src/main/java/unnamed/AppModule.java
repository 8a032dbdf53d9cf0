/*
 * Builds the app's data-layer objects. Each method takes its collaborators as arguments and
 * returns a new instance behind an interface, and the factory classes in this package call these
 * methods once per get(). Nothing is stored between calls apart from the session info handed to
 * the constructor. Three methods resolve the unauthorized-error text from resources and pass it to
 * the object they build.
 */
package unnamed;

import android.content.Context;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.datamodel.SessionInfo;

public class AppModule
{
    private SessionInfo sessionInfo;

    public AppModule(SessionInfo sessionInfo)
    {
        this.sessionInfo = sessionInfo;
    }

    SearchApi provideSearchApi(ApiService apiService, QuerySource<Subject> querySource)
    {
        return new ItemListLoader(apiService, querySource);
    }

    SyncStore provideSyncStore(Context context,ApiService apiService, ProblemApi problemApi, Database database, TutorRequestStore tutorRequestStore, AnalyticsTracker analyticsTracker)
    {
        // The string is looked up on every call, so it follows the resource configuration in
        // effect when the object is built.
        return new UserRepositoryImpl(apiService, problemApi, database, context.getString(R.string.error_unauthorized), tutorRequestStore, analyticsTracker);
    }

    NoteRepository provideNoteRepository(Context context, ApiService apiService, ProblemApi problemApi, Database database)
    {
        return new ItemLoader(apiService, problemApi, database, context.getString(R.string.error_unauthorized));
    }

    ItemActions provideItemActions(ProblemApi problemApi, Database database)
    {
        return new ProblemStackRepository(problemApi, database);
    }

    TestRepository provideTestRepository(ProblemApi problemApi, Database database) {
        return new QuizSessionStore(problemApi, database);
    }

    ChapterRepository provideChapterRepository(Database database)
    {
        return new QuestionRepository(database);
    }

    EventListener provideEventListener(Context context, ApiService apiService, ProblemApi problemApi)
    {
        return new SubjectLoader2(apiService, problemApi, context.getString(R.string.error_unauthorized));
    }

    ActivityFilter provideActivityFilter(Context context, ProblemApi problemApi, ApiService apiService, SyncStore syncStore, AppPreferences preferences)
    {
        // Passes all five collaborators through unchanged; ActivityFilterFactory supplies them in
        // this same order.
        return new RateUsService(context, problemApi, apiService, syncStore, preferences);
    }

    Syncable<ProblemSet> provideProblemSubjectProvider(ProblemApi problemApi, Database database)
    {
        return new FlashcardSync(problemApi, database);
    }

    Syncable<Topic> provideSubjectProvider(ProblemApi problemApi, Database database)
    {
        return new SubjectSync(problemApi, database);
    }

    /**
     * One of three methods here returning Syncable<User>. This one needs only the api and the
     * database, unlike providePromoSubjectProvider, which also takes the problem store and
     * preferences.
     */
    Syncable<User> providePlainPromoSubjectProvider(ProblemApi problemApi, Database database)
    { return new PlainPromoSubjectProvider(problemApi, database);}

    Syncable<Section> provideTutorSubjectProvider(ProblemApi problemApi, Database database)
    {
        return new TutorSubjectProvider(problemApi, database);
    }

    Syncable<User> providePromoSubjectProvider(ProblemApi problemApi, Database database, ProblemRepository problemStore, AppPreferences preferences)
    {
        // isTargetedApp() is evaluated each time this method runs, and its result is passed as the
        // first constructor argument.
        return new PromoSubjectProvider(LearningToolsApplication.isTargetedApp(), problemApi, database, problemStore, preferences);
    }

    /**
     * Takes a Syncable<ProblemSet> built elsewhere, such as by provideProblemSubjectProvider, and
     * hands it to the wrapper along with the api and the database.
     */
    Syncable<User> providePromoSubjectWrapper(ProblemApi problemApi, Database database, Syncable<ProblemSet> problemSubjectSync)
    { return new PromoSubjectWrapper(problemApi, database, problemSubjectSync);}

}
