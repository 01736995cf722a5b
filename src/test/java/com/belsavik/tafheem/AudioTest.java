/*
 * Robolectric tests of the reading screen's recitation, spoken translation and downloads. A
 * RecitationServer serves files written to a temporary folder, and the http proxy properties send
 * the app's requests to it, so downloads land in the app's audio directory as they would on a
 * device. The shadow media player knows only files already saved there and gives each one LENGTH
 * ms. Every player created is recorded, so tests can read the newest one. Tests drive the screen
 * through Device and menu clicks, then check saved files, the selected position, what is playing
 * and which menu items show.
 */
package com.belsavik.tafheem;

import static com.belsavik.tafheem.Device.shown;
import static com.belsavik.tafheem.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.SeekBar;

import com.belsavik.tafheem.model.QuranReader;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;

import net.simonvt.widget.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import recitationserver.RecitationServer;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	/**
	 * Clip length in ms for every known file; finishClip waits a little past it.
	 */
	private static final int LENGTH = 3000;
	/**
	 * Hosted path prefix of the per-ayah recitation. Saved copies land in folder 003 of the audio
	 * directory, as the first test checks.
	 */
	private static final String RECITER = "tafheem/Alafasy_64kbps/";

	@Rule
	public TemporaryFolder hosted = new TemporaryFolder();
	private RecitationServer server;
	/**
	 * Every shadow player in creation order; the last one is the one in use.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() throws IOException {
		// Reset comes first and launch comes last, so the app starts with storage, Wi-Fi and the
		// player already set up.
		Device.reset();
		server = new RecitationServer(hosted.getRoot(), 0);
		// Plain http requests follow these properties, so the app's downloads reach the local
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

		// the host as a device is: storage mounted, Wi-Fi connected, the player knows the files
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Evaluated when a player is given a source, so a file downloaded during the test is known
		// by then.
		ShadowMediaPlayer.setMediaInfoProvider(source -> known(new File(Utils.getAudioDirectory()), source));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Device.launch();
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared so that a later test does not reach this stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** A file the app has saved plays for LENGTH ms; anything else is unknown to the player. */
	private static MediaInfo known(File folder, DataSource source) {
		// listFiles gives null for a folder that does not exist yet, and that case is treated as
		// empty.
		File[] files = folder.listFiles();
		for (File file : files == null ? new File[0] : files) {
			// Subfolders are searched first, and a hit there is returned as it is.
			MediaInfo info = file.isDirectory() ? known(file, source) : null;
			if (info != null || source.equals(DataSource.toDataSource(file.getPath()))) {
				return info != null ? info : new MediaInfo(LENGTH, 0);
			}
		}
		return null;
	}

	private void host(String path) throws IOException {
		File file = new File(hosted.getRoot(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The file is zero bytes, 2048 plus the path's length, so hosted files differ in size.
		// "tafheem/translation/001.mp3" has 27 characters, which gives 2075 bytes.
		out.write(new byte[2048 + path.length()]);
		out.close();
	}

	private void hostSurah1(String folder) throws IOException {
		// Ayah 0 is hosted as well. Ayah 3, for example, becomes folder + "001003.mp3".
		for (int ayah = 0; ayah <= 7; ayah++) {
			host(folder + "00100" + ayah + ".mp3");
		}
	}

	private static void useEnglish() {
		// The host in this address is never looked up, since requests go through the proxy to the
		// local server.
		QuranReader english = new QuranReader(131, "English", "http://recitations.example/tafheem/translation_en/");
		english.setAudio(true);
		english.setHasAyahs(true);
		SharedData.getInstance().setTranslater(english);
		// Points SharedData at the English database, named after the reader's id 131.
		SharedData.getInstance().databaseFileName = "131.sqlite";
		SharedData.getInstance().databaseName = "131";
	}

	/** Whether the player made last is playing the file at path. */
	private boolean nowPlaying(String path) {
		// Assumes at least one player has been created.
		ShadowMediaPlayer player = players.get(players.size() - 1);
		return player.getState() == ShadowMediaPlayer.State.STARTED
				&& player.getDataSource().equals(DataSource.toDataSource(path));
	}

	private static void finishClip() {
		// Idles the main looper past the clip, so the shadow player completes it and the app's
		// completion handling runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 10));
		Device.idle();
	}

	/** The reading screen's field of that name. */
	private static Object field(MainActivity main, String name) throws Exception {
		// Reads a private field by reflection, so renaming that field makes the test fail here.
		Field field = MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(main);
	}

	/** The reading screen's newest worker: the whole surah's timer or the wait for speech. */
	private static Thread worker(MainActivity main) throws Exception {
		return (Thread) field(main, "thread");
	}

	/** Whether the reading screen's menu item (its field name) is shown. */
	private static boolean visible(MainActivity main, String item) throws Exception {
		return ((com.actionbarsherlock.view.MenuItem) field(main, item)).isVisible();
	}

	@Test
	public void playDownloadsAMissingAyahPlaysItAndGoesOnToTheNext() throws Exception {
		hostSurah1(RECITER);
		SharedData.getInstance().setEnableTranslation(false);
		MainActivity main = Device.openSurah(1);
		assertFalse(Utils.hasAyahAudio(1, 1, 3));
		Device.menu(main, R.id.menu_play);
		// Folder 003 belongs to the reciter, and ayah 1 of surah 1 gets the file name 001001.mp3.
		assertTrue(new File(Utils.getAudioDirectory() + "/003/001001.mp3").isFile());
		assertTrue(nowPlaying(Utils.getAyahAudioPath(1, 1, 3)));
		// While a recitation runs, Play is hidden and Stop is shown in its place.
		assertFalse(visible(main, "MIplay"));
		assertTrue(visible(main, "MIStop"));

		finishClip();
		// The selection moves from ayah 1 to ayah 2 when the first clip ends.
		assertEquals(2, SharedData.getInstance().getSelectedPosition());
		assertTrue(nowPlaying(Utils.getAyahAudioPath(1, 2, 3)));
		// every player before the one now playing has been let go
		for (ShadowMediaPlayer old : players.subList(0, players.size() - 1)) {
			assertEquals(ShadowMediaPlayer.State.END, old.getState());
		}

		Device.menu(main, R.id.menu_next);
		assertEquals(3, SharedData.getInstance().getSelectedPosition());
		assertTrue(nowPlaying(Utils.getAyahAudioPath(1, 3, 3)));
		Device.menu(main, R.id.menu_previous);
		assertEquals(2, SharedData.getInstance().getSelectedPosition());
		assertTrue(nowPlaying(Utils.getAyahAudioPath(1, 2, 3)));

		Device.menu(main, R.id.menu_stop);
		assertFalse(players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
		assertTrue(visible(main, "MIplay"));

		// past the last ayah the recitation stops and goes back to where it began
		SharedData.getInstance().setSelectedPosition(7);
		Device.menu(main, R.id.menu_play);
		// The player count after ayah 7 starts; the end of its clip must add exactly one more
		// player, and that player is never started.
		int created = players.size();
		finishClip();
		assertEquals(created, players.size() - 1);
		assertFalse(players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(1, SharedData.getInstance().getSelectedPosition());
		assertTrue(visible(main, "MIplay"));
	}

	@Test
	public void anAyahTheServerLacksPlaysNothing() throws Exception {
		SharedData.getInstance().setEnableTranslation(false);
		MainActivity main = Device.openSurah(1);
		Device.menu(main, R.id.menu_play);
		// Nothing was hosted, so the download fails: no file is saved and no player starts.
		assertFalse(new File(Utils.getAyahAudioPath(1, 1, 3)).exists());
		for (ShadowMediaPlayer player : players) {
			assertFalse(player.getState() == ShadowMediaPlayer.State.STARTED);
		}
		assertTrue(visible(main, "MIplay"));
	}

	@Test
	public void theUrduTranslationPlaysTheWholeSurahWithItsInfoPanel() throws IOException {
		host("tafheem/translation/001.mp3");
		MainActivity main = Device.openSurah(1);
		Device.menu(main, R.id.menu_play);
		// With the translation left enabled, play fetches the whole Urdu surah into the folder of
		// reader 118.
		assertTrue(nowPlaying(Utils.getAudioDirectory() + "/118/001.mp3"));
		assertTrue(shown(main, R.id.mainSurahInfoPanel));
		// The seek bar spans the clip's LENGTH, and 3000 ms shows as 00:00:03.
		assertEquals(LENGTH, ((SeekBar) main.findViewById(R.id.mainSeekbar)).getMax());
		assertEquals("Duration : 00:00:03", text(main, R.id.mainJuzNumberText));
		assertEquals("00:00:00", text(main, R.id.mainCurrentTimeText));
	}

	@Test
	public void stoppingTheWholeSurahEndsItsTimerAndAyahsPlayedAfterItHaveNone() throws Exception {
		host("tafheem/translation/001.mp3");
		hostSurah1(RECITER);
		MainActivity main = Device.openSurah(1);
		Device.menu(main, R.id.menu_play);
		// While that recitation plays, the whole-surah timer is the activity's thread.
		Thread timer = worker(main);
		assertTrue(timer.isAlive());
		Device.menu(main, R.id.menu_stop);
		timer.join(3000);
		assertFalse(timer.isAlive());

		SharedData.getInstance().setEnableTranslation(false);
		Device.menu(main, R.id.menu_play);
		assertTrue(nowPlaying(Utils.getAyahAudioPath(1, 1, 3)));
		// Ayah playback starts no new worker, so the stopped timer is still the field's value.
		assertSame(timer, worker(main));
	}

	@Test
	public void withTafseerShownTheSurahComesFromTheTafseerHost() throws IOException {
		host("tafheem/tafseer/113.mp3");
		host("tafheem/translation/113.mp3");
		SharedData.getInstance().setShowTafseer(true);
		MainActivity main = Device.openSurah(113);
		Device.menu(main, R.id.menu_play);
		// The tafseer file is saved in its own subfolder of reader 118.
		assertTrue(new File(Utils.getAudioDirectory() + "/118/tafseer/113.mp3").isFile());
		assertTrue(nowPlaying(Utils.getSurahAudioPath(113, 118, true)));
	}

	@Test
	public void theIntroPagePlaysTheUrduIntroduction() throws IOException {
		host("tafheem/tafseer/112_intro.mp3");
		host("tafheem/translation/112_intro.mp3");
		MainActivity main = Device.openSurah(112);
		// The title button turns to the introduction page, where play uses the intro file.
		main.findViewById(R.id.mainButtonSurahTitle).performClick();
		Device.menu(main, R.id.menu_play);
		assertTrue(nowPlaying(Utils.getSurahIntroAudioPath(112, 118)));
	}

	private static MainActivity inEnglish() {
		MainActivity main = inEnglish(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		assertNotNull(main.myTTS);
		return main;
	}

	/** The reading screen opened again with the English translation, its speech check answered. */
	private static MainActivity inEnglish(int voiceCheck) {
		useEnglish();
		// A new reading screen is built so that it starts with the English reader set above.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.idle();
		Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
		// The screen may start other activities for results first; the loop skips ahead to the
		// voice data check.
		while (!TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(check.getAction())) {
			check = shadowOf(main).getNextStartedActivityForResult().intent;
		}
		// The answer decides myTTS: a pass creates the engine and a fail leaves it null.
		shadowOf(main).receiveResult(check, voiceCheck, null);
		Device.idle();
		return main;
	}

	@Test
	public void theIntroPageSpeaksTheEnglishIntroduction() {
		Device.openSurah(112);
		MainActivity main = inEnglish();
		main.findViewById(R.id.mainButtonSurahTitle).performClick();
		Device.menu(main, R.id.menu_play);
		assertEquals("Sample introduction: a short surah on the oneness of Allah.",
				shadowOf(main.myTTS).getLastSpokenText());
	}

	@Test
	public void theEnglishTranslationIsSpokenAfterEachAyah() throws Exception {
		hostSurah1(RECITER);
		Device.openSurah(1);
		MainActivity main = inEnglish();
		Device.menu(main, R.id.menu_play);
		assertTrue(nowPlaying(Utils.getAyahAudioPath(1, 1, 3)));
		finishClip();
		ShadowTextToSpeech speech = shadowOf(main.myTTS);
		assertEquals("In the name of Allah, the Most Gracious, the Most Merciful.", speech.getLastSpokenText());
		// The activity's thread is now the one waiting for that speech to end.
		Thread waiting = worker(main);

		// Reports the speech as done under the utterance id "TTS".
		speech.getUtteranceProgressListener().onDone("TTS");
		long until = System.currentTimeMillis() + 5000;
		// Polls for up to 5 s, sleeping 100 ms and idling the main looper each round, until the
		// selection leaves ayah 1.
		while (SharedData.getInstance().getSelectedPosition() == 1 && System.currentTimeMillis() < until) {
			Thread.sleep(100);
			Device.idle();
		}
		assertEquals(2, SharedData.getInstance().getSelectedPosition());
		assertTrue(nowPlaying(Utils.getAyahAudioPath(1, 2, 3)));
		// the wait for that speech is over, so the next ayah's speech is the only one waited for
		waiting.join(3000);
		assertFalse(waiting.isAlive());
		Device.menu(main, R.id.menu_stop);
	}

	@Test
	public void withoutAVoiceTheIntroStaysSilentAndTheAyahsGoOn() throws Exception {
		hostSurah1(RECITER);
		Device.openSurah(1);
		// A failed check leaves the screen with no speech engine.
		MainActivity main = inEnglish(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		assertNull(main.myTTS);
		Device.menu(main, R.id.menu_play);
		finishClip();
		assertEquals(2, SharedData.getInstance().getSelectedPosition());
		assertTrue(nowPlaying(Utils.getAyahAudioPath(1, 2, 3)));

		Device.menu(main, R.id.menu_stop);
		main.findViewById(R.id.mainButtonSurahTitle).performClick();
		// With no engine the English introduction cannot be spoken, so Play stays visible.
		Device.menu(main, R.id.menu_play);
		assertTrue(visible(main, "MIplay"));
	}

	@Test
	public void duringTheSpokenTranslationATapKeepsTheAyahAndDownloadStillStarts() throws IOException {
		hostSurah1(RECITER);
		Device.openSurah(1);
		MainActivity main = inEnglish();
		Device.menu(main, R.id.menu_play);
		// the clip ends and its translation is spoken; the looper is not idled, so the speech goes on
		players.get(players.size() - 1).invokeCompletionListener();
		assertEquals("In the name of Allah, the Most Gracious, the Most Merciful.",
				shadowOf(main.myTTS).getLastSpokenText());
		ListView list = (ListView) main.findViewById(R.id.mainAyatListview);
		// Position 4 stands for ayah 4; while the translation is being spoken, the tap leaves ayah
		// 1 selected.
		list.performItemClick(null, 4, 4);
		assertEquals(1, SharedData.getInstance().getSelectedPosition());
		// clickMenuItem has no idling after it, so the speech is still in progress.
		shadowOf(main).clickMenuItem(R.id.menu_download_surah);
		assertEquals(SurahDownloadService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		shadowOf(main).clickMenuItem(R.id.menu_stop);
		// After stop, the same tap selects ayah 4.
		list.performItemClick(null, 4, 4);
		assertEquals(4, SharedData.getInstance().getSelectedPosition());
		Device.menu(main, R.id.menu_next);
		assertEquals(5, SharedData.getInstance().getSelectedPosition());
		assertTrue(nowPlaying(Utils.getAyahAudioPath(1, 5, 3)));
	}

	@Test
	public void repeatPlaysTheChosenAyahsAsOftenAsSet() throws IOException {
		hostSurah1(RECITER);
		SharedData.getInstance().setEnableTranslation(false);
		SharedData.getInstance().setNumberOfRepeatation(2);
		MainActivity main = Device.openSurah(1);
		SharedData.getInstance().setSelectedPosition(2);
		Device.menu(main, R.id.menu_repeat);
		NumberPicker picker = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker);
		// From ayah 2 of 7, six ayahs remain, which is the picker's maximum; choosing 3 gives
		// ayahs 2 to 4.
		assertEquals(6, picker.getMaxValue());
		picker.setValue(3);
		ShadowDialog.getLatestDialog().findViewById(R.id.repeatButtonOk).performClick();
		Device.idle();

		List<Integer> played = new ArrayList<Integer>();
		// Seven rounds: six clips from two passes over three ayahs, then one more round to check
		// that nothing else plays.
		for (int clip = 0; clip < 7; clip++) {
			for (int ayah = 1; ayah <= 7; ayah++) {
				if (nowPlaying(Utils.getAyahAudioPath(1, ayah, 3))) {
					played.add(ayah);
				}
			}
			finishClip();
		}
		assertEquals("[2, 3, 4, 2, 3, 4]", played.toString());
		// The repetition count was set to 2 before opening, and the text shows the second of two.
		assertEquals("Repetition :(2/2)", text(main, R.id.mainRepeatText));
	}

	@Test
	public void downloadSurahFetchesEveryAyahAndItsTranslation() throws IOException {
		hostSurah1(RECITER);
		hostSurah1("tafheem/translation_en/");
		Device.openSurah(1);
		MainActivity main = inEnglish();
		Application app = RuntimeEnvironment.getApplication();
		Device.menu(main, R.id.menu_download_surah);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(SurahDownloadService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records startService, so the service is built with the intent the app
		// sent and started directly.
		Robolectric.buildService(SurahDownloadService.class, start).create().get().onStartCommand(start, 0, 1);

		// a second request while it runs is turned away
		Device.menu(main, R.id.menu_download_surah);
		// While the first download runs, a second request opens a dialog instead.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Device.idle();
		// The recitation includes ayah 0, while the translation starts from ayah 1.
		for (int ayah = 0; ayah <= 7; ayah++) {
			assertTrue(new File(Utils.getAyahAudioPath(1, ayah, 3)).isFile());
		}
		for (int ayah = 1; ayah <= 7; ayah++) {
			assertTrue(new File(Utils.getAyahAudioPath(1, ayah, 131)).isFile());
		}
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 112 carries the completion text.
		assertEquals(app.getString(R.string.download_completed),
				shadowOf(shadowOf(notifications).getNotification(112)).getContentText());
		assertFalse(Utils.SURAH_SERVICE_RUNNING);
	}

	@Test
	public void downloadSurahWithTheUrduTranslationFetchesTheOneSurahFile() throws IOException {
		host("tafheem/translation/114.mp3");
		MainActivity main = Device.openSurah(114);
		Device.menu(main, R.id.menu_download_surah);
		// Built without the app's intent; with the Urdu reader, the download fetches one surah
		// file rather than separate ayahs.
		Robolectric.buildService(SurahDownloadService.class).create().startCommand(0, 1);
		Device.idle();
		assertTrue(new File(Utils.getSurahAudioPath(114, 118, false)).isFile());
		assertFalse(Utils.SURAH_SERVICE_RUNNING);
	}
}
