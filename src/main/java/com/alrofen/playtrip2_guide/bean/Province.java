/*
 * Plain holder for a province's numeric id and its name.
 */
package com.alrofen.playtrip2_guide.bean;

public class Province {
    public int id;
    public String name;
}
