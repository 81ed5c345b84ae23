/*
 * Describes one row of an editable form as a node in a tree. Each item carries a display title, a
 * value, an edit type from the EDIT_TYPE_* codes, colour and action settings, and a list of child
 * items. Children should be attached through addChildItem, which both appends the child and points
 * it back at this item, so getParentItem can walk upward. An item can also keep the ViewGroup
 * built for it, tying the data node to its on-screen view.
 */
package com.telbetra.hct_guide.bean.arrange;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ArrangeParamsItem {
	/**
	 * Edit-type codes 0 to 12 name how a row is shown and edited. editType is a plain int, so a
	 * value outside this set is stored without complaint.
	 */
	public static final int EDIT_TYPE_NONE = 0;
	public static final int EDIT_TYPE_SELECT = 1;
	public static final int EDIT_TYPE_EDIT = 2;
	public static final int EDIT_TYPE_SELECT_EDIT = 3;
	public static final int EDIT_TYPE_EDIT_NO_TITLE = 4;
	public static final int EDIT_TYPE_SHOP = 5;
	public static final int EDIT_TYPE_SHOP_GOOD = 6;
	public static final int EDIT_TYPE_SHOP_GOOD_ITEM_NAME = 7;
	public static final int EDIT_TYPE_SHOP_GOOD_ITEM_EDIT = 8;
	public static final int EDIT_TYPE_RADIO = 9;
	public static final int EDIT_TYPE_CONTAINER = 10;
	public static final int EDIT_TYPE_ARRANGE = 11;
	public static final int EDIT_TYPE_SHOP_GOOD_ITEM_REMARK = 12;
	/**
	 * Starts empty rather than null so addChildItem can append at once. setItemList swaps in a
	 * whole list and does not set the parent link on the new children.
	 */
	private List<ArrangeParamsItem> itemList = new ArrayList<ArrangeParamsItem>();
	private ArrangeParamsItem parentItem;
	private int editType;
	private String title;
	private Object value;
	private int inputType;// input type 编辑框类型 用于设置输入法
	private boolean isCanEdit = true;
	private boolean isCanDelete;// 是否可删除 联系人等
	private String key;
	private int visibility = 0;
	/**
	 * The check-box change, text change and click action codes are plain ints left at 0 unless
	 * set; this class only stores them for other code to read.
	 */
	private int checkBoxChangeAction;
	private int textChangeAction;
	/**
	 * The colour and background fields hold Android resource ids, not colour values: titles and
	 * values start black, and the row background starts white.
	 */
	private int titleTextColorRes = com.alrofen.playtrip2_guide.R.color.app_black;
	private int valueTextColorRes = com.alrofen.playtrip2_guide.R.color.app_black;
	private int itemBackGroundRes = com.alrofen.playtrip2_guide.R.color.app_white;
	private int clickAction;
	private Object extra;
	private ViewGroup ItemView;// 每一个item对应的视图
	private boolean isNew = true;// 标示是否是新建schedule item 修改schedule时 标示该项为旧项
	private ArrayList<String> imageList = new ArrayList<String>();// 点餐拍照的地址

	public ArrangeParamsItem() {
	}

	/**
	 * value arrives as a String here, though the field is an Object. inputType, actions and
	 * colours keep their defaults, and isCanDelete stays false.
	 */
	public ArrangeParamsItem(int editType, String title, String value, boolean isCanEdit, String key) {
		super();
		this.editType = editType;
		this.title = title;
		this.value = value;
		this.isCanEdit = isCanEdit;
		this.key = key;
	}

	/**
	 * Sets the back link before appending, so the child's parent is in place once it is in the
	 * list. Adding the same item twice lists it twice, and adding it to a second parent moves only
	 * its back link; the first parent's list still holds it.
	 */
	public void addChildItem(ArrangeParamsItem item) {
		item.setParentItem(this);
		itemList.add(item);
	}

	public int getCheckBoxChangeAction() {
		return checkBoxChangeAction;
	}

	public int getClickAction() {
		return clickAction;
	}

	public int getEditType() {
		return editType;
	}

	public Object getExtra() {
		return extra;
	}

	/**
	 * Returns the live list, not a copy, so adding a path here changes the item itself.
	 */
	public ArrayList<String> getImageList() {
		return imageList;
	}

	public int getInputType() {
		return inputType;
	}

	public int getItemBackGroundRes() {
		return itemBackGroundRes;
	}

	public List<ArrangeParamsItem> getItemList() {
		return itemList;
	}

	public ViewGroup getItemView() {
		return ItemView;
	}

	public String getKey() {
		return key;
	}

	public ArrangeParamsItem getParentItem() {
		return parentItem;
	}

	public int getTextChangeAction() {
		return textChangeAction;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleTextColorRes() {
		return titleTextColorRes;
	}

	public Object getValue() {
		return value;
	}

	public int getValueTextColorRes() {
		return valueTextColorRes;
	}

	public int getVisibility() {
		return visibility;
	}

	public boolean isCanDelete() {
		return isCanDelete;
	}

	public boolean isCanEdit() {
		return isCanEdit;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setCanDelete(boolean isCanDelete) {
		this.isCanDelete = isCanDelete;
	}

	public void setCanEdit(boolean isCanEdit) {
		this.isCanEdit = isCanEdit;
	}

	public void setCheckBoxChangeAction(int checkBoxChangeAction) {
		this.checkBoxChangeAction = checkBoxChangeAction;
	}

	public void setClickAction(int clickAction) {
		this.clickAction = clickAction;
	}

	public void setEditType(int editType) {
		this.editType = editType;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	public void setItemBackGroundRes(int itemBackGroundRes) {
		this.itemBackGroundRes = itemBackGroundRes;
	}

	public void setItemList(List<ArrangeParamsItem> itemList) {
		this.itemList = itemList;
	}

	public void setItemView(ViewGroup itemView) {
		ItemView = itemView;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * Changes only the back link and does not add this item to the parent's child list, so use
	 * addChildItem when building the tree.
	 */
	public void setParentItem(ArrangeParamsItem parentItem) {
		this.parentItem = parentItem;
	}

	public void setTextChangeAction(int textChangeAction) {
		this.textChangeAction = textChangeAction;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleTextColorRes(int titleTextColorRes) {
		this.titleTextColorRes = titleTextColorRes;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setValueTextColorRes(int valueTextColorRes) {
		this.valueTextColorRes = valueTextColorRes;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

}
