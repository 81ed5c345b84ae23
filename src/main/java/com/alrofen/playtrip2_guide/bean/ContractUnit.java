/*
 * Plain holder for a contract unit's id, travel agency name and telephone number, with a toString
 * that prints all three fields for logging.
 */
package com.alrofen.playtrip2_guide.bean;

public class ContractUnit {
    public String telephoneNumber;
    public String travelAgencyName;
    public String id;

    @Override
    public String toString() {
        return "ContractUnit [telephoneNumber=" + telephoneNumber
                + ", travelAgencyName=" + travelAgencyName + ", id=" + id + "]";
    }

}
