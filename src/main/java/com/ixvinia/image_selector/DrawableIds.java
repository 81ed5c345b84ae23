/*
 * Drawable identifiers passed to setImageResource calls. ImageGridAdapter sets default_error on
 * each cell image before its path, and switches the checkmark between btn_selected and
 * btn_unselected.
 */
package com.ixvinia.image_selector;

public final class DrawableIds {
	public final static int action_btn = 2130837504;
	public final static int btn_back = 2130837525;
	public final static int btn_selected = 2130837528;
	public final static int btn_unselected = 2130837529;
	public final static int default_check = 2130837538;
	public final static int default_error = 2130837539;
	public final static int ic_broken_image_black_48dp = 2130837564;
	public final static int ic_photo_black_48dp = 2130837566;
	public final static int pic_dir = 2130837587;
	public final static int selectbox_marked = 2130837621;
	public final static int selectbox_n = 2130837622;
	public final static int text_indicator = 2130837627;
}
