/*
 * In-memory copy of the stored user settings. DBHandler.getUserPreference supplies one, and
 * CallFragment passes it to Utilities.populateSettings to fill the settings screen. The toggles
 * are ints because CallFragment writes 1 for checked and 0 for unchecked. The vibration pattern
 * and unit are decimal strings of a spinner position, such as "2" for the third item.
 */
package com.brivono.iarrived.pulse.database;

public class UserPreferenceEntity {

    /**
     * Each toggle here holds 1 or 0 as written by CallFragment's checkbox and switch listeners.
     */
    private int satelliteView;
    private int multiColoredMarkers;
    private int keepScreenOn;
    private int showTraffic;
    private int enableCompass;
    private int vibration;
    private int notificationLights;
    /**
     * Holds the "ringtone name##file name" text from Utilities.getRingtoneFileName. CallFragment
     * shows only the part before "##".
     */
    String notificationTone;
    /**
     * Spinner position as a string, from String.valueOf of the selected index.
     */
    String vibrationPattern;
    /**
     * Also a spinner position string. CallFragment uses it to rescale map circles when it changes.
     */
    String unit;
    /**
     * Package-private like the three fields above. It holds 1 or 0 from the reboot checkbox.
     */
    int start_on_reboot;

    public int getMultiColoredMarkers() {
        return multiColoredMarkers;
    }

    public void setMultiColoredMarkers(int multiColoredMarkers) {
        this.multiColoredMarkers = multiColoredMarkers;
    }

    public int getSatelliteView() {
        return satelliteView;
    }

    public void setSatelliteView(int satelliteView) {
        this.satelliteView = satelliteView;
    }

    public int getKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(int keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public int getShowTraffic() {
        return showTraffic;
    }

    public void setShowTraffic(int showTraffic) {
        this.showTraffic = showTraffic;
    }

    public int getEnableCompass() {
        return enableCompass;
    }

    public void setEnableCompass(int enableCompass) {
        this.enableCompass = enableCompass;
    }

    public int getVibration() {
        return vibration;
    }

    public void setVibration(int vibration) {
        this.vibration = vibration;
    }

    public int getNotificationLights() {
        return notificationLights;
    }

    public void setNotificationLights(int notificationLights) {
        this.notificationLights = notificationLights;
    }

    public String getNotificationTone() {
        return notificationTone;
    }

    public void setNotificationTone(String notificationTone) {
        this.notificationTone = notificationTone;
    }

    public String getVibrationPattern() {
        return vibrationPattern;
    }

    public void setVibrationPattern(String vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getStartOnReboot() {
        return start_on_reboot;
    }

    public void setStartOnReboot(int start) {
        this.start_on_reboot = start;
    }

}
