/*
 * Reads the device log by running "logcat -d" on a background thread and delivers the text to a
 * LogCallback on the main thread through onPostExecute. Only the newest characters are kept, so
 * long logs are cut from the front. If the command fails, an empty log is delivered instead of
 * null.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class CollectLogTask extends AsyncTask {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * The character limit for the collected log; older lines are dropped first.
	 */
	final int maxLength = 75000;
	private LogCallback callback;

	@Override
	protected Object doInBackground(Object[] args) {
		return collectLogcat();
	}

	@Override
	protected void onPostExecute(Object res) {
		deliverResult((StringBuilder)res);
	}

	public CollectLogTask(LogCallback callback) {
		this.callback = callback;
	}

	protected StringBuilder collectLogcat(String... args) {
		StringBuilder log = new StringBuilder();

		try {
			List<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			// With -d, logcat dumps the current buffer and exits, so the read loop ends rather
			// than following the log.
			commandLine.add("-d");

			Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			try {
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					log.append(line);
					log.append(LINE_SEPARATOR);
					// keep only the newest maxLength characters
					int shift = Math.max(log.length() - maxLength, 0);
					if(shift > 0) {
						log.delete(0, shift);
					}
				}
			} finally {
				// The process is destroyed and the reader closed even if reading fails partway.
				process.destroy();
				bufferedReader.close();
			}
		} catch (IOException ex) {
			Timber.e("CollectLogTask.doInBackground failed %s", ex.getLocalizedMessage());
		}

		return log;
	}

	protected void deliverResult(StringBuilder buffer) {
		callback.onLogCollected(buffer == null ? null : buffer.toString());
	}

	public interface LogCallback {
		void onLogCollected(String log);
	}

}
