// Stand-in for the AdsWizz SDK's ad request (ad service).
package com.adswizz.phantom;

public class AdRequestObjectInterface {
	public int timeout;
	public String zoneId;
	public String server;
	public String tagsArray;
}
