package sg.radioactive.adswizz;

import sg.radioactive.api.SocialProfileFacebook;

public class AdswizzParams {

	/** The VAST tag's params: the station and, for a known listener, the profile's */
	public static String getAdswizzParamsForVAST(String stationId, SocialProfileFacebook profile) {
		String params = "station=" + stationId;
		if (profile != null)
			params += "&" + profile.getAWSParamsFromFacebookProfile();
		return params;
	}
}
