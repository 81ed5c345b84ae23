/*
 * Holds, for each of seven rating categories, how many tourists gave each score from 1 to 4.
 */
package com.alrofen.playtrip2_guide;

/**
 * How many tourists gave each score (1 to 4) in each rating category.
 */
class RateStats {
	/**
	 * These are package-visible counters, four per category in score order. As int fields, each
	 * starts at zero.
	 */
	int planScore1Count, planScore2Count, planScore3Count, planScore4Count;
	int guideServiceScore1Count, guideServiceScore2Count, guideServiceScore3Count, guideServiceScore4Count;
	int foodQualityScore1Count, foodQualityScore2Count, foodQualityScore3Count, foodQualityScore4Count;
	int hotelScore1Count, hotelScore2Count, hotelScore3Count, hotelScore4Count;
	int entertainmentScore1Count, entertainmentScore2Count, entertainmentScore3Count, entertainmentScore4Count;
	int transportationScore1Count, transportationScore2Count, transportationScore3Count, transportationScore4Count;
	int shoppingScore1Count, shoppingScore2Count, shoppingScore3Count, shoppingScore4Count;

	RateStats(RateDetail1Activity activity) {
	}
}
