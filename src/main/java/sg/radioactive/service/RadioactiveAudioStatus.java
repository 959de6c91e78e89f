package sg.radioactive.service;

public class RadioactiveAudioStatus {

	public static final RadioactiveAudioStatus shared = new RadioactiveAudioStatus();

	/** True while the stream plays */
	public boolean bPlaybackStarted = false;
}
