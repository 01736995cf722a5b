package com.belsavik.tafheem.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belsavik.tafheem.R;
import com.belsavik.tafheem.model.QuranReader;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class contains methods to download audio files from server
 * 
 * 
 */
public class QuranDownloadHandler {

	/**
	 * Local reference of {@linkplain OnDownloadCompleteListener} instance
	 */
	private OnDownloadCompleteListener listener;

	/**
	 * Local reference of activity context, this must be the context of the
	 * activity where download method is called from and it is
	 * {@linkplain Activity}'s child class instance
	 */
	private Context context;

	/**
	 * Integer indicating download type, this should be one of the 4 possibly
	 * different downloads from this app, verse download, surah download,
	 * fateha-tul-kitab download and introduction download
	 */
	private int type;
	/**
	 * Controls whether the tasks create a progress dialog. When false the dialog field stays null,
	 * so every dialog call in the tasks is guarded by this same flag.
	 */
	private boolean showDialog;

	/**
	 * Constructor for QuranDownloadHandler.
	 * 
	 * @param context
	 *            Activity's context where download is performed. Download task
	 *            creates and shows a progress dialog and context is needed for
	 *            that. It must be context of an activity's class and activity is
	 *            visible.
	 * @param listener
	 *            {@linkplain OnDownloadCompleteListener} instance which gets
	 *            call after a file is completely downloaded
	 * @param type
	 *            Integer indicating download type, this should be one of the 4
	 *            possibly different downloads from this app, verse download,
	 *            surah download, fateha-tul-kitab download and introduction
	 *            download
	 */
	public QuranDownloadHandler(Context context,
			OnDownloadCompleteListener listener, int type) {
		this.context = context;
		this.listener = listener;
		this.type = type;
		// This constructor always shows the progress dialog.
		showDialog = true;
	}

	/**
	 * Constructor of QuranDownloadHanlder class, initializes global instances
	 * and sets download type. It shows a progress dialog if required
	 * 
	 * @param context
	 *            Context of the calling activity
	 * @param listener
	 *            a local reference of {@linkplain OnDownloadCompleteListener}
	 *            instance which listens to download completion event.
	 * @param type
	 *            Download type which shows it is verse download, surah download
	 *            etc.
	 * @param showDialog
	 *            If true progress dialog is shown otherwise progress dialog is
	 *            not shown
	 */
	public QuranDownloadHandler(Context context,
			OnDownloadCompleteListener listener, int type, boolean showDialog) {
		this.context = context;
		this.listener = listener;
		this.type = type;
		this.showDialog = showDialog;
	}

	/**
	 * This method downloads a verse audio for a given type of reader (Qari)
	 * 
	 * @param filename
	 *            File name of the of the audio to download, this is relative
	 *            value to which can be different for web and local storage
	 * @param reader
	 *            {@linkplain QuranReader} object which refers to a particular
	 *            Qari whose audio link is required
	 */
	public void downloadFromUrl(final String filename, final QuranReader reader) {
		// Network and file work runs in doInBackground off the UI thread. The dialog, toast and
		// listener are touched only in the callbacks that AsyncTask runs on the UI thread.
		AsyncTask<Void, Integer, Boolean> fileDownloadTask = new AsyncTask<Void, Integer, Boolean>() {
			private ProgressDialog dialog;
			int maxBytes;
			// Set when the file goes to the reader's tafseer directory, where onPostExecute checks it.
			boolean isTafseer;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (showDialog) {
					dialog = new ProgressDialog(context);
					dialog.setMax(100);
					// The dialog cannot be cancelled by the user; it closes only in onPostExecute,
					// after the file has been written or the task has failed.
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage(context
							.getString(R.string.download_message));
					dialog.show();
				}
			}

			@Override
			protected Boolean doInBackground(Void... arg0) {
				try {
					ConnectivityManager conMgr = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					// The download goes ahead only when Wi-Fi or mobile data reports connected.
					// Otherwise the task returns false without creating directories or files.
					if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
							.isConnected()
							|| conMgr
									.getNetworkInfo(
											ConnectivityManager.TYPE_MOBILE)
									.isConnected()) {
						// The reader's directory is made before the output stream is opened, since
						// FileOutputStream does not create missing parent directories.
						Utils.makeAudioDirectory(reader.getId());
						isTafseer = false;
						URL downloadUrl = null;
						// For reader id 118 with tafseer shown, the file comes from the fixed
						// tafseer location and is saved in the tafseer directory instead of the
						// reader's own.
						if (reader.getId() == Utils.URDU_ID
								&& SharedData.getInstance().isShowTafseer()) {
							// hard coded download link for tafeem taheem ul
							// quran
							downloadUrl = new URL(
									"http://www.tafheem-audio.example/tafheem/tafseer/"
											+ filename);
							isTafseer = true;
						} else {
							downloadUrl = new URL(reader.getUrl() + filename);
						}
						// maxBytes is the size of the file at the URL that is downloaded; the local
						// file must reach it in onPostExecute for the download to count as complete.
						this.maxBytes = Utils.getRemoteFileSize(downloadUrl.toString());

						HttpURLConnection c = (HttpURLConnection) downloadUrl
								.openConnection();
						c.setRequestMethod("GET");
						c.setDoOutput(false);
						c.setDoInput(true);
						// 6,000,000 ms is 100 minutes, applied both to connecting and to each
						// read.
						c.setConnectTimeout(6000000);
						c.setReadTimeout(6000000);
						c.connect();

						int lenghtOfFile = c.getContentLength();
						InputStream is = c.getInputStream();

						FileOutputStream fos = new FileOutputStream(
								Utils.getAudioDirectoryForReader(reader.getId(),
										isTafseer)
										+ File.separator + filename);
						int read = 0;
						byte[] data = new byte[1024];

						int progress = 0, progress_temp;
						long total = 0;
						// Data is copied in 1024-byte chunks, and each chunk is written as it
						// arrives. read returns -1 at end of stream, which ends the loop.
						while ((read = is.read(data)) > 0) {
							total += read;
							progress_temp = (int) (total * 100 / lenghtOfFile);
							if (progress_temp % 10 == 0
									&& progress != progress_temp) {
								progress = progress_temp;
								publishProgress(progress);
							}
							fos.write(data, 0, read);
						}

						c.disconnect();
						is.close();
						fos.close();

						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					// Any failure while connecting, reading or writing is logged, and the task
					// falls through to return false.
					e.printStackTrace();
				}

				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (showDialog) {
					dialog.dismiss();
				}
				File f = new File(Utils.getAudioDirectoryForReader(reader
						.getId(), isTafseer) + File.separator + filename);
				// A local file shorter than maxBytes is deleted and a failure message is shown.
				// The listener is called only when the file is at least that size, and it gets the
				// type given to the constructor.
				if (f.length() < this.maxBytes) {
					f.delete();
					Toast.makeText(context,
							context.getString(R.string.state_failed),
							100).show();
				} else {
					listener.downloadCompleted(type);
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				if (showDialog) {
					dialog.setProgress(values[0]);
				}
			}
		};
		fileDownloadTask.execute();
	}

	/**
	 * This method downloads files from the given url. This method downloads the
	 * files for introduction of a surah for different reader (Qari). A timeout
	 * of 100 minutes is also set for the downloading task.
	 * 
	 * @param filename
	 *            Name of the file to download
	 * @param reader
	 *            {@linkplain QuranReader} object which refers to a particular
	 *            Qari whose introdction audio file is required
	 */
	public void downloadIntroFromUrl(final String filename,
			final QuranReader reader) {
		// Same flow as downloadFromUrl, except that the file is always fetched from the fixed
		// tafseer location and written to the reader's tafseer directory.
		AsyncTask<Void, Integer, Boolean> fileDownloadTask = new AsyncTask<Void, Integer, Boolean>() {
			private ProgressDialog dialog;
			int maxBytes;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (showDialog) {
					dialog = new ProgressDialog(context);
					dialog.setMax(100);
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage(context
							.getString(R.string.download_message));
					dialog.show();
				}
			}

			@Override
			protected Boolean doInBackground(Void... arg0) {
				try {
					ConnectivityManager conMgr = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
							.isConnected()
							|| conMgr
									.getNetworkInfo(
											ConnectivityManager.TYPE_MOBILE)
									.isConnected()) {
						Utils.makeAudioDirectory(reader.getId());
						URL downloadUrl = new URL(
								"http://www.tafheem-audio.example/tafheem/tafseer/"
										+ filename);
						this.maxBytes = Utils.getRemoteFileSize(downloadUrl.toString());

						HttpURLConnection c = (HttpURLConnection) downloadUrl
								.openConnection();
						c.setRequestMethod("GET");
						c.setDoOutput(false);
						c.setDoInput(true);
						c.setConnectTimeout(6000000);
						c.setReadTimeout(6000000);
						c.connect();

						int lenghtOfFile = c.getContentLength();
						InputStream is = c.getInputStream();

						FileOutputStream fos = new FileOutputStream(
								Utils.getAudioDirectoryForReader(
										reader.getId(), true)
										+ File.separator + filename);
						int read = 0;
						byte[] data = new byte[1024];

						int progress = 0, progress_temp;
						long total = 0;
						while ((read = is.read(data)) > 0) {
							total += read;
							progress_temp = (int) (total * 100 / lenghtOfFile);
							if (progress_temp % 10 == 0
									&& progress != progress_temp) {
								progress = progress_temp;
								publishProgress(progress);
							}
							fos.write(data, 0, read);
						}

						c.disconnect();
						is.close();
						fos.close();

						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (showDialog) {
					dialog.dismiss();
				}
				File f = new File(Utils.getAudioDirectoryForReader(reader
						.getId(), true) + File.separator + filename);
				if (f.length() < this.maxBytes) {
					f.delete();
					Toast.makeText(context,
							context.getString(R.string.state_failed),
							100).show();
				} else {
					listener.downloadCompleted(type);
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				if (showDialog) {
					dialog.setProgress(values[0]);
				}
			}
		};
		fileDownloadTask.execute();
	}
}
