/*
 * Pairs a cooperating travel agency's numeric id with its name.
 */
package com.alrofen.playtrip2_guide.bean;

public class CooperatedAgencyEntity {
    public int travelAgencyId;
    public String travelAgencyName;
}
