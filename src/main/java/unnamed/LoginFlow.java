package unnamed;

public class LoginFlow implements FormSubmitter {

	private final ProblemApi api;
	private final String defaultError;

	public LoginFlow(ProblemApi api, String defaultError) {
		this.api = api;
		this.defaultError = defaultError;
	}

	@Override
	public void submitForm(String email, String password, FormSubmitter.SubmitCallback callback) {
		loginWithSyncTime(email, password, callback);
	}

	private void loginWithSyncTime(final String email, final String password, final FormSubmitter.SubmitCallback callback) {
		callback.showProgress(R.string.progress_sync_time);
		api.fetchSignature(new ProblemApi.ResultCallback<RequestSignature>() {
			@Override
			public void onResult(RequestSignature result) {
				authenticate(email, StringUtil.encryptAes(password, result.getSignature()), callback);
			}
		}, new ProblemApi.CompletionCallback() {
			@Override
			public void onError(String message) {
                callback.hideProgress();
                callback.showError(R.string.title_sign_in, message);
			}

			@Override
            public void onSuccess() {
                callback.hideProgress();
                callback.showError(R.string.title_sign_in,defaultError);
            }
		});
	}

	private void authenticate(String email, String encryptedPassword, final FormSubmitter.SubmitCallback callback) {
		api.registerUser(email, encryptedPassword, new ProblemApi.ResultCallback<User>() {
			@Override
			public void onResult(User result) {
                Logger.info("Authenticate call successful");
                AccountStore.store(result);
                ApiClient2 client = RequestQueueHolder.get();
                client.setAuthToken(result == null ? null : result.getToken());
                AccountStore.recordAuth(AccountStore.AuthType.LOGIN, result == null ? null : result.getId());
                callback.onResult(result);
			}
		}, new ProblemApi.CompletionCallback() {
			@Override
			public void onError(String message) {
                callback.hideProgress();
                callback.showError(R.string.title_sign_in,message);
			}

            @Override
            public void onSuccess() {
                callback.hideProgress();
                callback.showError(R.string.title_sign_in,defaultError);
            }
        });
	}
}
