/*
 * Rating form covering seven categories plus free-text advice.
 */
package com.alrofen.playtrip2_guide.bean;

public class Scores {

	/*
	 * 评分，从服务器得到数据后直接用
	 */
	
	public int guideServiceScore;	//服务质量
	public int foodQualityScore;	//餐饮质量
	public int hotelScore;	//住宿质量
	public int transportationScore; //交通质量
	public int entertainmentScore;	//吃住娱乐
	public int planScore;	//行程安排
	public int shoppingScore;	//购物安排
	
	public String advice;	//点评
	
	
	/**
	 * Every score starts at 4, so a fresh instance holds 4 in all seven categories while advice
	 * stays null.
	 */
	public Scores(){
		this.planScore = 4;
		this.guideServiceScore = 4;
		this.foodQualityScore = 4;
		this.hotelScore = 4;
		this.entertainmentScore = 4;
		this.transportationScore = 4;
		this.shoppingScore = 4;
	}
}
