/*
 * Mutable holder for one geofence record. It keeps the coordinates as strings, a float radius, an
 * int link to an alarm, a marker code and id, a notify value stored as a string, and an int alarm
 * status. It has no logic beyond getters and setters, so parsing the coordinates and reading the
 * notify value is up to the callers.
 */
package com.brivono.iarrived.pulse.database;

public class GeofenceEntity {

    private float m_radius;
    /**
     * Longitude and latitude are text, so code that draws or checks the fence must parse them into
     * numbers.
     */
    private String m_longitude;
    private String m_latitude;
    private String m_id;
    private int m_alarmId;
    private int m_markerCode;
    private String m_markerId;
    /**
     * Kept as a String, not a boolean, and its getter is named shouldNotify rather than
     * getShouldNotify.
     */
    private String m_shouldNotify;
    /**
     * The getter and setter for this field come in reverse order to the others but behave the
     * same.
     */
    private int m_alarmStatus;

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        this.m_id = id;
    }

    public int getAlarmId() {
        return m_alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.m_alarmId = alarmId;
    }

    public String getLatitude() {
        return m_latitude;
    }

    public void setLatitude(String latitude) {
        this.m_latitude = latitude;
    }

    public String getLongitude() {
        return m_longitude;
    }

    public void setLongitude(String longitude) {
        this.m_longitude = longitude;
    }

    public float getRadius() {
        return m_radius;
    }

    public void setRadius(float r) {
        this.m_radius = r;
    }

    public int getMarkerCode() {
        return m_markerCode;
    }

    public void setMarkerCode(int mc) {
        m_markerCode = mc;
    }

    public String getMarkerId() {
        return m_markerId;
    }

    public void setMarkerId(String mid) {
        m_markerId = mid;
    }

    public String shouldNotify() {
        return m_shouldNotify;
    }

    public void setShouldNotify(String sn) {
        m_shouldNotify = sn;
    }


    public void setAlarmStatus(int status) {
        m_alarmStatus = status;
    }

    public int getAlarmStatus() {
        return m_alarmStatus;
    }

}
