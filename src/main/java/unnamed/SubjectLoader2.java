package unnamed;

import java.util.List;

/**
 * Loads the feedback topics from the server and publishes them, or an error, on the event bus,
 * tagged with the object that asked.
 */
public class SubjectLoader2 implements EventListener {
    private final ApiService eventBus;
    private final ProblemApi api;
    private final String defaultError;

    public SubjectLoader2(ApiService eventBus, ProblemApi api, String defaultError) {
        this.eventBus = eventBus;
        this.api = api;
        this.defaultError = defaultError;
    }

    @Override
    public void onEvent(final Object requester) {
        api.fetchFeedbackTypes(new ProblemApi.ResultCallback<List<SubjectName>>() {
            @Override
            public void onResult(List<SubjectName> names) {
                eventBus.publish(new DataEvent(requester, names));
            }
        }, new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                eventBus.publish(new ErrorEvent(requester, 2, message));
            }

            @Override
            public void onSuccess() {
                // The onSuccess path means the user is not authorized, as in the other loaders.
                eventBus.publish(new ErrorEvent(requester, 1, defaultError));
            }
        });
    }
}
