/*
 * Serves as a heading row among arrangement records. Because it is a BaseArrange, it can sit in
 * the same list as bookings, and its constructor tags it TYPE_TITLE so its arrangeType differs
 * from every booking code.
 */
package com.telbetra.hct_guide.bean.arrange;

public class ItemTitle extends BaseArrange {
	private int titleType;// 标题类型
	private String title;// 此item显示的标题文字
	private int icon;// 此item图标所对应的资源图标
	private BaseArrange arrange;// 标题类型根据的arrange

	public ItemTitle() {
		this.setArrangeType(TYPE_TITLE);
	}

	public BaseArrange getArrange() {
		return arrange;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleType() {
		return titleType;
	}

	public void setArrange(BaseArrange arrange) {
		this.arrange = arrange;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleType(int titleType) {
		this.titleType = titleType;
	}

}
