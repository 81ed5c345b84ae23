/*
 * Pairs a face icon's name with an int resource value, both given at construction.
 */
package com.alrofen.playtrip2_guide.bean;

public class FaceIcon {
    public String name;
    public int res;

    public FaceIcon(String name, int res) {
        super();
        this.name = name;
        this.res = res;
    }
}
