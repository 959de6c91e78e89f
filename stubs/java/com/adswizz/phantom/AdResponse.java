// Stand-in for the AdsWizz SDK's ad answer (ad service).
package com.adswizz.phantom;

public class AdResponse {

	public static class MediaFile {
		public String source;
	}

	public final MediaFile mediaFile = new MediaFile();
	public final String clickThru;

	public AdResponse(String source, String clickThru) {
		mediaFile.source = source;
		this.clickThru = clickThru;
	}
}
