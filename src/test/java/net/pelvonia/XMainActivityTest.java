/*
 * Robolectric tests that launch XMainActivity against a local HTTP server serving a config built
 * from stubs/config/config.json. They check loading, playback, Facebook login and sharing, AdsWizz
 * and splash ads, the message view, the view stack, the back key and the menu. The helpers chain:
 * serve rewrites the served config, launch starts the activity and waits for a config load, press
 * acts and waits for the stream, and assertPlays checks the player and the station label.
 */
package net.pelvonia;

import static net.pelvonia.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.adswizz.phantom.*;
import com.facebook.*;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import org.json.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import sg.radioactive.api.SocialProfileFacebook;
import sg.radioactive.app.common.*;
import sg.radioactive.service.RadioactiveAudioStatus;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class XMainActivityTest {

	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	private HttpServer server;
	private XMainActivity activity;

	@Before
	public void serveConfig() throws Exception {
		// What a new app process would not have
		Session.setActiveSession(null);
		Session.account = null;
		Phantom.ads.clear();
		Phantom.events.clear();
		Phantom.lastRequest = null;
		Request.posts.clear();
		RadioactiveAudioStatus.shared.bPlaybackStarted = false;
		// The server's root is the temp folder, which serve fills.
		server = Phone.serve(served.getRoot());
		// Writes the base config with its message key removed, since put with null removes a key;
		// tests call serve again to change one key.
		serve("message", null);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void serve(String key, Object value) throws Exception {
		// Each call starts from the base file, so only the latest override is served.
		JSONObject config = new JSONObject(new String(Files.readAllBytes(new File("stubs/config/config.json").toPath())));
		Files.write(new File(served.getRoot(), "config.json").toPath(), config.put(key, value).toString().getBytes());
	}

	private void launch() throws Exception {
		activity = Robolectric.setupActivity(XMainActivity.class);
		// setupActivity runs create, start and resume; the wait ends once onAppConfigLoaded has
		// read the downloaded config.
		Phone.settle(() -> RadioactivePrefs.shared().numConfigDownloads > 0);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	/** Clicks, or with 0 answers the Facebook login screen, then waits for the stream */
	private MediaPlayer press(int id) throws Exception {
		// Passing 0 answers the pending login screen with -1, which is Activity.RESULT_OK.
		if (id == 0)
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, -1, null);
		else
			view(id).performClick();
		Phone.settle(() -> RadioactiveAudioStatus.shared.bPlaybackStarted);
		// Returns the static player, so a test can still check it after a later launch.
		return RadioactiveActivity.radioPlayer;
	}

	private void assertPlays(String station) {
		assertTrue(RadioactiveAudioStatus.shared.bPlaybackStarted);
		// STARTED means onPrepared has called start on the player.
		assertEquals(State.STARTED, shadowOf(RadioactiveActivity.radioPlayer).getState());
		assertTrue(shown(main__view_main));
		assertEquals(station, ((TextView) view(main__lbl_station)).getText().toString());
	}

	@Test
	public void launchLoadsConfigThenCancelPlaysStream() throws Exception {
		// Only create runs here, so the loading view can be checked before the config arrives.
		activity = Robolectric.buildActivity(XMainActivity.class).create().get();
		assertEquals(activity.getString(R.string.service_loading), ((TextView) view(main__lbl_loading)).getText());
		assertFalse(shown(main__view_main));
		assertTrue(shown(main__view_loading));
		Phone.settle(() -> RadioactivePrefs.shared().numConfigDownloads > 0);
		assertTrue(shown(main__facebook_login));

		MediaPlayer player = press(facebook__btn_cancel);
		// A null lookup shows that the login view was removed from the tree, not just hidden.
		assertNull(view(main__facebook_login));
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource("http://localhost:8917/pelvonia-fm.mp3"), shadowOf(player).getDataSource());
		assertPlays("Pelvonia FM");
		// The quit timer was removed when the config loaded, so idling past it leaves the activity
		// running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RadioactiveActivity.QUIT_DELAY));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void relaunchStopsPlayingStreamFirst() throws Exception {
		launch();
		MediaPlayer first = press(facebook__btn_cancel);
		launch();
		press(facebook__btn_cancel);
		// END is the released state: the second launch's startPlayback freed the first launch's
		// player.
		assertEquals(State.END, shadowOf(first).getState());
		assertPlays("Pelvonia FM");
	}

	@Test
	public void configServerDownQuitsInTime() throws Exception {
		// With the server stopped, the download fails, criticalError is set and the quit timer
		// stays armed.
		server.stop(0);
		activity = Robolectric.setupActivity(XMainActivity.class);
		Phone.settle(() -> activity.criticalError != null);
		assertTrue(shown(main__lbl_loading));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RadioactiveActivity.QUIT_DELAY));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginCachesProfileForAdsWizz() throws Exception {
		// A birthday exactly 30 years back, in MM/dd/yyyy form, gives age=30.
		Session.account = new JSONObject().put("gender", "female").put("birthday", LocalDate.now().minusYears(30).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
		launch();
		view(facebook__btn_login).performClick();
		press(0);
		assertPlays("Pelvonia FM");
		// The request's tags arrive URL-encoded, with = as %3D and & as %26.
		assertEquals("station%3Dpelvonia-fm%26gender%3Dfemale%26age%3D30", Phantom.lastRequest.tagsArray);
		launch();
		// The relaunch reads the profile that the login stored in SharedPreferences.
		assertEquals(Session.account.toString(), RadioactivePrefs.shared().getFacebookUser(false).json.toString());
	}

	@Test
	public void refusedLoginOrOfflineProfilePlays() throws Exception {
		launch();
		view(facebook__btn_login).performClick();
		press(0);
		// With no account set, the login is refused and shows this toast, yet the stream still
		// plays.
		assertEquals("Unable to login to Facebook, please try again later..", ShadowToast.getTextOfLatestToast());
		assertPlays("Pelvonia FM");
		Session.account = new JSONObject();
		launch();
		// With no active network, the login still ends in playback.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		view(facebook__btn_login).performClick();
		press(0);
		assertPlays("Pelvonia FM");
	}

	@Test
	public void shareBeforeLoginPostsAfterIt() throws Exception {
		Session.account = new JSONObject();
		launch();
		press(facebook__btn_cancel);
		view(main__btn_share).performClick();
		// No session is open yet, so the click only raises the pending-share flag.
		assertTrue(((XMainViewController) activity.view_main).getShareViewController().isToShare());
		press(0);
		// Answering the login posts once, naming the default station.
		assertEquals(Arrays.asList("Listening to Pelvonia FM"), Request.posts);
		view(main__btn_share).performClick();
		// The session is now open, so a second click posts at once.
		assertEquals(2, Request.posts.size());
	}

	@Test
	public void ageOnlyFromBirthdayWithYear() throws Exception {
		// '05/17' has 5 characters, not 10, so no age is added.
		assertEquals("gender=male", new SocialProfileFacebook(new JSONObject("{gender: male, birthday: '05/17'}")).getAWSParamsFromFacebookProfile());
	}

	@Test
	public void adsWizzAdTrackedToItsEnd() throws Exception {
		// One AdsWizz response: a video with no click-through URL.
		Phantom.ads.put("4101", new AdResponse("http://localhost:8917/ad.mp4", null));
		launch();
		view(facebook__btn_cancel).performClick();
		assertTrue(shown(main__video_container));
		ShadowVideoView video = shadowOf((VideoView) view(main__video));
		video.getOnPreparedListener().onPrepared(null);
		// Two events follow the video's preparation; the third comes with completion, after which
		// the stream starts.
		Phone.settle(() -> Phantom.events.size() == 2);
		video.getOnCompletionListener().onCompletion(new MediaPlayer());
		Phone.settle(() -> Phantom.events.size() == 3 && RadioactiveAudioStatus.shared.bPlaybackStarted);
		assertTrue(Phantom.events.containsAll(Arrays.asList("AdVideoStart", "AdImpression", "AdVideoComplete")));
		assertPlays("Pelvonia FM");
	}

	@Test
	public void touchOpensClickThrough() throws Exception {
		Phantom.ads.put("4101", new AdResponse("http://localhost:8917/ad.mp4", "http://localhost:8917/offer"));
		launch();
		view(facebook__btn_cancel).performClick();
		// A touch on the video opens the click-through URL and is tracked as AdClickThru before
		// the stream plays.
		view(main__video).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(Uri.parse("http://localhost:8917/offer"), shadowOf(activity).getNextStartedActivity().getData());
		Phone.settle(() -> Phantom.events.contains("AdClickThru") && RadioactiveAudioStatus.shared.bPlaybackStarted);
		assertPlays("Pelvonia FM");
	}

	@Test
	public void noAdsWizzZonePlaysAtOnce() throws Exception {
		// With jazz as the default, the stream plays and no AdsWizz request is made.
		serve("defaultStation", "pelvonia-jazz");
		launch();
		press(facebook__btn_cancel);
		assertPlays("Pelvonia Jazz");
		assertNull(Phantom.lastRequest);
	}

	private void launchWithSplashAd(String type) throws Exception {
		// The ad's file is fetched from the served config.json. Once the first launch has saved it
		// as ad_a1, a second launch picks it as the splash ad.
		serve("ads", new JSONArray("[{id: a1, station: pelvonia-fm, kind: video, placement: splash, url: 'http://localhost:8917/config.json', duration: 3, type: " + type + "}]"));
		launch();
		Phone.settle(() -> new File(activity.getFilesDir(), "ad_a1").exists());
		activity = Robolectric.setupActivity(XMainActivity.class);
		assertEquals("a1", RadioactivePrefs.shared().currentSplashAdPlaying.id);
	}

	@Test
	public void splashVideoOnNextLaunch() throws Exception {
		launchWithSplashAd("video");
		assertTrue(shown(main__video));
		// Completing the video hides it and clears bIsMediaPlaying.
		shadowOf((VideoView) view(main__video)).getOnCompletionListener().onCompletion(null);
		assertFalse(shown(main__video));
		assertFalse(RadioactivePrefs.shared().bIsMediaPlaying);
	}

	@Test
	public void splashImageForItsDuration() throws Exception {
		launchWithSplashAd("image");
		assertTrue(shown(main__splash_ad));
		// A duration of 3 means 3 s: idling that long runs the end callback, which was posted with
		// 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(shown(main__splash_ad));
	}

	@Test
	public void messageHidesMainViewUntilClosed() throws Exception {
		serve("message", "Hello");
		launch();
		press(facebook__btn_cancel);
		assertEquals("Hello", ((TextView) view(message__lbl_text)).getText().toString());
		// The message view covers the main view until its close button runs View__closeChild.
		assertFalse(shown(main__view_main));
		view(message__btn_close).performClick();
		// Closing removes the message view from the tree.
		assertNull(view(main__view_message));
		assertTrue(shown(main__view_main));
	}

	private void back() {
		// Both down and up are sent, as a real key press would send them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backPopsUnlessHandledThenFinishes() throws Exception {
		launch();
		RadioactiveViewController handlesBack = new RadioactiveViewController(activity, new FrameLayout(activity), activity) {
			@Override
			public boolean onBackButtonPressed() {
				return true;
			}
		};
		activity.pushViewOnStack(handlesBack);
		activity.pushViewOnStack(new RadioactiveViewController(activity, new FrameLayout(activity), activity));
		// The first back pops the plain top child; the second reaches handlesBack, which consumes
		// it, so handlesBack stays.
		back();
		back();
		assertEquals(Arrays.asList(handlesBack), activity.view_main.view_stackable.stack);
		activity.popViewFromStack();
		// Search is consumed without finishing the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
		assertFalse(activity.isFinishing());
		// With the stack empty, back finishes the activity.
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuQuitStopsStreamAndFinishes() throws Exception {
		launch();
		MediaPlayer player = press(facebook__btn_cancel);
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The first menu item carries an icon, and selecting it finishes the activity.
		assertNotNull(menu.getItem(0).getIcon());
		activity.onOptionsItemSelected(menu.getItem(0));
		assertTrue(activity.isFinishing());
		// The stream's player has been released.
		assertEquals(State.END, shadowOf(player).getState());
	}

	@Test
	public void stackedMediaStopsStreamPlaysOn() throws Exception {
		launch();
		press(facebook__btn_cancel);
		RadioactiveViewController view = new RadioactiveViewController(activity, new FrameLayout(activity), activity);
		view.specialVideoView = new VideoView(activity);
		// The stacked child holds extra video and audio, apart from the stream.
		view.specialAudioPlayer = MediaPlayer.create(activity, Uri.parse("http://localhost:8917/jingle.mp3"));
		activity.pushViewOnStack(view);
		assertTrue(view.controllerView.isShown());
		activity.stopSpecialVideoMediaPlaybackOnPop();
		activity.stopSpecialAudioMediaPlaybackOnPop();
		// Both stop methods act on the child while it stays on the stack.
		assertEquals(ShadowVideoView.STOP, shadowOf(view.specialVideoView).getCurrentVideoState());
		assertEquals(State.STOPPED, shadowOf(view.specialAudioPlayer).getState());
		activity.popViewFromStack();
		assertFalse(view.controllerView.isShown());
		// Popping the child and stopping its media leaves the stream playing.
		assertPlays("Pelvonia FM");
	}
}
