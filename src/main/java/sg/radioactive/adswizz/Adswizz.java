/*
 * Immutable holder for the zone id that a station's config gives its splash video ad.
 */
package sg.radioactive.adswizz;

/** A station's AdsWizz zones */
public class Adswizz {

	private final long splashVideoZoneId;

	public Adswizz(long splashVideoZoneId) {
		this.splashVideoZoneId = splashVideoZoneId;
	}

	public long getSplashVideoZoneId() {
		return splashVideoZoneId;
	}
}
