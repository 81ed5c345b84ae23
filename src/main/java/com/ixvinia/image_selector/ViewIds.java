/*
 * View identifiers used to find children inside inflated layouts. The adapters pass them to
 * ViewHolder lookups and to findViewById. A value must match an id present in the layout being
 * searched, or findViewById returns null.
 */
package com.ixvinia.image_selector;

public final class ViewIds {
  public final static int btn_commit = 2131493309;
  public final static int btn_choose_dir = 2131493203;
  public final static int btn_preview = 2131493204;
  public final static int btn_selectbox = 2131493209;
  public final static int iv_back = 2131493307;
  public final static int gd_image = 2131493201;
  public final static int iv_checkmark = 2131493212;
  public final static int iv_cover = 2131493245;
  public final static int iv_indicator = 2131493246;
  public final static int iv_pager = 2131493241;
  public final static int iv_select_box = 2131493208;
  public final static int layout_bottom_actionbar = 2131493202;
  public final static int lv_list_dir = 2131493244;
  public final static int ly_bottom_bar = 2131493206;
  public final static int select_layout = 2131493207;
  public final static int mask = 2131493211;
  public final static int container = 2131492933;
  public final static int siv_image = 2131493210;
  public final static int tv_back = 2131493308;
  public final static int tv_dir_name = 2131493247;
  public final static int tv_count = 2131493248;
  public final static int topBar = 2131492873;
  public final static int vp_photos = 2131493205;
}
