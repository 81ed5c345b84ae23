/*
 * Holds two update flags, an advert page string and an advert duration.
 */
package com.alrofen.playtrip2_guide.bean;

public class AppConfig {
    public boolean checkUpdate;
    public boolean forceUpdate;
    public String advertPage;
    public long advertDuration;
}
