package sg.radioactive.api;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;

/** A Facebook profile as the Graph API gives it */
public class SocialProfileFacebook {

	public final JSONObject json;

	public SocialProfileFacebook(JSONObject json) {
		this.json = json;
	}

	/** AdsWizz params: the gender and, for a birthday with its year (MM/dd/yyyy), the age */
	public String getAWSParamsFromFacebookProfile() {
		String params = "gender=" + json.optString("gender");
		String birthday = json.optString("birthday");
		if (birthday.length() == 10)
			params += "&age=" + Period.between(LocalDate.parse(birthday, DateTimeFormatter.ofPattern("MM/dd/yyyy")), LocalDate.now()).getYears();
		return params;
	}
}
