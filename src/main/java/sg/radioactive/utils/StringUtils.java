/*
 * Provides a null-safe emptiness test and UTF-8 form encoding, in which a space becomes a plus
 * sign.
 */
package sg.radioactive.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StringUtils {

	public static boolean IsNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static String URLEncode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
