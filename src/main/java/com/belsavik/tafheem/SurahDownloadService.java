/*
 * Downloads one surah's audio in the background and reports progress in a single notification. It
 * downloads one file at a time: each QuranDownloadHandler reports back through downloadCompleted,
 * which starts the next file until the ayah counter passes the surah's total. There are two modes.
 * One downloads a single whole-surah translation file. The other downloads per-ayah recitation
 * files, optionally alternating each with a per-ayah translation file. Utils.SURAH_SERVICE_RUNNING
 * is true from start until completion or destruction.
 */
package com.belsavik.tafheem;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.model.Surah;
import com.belsavik.tafheem.network.OnDownloadCompleteListener;
import com.belsavik.tafheem.network.QuranDownloadHandler;
import com.belsavik.tafheem.util.Utils;

import java.text.DecimalFormat;

public class SurahDownloadService extends Service implements OnDownloadCompleteListener {

	/**
	 * This is taken from Utils.currentSurah at start, and its getTotalAyat bounds the download
	 * loop.
	 */
	private Surah selectedSurah;
	private SharedData sharedData;
	private DecimalFormat numberFormat;

	/**
	 * Index of the ayah being downloaded. It starts at 0, so the first recitation file is the
	 * surah's "000" file.
	 */
	private int ayah = 0;
	
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * Every progress update reuses this id, so one notification is updated in place rather than
	 * stacked.
	 */
	private static final int ID = 112;

	/**
	 * Returning null means the service cannot be bound and is only started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		selectedSurah = Utils.currentSurah;
		sharedData = SharedData.getInstance();

		Utils.SURAH_SERVICE_RUNNING = true;

		mNotifyManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(getString(R.string.download_complete_surah))
		.setContentText(getString(R.string.download_in_progress))
		.setSmallIcon(R.drawable.ic_launcher);
		
		startDownload();

		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload() {

		// The pattern pads whole numbers to three digits, and
		// setDecimalSeparatorAlwaysShown(false) drops the trailing point. For example, surah 2 and
		// ayah 5 give "002" + "005" + ".mp3" = "002005.mp3".
		numberFormat = new DecimalFormat("#000.###");
		numberFormat.setDecimalSeparatorAlwaysShown(false);

		// The single-file mode is chosen only when a translater exists, provides audio,
		// translation is enabled, and it has no per-ayah files.
		if (sharedData.getTranslater() != null && sharedData.getTranslater().isAudio() && sharedData.isEnableTranslation()
				&& !sharedData.getTranslater().isHasAyahs()) {

			// whole-surah translation audio
			QuranDownloadHandler newDownload = new QuranDownloadHandler(getApplicationContext(), this,
					Utils.DOWNLOAD_SURAH, false);
			
			String fileAddress = numberFormat.format(sharedData.getSelectedSurahNumber()) + ".mp3";
			newDownload.downloadFromUrl(fileAddress, sharedData.getTranslater());
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mBuilder.setProgress(0, 0, false);
			}
			
			mNotifyManager.notify(ID, mBuilder.build());

		} else {

			// For surah 9 the counter starts at 1, so no "000" file is requested for it.
			if(sharedData.getSelectedSurahNumber() == 9) {
				ayah = 1;
			}

			String fileAddress = "";

			QuranDownloadHandler newDownload;

			fileAddress = numberFormat.format(sharedData.getSelectedSurahNumber()) + numberFormat.format(ayah) + ".mp3";
			newDownload = new QuranDownloadHandler(getApplicationContext(),
					this, Utils.DOWNLOAD_ARABIC, false);
			
			newDownload.downloadFromUrl(fileAddress, sharedData.getReciter());

			// The notification shows the count as "ayah/total", for example "0/7" before the first
			// file of a 7-ayah surah.
			mBuilder.setContentText(getString(R.string.download_in_progress) +"  "+ ayah+"/"+selectedSurah.getTotalAyat());

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mBuilder.setProgress(selectedSurah.getTotalAyat(), ayah, false);
			}

			mNotifyManager.notify(ID, mBuilder.build());

		}

	}

	/**
	 * Advances the download chain. A recitation completion either requests the translation for the
	 * same ayah or moves to the next ayah. A translation completion moves to the next ayah and
	 * requests its recitation. A whole-surah completion ends the service.
	 */
	@Override
	public void downloadCompleted(int type) {

		// 1: recitation ayah, 2: translation ayah, 3: whole-surah translation
		if (type == Utils.DOWNLOAD_ARABIC) {
			if (sharedData.getTranslater() != null && sharedData.isEnableTranslation() 
					&& sharedData.getTranslater().isHasAyahs()) {

				// For surah 9 the translation is fetched for the same ayah number as the
				// recitation just downloaded.
				if(sharedData.getSelectedSurahNumber() == 9) {
					
					String fileAddress = numberFormat.format(sharedData.getSelectedSurahNumber())+
							numberFormat.format(ayah) + ".mp3";

					QuranDownloadHandler newDownload = new QuranDownloadHandler(getApplicationContext(), this,
							Utils.DOWNLOAD_TRANSLATION, false);
					
					newDownload.downloadFromUrl(fileAddress,
							sharedData.getTranslater());
					
				} else if (ayah == 0) {
					String fileAddress = numberFormat.format(1) + numberFormat.format(1) + ".mp3";

					QuranDownloadHandler newDownload = new QuranDownloadHandler(getApplicationContext(), this,
							Utils.DOWNLOAD_TRANSLATION, false);

					newDownload.downloadFromUrl(fileAddress,
							SharedData.getInstance().getTranslater());

				} else {
					
					String fileAddress = numberFormat.format(sharedData.getSelectedSurahNumber()) + numberFormat.format(ayah) + ".mp3";

					QuranDownloadHandler newDownload = new QuranDownloadHandler(getApplicationContext(),
							this,
							Utils.DOWNLOAD_TRANSLATION, false);

					newDownload.downloadFromUrl(fileAddress, sharedData.getTranslater());
				}

			} else {
				
				ayah++;

				mBuilder.setContentText(getString(R.string.download_in_progress) +"  "+ ayah+"/"+selectedSurah.getTotalAyat());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					mBuilder.setProgress(selectedSurah.getTotalAyat(), ayah, false);
				}

				mNotifyManager.notify(ID, mBuilder.build());


				// With a 7-ayah surah and no translation, files 000 through 007 are fetched. When
				// ayah becomes 8, no request is made and the completion below fires.
				if (ayah <= selectedSurah.getTotalAyat()) {
					String fileAddress = numberFormat.format(sharedData.getSelectedSurahNumber())+
							numberFormat.format(ayah) + ".mp3";

						QuranDownloadHandler newDownload = new QuranDownloadHandler(getApplicationContext(),
								this, Utils.DOWNLOAD_ARABIC, false);
						newDownload.downloadFromUrl(fileAddress, SharedData.getInstance().getReciter());
				}

				if (ayah > selectedSurah.getTotalAyat()) {

					showCompletedNotification();

				}

			}

		} else if (type == Utils.DOWNLOAD_TRANSLATION) {
			// The counter advances only after the translation completes, so each
			// recitation/translation pair shares one ayah number.
			ayah++;

			mBuilder.setContentText(getString(R.string.download_in_progress) +"  "+ ayah+"/"+selectedSurah.getTotalAyat());

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mBuilder.setProgress(selectedSurah.getTotalAyat(), ayah, false);
			}

			mNotifyManager.notify(ID, mBuilder.build());


			if (ayah <= selectedSurah.getTotalAyat()) {
				String fileAddress = numberFormat.format(sharedData.getSelectedSurahNumber())+
						numberFormat.format(ayah) + ".mp3";

				QuranDownloadHandler newDownload = new QuranDownloadHandler(getApplicationContext(),
						this, Utils.DOWNLOAD_ARABIC, false);

				newDownload.downloadFromUrl(fileAddress, sharedData.getReciter());
			}

			if (ayah > selectedSurah.getTotalAyat()) {

				showCompletedNotification();

			}
		} else if(type == Utils.DOWNLOAD_SURAH) {
			// The whole-surah mode issues one download, so its first completion finishes the job.
			showCompletedNotification();
		}
	}

	/**
	 * Sets the progress bar full at 100 out of 100 where supported, then clears the running flag
	 * and stops the service.
	 */
	private void showCompletedNotification() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mBuilder.setContentText(getString(R.string.download_completed)).setProgress(100, 100, false);
		} else {
			mBuilder.setContentText(getString(R.string.download_completed));
		}

		mNotifyManager.notify(ID, mBuilder.build());
		
		Utils.SURAH_SERVICE_RUNNING = false;
		stopSelf();
	}

	@Override
	public void onDestroy() {
		// The flag is also cleared here, so it resets even when the service is destroyed before
		// the last download completes.
		Utils.SURAH_SERVICE_RUNNING = false;
		super.onDestroy();
	}
}
