/*
 * Runs sign-up, account upgrade and anonymous guest creation against ProblemApi, and reports
 * progress, errors and results to one ItemCallback. Sign-up and upgrade each take two asynchronous
 * steps: first fetch a RequestSignature, then AES-encrypt the password with it and call the
 * account endpoint. On success the returned User is saved in AccountStore and its token is set on
 * the shared ApiClient2 before the listener is told. Every listener call is null-checked, so
 * setCallback may come after construction or not at all.
 */
package unnamed;

import com.obvono.learningtools.apbiology.R;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;
import timber.log.Timber;

public class AccountFlow implements Navigator {

	private final ProblemApi api;
	private final String defaultError;
	/**
	 * Set by setCallback; while null, progress, errors and results are silently dropped.
	 */
	private ItemCallback listener;

	public AccountFlow(ProblemApi api, String defaultError) {
		this.api = api;
		this.defaultError = defaultError;
	}

	@Override
	public void register(final String email, final String firstName, final String lastName, final String password) {
		// The Bundle carries the form across the signature callback into register(Bundle), which
		// reads it back by these same keys; "encrypted_password" is added only once the signature
		// arrives.
		final Bundle bundle = new Bundle();
		bundle.putString("email", email);
		bundle.putString("first_name", firstName);
		bundle.putString("last_name", lastName);
		bundle.putString("password", password);
		showProgress(R.string.progress_sync_time);
		api.fetchSignature(new ProblemApi.ResultCallback<RequestSignature>() {
			@Override
			public void onResult(RequestSignature result) {
				Timber.i("Sync time successful call");
				// The plain password is read back from the bundle and encrypted with the signature
				// as the hex key; progress is not hidden here because register(Bundle) replaces it
				// with its own message.
				bundle.putString("encrypted_password", StringUtil.encryptAes(bundle.getString("password"), result.getSignature()));
				register(bundle);
			}
		}, new ProblemApi.CompletionCallback() {
			@Override
			public void onError(String message) {
				hideProgress();
				showError(R.string.title_register, message);
			}

			// Only onResult moves the flow on, so reaching onSuccess still ends it with
			// defaultError under the register title.
			@Override
            public void onSuccess() {
				hideProgress();
				showError(R.string.title_register, defaultError);
            }
		});
	}

	@Override
	public void registerUpgrade(long userId, final String email, final String firstName, final String lastName,
			final String password) {
		final Bundle bundle = new Bundle();
		bundle.putLong("id", userId);
		bundle.putString("email", email);
		bundle.putString("first_name", firstName);
		bundle.putString("last_name", lastName);
		bundle.putString("password", password);
		showProgress(R.string.progress_sync_time);
		api.fetchSignature(new ProblemApi.ResultCallback<RequestSignature>() {
			@Override
			public void onResult(RequestSignature result) {
				Timber.i("Sync time successful call");
				bundle.putString("encrypted_password", StringUtil.encryptAes(bundle.getString("password"), result.getSignature()));
				// Hands off to upgrade, which follows the same store, token and notify pattern as
				// register(Bundle).
				upgrade(bundle);
			}
		}, new ProblemApi.CompletionCallback() {
			@Override
			public void onError(String message) {
				hideProgress();
				showError(R.string.title_register, message);
			}

			@Override
            public void onSuccess() {
				hideProgress();
				showError(R.string.title_register, defaultError);
            }
		});
	}

	/**
	 * Second step of registerUpgrade. On success it reports through notifyRegistered
	 * (listener.onSelect) rather than onResult, so the listener can tell an upgrade from a fresh
	 * registration.
	 */
	private void upgrade(final Bundle bundle) {
		showProgress(R.string.progress_sync_time);
		api.upgradeUser(bundle.getString("email"), bundle.getString("first_name"), bundle.getString("last_name"), bundle.getString("encrypted_password"), new ProblemApi.ResultCallback<User>() {
			@Override
			public void onResult(User user) {
				hideProgress();
				Timber.i("Upgrade call successful");
				AccountStore.store(user);
				ApiClient2 client = RequestQueueHolder.get();
				client.setAuthToken(user.getToken());
				notifyRegistered(user);
			}
		}, new ProblemApi.CompletionCallback() {
			@Override
			public void onError(String message) {
				hideProgress();
				showError(R.string.title_register, message);
			}

			@Override
            public void onSuccess() {
				hideProgress();
				showError(R.string.title_register, defaultError);
            }
		});
	}

	@Override
	public Intent getIntent() {
		// Blocks until createAnonymousAccount returns, because that API call hands back the User
		// directly instead of using callbacks; the result may be null.
		return createAnonymousUser();
	}

	@Override
	public void setCallback(ItemCallback listener) {
		this.listener = listener;
	}

	/**
	 * Extras use Android AccountManager's key names for account name, account type and auth token,
	 * plus the user id, with "Guest" as the account name. If the API gives no user, it returns
	 * null, stores nothing and leaves the client token unchanged.
	 */
	private Intent createAnonymousUser() {
		Timber.i("createAnonymousUser %d", Calendar.getInstance().getTimeInMillis());
		User response = api.createAnonymousAccount();
		Intent res = null;
		if(response != null) {
			String authToken = response.getToken();
			Timber.i("read auth token %d", Calendar.getInstance().getTimeInMillis());

			ApiClient2 apiClient = RequestQueueHolder.get();
			Timber.i("get access to volley %d", Calendar.getInstance().getTimeInMillis());
			apiClient.setAuthToken(authToken);
			Timber.i("auth token updated on volley %d", Calendar.getInstance().getTimeInMillis());

			AccountStore.store(response);
			Timber.i("user set %d", Calendar.getInstance().getTimeInMillis());

			res = new Intent();
			res.putExtra("authAccount", "Guest");
			res.putExtra("accountType", "com.obvono.mobile");
			res.putExtra("authtoken", response.getToken());
			res.putExtra("user_id", response.getId());
			Timber.i("response intent constructed");
		} else {
			Timber.i("api.postDevicesCreateAnonymousUserSynchronous returned null User");
		}

		return res;
	}

	/**
	 * Final step of register: replaces the signature progress message with progress_register and,
	 * on success, records a REGISTER auth event before notifying through onResult.
	 */
	private void register(Bundle bundle) {
		final String email = bundle.getString("email");
		final String encryptedPassword = bundle.getString("encrypted_password");
		showProgress(R.string.progress_register);
		api.createAccount(email, bundle.getString("first_name"), bundle.getString("last_name"), encryptedPassword, new ProblemApi.ResultCallback<User>() {
			@Override
			public void onResult(User result) {
				hideProgress();
				Timber.i("Register call successful");
				AccountStore.store(result);
				ApiClient2 client = RequestQueueHolder.get();
				// The token and id are null-guarded, but AccountStore.store receives the result as
				// it is, even if null.
				client.setAuthToken(result == null ? null : result.getToken());
				AccountStore.recordAuth(AccountStore.AuthType.REGISTER, result == null ? null : result.getId());
				notifyLoggedIn(result);
			}
		}, new ProblemApi.CompletionCallback() {
			@Override
			public void onError(String message) {
				hideProgress();
				showError(R.string.title_register, message);
			}

			@Override
            public void onSuccess() {
				hideProgress();
				showError(R.string.title_register, defaultError);
            }
		});
	}

	/**
	 * Registration ends here with onResult, while upgrade ends in notifyRegistered with onSelect.
	 */
	private void notifyLoggedIn(User user) {
		if(listener != null) {
			listener.onResult(user);
		}
	}
	private void notifyRegistered(User user) {
		if(listener != null) {
			listener.onSelect(user);
		}
	}

	private void showProgress(int res) {
		if(listener != null) {
			listener.onProgress(res);
		}
	}

	private void hideProgress() {
		if(listener != null) {
			listener.onComplete();
		}
	}

	private void showError(int res, String error) {
		if(listener != null) {
			listener.onError(res, error);
		}
	}
}
