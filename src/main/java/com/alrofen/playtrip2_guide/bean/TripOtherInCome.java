/*
 * Serializable record of one extra income entry of a trip. It is keyed by its own id and the trip
 * id, keeps its amounts as doubles, and also holds a bill image, the operator, an update time and
 * a note.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class TripOtherInCome implements Serializable{

	/**
	 * A fixed version id keeps serialized copies readable only while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public long tripOtherInComeId;
    public long tripId;
    public String day;
    public String xiangmu;
    public double danjia;
    public double shuliang;
    public double youhui;
    public double yingshou;
    public double yishou;
    public double xianshou;
    public String billsImage;
    public String billOperator;
    public long billUpdateTime;
    public String beizhu;
    
	@Override
	public String toString() {
		return "TripOtherInCome [tripOtherInComeId=" + tripOtherInComeId
				+ ", tripId=" + tripId + ", day=" + day + ", xiangmu="
				+ xiangmu + ", danjia=" + danjia + ", shuliang=" + shuliang
				+ ", youhui=" + youhui + ", yingshou=" + yingshou + ", yishou="
				+ yishou + ", xianshou=" + xianshou + ", billsImage="
				+ billsImage + ", billOperator=" + billOperator
				+ ", billUpdateTime=" + billUpdateTime + ", beizhu=" + beizhu
				+ "]";
	}
}
