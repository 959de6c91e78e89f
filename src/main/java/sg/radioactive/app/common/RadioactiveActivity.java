/*
 * Base activity that loads the remote config, fetches ad files, shows ads and plays the station
 * stream. onCreate installs the shared prefs, arms a quit timer and starts the config download.
 * The download's completion is posted back through mHandler and leads to onAppConfigLoaded, which
 * reloads the prefs, disarms the timer, sets up the message view and fetches missing ad files. The
 * stream's MediaPlayer is static and outlives the activity; each startPlayback releases the
 * previous player, and RadioactiveAudioStatus.shared.bPlaybackStarted tracks whether the current
 * one has started.
 */
package sg.radioactive.app.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.pelvonia.R;
import sg.radioactive.ads.Ad;
import sg.radioactive.ads.AdsManager;
import sg.radioactive.adswizz.Adswizz;
import sg.radioactive.audio.Station;
import sg.radioactive.service.RadioactiveAudioStatus;

public abstract class RadioactiveActivity extends Activity {

	/** How long the config may take to load before the app quits */
	public static final int QUIT_DELAY = 30000;

	/** The stream's player is the app's, not the activity's: it plays on when the activity is made again */
	public static MediaPlayer radioPlayer = null;

	public RadioactiveViewController view_main = null;
	public RadioactiveViewController view_appMessage = null;
	protected VideoView videoView;
	protected View videoViewContainer;
	protected ImageView splashAdView;
	protected Handler mHandler;
	protected AdsManager adsManager;
	protected ThemesManager themesManager;
	protected boolean bQuit = false;
	/**
	 * Holds the last failure text: a config that could not be downloaded or read, or a stream URL
	 * the player rejected. It is null until then.
	 */
	public String criticalError = null;

	/**
	 * Posted in onCreate and removed only after a config is read, so a failed download or an
	 * unreadable config ends the app after QUIT_DELAY ms (30 s).
	 */
	protected final Runnable fQuitIfTooLong = new Runnable() {
		@Override
		public void run() {
			quit();
		}
	};

	protected abstract RadioactiveViewController initViewMain();

	protected abstract RadioactivePrefs initPrefs();

	protected abstract void showMainView();

	public abstract void View__closeChild(RadioactiveViewController child);

	public void onCreate(Bundle savedInstanceState, int layoutId, boolean bFullScreen, Bundle extras) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		mHandler = new Handler();
		// This must come before anything calls RadioactivePrefs.shared(); the prefs constructor
		// already reads any config that an earlier run left on the device.
		RadioactivePrefs.shared = initPrefs();
		adsManager = new AdsManager(this);
		themesManager = new ThemesManager(this);
		videoViewContainer = findViewById(R.id.main__video_container);
		videoView = (VideoView) findViewById(R.id.main__video);
		splashAdView = (ImageView) findViewById(R.id.main__splash_ad);
		mHandler.postDelayed(fQuitIfTooLong, QUIT_DELAY);
		download(getString(R.string.config_url), RadioactivePrefs.shared().configFile);
	}

	public void setViewController(RadioactiveViewController controller) {
		this.view_main = controller;
	}

	protected boolean onAppConfigLoaded() {
		final RadioactivePrefs prefs = RadioactivePrefs.shared();
		if (!prefs.loadConfig()) {
			criticalError = "The config could not be read";
			return false;
		}
		prefs.numConfigDownloads++;
		// Past this point the app no longer quits on its own.
		mHandler.removeCallbacks(fQuitIfTooLong);
		if (prefs.appMessage != null) {
			view_appMessage = new RadioactiveViewController(this, findViewById(R.id.main__view_message), this);
			((TextView) findViewById(R.id.message__lbl_text)).setText(prefs.appMessage);
			findViewById(R.id.message__btn_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View__closeChild(view_appMessage);
				}
			});
		}
		// An ad is fetched only when its file is missing; a file already present is reused
		// whatever its url now is.
		for (Ad ad : prefs.ads)
			if (!adsManager.getFile(ad).exists())
				download(ad.url, adsManager.getFile(ad));
		return true;
	}

	/** The file is only there once it is whole */
	protected void download(final String url, final File file) {
		// The download runs on its own thread, and the result is posted to mHandler, so the
		// callback runs on the thread that created the handler in onCreate.
		new Thread() {
			@Override
			public void run() {
				boolean bError = false;
				// REPLACE_EXISTING overwrites any .part file that an earlier attempt left behind.
				File part = new File(file.getPath() + ".part");
				try (InputStream in = new URL(url).openStream()) {
					Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
					// A failed rename also counts as an error.
					bError = !part.renameTo(file);
				} catch (IOException e) {
					bError = true;
				}
				// The value is copied into a final local so that the posted runnable can capture
				// it.
				final boolean bCompletedWithError = bError;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						RadioactiveService__onFileDownloadOperationCompleted(url, bCompletedWithError);
					}
				});
			}
		}.start();
	}

	/**
	 * Shows the container and plays the downloaded file; onEnd runs from the completion listener,
	 * and the method returns the video view.
	 */
	public Object playVideoAd(String tag, Ad ad, boolean bFullScreen, boolean bSkippable, final Runnable onEnd, boolean bSplash) {
		videoViewContainer.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);
		videoView.setVideoURI(Uri.fromFile(adsManager.getFile(ad)));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onEnd.run();
			}
		});
		videoView.start();
		return videoView;
	}

	public Object playSplashAd(String tag, ImageView view, Ad ad, Runnable onEnd, boolean bSplash) {
		view.setImageDrawable(Drawable.createFromPath(adsManager.getFile(ad).getPath()));
		view.setVisibility(View.VISIBLE);
		// duration is in seconds, and the 1000L keeps the product a long. A duration of 3 posts
		// onEnd after 3000 ms; a missing duration (0) posts it at once.
		mHandler.postDelayed(onEnd, ad.duration * 1000L);
		return view;
	}

	public Adswizz getAdswizzInfoFromPrefs(String stationId) {
		// Null when the resolved station has no zone; a stationId that matches no station gets the
		// default station's zone.
		return RadioactivePrefs.shared().getStationOrDefault(stationId).adswizz;
	}

	/**
	 * Releasing first also clears the started flag, which stays false until the new player is
	 * prepared.
	 */
	public void startPlayback(final Station station) {
		RadioactiveService__onServiceDisconnected();
		radioPlayer = new MediaPlayer();
		radioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				RadioactiveService__onStartPlayback(station);
			}
		});
		try {
			radioPlayer.setDataSource(station.streamUrl);
			// Playback starts only in onPrepared, which also raises the started flag.
			radioPlayer.prepareAsync();
		} catch (IOException e) {
			// On failure the new player stays assigned and criticalError holds the exception's
			// text.
			criticalError = e.toString();
		}
	}

	/**
	 * bQuit is raised first, then the stream is released before finish().
	 */
	public void quit() {
		bQuit = true;
		RadioactiveService__onServiceDisconnected();
		finish();
	}

	/** The stream's player is let go: nothing plays */
	public void RadioactiveService__onServiceDisconnected() {
		// When there is no player, none is touched; the flag is cleared either way.
		if (radioPlayer != null)
			radioPlayer.release();
		radioPlayer = null;
		RadioactiveAudioStatus.shared.bPlaybackStarted = false;
	}

	public void RadioactiveService__onFileDownloadOperationCompleted(String fileUrl, boolean bCompletedWithError) {
		// Ad file completions end here; only the config url goes on.
		if (!fileUrl.equals(getString(R.string.config_url)))
			return;
		// On error the quit timer stays armed, so the app finishes QUIT_DELAY ms after launch.
		if (bCompletedWithError)
			criticalError = "The config could not be downloaded from " + fileUrl;
		else
			onAppConfigLoaded();
	}

	public void RadioactiveService__onStartPlayback(Station station) {
		RadioactiveAudioStatus.shared.bPlaybackStarted = true;
	}
}
