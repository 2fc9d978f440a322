/*
 * A single friend record, all in public fields: name, phone, push id, and an optional last
 * position and GPS status text.
 */
package com.wellevia.Classes;

public class Friend {
    public String name, phone, fcm, GPSStatus;
    public Double lat, lng;

    public Friend(String name, String phone, String fcm) {
        this.name = name;
        this.phone = phone;
        this.fcm = fcm;
    }

    public String getFcm() {
        return fcm;
    }
}
