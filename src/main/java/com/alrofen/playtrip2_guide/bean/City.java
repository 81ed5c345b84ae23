/*
 * Plain holder for a city, with its id, its province's id and its name; toString prints all three.
 */
package com.alrofen.playtrip2_guide.bean;

public class City {
    public int id;
    public int provinceId;
    public String name;

    @Override
    public String toString() {
        return "City [id=" + id + ", provinceId=" + provinceId + ", name="
                + name + "]";
    }

}
