/*
 * Pairs an access token string with a Member profile in two public fields.
 */
package com.alrofen.playtrip2_guide.bean;

public class Account {

    public String accessToken;
    public Member profile;
}
