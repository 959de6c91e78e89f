/*
 * Starts the radio app: a splash ad plays first if one is available, then either the main view or
 * a loading view is shown until the app config arrives. Once the config has loaded, the Facebook
 * session state decides whether to show a login prompt or request a video ad through the Phantom
 * SDK; the session callback, the login cancel button and the config hook all lead into
 * requestVideoAds. Ad responses play in the shared video view with tracking events, and the ad
 * paths end in playRadioStream. That method starts the default station and sets appLaunched, so
 * later ad responses are ignored. The flags configLoaded, isFBPrompt and appLaunched are shared by
 * these callbacks and gate the sequence, while lifecycle events are forwarded to the Facebook UI
 * helper.
 */
package net.pelvonia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.adswizz.phantom.AdRequestObjectInterface;
import com.adswizz.phantom.AdResponse;
import com.adswizz.phantom.Phantom;
import com.adswizz.phantom.handlers.AdRequestHandlerInterface;
import com.adswizz.utils.PhantomError;
import com.crashlytics.android.Crashlytics;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;

import sg.radioactive.ads.Ad;
import sg.radioactive.adswizz.Adswizz;
import sg.radioactive.adswizz.AdswizzParams;
import sg.radioactive.api.SocialProfileFacebook;
import sg.radioactive.app.common.RadioactiveActivity;
import sg.radioactive.app.common.RadioactiveApp;
import sg.radioactive.app.common.RadioactivePrefs;
import sg.radioactive.app.common.RadioactiveViewController;
import sg.radioactive.audio.Station;
import sg.radioactive.service.RadioactiveAudioStatus;
import sg.radioactive.utils.StringUtils;
import sg.radioactive.views.controllers.common.LoadingViewController;

import views.facebook.FacebookLoginViewController;

public class XMainActivity extends RadioactiveActivity {
	
	public static final String FACEBOOK_PUBLISH_STREAM_PERMISSION_KEY = "publish_actions";
	public static final String FACEBOOK_USER_BIRTHDAY_PERMISSION_KEY = "user_birthday";
	public boolean bAllTabsLoaded = false;
	
	/**
     * LoadingViewController define the spinning circle to show the app
     * is currently loading data from Facebook/server
     */
	private LoadingViewController loadingView = null;
	
	/**
	 * FacebookLoginViewController define a view that asks for login options from Facebook / Anonymously
	 */
    private FacebookLoginViewController facebookLoginViewController = null;
    
    /**
     * A boolean flag to know whether Facebook asks for permission as it will take
     * a while for it to ask for permissions.
     */
    private boolean isFBPrompt = false;
    
    /**
     * A flag indicating whether or not the config has been loaded / loading has finished
     */
    private boolean configLoaded = false;
    
    /**
     * A flag indicating whether app has been launched / video ads has been played
     * or app has been launched without video ads
     */
    private boolean appLaunched = false;
    
    /**
     * Facebook UILifeCycleHelper which abstract away the handling of life cycle events of the UI.
     */
    private UiLifecycleHelper fbUiLifecycleHelper;
    
    /** AdsWizz video ad components */
    private Phantom phantom = new Phantom();
    /**
     * A new handler is created for each request; its callbacks send the response into
     * playAdswizzVideoAds or straight to the radio stream.
     */
    private AdswizzVideoAdRequestHandler videoAdRequestHandler = null;
    private AdRequestObjectInterface adRequestObject = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState, R.layout.app, false, null);
    	Crashlytics.start(this);
    	// Held in a final local so the fLaunchApp runnable below can reset the splash playback
    	// fields on it.
    	final RadioactivePrefs prefs = RadioactivePrefs.shared();
    	
    	/** Handling Facebook callback when session status is changed */
    	fbUiLifecycleHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
			// Runs on every session state change. Profile fetch and ad request happen here only
			// when the session is open and the config has already loaded; before that,
			// onAppConfigLoaded makes the decision instead.
			@Override
			public void call(Session session, SessionState state, Exception exception) {	
				// User is logged in
				if (session.isOpened())
				{
					// Check whether the config is loaded, if so, play video ads
					if (configLoaded)
					{
						// Request the facebook data when session is opened
						Request.newMeRequest(session, new Request.GraphUserCallback(){
							// The profile request is asynchronous and is not awaited by
							// requestVideoAds below, so the first ad request may build its tags
							// before this profile is cached.
							public void onCompleted(GraphUser user, Response response)
							{
								// A failed request gives no user
								if (user == null)
									return;
								/** Store FB profile into cache */
								SocialProfileFacebook facebookUser = new SocialProfileFacebook(user.getInnerJSONObject());
								// The cached profile is what requestVideoAds later reads through
								// getFacebookUser when it builds the ad tags.
								RadioactivePrefs.shared().setFacebookUser(facebookUser, XMainActivity.this);
								RadioactivePrefs.shared().setAdswizzUrlParams(facebookUser.getAWSParamsFromFacebookProfile());
							}
						}).executeAsync();
						
						// Only play video ads when the app hasn't been launched yet
						if (!appLaunched)
							requestVideoAds();
						
		    			// A share that was waiting for login, flagged by isToShare, is completed
		    			// now that the session is open.
		    			if (((XMainViewController) XMainActivity.this.view_main).getShareViewController() != null &&
		    					((XMainViewController) XMainActivity.this.view_main).getShareViewController().isToShare())
		    				((XMainViewController) XMainActivity.this.view_main).getShareViewController().shareItemViaFacebook();
					}
				}
				// User is not logged in / still logging in
				else
				{
					// Print stack trace and tell user we are unable to login
					if (exception != null)
					{
						// Only a state change that carries an exception reaches this branch; a
						// closed session without an exception does nothing here.
						exception.printStackTrace();
						Toast.makeText(XMainActivity.this, "Unable to login to Facebook, please try again later..", Toast.LENGTH_SHORT).show();
						
						// Request video ads manually since user can't log in
						if (!appLaunched)
							requestVideoAds();
					}
				}
			}
		});
    	// The helper must see onCreate with the saved state; the lifecycle overrides below forward
    	// every later event to it in the same way.
    	fbUiLifecycleHelper.onCreate(savedInstanceState);
    	
    	/** Last played station defaults to the default station */
    	RadioactivePrefs.shared().saveLastPlayedStationToPrefs(RadioactivePrefs.shared().getStationOrDefault(RadioactiveApp.shared.getDefaultStationId()));
    	
    	// The main view is built and registered but kept hidden; showMainView reveals it once no
    	// splash media is playing.
    	initViewMain();
    	this.setViewController(this.view_main);
    	this.view_main.setVisibility(View.GONE);
    	
    	((TextView) findViewById(R.id.main__lbl_loading)).setText(R.string.service_loading);
    	
    	// Launch application...
		final Runnable fLaunchApp = new Runnable()
		{
			// Runs either as the splash ad's completion action or right away when no ad plays.
			@Override
			public void run() {
				// Hide splash screen view
				videoView.setVisibility(View.GONE);
				splashAdView.setVisibility(View.GONE);
				
				// Clearing these first matters because showMainView keeps the main view hidden
				// while bIsMediaPlaying is true.
				prefs.bIsMediaPlaying = false;
				prefs.currentSplashAdPlaying = null;
				// A config download count above zero means config is available, so the main view
				// is shown; otherwise a loading spinner is shown unless the app is quitting.
				if (prefs.numConfigDownloads > 0)
					showMainView();
				else if (!bQuit)
				{
					loadingView = new LoadingViewController(XMainActivity.this, findViewById(R.id.main__view_loading), XMainActivity.this, true);
	            	loadingView.setVisibility(View.VISIBLE);
				}
			}
		};
		
	    String defaultStationId = RadioactivePrefs.shared().getDefaultStationId(false);
    	// Asks the ads manager for the next playable splash ad of type video for the default
    	// station; null means there is none to show.
    	Ad splashAd = adsManager.nextPlayableAd(defaultStationId, "video", "splash");
    	if (splashAd != null)
    	{
            	prefs.bIsMediaPlaying = true;
        		prefs.currentSplashAdPlaying = splashAd;
        		// Cancels the pending fQuitIfTooLong callback while the splash ad is running.
        		mHandler.removeCallbacks(fQuitIfTooLong);
        		
        		// Video ads go to the video view and other ads to the splash ad view; both receive
        		// fLaunchApp to run when the ad ends.
        		boolean bAdPlayed = false;
        		if (Ad.AdType.video == splashAd.type()) {
	        		if (playVideoAd(videoView.getClass().getSimpleName(), splashAd, true, true, fLaunchApp, true) != null) {
	        			bAdPlayed = true;
	        		} 
        		}
        		else {
        			if (playSplashAd(splashAdView.getClass().getSimpleName(), splashAdView, splashAd, fLaunchApp, true) != null) {
	        			bAdPlayed = true;
	        		} 
        		}

            	// A null return from either play method means nothing started, so the app must
            	// launch now or the main view would stay hidden.
            	if (!bAdPlayed)
            		fLaunchApp.run();
    	}
    	else
    	{
    			fLaunchApp.run();
    	}
    }

    @Override
    protected RadioactiveViewController initViewMain() {
    	// The casts to XMainViewController elsewhere in this class rely on view_main being created
    	// here.
    	this.view_main = new XMainViewController(this, this.findViewById(R.id.main__view_main), this);
    	return this.view_main;
    }
    
	@Override
	protected RadioactivePrefs initPrefs() {
		// XPrefs.shared() calls in this class depend on this override supplying an XPrefs
		// instance.
		return new XPrefs(this, mHandler);
	}
	
    @Override
    protected void showMainView()
    {
    	// While splash media plays nothing is revealed; an app message, when present, is shown in
    	// place of the main view.
    	if (!XPrefs.shared().bIsMediaPlaying)
    	{
    		if (view_appMessage != null) {
    			view_main.setVisibility(View.GONE);
    			view_appMessage.setVisibility(View.VISIBLE);
    		} else
    			view_main.setVisibility(View.VISIBLE);
    	}
    	
    	// Hide loading text
		findViewById(R.id.main__lbl_loading).setVisibility(View.GONE);
    }
    
    @Override
    protected boolean onAppConfigLoaded() {
    	boolean success = super.onAppConfigLoaded();
    	// Only a successful load moves on to the Facebook and ad steps; a failed load returns
    	// false with the flags unchanged.
    	if (success)
    	{
    		// If there is a Facebook session, request video ads once it is open
    		if (Session.getActiveSession() != null)
    		{
    			// If the session exists but is not open and the prompt was already shown, nothing
    			// happens here; the session callback or the cancel button continues the flow.
    			if (Session.getActiveSession().isOpened())
    				requestVideoAds();
    			// Session not open and no prompt shown yet, so show the login screen
    			else if (!isFBPrompt)
    				showFacebookLogin();
    		}
    		// No Facebook session, request video ads directly
			else
				requestVideoAds();
			
    		// Once true, a session that opens later, such as after the login prompt, fetches the
    		// profile and requests ads from the session callback.
    		configLoaded = success;
    	}
    	return success;
    }
    
    /**
     * Does nothing beyond closing the loading screen once appLaunched is true. A null response or
     * an empty media source goes straight to the radio stream.
     */
    private void playAdswizzVideoAds(final AdResponse adResponse)
    {
    	// Dismiss loading screen if ever inflated
    	dismissLoadingScreen();
		
    	// Only load video ads if the app hasn't been set to launch
    	if (!appLaunched)
    	{
    		// If no video ads exist
    		if (adResponse == null || StringUtils.IsNullOrEmpty(adResponse.mediaFile.source))
    			playRadioStream();
    		else
    		{
    			// Hides the main view and brings the video container to the front so the ad covers
    			// the screen.
    			view_main.setVisibility(View.GONE);
    			videoViewContainer.setVisibility(View.VISIBLE);
    			videoViewContainer.bringToFront();
    			videoView.setVisibility(View.VISIBLE);
    			videoView.setVideoURI(Uri.parse(adResponse.mediaFile.source));
    			videoView.start();
    			videoView.requestFocus();
    			
    			// Listen for when video starts playing, and track stats
    			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					// Start and impression are both tracked once the player is prepared, not when
					// start is called.
					@Override
					public void onPrepared(MediaPlayer mp) {
						trackVideoAdsEvent(adResponse, "AdVideoStart");
						trackVideoAdsEvent(adResponse, "AdImpression");
					}
				});
    			
    			// Listen for when video stops playing and switch views
    			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					// On normal completion the video views are hidden and playback stopped before
					// the stream is started.
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Stops playback
						videoViewContainer.setVisibility(View.GONE);
		    			videoView.setVisibility(View.GONE);
		    			// The video view releases its own player before the stream starts
		    			videoView.stopPlayback();
		    			
		    			// Bring parent view to front and play radio stream
		    			view_main.setVisibility(View.VISIBLE);
		    			
		    			// Tracks when video completes playing
		    			trackVideoAdsEvent(adResponse, "AdVideoComplete");
		    			playRadioStream();
					}
				});
    			
    			// Listen for when video ads has any errors while preparing
    			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					// Any player error falls back to the radio stream.
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Fall back to the radio stream
		    			playRadioStream();
		    			// Returning true keeps the completion listener from starting the stream again
		    			return true;
					}
				});
    			
    			videoView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A press on the video opens the click-through URL when the ad has one; a
						// missing browser is only logged, and the video is still stopped and the
						// stream started.
						if (event.getAction() == MotionEvent.ACTION_DOWN && !StringUtils.IsNullOrEmpty(adResponse.clickThru))
			    		{
			    			Intent webIntent = new Intent(Intent.ACTION_VIEW);
			    			webIntent.setData(Uri.parse(adResponse.clickThru));
			    			try {
			    				startActivity(webIntent);
			    			} catch (ActivityNotFoundException e) {
			    				e.printStackTrace();
			    			}
			    			videoView.stopPlayback();
			    			
			    			// Track when click thru
			    			trackVideoAdsEvent(adResponse, "AdClickThru");
			    			playRadioStream();	
			    		}
						// Returning false leaves the touch unconsumed, so other handling of the
						// event still runs.
						return false;
					}
				});
    		}
    	}
	}
	
	/**
	 * Sends the tracking call through an AsyncTask so it runs off the main thread; each call
	 * starts its own task and nothing waits for it.
	 */
	private void trackVideoAdsEvent(final AdResponse aResponse, final String trackEvent)
	{
		new AsyncTask<Void, Integer, Void>(){

			@Override
			protected Void doInBackground(Void... arg0) {
				phantom.trackEvent(aResponse, trackEvent);
				return null;
			}
			
		}.execute(null, null, null);
	}
	
	private void requestVideoAds()
	{
    	Station station;
    	// Uses the last played station when one is saved, else the app default; onCreate already
    	// saves the default as last played.
    	if (StringUtils.IsNullOrEmpty(RadioactivePrefs.shared().getLastPlayedStationIdFromPrefs()))
			station = RadioactivePrefs.shared().getStationOrDefault(XApplication.shared.getDefaultStationId());
		else
			station = RadioactivePrefs.shared().getStationOrDefault(RadioactivePrefs.shared().getLastPlayedStationIdFromPrefs());
    	
    	if (station != null)
		{
    		// Without AdsWizz info for the station there is no zone to ask, so the app goes
    		// straight to the stream.
    		Adswizz adswizzInfo = getAdswizzInfoFromPrefs(station.id);
    		if (adswizzInfo != null)
    		{
    			videoAdRequestHandler = new AdswizzVideoAdRequestHandler();
    	        adRequestObject = new AdRequestObjectInterface();
    	        adRequestObject.timeout = 5000;
    	        // The zone comes from the station's splash video zone id.
    	        adRequestObject.zoneId = String.valueOf(adswizzInfo.getSplashVideoZoneId());
    	        adRequestObject.server = "radioactive.adswizz.com";
    	        // Tags are the VAST parameters for the station and the cached Facebook user,
    	        // URL-encoded into one string.
    	        adRequestObject.tagsArray = StringUtils.URLEncode(AdswizzParams.getAdswizzParamsForVAST(station.id, XPrefs.shared().getFacebookUser(false)));
    	        // A synchronous failure is handled here; failures reported later arrive through
    	        // the handler's onResponseError.
    	        try {
    	        	phantom.requestAd(adRequestObject, videoAdRequestHandler, this);
    	        } catch (Exception e) {
    	        	e.printStackTrace();
    	        	dismissLoadingScreen();
    	            playRadioStream();
    	        }
    		}
    		else
    		{
    			dismissLoadingScreen();
            	playRadioStream();
    		}
		}
    	else
    	{
    		dismissLoadingScreen();
        	playRadioStream();
    	}
	}
	
	/**
	 * Setting isFBPrompt first stops onAppConfigLoaded from showing the prompt again.
	 */
	private void showFacebookLogin()
    {
    	// Set boolean flag to true because it requires some time for Facebook to ask for permissions
    	isFBPrompt = true;
    	
    	// Inflate Facebook login view and set listener for cancel button
    	facebookLoginViewController = new FacebookLoginViewController(this, findViewById(R.id.main__facebook_login), this);
    	
    	/* Hide the loading circle while the login view is shown */
    	if (loadingView != null)
        	loadingView.getProgressLoadingCircle().setVisibility(View.GONE);
    	
    	if (facebookLoginViewController != null)
    	{
    		facebookLoginViewController.controllerView.bringToFront();
    		facebookLoginViewController.setVisibility(View.VISIBLE);
    		// Cancel removes the login view and requests ads without a Facebook profile.
    		facebookLoginViewController.getCancelButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissLoadingScreen();
					if (facebookLoginViewController != null)
			    	{
			    		facebookLoginViewController.setVisibility(View.GONE);
		       		 	((ViewGroup)view_main.controllerView).removeView(facebookLoginViewController.controllerView);
		       		 	facebookLoginViewController.deflate();
		       		 	facebookLoginViewController = null;
			    	}
		   			requestVideoAds();
				}
			});
    	}
    }
	
	/**
	 * Each view is torn down at most once, because its field is nulled afterwards; a second call
	 * does nothing. The login view is removed here as well, so any path that dismisses the loading
	 * screen also closes the prompt.
	 */
	private void dismissLoadingScreen()
    {
    	if (loadingView != null)
    	{
    		loadingView.setVisibility(View.GONE);
       		((ViewGroup)view_main.controllerView).removeView(loadingView.controllerView);
    		loadingView.deflate();
    		loadingView = null;
    	}
    	if (facebookLoginViewController != null)
    	{
    		facebookLoginViewController.setVisibility(View.GONE);
       		((ViewGroup)view_main.controllerView).removeView(facebookLoginViewController.controllerView);
    		facebookLoginViewController.deflate();
    		facebookLoginViewController = null;
    	}
    }
    
    /**
     * Reveals the main view and starts the default station, not the last played one. If playback
     * already started, it is stopped first so the default station is selected again.
     */
    private void playRadioStream()
    {
    	dismissLoadingScreen();
    	videoViewContainer.setVisibility(View.GONE);
    	videoView.setVisibility(View.GONE);
    	view_main.setVisibility(View.VISIBLE);
    	
    	Station defaultStation = XPrefs.shared().getStationOrDefault(XApplication.shared.getDefaultStationId());
    	showMainView();
    	
    	if (defaultStation != null)
		{
	    	if (!RadioactiveAudioStatus.shared.bPlaybackStarted) {
	    		((XMainViewController) view_main).Stations__onStationSelected(defaultStation.id);
	    	}
	    	else
	    	{
	    		((XMainViewController) view_main).RadioactiveService__onStopPlayback();
	    		((XMainViewController) view_main).Stations__onStationSelected(defaultStation.id);
	    	}
		}
    	// Set last so that both the ad handler and playAdswizzVideoAds ignore any later ad
    	// response.
    	appLaunched = true;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	fbUiLifecycleHelper.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        fbUiLifecycleHelper.onStop();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fbUiLifecycleHelper.onSaveInstanceState(outState);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	fbUiLifecycleHelper.onDestroy();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	fbUiLifecycleHelper.onResume();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The session gets the result before the helper, which then reports dialog outcomes that
        // are only logged.
        Session session = Session.getActiveSession();
        session.onActivityResult(this, requestCode, resultCode, data);

        fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Activity", "Success!");
            }
        });
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		boolean bSuperKeyDown = false;
		// A first press of the search key is consumed with no action.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
		{
			// Search key is consumed
		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode== KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0)
		{
			// When views are stacked, the top controller may handle back itself; otherwise the top
			// view is popped. With an empty stack the main view decides, and if it declines, the
			// system default applies.
			if (!this.view_main.view_stackable.stack.isEmpty())
			{
				RadioactiveViewController topViewController = this.view_main.view_stackable.getTopController();
				if (!topViewController.onBackButtonPressed()) {
					this.view_main.popViewFromStack();
				}
			}
			else
			{
				if (!this.view_main.onBackButtonPressed())
					bSuperKeyDown = true;
			}
		}
		else
		{
			// Repeated presses and all other keys go to the default handling.
			bSuperKeyDown = true;
		}
		
		if (bSuperKeyDown)
			return super.onKeyDown(keyCode, event);
        // Reached only when the key was consumed above.
        return true;
    }
    
    public void pushViewOnStack(RadioactiveViewController view)
    {
    	((XMainViewController) this.view_main).pushViewOnStack(view);
    }
    
    public void popViewFromStack()
    {
    	((XMainViewController) this.view_main).popViewFromStack();
    }
    
    public void stopSpecialVideoMediaPlaybackOnPop() {
    	this.view_main.stopSpecialVideoMediaPlaybackOnPop();
    }
    
    public void stopSpecialAudioMediaPlaybackOnPop() {
    	this.view_main.stopSpecialAudioMediaPlaybackOnPop();
    }
    
    @Override
    public void RadioactiveService__onServiceDisconnected()
    {
    	super.RadioactiveService__onServiceDisconnected();
    	
    	if (criticalError != null)
    	{
    	}
    }
    
    @Override
    public void RadioactiveService__onFileDownloadOperationCompleted(String fileUrl, boolean bCompletedWithError)
    {
    	super.RadioactiveService__onFileDownloadOperationCompleted(fileUrl, bCompletedWithError);
    }
    
    @Override
    public void RadioactiveService__onStartPlayback(Station station)
    {	
    	super.RadioactiveService__onStartPlayback(station);
    }
    
    @Override
    public void View__closeChild(RadioactiveViewController child)
    {
    	// Only the app message child is handled; closing it frees that view and re-runs
    	// showMainView so the main view appears.
    	if (child == this.view_appMessage)
		{
			this.view_appMessage.setVisibility(View.GONE);
			this.view_appMessage.deflate();
			this.view_appMessage = null;
			showMainView();
		}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	menuInflater.inflate(R.menu.main_menu, menu);
    	// The first menu item's icon is taken from the theme by name.
    	menu.getItem(0).setIcon(themesManager.getImageDrawable("menu__main_quit"));
	    return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The quit item shuts the app down and marks the event handled; other items go to the
		// superclass.
		case R.id.quit:
		{
			quit();
			return true;
		}
		}
		
		return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {	
    	// Returns true without changes, so the menu is always displayed as inflated.
    	return true;
    }
    
    /**
     * Both callbacks do nothing once appLaunched is true, so a response arriving after the stream
     * has started does not play an ad or restart the stream.
     */
    private class AdswizzVideoAdRequestHandler implements AdRequestHandlerInterface
    {
    	@Override
		public void onResponseError(PhantomError adError) {
    		if (!appLaunched)
    		{
    			dismissLoadingScreen();
    			playRadioStream();
    		}
    	}
    	
    	@Override
		public void onResponseReady(final AdResponse adResponse) {
    		if (!appLaunched)
    			playAdswizzVideoAds(adResponse);
    	}
    }
}
