/*
 * Shows one surah's ayahs in a list and drives their playback: recitation audio for each ayah,
 * optionally followed by the translation spoken through TextToSpeech, or a whole-surah or intro
 * audio file. The selected surah number and position are kept in the SharedData singleton, and
 * almost every method reads or moves them. updateContents reloads the list from QuranDatabase on a
 * background task and then calls updateUI to sync the header, title, seek bar and scroll position.
 * playRecitation either plays a local file through newMediaPlayer and playMediaFile, or asks
 * QuranDownloadHandler to fetch it, after which downloadCompleted plays it. When a file ends, its
 * audio handler calls AudioCompleted, which speaks the translation, advances the position, or
 * continues, repeats or stops according to the repeat and continue settings, with run() as a
 * worker thread that updates the clock or waits for speech to end.
 */
package com.belsavik.tafheem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.belsavik.tafheem.arabic.ArabicUtilities;
import com.belsavik.tafheem.arabic.UrduUtilities;
import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.Ayat;
import com.belsavik.tafheem.model.Option;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.model.Surah;
import com.belsavik.tafheem.network.OnDownloadCompleteListener;
import com.belsavik.tafheem.network.QuranDownloadHandler;
import com.belsavik.tafheem.util.Flip3dAnimation;
import com.belsavik.tafheem.util.OnAudioCompeletionListener;
import com.belsavik.tafheem.util.QuranAudioHandler;
import com.belsavik.tafheem.util.SurahAudioHandler;
import com.belsavik.tafheem.util.TranslationAudioHandler;
import com.belsavik.tafheem.util.Utils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.simonvt.widget.NumberPicker;
import net.simonvt.widget.NumberPicker.OnValueChangeListener;

public class MainActivity extends SherlockActivity implements OnClickListener,OnItemLongClickListener, OnItemClickListener, OnSeekBarChangeListener, OnPreparedListener, OnAudioCompeletionListener, OnInitListener, OnDownloadCompleteListener, OnVideoSizeChangedListener, Runnable, OnUtteranceCompletedListener {

	private TextView timeText;
	protected long enqueue;
	public TextToSpeech myTTS;
	private RelativeLayout rootView;
	private LinearLayout lowerPanel;
	private ArrayList<Option> optionList;
	/**
	 * Written on the main thread and read by the worker thread in run(), so it is volatile; true
	 * from a speak call until speech is stopped or the worker sees the utterance end.
	 */
	private volatile boolean ttsPlaying;
	/**
	 * True while a whole-surah or intro file plays; it lets the time seek bar seek and makes
	 * onPrepared start the progress thread. playRecitation clears it before choosing a branch.
	 */
	private boolean fullSurah = false;
	/**
	 * Position that a finished range returns to; RepeatDialog sets it to the position selected
	 * when the dialog was used.
	 */
	private int startAyah = 1;
	/**
	 * Last position that playback may reach. updateContents sets it to the surah's ayah count, and
	 * RepeatDialog narrows it to a range.
	 */
	private int maxAyah;
	private Surah selectedSurah;
	private SeekBar listSeekbar;
	private TextView surahIntro;
	private TextView ayahInfoText;
	private String surahIntroText;
	private View headerView;
	/**
	 * Set by onUtteranceCompleted on the speech engine's thread and polled once a second by run();
	 * speakWords clears it before each utterance.
	 */
	private volatile boolean ttsPlayed = false;
	private TextView verseNumberText;
	private TextView juzNumberText;
	private Typeface robotoFont,arabicFont,urduFont;
	private ArrayList<Ayat> ayatList;
	private ListView ayatListview;
	private FrameLayout surahInfoPanel;
	private FrameLayout surahNameContainer;
	private SeekBar resizeTextBar;
	private AyatListAdapter ayatListAdapter;
	private View ayahInfoPanel;
	private TextView repeatInfoText;
	private MenuItem MIplay;
	private MenuItem MIResizeFont;
	private MenuItem MIprevious;
	private MenuItem MIStop;
	private SeekBar surahNavBar;
	private ViewAnimator mViewFlipper;
	private ImageView buttonSurahTitle;
	private Button buttonLeft;
	private Button buttonRight;
	private MenuItem MInext;
	private MediaPlayer mediaPlayer;
	/**
	 * Index into ayatList, one less than the list position because the list has a header row at
	 * position 0.
	 */
	private int selectedIndex;
	/**
	 * Created in playRecitation with the pattern "#000.###", so whole numbers are zero-padded to
	 * three digits: surah 2, ayah 5 gives "002" and "005", and the file name "002005.mp3".
	 */
	private DecimalFormat nft;
	private Thread thread;
	private Handler timeHandler;
	ActionMode mMode;
	private int fontSize;
	private FrameLayout mainFontSettingPanel;
	/**
	 * Request code that onActivityResult matches to recognise the result of the speech data check.
	 */
	private static final int MY_DATA_CHECK_CODE = 0;	
	/**
	 * Both handlers are created while the activity is constructed on the main thread, so their
	 * messages are handled there even when the worker thread in run() sends them.
	 */
	private Handler uiHandler=new UIHandler();
	private Handler recitationHandler=new RecitationHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);	

		rootView = (RelativeLayout) findViewById(R.id.root_main);
		lowerPanel=(LinearLayout)findViewById(R.id.mainBottomPanel);

		// The theme is applied before anything else is bound; the theme id indexes Utils.themes.
		applyTheme(SharedData.getInstance().getAppTheme());		

		fontSize=SharedData.getInstance().getFontSize();

		// Because 1000 ms of uptime has already passed, run() executes on the main thread as soon
		// as the looper is free; with nothing playing, neither of its loops is entered.
		timeHandler=new Handler();
		timeHandler.removeCallbacks(this);
		timeHandler.postAtTime(this, 1000);

		// The three typefaces are loaded once here; the list adapter applies them to every row.
		arabicFont=Typeface.createFromAsset(getAssets(),"fonts/me_quran22.ttf");
		robotoFont=Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
		urduFont=Typeface.createFromAsset(getAssets(),"fonts/Aleem Urdu Unicode.ttf");

		// The folders are created before any download can write into them.
		Utils.makeQuranDirectory();
		Utils.makeAudioDirectory();

		// Repetition count is a static on Utils shared with the repeat logic; each new screen
		// starts at the first pass.
		Utils.currentRepetition=1;

		surahNameContainer=(FrameLayout)findViewById(R.id.surahTitleContainer);
		surahNameContainer.setOnClickListener(this);


		mViewFlipper = (ViewAnimator)findViewById(R.id.main_flipper);
		surahIntro=(TextView) mViewFlipper.findViewById(R.id.introText);

		mainFontSettingPanel=(FrameLayout)findViewById(R.id.mainFontSettingPanel);
		mainFontSettingPanel.setVisibility(View.GONE);
		buttonSurahTitle=(ImageView) findViewById(R.id.mainButtonSurahTitle);
		buttonLeft=(Button) findViewById(R.id.mainButtonLeft);
		buttonRight=(Button) findViewById(R.id.mainButtonRight);
		verseNumberText=(TextView) findViewById(R.id.mainVerseNumberText);
		juzNumberText=(TextView) findViewById(R.id.mainJuzNumberText);
		timeText=(TextView) findViewById(R.id.mainCurrentTimeText);
		listSeekbar=(SeekBar) findViewById(R.id.mainSeekbar);

		ayatListview=(ListView) findViewById(R.id.mainAyatListview);
		surahInfoPanel=(FrameLayout) findViewById(R.id.mainSurahInfoPanel);
		surahNavBar=(SeekBar) findViewById(R.id.mainSurahSeekBar);
		surahNavBar.setOnSeekBarChangeListener(this);

		resizeTextBar=(SeekBar) findViewById(R.id.resizeTextSeekBar);
		// The bar runs from 0 to MAXIMUM-MINIMUM, so progress plus MINIMUM_FONT_SIZE gives the
		// font size and the saved size minus MINIMUM gives the starting progress.
		resizeTextBar.setMax(Utils.MAXIMUM_FONT_SIZE-Utils.MINIMUM_FONT_SIZE);
		resizeTextBar.setProgress(fontSize-Utils.MINIMUM_FONT_SIZE);
		resizeTextBar.setOnSeekBarChangeListener(this);

		ayahInfoText=(TextView) findViewById(R.id.ayahInfoText);
		ayahInfoPanel=findViewById(R.id.mainAyahInfoPanel);
		ayahInfoPanel.setVisibility(View.GONE);
		repeatInfoText=(TextView) findViewById(R.id.mainRepeatText);

		buttonSurahTitle.setOnClickListener(this);
		buttonLeft.setOnClickListener(this);
		buttonRight.setOnClickListener(this);

		listSeekbar.setOnSeekBarChangeListener(this);
		// First player; newMediaPlayer replaces it with a fresh one before each new file.
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is added as not selectable, so list position p holds ayatList[p-1] and
		// position 0 is the header.
		headerView = inflater.inflate(R.layout.main_list_header_layout, null);
		ayatListview.addHeaderView(headerView, null, false);
		ayatListview.setOnItemClickListener(this);
		ayatListview.setOnItemLongClickListener(this);

		// The adapter is created in setValues, so it must exist before updateContents fills the
		// list.
		setValues();
		// A surah number of 0 or less falls back to surah 1, and surah 1 never starts at position
		// 0.
		if(SharedData.getInstance().getSelectedSurahNumber()<=0){
			SharedData.getInstance().setSelectedSurahNumber(1);
		}
		if(SharedData.getInstance().getSelectedSurahNumber()==1){
			if(SharedData.getInstance().getSelectedPosition()==0){
				SharedData.getInstance().setSelectedPosition(1);
			}
		}

		// TTS is checked only when translation is enabled and the translator is not 118. onDestroy
		// stops TTS only if the check passed and created it.
		if(SharedData.getInstance().isEnableTranslation()){
			if(SharedData.getInstance().getTranslater().getId()!=Utils.URDU_ID){
				Intent checkTTSIntent = new Intent();
				checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
				startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
			}
		}
		// onResume calls updateContents again right after this, so the list is loaded twice on
		// first start.
		updateContents();

	}

	private void applyTheme(int appTheme) {
		// Background image and bottom panel colour both come from the theme entry at this index.
		rootView.setBackgroundResource(Utils.themes[appTheme].getDetailbg());
		lowerPanel.setBackgroundColor(getResources().getColor(Utils.themes[appTheme].getColor()));

		// Tint the action bar with the theme colour
		ActionBar mSupportActionBar = getSupportActionBar();
		// Reads the theme from SharedData rather than the parameter; from onCreate both are the
		// same value.
		mSupportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(Utils.themes[SharedData.getInstance().getAppTheme()].getColor())));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so changes made elsewhere, such as in
		// SettingsActivity, reload the list.
		updateContents();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.activity_detail, menu);

		// Items are taken by index, so the order in the menu resource must be resize, previous,
		// stop, play, next.
		MIResizeFont=menu.getItem(0);
		MIprevious=menu.getItem(1);
		MIStop=menu.getItem(2);
		MIplay=menu.getItem(3);
		MInext=menu.getItem(4);

		// Until playback starts only play and resize are shown; every stop path restores this
		// state.
		MIStop.setVisible(false);
		MIprevious.setVisible(false);
		MInext.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Any action other than the resize toggle closes the font panel.
		if(mainFontSettingPanel.isShown() && item.getItemId() != R.id.menu_resize_text){
			mainFontSettingPanel.setVisibility(View.GONE);
		}
		if (item.getItemId() == R.id.menu_play) {
			mainFontSettingPanel.setVisibility(View.GONE);
			playRecitation();
		}else if(item.getItemId()==R.id.menu_download_surah) {
			downloadSurah();
		}else if(item.getItemId()==R.id.menu_repeat) {
			new RepeatDialog(this).show();
		} else if (item.getItemId() == R.id.menu_search) {
			MIplay.setVisible(true);
			MIStop.setVisible(false);
			MIprevious.setVisible(false);
			MInext.setVisible(false);

			// reset() is used to stop playback; the player is kept and reused.
			if(mediaPlayer!=null && mediaPlayer.isPlaying()){
				mediaPlayer.reset();
			}
			mainFontSettingPanel.setVisibility(View.GONE);
			onSearchRequested();

		} else if (item.getItemId() == R.id.menu_resize_text) {
			if(mainFontSettingPanel.isShown()){
				mainFontSettingPanel.setVisibility(View.GONE);
			}else{
				mainFontSettingPanel.setVisibility(View.VISIBLE);
			}

		} else if (item.getItemId() == R.id.menu_setting) {
			MIplay.setVisible(true);
			MIStop.setVisible(false);
			MIprevious.setVisible(false);
			MInext.setVisible(false);

			if(mediaPlayer!=null && mediaPlayer.isPlaying()){
				mediaPlayer.reset();
			}
			mainFontSettingPanel.setVisibility(View.GONE);
			startActivity(new Intent(this, SettingsActivity.class));

		}

		else if (item.getItemId() == R.id.menu_stop) {
			mainFontSettingPanel.setVisibility(View.GONE);			
			MIplay.setVisible(true);
			MIStop.setVisible(false);
			MIprevious.setVisible(false);
			MInext.setVisible(false);
			// Stop hides the transport buttons and halts both speech and the player.
			if(ttsPlaying){
				myTTS.stop();
				ttsPlaying=false;
			}
			if(mediaPlayer!=null && mediaPlayer.isPlaying()){
				mediaPlayer.reset();
			} 
		}
		else if(item.getItemId()==R.id.menu_previous) {
			mainFontSettingPanel.setVisibility(View.GONE);
			if(ttsPlaying){
				myTTS.stop();
				ttsPlaying=false;
			}else{
				if(mediaPlayer!=null && mediaPlayer.isPlaying()){
					mediaPlayer.reset();
				}	
			}
			// The list is first scrolled to the current position, then the position is stepped
			// back and playRecitation scrolls again to the new one.
			ayatListview.requestFocusFromTouch();
			ayatListview.setSelection(SharedData.getInstance().getSelectedPosition());
			ayatListview.requestFocus();
			surahNavBar.setProgress(SharedData.getInstance().getSelectedPosition());
			SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition()-1);	
			// Out-of-range steps are undone and playback is shown as stopped: surah 2 at position
			// 0 goes to -1 and back to 0, surah 1 at position 1 goes to 0 and back to 1.
			if(SharedData.getInstance().getSelectedPosition()<0 &&
					SharedData.getInstance().getSelectedSurahNumber()>1){
				MIplay.setVisible(true);
				MIStop.setVisible(false);
				MIprevious.setVisible(false);
				MInext.setVisible(false);
				SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition()+1);	
			}else if(SharedData.getInstance().getSelectedPosition()<=0 &&
					SharedData.getInstance().getSelectedSurahNumber()==1){
				MIplay.setVisible(true);
				MIStop.setVisible(false);
				MIprevious.setVisible(false);
				MInext.setVisible(false);
				SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition()+1);
			}
			else{
				playRecitation();
			}
		}
		else if(item.getItemId()==R.id.menu_next) {
			mainFontSettingPanel.setVisibility(View.GONE);
			if(ttsPlaying){
				myTTS.stop();
				ttsPlaying=false;
			}else{
				if(mediaPlayer!=null && mediaPlayer.isPlaying()){
					mediaPlayer.reset();
				}
			}
			ayatListview.requestFocusFromTouch();
			ayatListview.setSelection(SharedData.getInstance().getSelectedPosition());
			ayatListview.requestFocus();
			surahNavBar.setProgress(SharedData.getInstance().getSelectedPosition());
			SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition()+1);
			// Stepping past maxAyah, which may be a repeat range end, is undone and playback
			// stops.
			if(SharedData.getInstance().getSelectedPosition()>maxAyah){
				MIplay.setVisible(true);
				MIStop.setVisible(false);
				MIprevious.setVisible(false);
				MInext.setVisible(false);
				SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition()-1);	
			}else{
				playRecitation();
			}
		}
		else if (item.getItemId() == R.id.menu_rate) {

			// Opens this package's store page through the market scheme; without a store app the
			// exception is printed and nothing else happens.
			Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
			try {
				startActivity(rateIntent);
			} catch (ActivityNotFoundException e) {
				// No app-store app is installed.
				e.printStackTrace();
			}

		}  else if (item.getItemId() == R.id.menu_report_error) {

			// Builds a mail intent whose body carries the device maker, product and OS release in
			// upper case for the report.
			Intent mailFeedBackIntent = new Intent(Intent.ACTION_SEND);
			mailFeedBackIntent.setType("text/html");
			mailFeedBackIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{"support@app-support.example"});
			mailFeedBackIntent.putExtra(Intent.EXTRA_SUBJECT,"Error Report: " + getResources().getString(R.string.app_name));
			mailFeedBackIntent.putExtra(Intent.EXTRA_TEXT, "Add Detail here:\n\n\n\n\nDevice Build:"+ Build.MANUFACTURER.toUpperCase() + "\nProduct:" + Build.PRODUCT.toUpperCase()
					+ "\nDevice OS:" + Build.VERSION.RELEASE);
			startActivity(mailFeedBackIntent);

		}

		return true;
	}


	private void downloadSurah() {

		// A static flag allows one surah download service at a time; otherwise an alert says one
		// is already running.
		if (!Utils.SURAH_SERVICE_RUNNING)
		{			
			if(mediaPlayer!=null && mediaPlayer.isPlaying()){
				mediaPlayer.reset();
			}
			mainFontSettingPanel.setVisibility(View.GONE);
			// The surah is handed to the service through a static field on Utils, since the intent
			// carries no extras.
			Utils.currentSurah=selectedSurah;
			startService(new Intent(getApplicationContext(), SurahDownloadService.class));

		}else{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle(R.string.app_name);
			alertDialogBuilder.setMessage(R.string.service_already_running).setCancelable(true).setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	private void createIntroScreenAnimations(final boolean isOpening) {
		// The pivot is the middle of the flipper at its current size, so the 3D flip turns about
		// its centre.
		final float centerX = mViewFlipper.getWidth() / 2.0f;
		final float centerY = mViewFlipper.getHeight() / 2.0f;
		Animation mMainViewAnimationIn;
		Animation mMainViewAnimationOut;

		// Above API level 8 a 3D flip animation is used,
		// otherwise a simple alpha fade is performed.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			// Opening rotates the new view in from -180 and the old one out to 180; closing uses
			// the opposite signs so the flip turns the other way. The animations must be set
			// before setDisplayedChild.
			mMainViewAnimationIn = new Flip3dAnimation(isOpening ? -180 : 180, 0, centerX, centerY);
			mMainViewAnimationOut = new Flip3dAnimation(0, isOpening ? 180 : -180, centerX, centerY);

			mMainViewAnimationIn.setDuration(1500);
			mMainViewAnimationOut.setDuration(1500);	

		} else {
			mMainViewAnimationIn = new AlphaAnimation(0.0f, 1.0f);
			mMainViewAnimationOut = new AlphaAnimation(1.0f, 0.0f);

			mMainViewAnimationIn.setDuration(750);
			mMainViewAnimationOut.setDuration(750);

		}

		mViewFlipper.setInAnimation(mMainViewAnimationIn);
		mViewFlipper.setOutAnimation(mMainViewAnimationOut);

	}

	private void playRecitation() {

		// Playback needs the listen-recitation setting and a position no later than maxAyah;
		// otherwise an alert asks the user to enable recitation.
		if (SharedData.getInstance().isListenRecitation() && SharedData.getInstance().getSelectedPosition()<=maxAyah) {

			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.reset();
			}
			// Only the whole-surah and intro branches below set it again.
			fullSurah = false;
			mainFontSettingPanel.setVisibility(View.GONE);
			repeatInfoText.setVisibility(View.VISIBLE);
			nft = new DecimalFormat("#000.###");
			nft.setDecimalSeparatorAlwaysShown(false);

			// The branches are tried in order: intro page spoken by TTS (non-Urdu), intro page
			// from an audio file (Urdu), whole-surah translation audio, and otherwise the
			// recitation of one ayah. Child 1 of the flipper is the intro page.
			if(SharedData.getInstance().getTranslater().getId()!=Utils.URDU_ID && mViewFlipper.getDisplayedChild()==1){
				// Without a speech engine (translation off, or no voice data) nothing is spoken
				// and the play controls stay as they are.
				if(myTTS==null){
					return;
				}
				speakIntro(surahIntroText);
			}
			else if (SharedData.getInstance().getTranslater().getId()==Utils.URDU_ID && mViewFlipper.getDisplayedChild()==1){

				// A local intro file plays at once; otherwise the download handler fetches it and
				// downloadCompleted plays it with DOWNLOAD_INTRO. For surah 2 the requested name
				// is "002_intro.mp3".
				if(Utils.hasSurahIntroAudio(SharedData.getInstance().getSelectedSurahNumber(),SharedData.getInstance().getTranslater().getId())){
					SurahAudioHandler handler = new SurahAudioHandler(this);
					newMediaPlayer(handler);
					fullSurah = true;
					surahInfoPanel.setVisibility(View.VISIBLE);
					playMediaFile(mediaPlayer,Utils.getSurahIntroAudioPath(SharedData.getInstance().getSelectedSurahNumber(),SharedData.getInstance().getTranslater().getId()));
				}else{
					QuranDownloadHandler handler=new QuranDownloadHandler(this, MainActivity.this, Utils.DOWNLOAD_INTRO);
					handler.downloadIntroFromUrl(nft.format(SharedData.getInstance().getSelectedSurahNumber()) + "_intro" + ".mp3", SharedData.getInstance().getTranslater());
				}
				MIplay.setVisible(false);
				MIStop.setVisible(true);
				MIprevious.setVisible(true);
				MInext.setVisible(true);
			}
			else if (SharedData.getInstance().getTranslater().isAudio() && SharedData.getInstance().isEnableTranslation() && SharedData.getInstance().getTranslater()!=null && !SharedData.getInstance().getTranslater().isHasAyahs()) {

				// Whole-surah audio is used when the translator is audio-only without per-ayah
				// files; the local path also depends on the tafseer setting. For surah 2 the
				// download name is "002.mp3".
				if(Utils.hasSurahAudio(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getTranslater().getId(),SharedData.getInstance().isShowTafseer())){
					SurahAudioHandler handler = new SurahAudioHandler(this);
					newMediaPlayer(handler);
					fullSurah = true;
					surahInfoPanel.setVisibility(View.VISIBLE);
					playMediaFile(mediaPlayer,Utils.getSurahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getTranslater().getId(),SharedData.getInstance().isShowTafseer()));
				}else{
					QuranDownloadHandler handler=new QuranDownloadHandler(this, MainActivity.this, Utils.DOWNLOAD_SURAH);
					handler.downloadFromUrl(nft.format(SharedData.getInstance().getSelectedSurahNumber()) + ".mp3", SharedData.getInstance().getTranslater());
				}				
			}
			else {

				// Recitation files are looked up by surah, position and reciter id; a missing file
				// is downloaded with DOWNLOAD_ARABIC and played from downloadCompleted.
				int readerId = SharedData.getInstance().getReciter().getId();
				if (Utils.hasAyahAudio(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(),readerId)) {
					QuranAudioHandler handler = new QuranAudioHandler(this);
					newMediaPlayer(handler);
					playMediaFile(mediaPlayer, Utils.getAyahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(),readerId));
				} else {
					// Both numbers are padded to three digits and joined: surah 2, position 5
					// gives "002005.mp3".
					String n = nft.format(SharedData.getInstance().getSelectedSurahNumber())
							+ nft.format(SharedData.getInstance().getSelectedPosition()) + ".mp3";
					QuranDownloadHandler downloader=new QuranDownloadHandler(this, MainActivity.this, Utils.DOWNLOAD_ARABIC);
					downloader.downloadFromUrl(n,SharedData.getInstance().getReciter());
				}
			}

			// Controls switch to playing even while a download is still pending.
			MIplay.setVisible(false);
			MIStop.setVisible(true);
			MIprevious.setVisible(true);
			MInext.setVisible(true);
		} 
		else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.app_name);
			alertDialogBuilder.setMessage(R.string.enable_recitation_msg)
			.setCancelable(true)
			.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	private void playMediaFile(MediaPlayer player, String ayahAudioPath) {
		try {
			// The prepared listener is attached again because newMediaPlayer creates a player
			// without one.
			player.setOnPreparedListener(this);
			player.setDataSource(ayahAudioPath);
			player.setOnVideoSizeChangedListener(this);
			// The list and the ayah bar are moved to the current position before the file is
			// prepared, so the highlighted row follows playback.
			ayatListview.requestFocusFromTouch();
			ayatListview.setSelection(SharedData.getInstance().getSelectedPosition());
			ayatListview.requestFocus();
			surahNavBar.setProgress(SharedData.getInstance().getSelectedPosition());
			// prepare() runs synchronously on the calling thread; playback itself starts in
			// onPrepared.
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mediaPlayer.reset();
			MIplay.setVisible(true);
			MIStop.setVisible(false);
			MIprevious.setVisible(false);
			MInext.setVisible(false);
		} catch (SecurityException e) {
			mediaPlayer.reset();
			MIplay.setVisible(true);
			MIStop.setVisible(false);
			MIprevious.setVisible(false);
			MInext.setVisible(false);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			mediaPlayer.reset();
			MIplay.setVisible(true);
			MIStop.setVisible(false);
			MIprevious.setVisible(false);
			MInext.setVisible(false);
			e.printStackTrace();
		} catch (IOException e) {
			mediaPlayer.reset();
			MIplay.setVisible(true);
			MIStop.setVisible(false);
			MIprevious.setVisible(false);
			MInext.setVisible(false);
			e.printStackTrace();
		}
	}

	/**
	 * Releases the current player, if any, and puts a new one in its place that reports its end
	 * to the given handler.
	 */
	private void newMediaPlayer(MediaPlayer.OnCompletionListener handler) {
		if(mediaPlayer!=null) mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		// Only the completion listener is set here; each handler turns completion into an
		// AudioCompleted call with its own type.
		mediaPlayer.setOnCompletionListener(handler);
	}

	@Override
	public void onClick(View view) {
		mainFontSettingPanel.setVisibility(View.GONE);
		// Moves to the previous surah, wrapping from surah 1 to the last one, and stops any audio
		// or speech first.
		if (view.getId() == R.id.mainButtonLeft) {
			mainFontSettingPanel.setVisibility(View.GONE);
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.reset();
				MIplay.setVisible(true);
				MIStop.setVisible(false);
				MIprevious.setVisible(false);
				MInext.setVisible(false);
			}
			if(ttsPlaying){
				myTTS.stop();
				ttsPlaying=false;
			}

			if (SharedData.getInstance().getSelectedSurahNumber() > 1) {
				SharedData.getInstance().setSelectedSurahNumber(SharedData.getInstance().getSelectedSurahNumber() - 1);
				SharedData.getInstance().setSelectedPosition(0);
				if(SharedData.getInstance().getSelectedSurahNumber()==1)
					SharedData.getInstance().setSelectedPosition(1);
			} else {
				SharedData.getInstance().setSelectedSurahNumber(Utils.TOTAL_SURAHS);
				SharedData.getInstance().setSelectedPosition(0);
			}
			// This step decides the final position: 1 for surahs 1 and 9, 0 for every other surah.
			if ((SharedData.getInstance().getSelectedSurahNumber() == 9) || (SharedData.getInstance().getSelectedSurahNumber() == 1)){
				SharedData.getInstance().setSelectedPosition(1);
			} else{
				SharedData.getInstance().setSelectedPosition(0);
			}
			updateContents();
		} else if (view.getId() == R.id.mainButtonRight) {
			moveNext(false);
			if (ttsPlaying) {
				myTTS.stop();
				ttsPlaying = false;
			}

		} else if (view.getId() == R.id.mainButtonSurahTitle) {
			// Child 0 is the ayah list and child 1 the intro page; the flip direction is set
			// before switching, and speech is stopped either way.
			if(mViewFlipper.getDisplayedChild()==0){
				createIntroScreenAnimations(true);
				mViewFlipper.setDisplayedChild(1);	
				if (ttsPlaying) {
					myTTS.stop();
					ttsPlaying = false;
				}
			}
			else{
				createIntroScreenAnimations(false);
				mViewFlipper.setDisplayedChild(0);
				if (ttsPlaying) {
					myTTS.stop();
					ttsPlaying = false;
				}
			}
			if (ttsPlaying) {
				myTTS.stop();
				ttsPlaying = false;
			}
		}
	}	

	private void moveNext(boolean continueRecitation){

		mainFontSettingPanel.setVisibility(View.GONE);
		// A new surah always starts at the first repetition.
		Utils.currentRepetition=1;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.reset();
			MIplay.setVisible(true);
			MIStop.setVisible(false);
			MIprevious.setVisible(false);
			MInext.setVisible(false);
		}
		// After the last surah it wraps to surah 1, position 1; as in the left button, the final
		// position is then 1 for surahs 1 and 9 and 0 otherwise.
		if (SharedData.getInstance().getSelectedSurahNumber() < Utils.TOTAL_SURAHS) {
			SharedData.getInstance().setSelectedSurahNumber(SharedData.getInstance().getSelectedSurahNumber() + 1);
			SharedData.getInstance().setSelectedPosition(0);
			if(SharedData.getInstance().getSelectedSurahNumber()==1 || SharedData.getInstance().getSelectedSurahNumber()==9)
				SharedData.getInstance().setSelectedPosition(1);
		} else {
			SharedData.getInstance().setSelectedSurahNumber(1);
			SharedData.getInstance().setSelectedPosition(1);
		}
		if ((SharedData.getInstance().getSelectedSurahNumber() == 9) || (SharedData.getInstance().getSelectedSurahNumber() == 1)){
			SharedData.getInstance().setSelectedPosition(1);
		} else{
			SharedData.getInstance().setSelectedPosition(0);
		}
		updateContents();
		// AudioCompleted passes true when continue-listening is on, so the next surah plays as
		// soon as its ayahs are loaded.
		if(continueRecitation){
			playRecitation();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> listview, View view, int position, long id) {

		mainFontSettingPanel.setVisibility(View.GONE);
		// Taps on the header row are ignored. During playback, and while a translation is spoken
		// between recitations (the player is then null), a tap does not move the selection, so
		// the recitation keeps its position.
		if(position==0){
			return;
		}else if (mediaPlayer!=null ? !mediaPlayer.isPlaying() : !ttsPlaying) {
			// Tapping list position 3 gives selectedIndex 2 and selected position 3, so the
			// position matches the list row.
			selectedIndex = position - 1;
			SharedData.getInstance().setSelectedPosition(position);
		}
		
	}

	@Override
	public void onBackPressed() {
		showExitdialog();
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		if (seekBar.getId() == listSeekbar.getId()) {
			// Seeking is allowed only on user drags during whole-surah audio; progress is in
			// milliseconds because onPrepared sets the maximum to the duration.
			if (fromUser && fullSurah) {
				mainFontSettingPanel.setVisibility(View.GONE);
				mediaPlayer.seekTo(progress);
			}
		}
		else if (seekBar.getId() == resizeTextBar.getId()) {

			if (fromUser) {
				// Font size is rebuilt from progress, saved, and applied to the list rows and the
				// intro text at once.
				fontSize=progress+Utils.MINIMUM_FONT_SIZE;
				SharedData.getInstance().setFontSize(fontSize);
				ayatListAdapter.notifyDataSetChanged();
				surahIntro.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			}
		}
		else if(seekBar.getId()==surahNavBar.getId()){
			if (fromUser) {
				// The overlay shows the ayah under the thumb while dragging.
				ayahInfoText.setText("AYAH"+ "\n" + seekBar.getProgress());

				// Dragging the ayah bar stops playback, since the position is about to change.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					MIplay.setVisible(true);
					MIStop.setVisible(false);
					MIprevious.setVisible(false);
					MInext.setVisible(false);

				}
				mainFontSettingPanel.setVisibility(View.GONE);
				// Surahs 1 and 9 clamp the position to at least 1; every other surah accepts 0.
				if(SharedData.getInstance().getSelectedSurahNumber()==1){
					if(progress>1){
						SharedData.getInstance().setSelectedPosition(progress);
					}
					else{
						SharedData.getInstance().setSelectedPosition(1);
					}
				}
				else if(SharedData.getInstance().getSelectedSurahNumber()==9){
					if(progress>1){
						SharedData.getInstance().setSelectedPosition(progress);
					}
					else{
						SharedData.getInstance().setSelectedPosition(1);
					}
				}
				else{
					SharedData.getInstance().setSelectedPosition(progress);
				}
				ayatListview.requestFocusFromTouch();
				ayatListview.setSelection(SharedData.getInstance().getSelectedPosition());
				ayatListview.requestFocus();
			}
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == surahNavBar.getId()) {
			ayahInfoText.setText("AYAH"+ "\n" + seekBar.getProgress());
			ayahInfoPanel.setVisibility(View.VISIBLE);
		}
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		if(seekBar.getId() == surahNavBar.getId()){
			ayahInfoPanel.setVisibility(View.GONE);
		}
	}

	private void setValues() {
		verseNumberText.setTypeface(robotoFont);
		juzNumberText.setTypeface(robotoFont);
		
		// The adapter is bound to this list instance, which onPostExecute refills in place.
		ayatList = new ArrayList<Ayat>();
		ayatListAdapter = new AyatListAdapter(getApplicationContext(), R.layout.ayat_row_layout,ayatList);
		ayatListview.setAdapter(ayatListAdapter);
		// The soft keyboard stays hidden on this screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	private void updateContents() {
		new AsyncTask<Void, Void,ArrayList<Ayat> >() {

			private ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A modal, non-cancelable progress dialog covers the screen until the ayahs are
				// loaded.
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setIcon(R.drawable.ic_launcher);
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.show();
			}

			@Override
			protected ArrayList<Ayat>  doInBackground(Void... params) {
				QuranDatabase database = QuranDatabase.getInstance(getApplicationContext());
				// selectedSurah and maxAyah are written on the background thread and read on the
				// main thread after onPostExecute.
				selectedSurah = database.getSelectedSurah(SharedData.getInstance().getSelectedSurahNumber());
				// Reloading resets maxAyah to the whole surah, which removes any range chosen in
				// RepeatDialog.
				maxAyah=selectedSurah.getTotalAyat();
				Utils.currentRepetition=1;	
				// The ayahs are read with or without tafseer according to the current setting.
				return database.getAyatsOfOneSurah(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().isShowTafseer());
			}

			@Override
			protected void onPostExecute(ArrayList<Ayat> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				// The list is refilled in place rather than replaced, because the adapter holds
				// this same instance.
				ayatList.clear();
				ayatList.addAll(result);		
				ayatListAdapter.notifyDataSetChanged();
				// updateUI needs selectedSurah, which was set in doInBackground.
				updateUI();
			}
		}.execute();
	}

	private void updateUI() {

		// The header row is hidden for surahs 1 and 9 and shown for all others.
		if (SharedData.getInstance().getSelectedSurahNumber() != 9 && SharedData.getInstance().getSelectedSurahNumber() != 1) {
			headerView.setVisibility(View.VISIBLE);
		} else {
			headerView.setVisibility(View.GONE);
		}

		surahIntro.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
		// The intro text is read from the database on the main thread and kept for speakIntro.
		surahIntroText=QuranDatabase.getInstance(getApplicationContext()).getSurahIntro(SharedData.getInstance().getSelectedSurahNumber());

		surahIntro.setText(surahIntroText);

		// The bar's maximum is the ayah count, so its progress equals the selected position.
		surahNavBar.setMax(selectedSurah.getTotalAyat());

		TypedArray arrayHandleDrawable = getResources().obtainTypedArray(R.array.surah_names);
		// The title images are indexed from 0, so surah 2 uses entry 1; the typed array is
		// recycled right after.
		buttonSurahTitle.setImageDrawable(arrayHandleDrawable.getDrawable(SharedData.getInstance().getSelectedSurahNumber()-1));
		arrayHandleDrawable.recycle();

		verseNumberText.setText(getString(R.string.quran_sura) + " : " + selectedSurah.getEnglishName());

		ayatListview.requestFocusFromTouch();
		ayatListview.setSelection(SharedData.getInstance().getSelectedPosition());
		ayatListview.requestFocus();
		surahNavBar.setProgress(SharedData.getInstance().getSelectedPosition());

	}

	private void showNotesDialog() {

		// Edits the note of the ayah at selectedIndex.
		final Dialog notesDialog=new Dialog(this);
		notesDialog.setCancelable(true);
		notesDialog.setTitle(R.string.app_name);
		notesDialog.setContentView(R.layout.main_notes_layout);

		final EditText notesText=(EditText) notesDialog.findViewById(R.id.mainNotesEditText);
		notesText.setTypeface(robotoFont);
		notesText.setText(ayatList.get(selectedIndex).getNotes());

		Button saveButton=(Button) notesDialog.findViewById(R.id.mainNotesButtonSave);
		saveButton.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				String note=notesText.getText().toString();
				if(note==null){
					note="";
				}

				// The in-memory ayah is changed only when the database update reports success; the
				// list is redrawn either way.
				if(QuranDatabase.getInstance(getApplicationContext()).updateNote(ayatList.get(selectedIndex).getId(), note)){
					ayatList.get(selectedIndex).setNotes(note);
				}
				ayatListAdapter.notifyDataSetChanged();
				notesDialog.dismiss();
			}
		});

		Button cancelButton=(Button) notesDialog.findViewById(R.id.mainNotesButtonCancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				notesDialog.dismiss();
			}
		});

		notesDialog.show();

	}	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action=intent.getAction();

		if(action!=null){
			// Reacts only to the custom ACTION_VIEW_SURAH action, compared ignoring case, and
			// fixes the surah and position in the same way as onCreate.
			if(action.equalsIgnoreCase("ACTION_VIEW_SURAH")){

				if(SharedData.getInstance().getSelectedSurahNumber()<=0){
					SharedData.getInstance().setSelectedSurahNumber(1);
				}
				if(SharedData.getInstance().getSelectedSurahNumber()==1){
					if(SharedData.getInstance().getSelectedPosition()==0){
						SharedData.getInstance().setSelectedPosition(1);
					}
				}

				// updateContents is asynchronous, so the scrolling below runs before the new list
				// is loaded; updateUI scrolls again once it is.
				updateContents();

				ayatListview.requestFocusFromTouch();
				ayatListview.setSelection(SharedData.getInstance().getSelectedPosition());
				ayatListview.requestFocus();
				surahNavBar.setProgress(SharedData.getInstance().getSelectedPosition());
			}
		}
	}


	@Override
	protected void onDestroy() {
		// The speech engine exists only if the voice data check passed.
		if(myTTS!=null){
			myTTS.stop();
			myTTS.shutdown();	
		}
		super.onDestroy();
		// The player may already be null here, because AudioCompleted releases it while a
		// translation is spoken.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
	}

	public void onPrepared(MediaPlayer mp) {
		// Every prepared file starts at once; whole-surah audio also sets up the time bar,
		// duration label and progress thread.
		mp.start();
		if (fullSurah) {
			listSeekbar.setMax(mediaPlayer.getDuration());
			// A duration of 3725000 ms is shown as "01:02:05".
			juzNumberText.setText(getString(R.string.duration) + " : " + getMillitoTime(mediaPlayer.getDuration()));
			timeText.setText(getMillitoTime(0));
			thread=new Thread(this);
			thread.start();
		}
	}

	/**
	 * Called by the audio handlers with the type of file that just finished.
	 */
	public void AudioCompleted(int type) {
		if (type == Utils.AUDIO_ARABIC) {

			// With translation enabled, the player is released and set to null while the
			// translation is spoken, so other code uses ttsPlaying to tell that playback is going
			// on.
			if((SharedData.getInstance().getTranslater()!=null) && SharedData.getInstance().isEnableTranslation()){
				mediaPlayer.release();
				mediaPlayer=null;
				// Position p speaks the translation of ayatList[p-1], with tafseer notes appended
				// when shown; position 3 reads index 2.
				if((SharedData.getInstance().getSelectedSurahNumber()==9) || (SharedData.getInstance().getSelectedPosition()!=0)){

					try {
						String text=ayatList.get(SharedData.getInstance().getSelectedPosition()-1).getTranslation();

						if(SharedData.getInstance().isShowTafseer()){

							for(String s:ayatList.get(SharedData.getInstance().getSelectedPosition()-1).getHashiyas()){

								text+=(s);
							}
						}
						speakWords(text);

					} catch (Exception e) {
						e.printStackTrace();
						// Nothing could be spoken (no speech engine, or no ayah at this position),
						// so the recitation goes straight on to the next ayah.
						playTranslationCompleted();
					}

				}else{
					// Position 0, outside surah 9, has no translation row, so the recitation goes
					// straight on.
					playTranslationCompleted();
				}
			}
			else{
				// Without translation, the next ayah is played at once, or downloaded first if its
				// file is missing.
				QuranAudioHandler handler = new QuranAudioHandler(this);
				newMediaPlayer(handler);
				SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition() + 1);
				if(SharedData.getInstance().getSelectedPosition()<=maxAyah){
					ayatListview.requestFocusFromTouch();
					ayatListview.setSelection(SharedData.getInstance().getSelectedPosition());
					ayatListview.requestFocus();
					surahNavBar.setProgress(SharedData.getInstance().getSelectedPosition());
					if (Utils.hasAyahAudio(SharedData.getInstance().getSelectedSurahNumber(),SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getReciter().getId())) {
						playMediaFile(mediaPlayer, Utils.getAyahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(),SharedData.getInstance().getReciter().getId()));
					} else { 
						String n = nft.format(SharedData.getInstance().getSelectedSurahNumber()) + nft.format(SharedData.getInstance().getSelectedPosition()) + ".mp3";
						QuranDownloadHandler downloader=new QuranDownloadHandler(this, MainActivity.this, Utils.DOWNLOAD_ARABIC);
						downloader.downloadFromUrl(n,SharedData.getInstance().getReciter());
					}
				}
				// Past the end of the range the position returns to startAyah and the controls
				// stop. Example: start 5, picker value 3, so maxAyah 7; after ayah 7 the position
				// becomes 8 and is reset to 5.
				if(SharedData.getInstance().getSelectedPosition()>maxAyah){
					SharedData.getInstance().setSelectedPosition(startAyah);
					MIplay.setVisible(true);
					MIStop.setVisible(false);
					MIprevious.setVisible(false);
					MInext.setVisible(false);

					// Continue-listening moves to the next surah and keeps playing; otherwise the
					// range repeats while repetitions remain.
					if(SharedData.getInstance().isContinueListenting()){
						moveNext(true);
					}else{
						if(Utils.currentRepetition<SharedData.getInstance().getNumberOfRepeatation()){
							doNextRepetiton();
						}
					}
				}
			}
		} 
		else if(type==Utils.AUDIO_TRANSLATION){
			// A finished translation audio file continues with the next ayah.
			playTranslationCompleted();
		}
		else if (type == Utils.AUDIO_SURAH) {

			// At the end of whole-surah or intro audio, the info panel is hidden and the same
			// continue or repeat rule applies.
			surahInfoPanel.setVisibility(View.GONE);
			MIplay.setVisible(true);
			MIStop.setVisible(false);
			MIprevious.setVisible(false);
			MInext.setVisible(false);

			if(SharedData.getInstance().isContinueListenting()){
				moveNext(true);
			}else{
				if(Utils.currentRepetition<SharedData.getInstance().getNumberOfRepeatation()){
					doNextRepetiton();
				}
			}
		}
	}

	/**
	 * Continues the recitation after the translation, reached directly, from the translation audio
	 * handler, or on the main thread through RecitationHandler after speech. It advances one
	 * position and plays or downloads that ayah, and past maxAyah it applies the range end rule.
	 */
	public void playTranslationCompleted(){
		QuranAudioHandler handler = new QuranAudioHandler(this);
		newMediaPlayer(handler);
		SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition() + 1);
		if(SharedData.getInstance().getSelectedPosition()<=maxAyah){
			ayatListview.requestFocusFromTouch();
			ayatListview.setSelection(SharedData.getInstance().getSelectedPosition());
			ayatListview.requestFocus();
			surahNavBar.setProgress(SharedData.getInstance().getSelectedPosition());
			if (Utils.hasAyahAudio(SharedData.getInstance().getSelectedSurahNumber(),SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getReciter().getId())) {
				playMediaFile(mediaPlayer, Utils.getAyahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(),SharedData.getInstance().getReciter().getId()));
			} else { 
				String n = nft.format(SharedData.getInstance().getSelectedSurahNumber()) + nft.format(SharedData.getInstance().getSelectedPosition()) + ".mp3";
				QuranDownloadHandler downloader=new QuranDownloadHandler(this, MainActivity.this, Utils.DOWNLOAD_ARABIC);
				downloader.downloadFromUrl(n,SharedData.getInstance().getReciter());
			}
		}
		if(SharedData.getInstance().getSelectedPosition()>maxAyah){
			SharedData.getInstance().setSelectedPosition(startAyah);
			MIplay.setVisible(true);
			MIStop.setVisible(false);
			MIprevious.setVisible(false);
			MInext.setVisible(false);

			if(SharedData.getInstance().isContinueListenting()){
				moveNext(true);
			}else{
				if(Utils.currentRepetition<SharedData.getInstance().getNumberOfRepeatation()){
					doNextRepetiton();
				}
			}
		}
	}

	private void doNextRepetiton() {
		// The count is raised before playing, so the second pass shows "(2/3)" when three
		// repetitions are set.
		Utils.currentRepetition+=1;
		if(SharedData.getInstance().getSelectedSurahNumber()<=0){
			SharedData.getInstance().setSelectedSurahNumber(1);
		}
		if(SharedData.getInstance().getSelectedSurahNumber()==1){
			if(SharedData.getInstance().getSelectedPosition()==0){
				SharedData.getInstance().setSelectedPosition(1);
			}
		}
		repeatInfoText.setText("Repetition :"+"("+Utils.currentRepetition+"/"+SharedData.getInstance().getNumberOfRepeatation()+")");
		// The caller has already set the position back to startAyah; the bar is moved to match.
		surahNavBar.setProgress(startAyah);
		playRecitation();

	}

	/**
	 * Each download type plays the file it fetched, found by the current surah, position and
	 * reciter or translator id.
	 */
	public void downloadCompleted(int type) {

		if (type == Utils.DOWNLOAD_ARABIC) {
			QuranAudioHandler handler = new QuranAudioHandler(this);
			newMediaPlayer(handler);
			playMediaFile(mediaPlayer, Utils.getAyahAudioPath(SharedData.getInstance().getSelectedSurahNumber(),SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getReciter().getId()));
		} 
		else if(type==Utils.DOWNLOAD_TRANSLATION){
			TranslationAudioHandler handler = new TranslationAudioHandler(this);
			newMediaPlayer(handler);
			playMediaFile(mediaPlayer, Utils.getAyahAudioPath(SharedData.getInstance().getSelectedSurahNumber(),SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getTranslater().getId()));
		}
		else if(type==Utils.DOWNLOAD_SURAH){
			SurahAudioHandler handler = new SurahAudioHandler(this);
			newMediaPlayer(handler);
			// Whole-surah and intro downloads set fullSurah so the time bar and clock run.
			fullSurah = true;
			surahInfoPanel.setVisibility(View.VISIBLE);
			playMediaFile(mediaPlayer, Utils.getSurahAudioPath(SharedData.getInstance().getSelectedSurahNumber(),SharedData.getInstance().getTranslater().getId(),SharedData.getInstance().isShowTafseer()));

		} 
		else if(type==Utils.DOWNLOAD_INTRO){
			SurahAudioHandler handler = new SurahAudioHandler(this);
			newMediaPlayer(handler);
			fullSurah = true;
			surahInfoPanel.setVisibility(View.VISIBLE);
			playMediaFile(mediaPlayer, Utils.getSurahIntroAudioPath(SharedData.getInstance().getSelectedSurahNumber(),SharedData.getInstance().getTranslater().getId()));
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	// Tracks playback progress of a full surah, or otherwise waits for
	// text-to-speech utterances to finish and continues the recitation.
	public void run() {

		if(mediaPlayer!=null && fullSurah){

			// Polls once a second until the position reaches the duration, moving the time bar and
			// sending the time text to the main thread.
			int currentPosition= mediaPlayer.getCurrentPosition();
			int total = mediaPlayer.getDuration();
			while (currentPosition<total) {
				try {
					// A player that was stopped, reset or released ends the loop.
					if (!mediaPlayer.isPlaying()) {
						return;
					}
					listSeekbar.setProgress(currentPosition);
					currentPosition= mediaPlayer.getCurrentPosition();
					// The clock label is updated through uiHandler because views are changed on
					// the main thread.
					Message msg=Message.obtain(uiHandler);
					msg.obj=getMillitoTime(currentPosition);
					uiHandler.sendMessage(msg);
					Thread.sleep(1000);
				} catch (Exception e) {
					return;
				}
			}
		}else{
			// Waits while speech is playing; the one-second poll means the next ayah can start up
			// to about a second after speech ends.
			while(ttsPlaying){

				if(ttsPlayed){

					// The utterance is over, so this thread ends here. Each ayah's speech starts a
					// thread of its own, and only one of them waits at a time.
					ttsPlaying=false;
					// The next ayah is started through recitationHandler so that
					// playTranslationCompleted runs on the main thread.
					Message msg=Message.obtain(recitationHandler);
					msg.obj="play";
					recitationHandler.sendMessage(msg);
					ttsPlayed=false;
					return;
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}	

	private String getMillitoTime(int milli) {
		// Each part is padded to two digits; 3725000 ms gives 1 hour, 2 minutes and 5 seconds,
		// shown as "01:02:05". Hours wrap after 24.
		DecimalFormat nft = new DecimalFormat("#00.###");

		long SECOND = 1000;
		long MINUTE = 60 * SECOND;
		long HOUR = 60 * MINUTE;

		int seconds=(int) (milli / SECOND) % 60;
		int minutes=(int) (milli / MINUTE) % 60;
		int hours=(int) (milli / HOUR) % 24;

		StringBuilder time = new StringBuilder().append(nft.format(hours)).append(":").append(nft.format(minutes)).append(":").append(nft.format(seconds));
		return time.toString();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		mainFontSettingPanel.setVisibility(View.GONE);
		// The long-pressed row's index is used for sharing, bookmarking and notes, so it is set
		// before the action mode builds its share intent.
		selectedIndex = position - 1;
		// The contextual bar stays open until one of its actions finishes it.
		mMode=startActionMode(new AyatActionMode());
		return true;
	}

	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Shares the ayah at selectedIndex as its Arabic text, its translation and a closing line
		// built from the package name.
		Ayat ayat=ayatList.get(selectedIndex);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,getApplicationInfo().name);
		shareIntent.putExtra(Intent.EXTRA_TEXT, ayat.getArabicText() + "\n" + ayat.getTranslation() + "\n" + "Shared via Al Quran https://play.google.com/store/apps/details?id=" + this.getPackageName());
		shareIntent.setType("text/plain");
		return shareIntent;
	}

	/**
	 * Contextual actions for the long-pressed ayah: share, bookmark toggle and notes.
	 */
	private final class AyatActionMode implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, com.actionbarsherlock.view.Menu menu) {
			MenuInflater inflater = getSupportMenuInflater();
			inflater.inflate(R.menu.share_action_provider, menu);
			MenuItem actionItem = menu.findItem(R.id.menu_item_share);
			// The share intent is fixed when the mode is created, from the row that was
			// long-pressed.
			ShareActionProvider actionProvider = (ShareActionProvider) actionItem.getActionProvider();
			actionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
			actionProvider.setShareIntent(createShareIntent());
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, com.actionbarsherlock.view.Menu menu) {
			// Returning false means the menu is not changed after it is created.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, com.actionbarsherlock.view.MenuItem item) {
			if (item.getItemId() == R.id.menu_item_bookmark) {

				// Bookmarking toggles the flag; the in-memory ayah changes only when the database
				// update succeeds.
				boolean isBookmarked =ayatList.get(selectedIndex).isBookmark();
				if (QuranDatabase.getInstance(getApplicationContext()).updateBookmark(ayatList.get(selectedIndex).getId(), !isBookmarked)) {
					ayatList.get(selectedIndex).setBookmark(!isBookmarked);
				}
				ayatListAdapter.notifyDataSetChanged();

			} else if (item.getItemId() == R.id.menu_item_notes) {
				// The ayah reaches NotesDetailActivity through SharedData, not the intent.
				SharedData.getInstance().setSelectedAyat(ayatList.get(selectedIndex));
				startActivity(new Intent(MainActivity.this, NotesDetailActivity.class));
			}
			// Either action closes the contextual bar.
			mode.finish();
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}
	}

	/**
	 * Binds each Ayat to a row; rows are reused, so every view's visibility is set in both
	 * branches of each check.
	 */
	private class AyatListAdapter extends ArrayAdapter<Ayat> {

		public AyatListAdapter(Context context, int textViewResourceId,List<Ayat> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {

			if (row == null) {
				LayoutInflater inflator = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(R.layout.ayat_row_layout, null);
			}
			// The list view keeps the header out of the adapter's positions, so this index matches
			// ayatList directly.
			Ayat ayat = ayatList.get(position);
			TextView ayatArabicText = (TextView) row.findViewById(R.id.rowAyatArabicText);
			ayatArabicText.setTypeface(arabicFont);
			ayatArabicText.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
			ayatArabicText.setText(ArabicUtilities.reshape((ayatList.get(position).getArabicText())));


			LinearLayout text1Container=(LinearLayout) row.findViewById(R.id.rowTranslationText1Container);
			TextView ayatTranslationText1 = (TextView) row.findViewById(R.id.rowTranslationText1);
			// Translation and notes use a font 2 sp smaller than the Arabic text.
			ayatTranslationText1.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize-2);
			ayatTranslationText1.setTypeface(robotoFont);

			String translation="";
			// Translation is shown only when both show and enable are on; an empty string hides
			// its container.
			if(SharedData.getInstance().isShowTranslation() && SharedData.getInstance().isEnableTranslation()){
				translation=ayat.getTranslation();
			}
			if(translation.equalsIgnoreCase("")){
				text1Container.setVisibility(View.GONE);
				ayatTranslationText1.setVisibility(View.GONE);
			}
			else{
				text1Container.setVisibility(View.VISIBLE);
				ayatTranslationText1.setVisibility(View.VISIBLE);
			}

			ayatTranslationText1.setText(Html.fromHtml(translation));

			// On SDK levels below JELLY_BEAN, a translation with Arabic-script letters is
			// reshaped, shown in the Urdu font at 5 sp larger, and set as plain text in place of
			// the HTML.
			if (UrduUtilities.hasArabicLetters(translation)){

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					translation= UrduUtilities.reshape(translation);
					ayatTranslationText1.setTypeface(urduFont);
					ayatTranslationText1.setText(translation);
					ayatTranslationText1.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize+5);
				}
			}

			TextView ayatTranslationText2 = (TextView) row.findViewById(R.id.rowTranslationText2);
			LinearLayout text2Container=(LinearLayout) row.findViewById(R.id.rowTranslationText2Container);
			ayatTranslationText2.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize-2);
			ayatTranslationText2.setTypeface(robotoFont);
			// The notes line appears only for a non-empty note while the show-notes setting is on.
			String notesText=ayat.getNotes();

			if(notesText!=null && !notesText.equalsIgnoreCase("") && SharedData.getInstance().isShowNotes()){
				String notes=getString(R.string.notes) + ": " + ayat.getNotes();
				ayatTranslationText2.setText(notes);
				text2Container.setVisibility(View.VISIBLE);
				ayatTranslationText2.setVisibility(View.VISIBLE);
			}else{
				text2Container.setVisibility(View.GONE);
				ayatTranslationText2.setVisibility(View.GONE);
			}

			TextView tafseerTranslationText = (TextView) row.findViewById(R.id.rowTafseerText);
			LinearLayout tafseerTextContainer=(LinearLayout) row.findViewById(R.id.rowTranslationText3Container);
			tafseerTranslationText.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize-2);
			tafseerTranslationText.setTypeface(robotoFont);
			String tafseerText="";
			// Each tafseer note is followed by a newline: notes "a" and "b" give "a\nb\n". They
			// are shown only when tafseer is on.
			for(String tafseer:ayat.getHashiyas()){
				tafseerText+=tafseer+"\n";
			}
			if(tafseerText!=null && !tafseerText.equalsIgnoreCase("") && SharedData.getInstance().isShowTafseer()){
				tafseerTextContainer.setVisibility(View.VISIBLE);
				tafseerTranslationText.setVisibility(View.VISIBLE);
			}else{
				tafseerTextContainer.setVisibility(View.GONE);
				tafseerTranslationText.setVisibility(View.GONE);
			}

			// A Utils flag chooses whether the tafseer text is parsed as HTML or shown as is.
			if(Utils.IS_SPANNABLE){
				tafseerTranslationText.setText(Html.fromHtml(tafseerText));
			}else{
				tafseerTranslationText.setText(tafseerText);
			}

			ImageView bookmarkImage = (ImageView) row.findViewById(R.id.rowBookmarkImage);
			// The bookmark and note icons follow the ayah's flags on every bind.
			if (ayat.isBookmark()) {
				bookmarkImage.setVisibility(View.VISIBLE);
			} else {
				bookmarkImage.setVisibility(View.GONE);
			}

			ImageView notesImage = (ImageView) row.findViewById(R.id.rowNotesImage);
			if (ayat.getNotes() != null && !ayat.getNotes().equalsIgnoreCase("")) {
				notesImage.setVisibility(View.VISIBLE);
			} else {
				notesImage.setVisibility(View.GONE);
			}

			return row;
		}		
	}

	private void showExitdialog() {
		// The dialog appears only while the show-exit-dialog setting is on; otherwise the activity
		// just closes.
		if(SharedData.getInstance().isShowExitDialog()){
			new ExitDialog(this).show();
		}
		else{
			finish();
		}
	}

	/**
	 * Both buttons save the checkbox and then open SurahsActivity and close this screen; they
	 * differ only in whether the resume flag is set.
	 */
	class ExitDialog extends Dialog implements android.view.View.OnClickListener { 

		private Button okButton;
		private Button cancelButton;
		private TextView msgText;
		private CheckBox showAgainCheckBox;

		public ExitDialog(Context context) {
			super(context, R.style.Theme_Styled_Dialog);			
			setContentView(R.layout.exit_dialog_layout);
			setTitle(R.string.app_name);
			okButton=(Button) findViewById(R.id.dialogOk);
			okButton.setOnClickListener(this);
			msgText=(TextView) findViewById(R.id.dialogMessageText);
			msgText.setText(R.string.text_continue_msg);
			cancelButton=(Button) findViewById(R.id.dialogCancel);
			cancelButton.setOnClickListener(this);
			showAgainCheckBox=(CheckBox) findViewById(R.id.dialogCheckbox);
			showAgainCheckBox.setText(R.string.use_always_this_option);

		} 

		public void onClick(View v) {
			if(v.getId()==R.id.dialogOk){
				// A checked box turns the dialog off for later exits.
				boolean showDialog=!showAgainCheckBox.isChecked();
				SharedData.getInstance().setShowExitDialog(showDialog);
				ExitDialog.this.dismiss();		
				SharedData.getInstance().setResumeApp(true);
				MainActivity.this.startActivity(new Intent(MainActivity.this,SurahsActivity.class));
				MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				MainActivity.this.finish();

			}
			else if(v.getId()==R.id.dialogCancel){
				boolean showDialog=!showAgainCheckBox.isChecked();
				SharedData.getInstance().setShowExitDialog(showDialog);
				ExitDialog.this.dismiss();		
				SharedData.getInstance().setResumeApp(false);
				MainActivity.this.startActivity(new Intent(MainActivity.this,SurahsActivity.class));
				MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				MainActivity.this.finish();

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		if (requestCode == MY_DATA_CHECK_CODE) {
			// Passing the check creates the engine with this activity as its init listener;
			// failing it opens the voice data installer and myTTS stays null.
			if (resultCode ==	TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				myTTS = new TextToSpeech(this, this);
			}
			else {
				Intent installTTSIntent = new Intent();
				installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installTTSIntent);
			}
		}
	}

	public void onInit(int initStatus) {
		if (initStatus == TextToSpeech.SUCCESS) {

			// UK English is set only when the engine reports it as exactly LANG_AVAILABLE; pitch
			// and rate are set either way.
			if(myTTS.isLanguageAvailable(Locale.UK)==TextToSpeech.LANG_AVAILABLE)
				myTTS.setLanguage(Locale.UK);
			myTTS.setPitch(1.3f);

			myTTS.setSpeechRate(0.75f);
		} 
		else if (initStatus == TextToSpeech.ERROR) {
			// Failure to start only shows a toast; the engine object stays assigned.
			Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
		}
	}

	public void onUtteranceCompleted(String utteranceId) {
		// Called on the speech engine's thread; run() sees the flag within about a second.
		ttsPlayed=true;
	}

	/**
	 * QUEUE_FLUSH drops any speech still queued. The utterance id is required for
	 * onUtteranceCompleted to fire. Each call also starts a new polling thread, which ends once
	 * its utterance has completed.
	 */
	private void speakWords(String speech) {

		myTTS.setOnUtteranceCompletedListener(this);
		// A completion left over from speech that was stopped must not end this utterance.
		ttsPlayed=false;
		HashMap<String, String> speechParams = new HashMap<String, String>();
		// Speech goes to the music stream, so media volume controls it, as it does the recitation.
		speechParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,					String.valueOf(AudioManager.STREAM_MUSIC));
		speechParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,					"TTS");

		myTTS.speak(speech,TextToSpeech.QUEUE_FLUSH,  speechParams);
		ttsPlaying = true;
		// The polling thread is what continues the recitation after the utterance ends.
		thread=new Thread(this);
		thread.start();
	}

	private void speakIntro(String speech) {
		// Replaces the activity as listener, so the intro's end only clears ttsPlaying and no next
		// ayah follows; speakWords sets the activity back as listener.
		myTTS.setOnUtteranceCompletedListener(new OnUtteranceCompletedListener() {
			public void onUtteranceCompleted(String utteranceId) {
				ttsPlaying=false;
			}
		});
		HashMap<String, String> speechParams = new HashMap<String, String>();
		speechParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,					String.valueOf(AudioManager.STREAM_MUSIC));
		speechParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,					"TTSIntro");

		myTTS.speak(speech,TextToSpeech.QUEUE_FLUSH,  speechParams);
		ttsPlaying = true;
	}

	class UIHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the formatted time sent by run().
			timeText.setText(msg.obj.toString());
			super.handleMessage(msg);
		}
	}

	class RecitationHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored; any message continues the recitation.
			playTranslationCompleted();
			super.handleMessage(msg);
		}
	}

	/**
	 * Sets a playback range and starts it: startAyah is the current position and maxAyah the last
	 * ayah covered by the picker's value.
	 */
	class RepeatDialog extends Dialog implements android.view.View.OnClickListener { 

		private Button okButton;
		private Button cancelButton;
		private TextView msgText;

		private NumberPicker picker;

		public RepeatDialog(Context context) {
			super(context, R.style.Theme_Styled_Dialog);			
			setContentView(R.layout.repeat_layout);
			setTitle(R.string.app_name);
			okButton=(Button) findViewById(R.id.repeatButtonOk);
			okButton.setOnClickListener(this);
			msgText=(TextView) findViewById(R.id.repeateInfoText);
			msgText.setText(R.string.select_specific_ayah);
			cancelButton=(Button) findViewById(R.id.repeatButtonCancel);
			cancelButton.setOnClickListener(this);

			picker=(NumberPicker) findViewById(R.id.numberPicker);

			// The range cannot start before position 1.
			if(SharedData.getInstance().getSelectedPosition()<=1){
				SharedData.getInstance().setSelectedPosition(1);
			}

			picker.setMinValue(1);
			// The picker's maximum is the number of ayahs from the current position to the end:
			// with 7 ayahs and position 3 it is 5, covering ayahs 3 to 7.
			picker.setMaxValue(selectedSurah.getTotalAyat()+1-SharedData.getInstance().getSelectedPosition());

			picker.setOnValueChangedListener(new OnValueChangeListener() {

				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {

					// Sets a provisional range while scrolling; OK recomputes both values from the
					// picker's final value.
					maxAyah=SharedData.getInstance().getSelectedPosition()+newVal;
					startAyah=SharedData.getInstance().getSelectedPosition();				
				}
			});
		} 

		public void onClick(View v) {
			if(v.getId()==R.id.repeatButtonOk){
				Utils.currentRepetition=1;
				// Position 3 with value 2 gives maxAyah 4 and startAyah 3, so ayahs 3 and 4 play,
				// starting from the first repetition.
				maxAyah=SharedData.getInstance().getSelectedPosition()+picker.getValue()-1;
				startAyah=SharedData.getInstance().getSelectedPosition();
				playRecitation();
				dismiss();
			}
			else if(v.getId()==R.id.repeatButtonCancel){
				dismiss();
			}
		}
	}
}
