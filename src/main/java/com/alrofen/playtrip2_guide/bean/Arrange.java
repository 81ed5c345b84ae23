/*
 * Aggregates one arrangement: start time, day count and two money totals, plus one ArrangeAttr,
 * one ArrangeGuide and one ArrangeVehicle, and lists of restaurant, hotel, shopping, self-paying,
 * scenic, ticket, other and other-income entries. Every section field starts as a new empty object
 * or list, so a freshly built Arrange has no null sections until a field is reassigned.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every nested object and list element, so each section type and each
 * list element type must itself implement Serializable for writing an Arrange to succeed.
 */
public class Arrange implements Serializable {

    public long startTime;
    public int days;
    public double currentSpotReceipt;
    public double totalGuideCommission;

    public ArrangeAttr arrange = new ArrangeAttr();

    public ArrangeGuide arrangeGuide = new ArrangeGuide();

    public ArrangeVehicle arrangeVehilce = new ArrangeVehicle();

    public List<ArrangeRestaurant> arrangeRestaurantList = new ArrayList<ArrangeRestaurant>();

    public List<ArrangeHotel> arrangeHotelList = new ArrayList<ArrangeHotel>();

    public List<ArrangeShopping> arrangeShoppingList = new ArrayList<ArrangeShopping>();

    public List<ArrangeSelfPaying> arrangeSelfPayingList = new ArrayList<ArrangeSelfPaying>();

    public List<ArrangeScenic> arrangeScenicList = new ArrayList<ArrangeScenic>();

    public List<ArrangeTicket> arrangeTicketList = new ArrayList<ArrangeTicket>();

    public List<ArrangeOther> arrangeOtherList = new ArrayList<ArrangeOther>();

    public List<TripOtherInCome> tripOtherInComeList = new ArrayList<TripOtherInCome>();

    @Override
    public String toString() {
        return "Arrange [startTime=" + startTime + ", days=" + days + ", currentSpotReceipt=" + currentSpotReceipt
                + ", totalGuideCommission=" + totalGuideCommission + ", arrange=" + arrange + ", arrangeGuide="
                + arrangeGuide + ", arrangeVehilce=" + arrangeVehilce + ", arrangeRestaurantList="
                + arrangeRestaurantList + ", arrangeHotelList=" + arrangeHotelList + ", arrangeShoppingList="
                + arrangeShoppingList + ", arrangeSelfPayingList=" + arrangeSelfPayingList + ", arrangeScenicList="
                + arrangeScenicList + ", arrangeTicketList=" + arrangeTicketList + ", arrangeOtherList="
                + arrangeOtherList + ", tripOtherInComeList=" + tripOtherInComeList + "]";
    }

}
