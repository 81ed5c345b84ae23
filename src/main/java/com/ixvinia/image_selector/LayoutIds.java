/*
 * Layout identifiers given to LayoutInflater.inflate. PreviewPagerAdapter inflates item_pager for
 * every page; the other entries are values of the same kind.
 */
package com.ixvinia.image_selector;

public final class LayoutIds {
  public final static int activity_photo_picker = 2130968593;
  public final static int fragment_grid_image = 2130968651;
  public final static int fragment_photo_pager = 2130968652;
  public final static int grid_item_image = 2130968653;
  public final static int item_pager = 2130968660;
  public final static int list_folder = 2130968662;
  public final static int list_folder_item = 2130968663;
  public final static int top_actionbar = 2130968685;
  public final static int toptest = 2130968687;
}
