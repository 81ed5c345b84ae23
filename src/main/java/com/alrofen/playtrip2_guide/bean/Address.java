/*
 * Carries a list of Province objects and a list of City objects together.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.List;

public class Address {

    public List<Province> provinceList;
    public List<City> cityList;
}
