/*
 * Parses an arrangement reply with Gson and then post-processes it. fromJson builds the object and
 * calls reset. reset calls reset on the vehicle entry and then on every hotel, restaurant,
 * shopping, self-paying, scenic, ticket and other entry. All of this is skipped when the item or
 * its vehicle entry is null.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.Arrange;
import com.alrofen.playtrip2_guide.bean.ArrangeHotel;
import com.alrofen.playtrip2_guide.bean.ArrangeOther;
import com.alrofen.playtrip2_guide.bean.ArrangeRestaurant;
import com.alrofen.playtrip2_guide.bean.ArrangeScenic;
import com.alrofen.playtrip2_guide.bean.ArrangeSelfPaying;
import com.alrofen.playtrip2_guide.bean.ArrangeShopping;
import com.alrofen.playtrip2_guide.bean.ArrangeTicket;

public class ArrangeResponse extends Response {
	/**
	 * This default survives only when the JSON has no item key, because Gson creates the object
	 * through the implicit no-arg constructor.
	 */
	public Arrange	item	= new Arrange();

	public static ArrangeResponse fromJson(String data) {
		ArrangeResponse ArrangeResponse=new GsonBuilder().create().fromJson(data, ArrangeResponse.class);
		// data must hold a JSON object. Gson returns null for empty input, and this call would
		// then throw a NullPointerException.
		ArrangeResponse.reset();
		return ArrangeResponse;
	}

	public static Response parse(String data) {
		return fromJson(data);
	}

	private void reset() {
		// The lists are walked only when the vehicle entry exists. Each list must then be
		// non-null, because the for-each loops do not check.
		if(item!=null && item.arrangeVehilce!=null){
			item.arrangeVehilce.reset();
			for (ArrangeHotel arrangeHotel : item.arrangeHotelList) {
				arrangeHotel.reset();
			}
			for (ArrangeRestaurant arrangeRestaurant : item.arrangeRestaurantList) {
				arrangeRestaurant.reset();
			}
			for (ArrangeShopping arrangeShopping : item.arrangeShoppingList) {
				arrangeShopping.reset();
			}
			for (ArrangeSelfPaying arrangeSelfPaying : item.arrangeSelfPayingList) {
				arrangeSelfPaying.reset();
			}
			for (ArrangeScenic arrangeScenic : item.arrangeScenicList) {
				arrangeScenic.reset();
			}
			for (ArrangeTicket arrangeTicket : item.arrangeTicketList) {
				arrangeTicket.reset();
			}
			for (ArrangeOther arrangeOther : item.arrangeOtherList) {
				arrangeOther.reset();
			}
		}
	}
}
