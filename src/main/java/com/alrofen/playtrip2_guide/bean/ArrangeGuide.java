/*
 * Holds one guide record for an arrangement, linked by arrangeId, with name, phone, service price,
 * pay way, comment and audit fields; serialVersionUID is fixed at 1.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class ArrangeGuide implements Serializable {
    private static final long serialVersionUID = 1L;

    public long arrangeGuideId;

    public long arrangeId;

    public String name;

    public String tel;

    public double servicePrice;

    public String payway;

    public String comment;

    public String creator;

    public long createTime;

    public String updater;

    public long updateTime;

}
