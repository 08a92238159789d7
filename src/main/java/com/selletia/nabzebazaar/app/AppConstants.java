/*
 * Holds app-wide static strings that serve as API parameter values, all of them reassignable.
 */
package com.selletia.nabzebazaar.app;

public final class AppConstants {
	
	/**
	 * APIs and parameter values
	 */
	public static String appName = "nabzebazaar";
	public static String apiKey = "YOUR_API_KEY";
	public static String searchSource = "divar_search";

}
