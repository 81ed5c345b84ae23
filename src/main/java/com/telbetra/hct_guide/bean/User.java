/*
 * Holds the signed-in guide's profile and session token, plus advert fields. Implementing
 * Serializable lets the whole object be passed through Java serialization, for example as an
 * Intent extra.
 */
package com.telbetra.hct_guide.bean;

import java.io.Serializable;

public class User implements Serializable {
    private long id;
    /**
     * A session token kept alongside the profile fields.
     */
    private String token;
    private String name;
    private String mobileNumber;
    private String avatar;
    private String availableDate;
    private int isUnAdvert;
    private String advertUrl;

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvailableDate() {
        return availableDate;
    }

    /**
     * This is an int flag rather than a boolean.
     */
    public int getIsUnAdvert() {
        return isUnAdvert;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }
}
