/*
 * Holds the top-level payload that Gson maps from JSON by each field's @SerializedName key. That
 * payload has one Configuration object, a list of MainComponent entries under "Data", and a set of
 * version and message strings. Most fields have a getter and only some have setters, so
 * configuration and the terms, optional-upgrade and upgrade fields can be changed after parsing,
 * while data, infoMessage and the Android and iOS version strings can only be read. Nothing here
 * validates the values; a key missing from the JSON leaves its field null.
 */
package com.beltefen.enteties.app_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Init {
    @Expose
    @SerializedName("Configuration")
    private Configuration configuration;

    /**
     * The explicit null means a response without a "Data" key leaves getMainComponents returning
     * null rather than an empty list, so callers must check for null before iterating.
     */
    @Expose
    @SerializedName("Data")
    private List<MainComponent> data = null;

    @Expose
    @SerializedName("InfoMessage")
    private String infoMessage;

    /**
     * The version values stay raw strings; no parsing or comparison happens in this class, so any
     * ordering of versions is up to the caller.
     */
    @Expose
    @SerializedName("MinimalAndroidVersion")
    private String minimalAndroidVersion;

    @Expose
    @SerializedName("MinimalTermsVersion")
    private String minimalTermsVersion;

    @Expose
    @SerializedName("MinimaliOSVersion")
    private String minimaliOSVersion;

    @Expose
    @SerializedName("OptionalUpgradeMessage")
    private String optionalUpgradeMessage;

    @Expose
    @SerializedName("OptionalUpgradeVersion")
    private String optionalUpgradeVersion;

    @Expose
    @SerializedName("UpgradeMessage")
    private String upgradeMessage;

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Returns the same list object the field holds, so a caller that adds or removes entries
     * changes this Init's data too.
     */
    public List<MainComponent> getMainComponents() {
        return data;
    }

    public String getInfoMessage() {
        return infoMessage;
    }

    public String getMinimalAndroidVersion() {
        return minimalAndroidVersion;
    }

    public String getMinimalTermsVersion() {
        return minimalTermsVersion;
    }

    public void setMinimalTermsVersion(String minimalTermsVersion) {
        this.minimalTermsVersion = minimalTermsVersion;
    }

    public String getMinimaliOSVersion() {
        return minimaliOSVersion;
    }

    public String getOptionalUpgradeMessage() {
        return optionalUpgradeMessage;
    }

    public void setOptionalUpgradeMessage(String optionalUpgradeMessage) {
        this.optionalUpgradeMessage = optionalUpgradeMessage;
    }

    public String getOptionalUpgradeVersion() {
        return optionalUpgradeVersion;
    }

    public void setOptionalUpgradeVersion(String optionalUpgradeVersion) {
        this.optionalUpgradeVersion = optionalUpgradeVersion;
    }

    public String getUpgradeMessage() {
        return upgradeMessage;
    }

    public void setUpgradeMessage(String upgradeMessage) {
        this.upgradeMessage = upgradeMessage;
    }


    /**
     * Each field after the first starts on a new line; the nested configuration and each list
     * element print through their own toString.
     */
    @Override
    public String toString() {
        return "Init{" +
                "configuration=" + configuration +
                "\n, data=" + data +
                "\n, infoMessage='" + infoMessage + '\'' +
                "\n, minimalAndroidVersion='" + minimalAndroidVersion + '\'' +
                "\n, minimalTermsVersion='" + minimalTermsVersion + '\'' +
                "\n, minimaliOSVersion='" + minimaliOSVersion + '\'' +
                "\n, optionalUpgradeMessage='" + optionalUpgradeMessage + '\'' +
                "\n, optionalUpgradeVersion='" + optionalUpgradeVersion + '\'' +
                "\n, upgradeMessage='" + upgradeMessage + '\'' +
                "\n}";
    }
}
