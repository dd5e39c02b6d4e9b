/*
 * Holds the app's remote configuration as Gson-mapped fields, each bound to a JSON key by
 * @SerializedName and marked @Expose. Most accessors pass the stored value straight through, so a
 * missing key reads as null. A few accessors replace null with a default: false for three flags,
 * true for one, and a string resource for the insurance message. The privacy policy URL is a fixed
 * constant rather than a parsed value. toString prints the raw fields, so unset values show as
 * null there even where a getter would substitute a default.
 */
package com.beltefen.enteties.app_content;

import android.content.Context;

import com.obmevex.beltefen.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beltefen.utils.Logger;

public class Configuration {
	/**
	 * Static, so Gson ignores it; it serves only as the log tag.
	 */
	private static final String TAG = "Configuration";

	@Expose
	@SerializedName("AboutPageUrl")
	private String aboutPageUrl;
	@Expose
	@SerializedName("AndroidHomepageAdvertisementTag")
	private String androidHomepageAdvertisementTag;
	@Expose
	@SerializedName("AndroidSplashAdvertisementTag")
	private String androidSplashAdvertisementTag;
	@Expose
	@SerializedName("HomepageAdvertisementTag")
	private String homepageAdvertisementTag;
	@Expose
	@SerializedName("FaqPageUrl")
	private String faqPageUrl;
	@Expose
	@SerializedName("GCMSenderId")
	private String gCMSenderId;
	@Expose
	@SerializedName("GoogleAnalyticsPropertyID")
	private String googleAnalyticsPropertyID;
	/**
	 * Boxed Integer, so an absent key stays null instead of 0. Callers that unbox it must handle
	 * null.
	 */
	@Expose
	@SerializedName("LocationServiceInterval")
	private Integer locationServiceInterval;
	@Expose
	@SerializedName("PushServiceApiKey")
	private String pushServiceApiKey;
	@Expose
	@SerializedName("PushServiceCompanyName")
	private String pushServiceCompanyName;
	@Expose
	@SerializedName("PushServiceUnregisterUrl")
	private String pushServiceUnregisterUrl;
	@Expose
	@SerializedName("PushServiceUrl")
	private String pushServiceUrl;
	@Expose
	@SerializedName("SplashAdvertisementTag")
	private String splashAdvertisementTag;
	@Expose
	@SerializedName("TermsAndConditionsPageUrl")
	private String termsAndConditionsPageUrl;
	/**
	 * Boxed Boolean, so parsing can leave it null when the key is absent; the getter turns that
	 * into false.
	 */
	@Expose
	@SerializedName("ZoozIsSandbox")
	private Boolean zoozIsSandbox;
	/**
	 * Unlike most keys here, this one starts with a lowercase letter, so a JSON key with a capital
	 * first letter would not bind.
	 */
	@Expose
	@SerializedName("androidUpgradeUrl")
	private String androidUpgradeUrl;
	@Expose
	@SerializedName("MedmobMainAdTag")
	private String medmobMainAdTag;
	@Expose
	@SerializedName("MedmobInternalAdTag")
	private String medmobInternalAdTag;
	/**
	 * Also a lowercase-first key with an uppercase suffix; both parts must match exactly.
	 */
	@Expose
	@SerializedName("zoozServerURL")
	private String zoozServerURL;
	@Expose
	@SerializedName("LogServiceUrl")
	private String logServiceUrl;
	@Expose
	@SerializedName("ShowInsuranceSection")
	private Boolean showInsuranceSection;
	@Expose
	@SerializedName("InsuranceButtonText")
	private String insuranceButtonText;
	@Expose
	@SerializedName("InsuranceMessage")
	private String insuranceMessage;
	@Expose
	@SerializedName("InsurancePopUpText")
	private String insurancePopUpText;
	@Expose
	@SerializedName("InsurancePopUpTitle")
	private String insurancePopUpTitle;
	@Expose
	@SerializedName("EventSectionEnable")
	private Boolean eventSectionEnable;
	@Expose
	@SerializedName("CreditGuardTokenizeErrorMessage")
	private String creditGuardTokenizeErrorMessage;
	@Expose
	@SerializedName("ErrorPopupButtonText")
	private String errorPopupButtonText;
	@Expose
	@SerializedName("ErrorPopupTitle")
	private String errorPopupTitle;
	@Expose
	@SerializedName("GeneralApiErrorMessage")
	private String generalApiErrorMessage;
	@Expose
	@SerializedName("CreditGuardEndpointURL")
	private String creditGuardEndpointURL;
	@Expose
	@SerializedName("CreditGuardTerminalNumber")
	private String creditGuardTerminalNumber;

	@Expose
	@SerializedName("AndroidFlightDetailsAdvertisementTag")
	private String androidFlightDetailsAdvertisementTag;

	//Zooz fileds
	@Expose
	@SerializedName("ZoozApiVersion")
	private String zoozApiVersion;
	@Expose
	@SerializedName("ZoozCreateTokenUrl")
	private String zoozCreateTokenUrl;
	@Expose
	@SerializedName("ZoozEnv")
	private String zoozEnv;
	@Expose
	@SerializedName("ZoozPublicKey")
	private String zoozPublicKey;

	/**
	 * Absent from the JSON means null here, and its getter reads that as true, the opposite
	 * default of the other flags.
	 */
	@Expose
	@SerializedName("DisplayMaavaronAdvertismentForGroupB")
	private Boolean displayMaavaronAdvertismentForGroupB;

	@Expose
	@SerializedName("EventsFeedAdTag")
	private String eventsFeedAdTag;

	@Expose
	@SerializedName("EventsFeedAdStrip")
	private String eventsFeedAdStrip;

	@Expose
	@SerializedName("EventsAdTag")
	private String eventsAdTag;

	/**
	 * Its getter uses the name gethPKubiaTag, which follows the field's odd casing rather than the
	 * usual bean pattern.
	 */
	@Expose
	@SerializedName("HPKubiaTag")
	private String hPKubiaTag;

	@Expose
	@SerializedName("HPFlightsNoDealsMessageTitle")
	private String hpFlightsNoDealsMessageTitle;

	@Expose
	@SerializedName("HPFlightsNoDealsMessageSubtitle")
	private String hpFlightsNoDealsMessageSubtitle;

	@Expose
	@SerializedName("HPHotelsNoDealsMessageTitle")
	private String hpHotelsNoDealsMessageTitle;

	@Expose
	@SerializedName("HPHotelsNoDealsMessageSubtitle")
	private String hpHotelsNoDealsMessageSubtitle;

	@Expose
	@SerializedName("HPShowsNoDealsMessageTitle")
	private String hpShowsNoDealsMessageTitle;

	@Expose
	@SerializedName("HPShowsNoDealsMessageSubtitle")
	private String hpShowsNoDealsMessageSubtitle;

	/**
	 * The class has no setter for this field, so within it the value comes only from parsing.
	 */
	public String gethPKubiaTag(){
		return hPKubiaTag;
	}

	/**
	 * The events, feed and home-page-message fields below are strings passed through unchanged;
	 * null means the key was absent.
	 */
	public String getEventsAdTag() {
		return eventsAdTag;
	}

	public void setEventsAdTag(String eventsAdTag) {
		this.eventsAdTag = eventsAdTag;
	}

	public String getEventsFeedAdStrip() { return eventsFeedAdStrip; }

	public String getEventsFeedAdTag() {
		return eventsFeedAdTag;
	}

	public String getAboutPageUrl() {
		return aboutPageUrl;
	}

	public void setAboutPageUrl(String aboutPageUrl) {
		this.aboutPageUrl = aboutPageUrl;
	}

	public String getAndroidHomepageAdvertisementTag() {
		return androidHomepageAdvertisementTag;
	}

	public void setAndroidHomepageAdvertisementTag(String androidHomepageAdvertisementTag) {
		this.androidHomepageAdvertisementTag = androidHomepageAdvertisementTag;
	}

	public String getAndroidSplashAdvertisementTag() {
		return androidSplashAdvertisementTag;
	}

	/**
	 * Returns a primitive boolean, unboxing after the null check. A missing key yields true; an
	 * explicit false from the JSON yields false.
	 */
	public boolean getDisplayMaavaronAdvertismentForGroupB() {
		return displayMaavaronAdvertismentForGroupB != null ? displayMaavaronAdvertismentForGroupB : true;
	}

	public void setAndroidSplashAdvertisementTag(String androidSplashAdvertisementTag) {
		this.androidSplashAdvertisementTag = androidSplashAdvertisementTag;
	}

	public String getFaqPageUrl() {
		return faqPageUrl;
	}

	/**
	 * Ignores the parsed data and always returns the same constant address. Changing it needs a
	 * code change, not a configuration change.
	 */
	public String getPrivacyPolicyPageUrl() {
			return "https://s3.eu-west-1.amazonaws.com/static.travel.example/content/v3.2/PrivacyPolicy.html";
	}

	public void setFaqPageUrl(String faqPageUrl) {
		this.faqPageUrl = faqPageUrl;
	}

	public String getGCMSenderId() {
		return gCMSenderId;
	}

	public void setGCMSenderId(String gCMSenderId) {
		this.gCMSenderId = gCMSenderId;
	}

	public String getGoogleAnalyticsPropertyID() {
		return googleAnalyticsPropertyID;
	}

	public void setGoogleAnalyticsPropertyID(String googleAnalyticsPropertyID) {
		this.googleAnalyticsPropertyID = googleAnalyticsPropertyID;
	}

	public String getHomepageAdvertisementTag() {
		return homepageAdvertisementTag;
	}

	public void setHomepageAdvertisementTag(String homepageAdvertisementTag) {
		this.homepageAdvertisementTag = homepageAdvertisementTag;
	}

	public Integer getLocationServiceInterval() {
		return locationServiceInterval;
	}

	public void setLocationServiceInterval(Integer locationServiceInterval) {
		this.locationServiceInterval = locationServiceInterval;
	}

	/**
	 * Logs only that it was called, not the value, then returns the parsed field unchanged, which
	 * may be null.
	 */
	public String getPushServiceApiKey() {
		Logger.d(TAG, "mylog - getPushServiceApiKey()");
		return pushServiceApiKey;
	}

	public void setPushServiceApiKey(String pushServiceApiKey) {
		this.pushServiceApiKey = pushServiceApiKey;
	}

	public String getPushServiceCompanyName() {
		return pushServiceCompanyName;
	}

	public void setPushServiceCompanyName(String pushServiceCompanyName) {
		this.pushServiceCompanyName = pushServiceCompanyName;
	}

	public String getPushServiceUnregisterUrl() {
		return pushServiceUnregisterUrl;
	}

	public void setPushServiceUnregisterUrl(String pushServiceUnregisterUrl) {
		this.pushServiceUnregisterUrl = pushServiceUnregisterUrl;
	}

	public String getPushServiceUrl() {
		return pushServiceUrl;
	}

	public void setPushServiceUrl(String pushServiceUrl) {
		this.pushServiceUrl = pushServiceUrl;
	}

	public String getSplashAdvertisementTag() {
		return splashAdvertisementTag;
	}

	public void setSplashAdvertisementTag(String splashAdvertisementTag) {
		this.splashAdvertisementTag = splashAdvertisementTag;
	}

	public String getTermsAndConditionsPageUrl() {
		return termsAndConditionsPageUrl;
	}

	public void setTermsAndConditionsPageUrl(String termsAndConditionsPageUrl) {
		this.termsAndConditionsPageUrl = termsAndConditionsPageUrl;
	}

	/**
	 * Turns a null from missing JSON into false, so callers can safely unbox the result. The class
	 * has no setter for this flag.
	 */
	public Boolean getZoozIsSandbox() {
		return zoozIsSandbox == null ? false : zoozIsSandbox;
	}

	public String getAndroidUpgradeUrl() {
		return androidUpgradeUrl;
	}

	public void setAndroidUpgradeUrl(String androidUpgradeUrl) {
		this.androidUpgradeUrl = androidUpgradeUrl;
	}

	public String getMedmobMainAdTag() {
		return medmobMainAdTag;
	}

	public void setMedmobMainAdTag(String medmobMainAdTag) {
		this.medmobMainAdTag = medmobMainAdTag;
	}

	public String getMedmobInternalAdTag() {
		return medmobInternalAdTag;
	}

	public void setMedmobInternalAdTag(String medmobInternalAdTag) {
		this.medmobInternalAdTag = medmobInternalAdTag;
	}

	public String getZoozServerURL() {
		return zoozServerURL;
	}

	public void setZoozServerURL(String zoozServerURL) {
		this.zoozServerURL = zoozServerURL;
	}

	public String getLogServiceUrl() {
		return logServiceUrl;
	}

	public void setLogServiceUrl(String logServiceUrl) {
		this.logServiceUrl = logServiceUrl;
	}

	/**
	 * Same null-to-false rule as the sandbox flag, so an absent key hides whatever this flag
	 * controls.
	 */
	public Boolean getShowInsuranceSection() {
		return showInsuranceSection == null ? false : showInsuranceSection;
	}

	public String getInsuranceButtonText() {
		return insuranceButtonText;
	}

	public void setInsuranceButtonText(String insuranceButtonText) {
		this.insuranceButtonText = insuranceButtonText;
	}

	/**
	 * Falls back to the app's default string resource only when the key was absent. The Context is
	 * dereferenced only on that branch, so a null context fails only when the field is null.
	 */
	public String getInsuranceMessage(Context context) {
		return insuranceMessage == null ? context.getString(R.string.insurance_text_default) : insuranceMessage;
	}

	public String getInsurancePopUpText() {
		return insurancePopUpText;
	}

	public void setInsurancePopUpText(String insurancePopUpText) {
		this.insurancePopUpText = insurancePopUpText;
	}

	public String getInsurancePopUpTitle() {
		return insurancePopUpTitle;
	}

	public void setInsurancePopUpTitle(String insurancePopUpTitle) {
		this.insurancePopUpTitle = insurancePopUpTitle;
	}

	/**
	 * Null becomes false, so an absent key disables the event section. The class has no setter for
	 * this flag.
	 */
	public Boolean getEventSectionEnable() {
		return eventSectionEnable == null ? false : eventSectionEnable;
	}

	public String getCreditGuardTokenizeErrorMessage() {
		return creditGuardTokenizeErrorMessage;
	}

	public void setCreditGuardTokenizeErrorMessage(String creditGuardTokenizeErrorMessage) {
		this.creditGuardTokenizeErrorMessage = creditGuardTokenizeErrorMessage;
	}

	public String getErrorPopupButtonText() {
		return errorPopupButtonText;
	}

	public void setErrorPopupButtonText(String errorPopupButtonText) {
		this.errorPopupButtonText = errorPopupButtonText;
	}

	/**
	 * Has a getter but no setter, unlike the other error popup fields next to it.
	 */
	public String getErrorPopupTitle() {
		return errorPopupTitle;
	}

	public String getGeneralApiErrorMessage() {
		return generalApiErrorMessage;
	}

	public void setGeneralApiErrorMessage(String generalApiErrorMessage) {
		this.generalApiErrorMessage = generalApiErrorMessage;
	}

	public String getCreditGuardEndpointURL() {
		return creditGuardEndpointURL;
	}

	public void setCreditGuardEndpointURL(String creditGuardEndpointURL) {
		this.creditGuardEndpointURL = creditGuardEndpointURL;
	}

	public String getCreditGuardTerminalNumber() {
		return creditGuardTerminalNumber;
	}

	public void setCreditGuardTerminalNumber(String creditGuardTerminalNumber) {
		this.creditGuardTerminalNumber = creditGuardTerminalNumber;
	}

	public String getAndroidFlightDetailsAdvertisementTag() {
		return androidFlightDetailsAdvertisementTag;
	}

	public void setAndroidFlightDetailsAdvertisementTag(String androidFlightDetailsAdvertisementTag) {
		this.androidFlightDetailsAdvertisementTag = androidFlightDetailsAdvertisementTag;
	}

	/**
	 * This field and the three after it have getters only, and return null when their keys are
	 * missing.
	 */
	public String getZoozApiVersion() {
		return zoozApiVersion;
	}

	public String getZoozCreateTokenUrl() {
		return zoozCreateTokenUrl;
	}

	public String getZoozEnv() {
		return zoozEnv;
	}

	public String getZoozPublicKey() {
		return zoozPublicKey;
	}

	/**
	 * The six home page "no deals" messages have getters only and no fallback, so callers get null
	 * when a key is absent.
	 */
	public String getHPFlightsNoDealsMessageTitle() {
		return hpFlightsNoDealsMessageTitle;
	}

	public String getHPFlightsNoDealsMessageSubtitle() {
		return hpFlightsNoDealsMessageSubtitle;
	}

	public String getHPHotelsNoDealsMessageTitle() {
		return hpHotelsNoDealsMessageTitle;
	}

	public String getHPHotelsNoDealsMessageSubtitle() {
		return hpHotelsNoDealsMessageSubtitle;
	}

	public String getHPShowsNoDealsMessageTitle() {
		return hpShowsNoDealsMessageTitle;
	}

	public String getHPShowsNoDealsMessageSubtitle() {
		return hpShowsNoDealsMessageSubtitle;
	}

	@Override
	public String toString() {
		// Prints fields directly, not through getters. A missing flag shows as null rather than
		// its defaulted value, and a missing insurance message shows null rather than the resource
		// text.
		return "Configuration{" +
				"aboutPageUrl='" + aboutPageUrl + '\'' +
				", androidHomepageAdvertisementTag='" + androidHomepageAdvertisementTag + '\'' +
				", androidSplashAdvertisementTag='" + androidSplashAdvertisementTag + '\'' +
				", faqPageUrl='" + faqPageUrl + '\'' +
				", gCMSenderId='" + gCMSenderId + '\'' +
				", googleAnalyticsPropertyID='" + googleAnalyticsPropertyID + '\'' +
				", homepageAdvertisementTag='" + homepageAdvertisementTag + '\'' +
				", locationServiceInterval=" + locationServiceInterval +
				", pushServiceApiKey='" + pushServiceApiKey + '\'' +
				", pushServiceCompanyName='" + pushServiceCompanyName + '\'' +
				", pushServiceUnregisterUrl='" + pushServiceUnregisterUrl + '\'' +
				", pushServiceUrl='" + pushServiceUrl + '\'' +
				", splashAdvertisementTag='" + splashAdvertisementTag + '\'' +
				", termsAndConditionsPageUrl='" + termsAndConditionsPageUrl + '\'' +
				", zoozIsSandbox=" + zoozIsSandbox +
				", androidUpgradeUrl='" + androidUpgradeUrl + '\'' +
				", medmobMainAdTag='" + medmobMainAdTag + '\'' +
				", medmobInternalAdTag='" + medmobInternalAdTag + '\'' +
				", zoozServerURL='" + zoozServerURL + '\'' +
				", logServiceUrl='" + logServiceUrl + '\'' +
				", showInsuranceSection=" + showInsuranceSection +
				", insuranceButtonText='" + insuranceButtonText + '\'' +
				", insuranceMessage='" + insuranceMessage + '\'' +
				", insurancePopUpText='" + insurancePopUpText + '\'' +
				", insurancePopUpTitle='" + insurancePopUpTitle + '\'' +
				", eventSectionEnable=" + eventSectionEnable +
				", creditGuardTokenizeErrorMessage='" + creditGuardTokenizeErrorMessage + '\'' +
				", errorPopupButtonText='" + errorPopupButtonText + '\'' +
				", errorPopupTitle='" + errorPopupTitle + '\'' +
				", generalApiErrorMessage='" + generalApiErrorMessage + '\'' +
				", creditGuardEndpointURL='" + creditGuardEndpointURL + '\'' +
				", creditGuardTerminalNumber='" + creditGuardTerminalNumber + '\'' +
				", androidFlightDetailsAdvertisementTag='" + androidFlightDetailsAdvertisementTag + '\'' +
				", zoozApiVersion='" + zoozApiVersion + '\'' +
				", zoozCreateTokenUrl='" + zoozCreateTokenUrl + '\'' +
				", zoozEnv='" + zoozEnv + '\'' +
				", zoozPublicKey='" + zoozPublicKey + '\'' +
				", displayMaavaronAdvertismentForGroupB=" + displayMaavaronAdvertismentForGroupB +
				", eventsFeedAdTag='" + eventsFeedAdTag + '\'' +
				", eventsFeedAdStrip='" + eventsFeedAdStrip + '\'' +
				", eventsAdTag='" + eventsAdTag + '\'' +
				", hPKubiaTag='" + hPKubiaTag + '\'' +
				", hpFlightsNoDealsMessageTitle='" + hpFlightsNoDealsMessageTitle + '\'' +
				", hpFlightsNoDealsMessageSubtitle='" + hpFlightsNoDealsMessageSubtitle + '\'' +
				", hpHotelsNoDealsMessageTitle='" + hpHotelsNoDealsMessageTitle + '\'' +
				", hpHotelsNoDealsMessageSubtitle='" + hpHotelsNoDealsMessageSubtitle + '\'' +
				", hpShowsNoDealsMessageTitle='" + hpShowsNoDealsMessageTitle + '\'' +
				", hpShowsNoDealsMessageSubtitle='" + hpShowsNoDealsMessageSubtitle + '\'' +
				'}';
	}
}
