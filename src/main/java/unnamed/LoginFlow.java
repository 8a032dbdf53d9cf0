/*
 * Signs a user in through two asynchronous ProblemApi calls: it fetches a RequestSignature,
 * encrypts the password with it, then calls signIn. On success the User is stored, its token is
 * set on the shared ApiClient2, a LOGIN auth event is recorded, and the caller's onResult runs. On
 * each failure path the caller gets onComplete and then onError with the sign-in title.
 */
package unnamed;

import com.obvono.learningtools.apbiology.R;
import timber.log.Timber;

public class LoginFlow implements FormSubmitter {

	private final ProblemApi api;
	private final String defaultError;

	public LoginFlow(ProblemApi api, String defaultError) {
		this.api = api;
		this.defaultError = defaultError;
	}

	@Override
	public void submitForm(String email, String password, FormSubmitter.ResultCallback callback) {
		loginWithSyncTime(email, password, callback);
	}

	private void loginWithSyncTime(final String email, final String password, final FormSubmitter.ResultCallback callback) {
		// Progress is shown once at the start; the success path in authenticate calls only
		// onResult, not onComplete.
		callback.onProgress(R.string.progress_sync_time);
		api.fetchSignature(new ProblemApi.ResultCallback<RequestSignature>() {
			@Override
			public void onResult(RequestSignature result) {
				authenticate(email, StringUtil.encryptAes(password, result.getSignature()), callback);
			}
		}, new ProblemApi.CompletionCallback() {
			@Override
			public void onError(String message) {
                callback.onComplete();
                callback.onError(R.string.title_sign_in, message);
			}

			// Only onResult moves the flow on, so reaching onSuccess still ends the attempt with
			// defaultError.
			@Override
            public void onSuccess() {
                callback.onComplete();
                callback.onError(R.string.title_sign_in,defaultError);
            }
		});
	}

	private void authenticate(String email, String encryptedPassword, final FormSubmitter.ResultCallback callback) {
		api.signIn(email, encryptedPassword, new ProblemApi.ResultCallback<User>() {
			@Override
			public void onResult(User result) {
                Timber.i("Authenticate call successful");
                AccountStore.store(result);
                ApiClient2 client = RequestQueueHolder.get();
                // The token and id are null-guarded, but AccountStore.store receives the result as
                // it is.
                client.setAuthToken(result == null ? null : result.getToken());
                AccountStore.recordAuth(AccountStore.AuthType.LOGIN, result == null ? null : result.getId());
                callback.onResult(result);
			}
		}, new ProblemApi.CompletionCallback() {
			@Override
			public void onError(String message) {
                callback.onComplete();
                callback.onError(R.string.title_sign_in,message);
			}

            @Override
            public void onSuccess() {
                callback.onComplete();
                callback.onError(R.string.title_sign_in,defaultError);
            }
        });
	}
}
