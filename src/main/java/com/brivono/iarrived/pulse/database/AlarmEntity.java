/*
 * Mutable holder for one alarm record: a string id, a feature name, a contact number and two int
 * settings, with no logic beyond getters and setters.
 */
package com.brivono.iarrived.pulse.database;

public class AlarmEntity {

    private int m_callAlso;
    private int m_notifyMe;
    private String m_featureName;
    /**
     * The id is a String here, while GeofenceEntity links to an alarm through an int alarmId, so
     * callers convert between the two.
     */
    private String m_id;
    private String m_contactNumber;

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        this.m_id = id;
    }

    public String getFeatureName() {
        return m_featureName;
    }

    public void setFeatureName(String featureName) {
        this.m_featureName = featureName;
    }

    public String getContactNumber() {
        return m_contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.m_contactNumber = contactNumber;
    }

    public int getCallAlso() {
        return m_callAlso;
    }

    public void setCallAlso(int c) {
        this.m_callAlso = c;
    }

    public int getNotifyMe() {
        return m_notifyMe;
    }

    public void setNotifyMe(int n) {
        this.m_notifyMe = n;
    }

}
