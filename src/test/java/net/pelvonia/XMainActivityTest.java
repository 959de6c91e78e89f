package net.pelvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.adswizz.phantom.Phantom;
import com.facebook.Request;
import com.facebook.Session;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import sg.radioactive.app.common.RadioactiveActivity;
import sg.radioactive.app.common.RadioactivePrefs;
import sg.radioactive.service.RadioactiveAudioStatus;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class XMainActivityTest {
	
	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	private HttpServer server;
	
	@Before
	public void serveConfig() throws Exception {
		// The process's state that a new app would not have
		Session.setActiveSession(null);
		Session.account = null;
		Phantom.ads.clear();
		Phantom.events.clear();
		Request.posts.clear();
		RadioactiveAudioStatus.shared.bPlaybackStarted = false;
		for (File file : new File("stubs/config").listFiles())
			Files.copy(file.toPath(), new File(served.getRoot(), file.getName()).toPath());
		server = Phone.serve(served.getRoot());
	}
	
	@After
	public void stopServer() {
		server.stop(0);
	}
	
	private XMainActivity launch() throws Exception {
		XMainActivity activity = Robolectric.setupActivity(XMainActivity.class);
		Phone.settle(() -> RadioactivePrefs.shared().numConfigDownloads > 0);
		return activity;
	}
	
	private MediaPlayer continueAnonymously(XMainActivity activity) throws Exception {
		activity.findViewById(R.id.facebook__btn_cancel).performClick();
		Phone.settle(() -> RadioactiveAudioStatus.shared.bPlaybackStarted);
		return RadioactiveActivity.radioPlayer;
	}
	
	private void assertPlaysDefaultStation(XMainActivity activity, MediaPlayer player) {
		assertTrue(RadioactiveAudioStatus.shared.bPlaybackStarted);
		assertEquals(DataSource.toDataSource("http://localhost:8917/pelvonia-fm.mp3"), shadowOf(player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main__view_main).getVisibility());
		assertEquals("Pelvonia FM", ((TextView) activity.findViewById(R.id.main__lbl_station)).getText().toString());
	}
	
	@Test
	public void launchLoadsTheConfigThenCancelledLoginPlaysTheDefaultStation() throws Exception {
		XMainActivity activity = Robolectric.buildActivity(XMainActivity.class).create().get();
		assertEquals(activity.getString(R.string.service_loading), ((TextView) activity.findViewById(R.id.main__lbl_loading)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.main__view_main).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main__view_loading).getVisibility());
		
		Phone.settle(() -> RadioactivePrefs.shared().numConfigDownloads > 0);
		assertEquals(1, RadioactivePrefs.shared().numConfigDownloads);
		assertEquals(2, RadioactivePrefs.shared().stations.size());
		assertTrue(RadioactivePrefs.shared().configFile.exists());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main__facebook_login).getVisibility());
		
		MediaPlayer player = continueAnonymously(activity);
		assertNull(activity.findViewById(R.id.main__facebook_login));
		assertPlaysDefaultStation(activity, player);
		// The config came in time: the app does not quit
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RadioactiveActivity.QUIT_DELAY));
		assertFalse(activity.isFinishing());
	}
	
	@Test
	public void launchWhileTheStreamPlaysStopsItAndPlaysTheDefaultStationAgain() throws Exception {
		MediaPlayer first = continueAnonymously(launch());
		XMainActivity activity = launch();
		MediaPlayer second = continueAnonymously(activity);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertPlaysDefaultStation(activity, second);
	}
	
	@Test
	public void unreachableConfigServerLeavesTheLoadingScreenUntilTheAppQuits() throws Exception {
		server.stop(0);
		XMainActivity activity = Robolectric.setupActivity(XMainActivity.class);
		Phone.settle(() -> activity.criticalError != null);
		assertNotNull(activity.criticalError);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main__lbl_loading).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.main__view_main).getVisibility());
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RadioactiveActivity.QUIT_DELAY));
		assertTrue(activity.isFinishing());
	}
}
