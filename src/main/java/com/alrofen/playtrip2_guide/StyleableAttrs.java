/*
 * Groups custom view attribute resource ids into one int array per view type, each paired with int
 * constants giving the position of every attribute inside that array. Each array holds entries
 * from the generated R.attr class in a fixed order, and each constant named Array_attr equals the
 * index at which attr appears in Array, so code reading values by index gets the right slot. The
 * constants are declared in name order, not index order, so they must be matched to entries by
 * name. Changing the order or membership of an array means renumbering its constants.
 */
package com.alrofen.playtrip2_guide;

public final class StyleableAttrs {

  /**
   * metaButtonBarButtonStyle is the second entry of ButtonBarContainerTheme, after
   * metaButtonBarStyle at 0, hence index 1.
   */
  public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;

  public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;

  /**
   * The order of these two entries fixes the values of the two constants above.
   */
  public static final int[] ButtonBarContainerTheme =
      {
      	    com.alrofen.playtrip2_guide.R.attr.metaButtonBarStyle, com.alrofen.playtrip2_guide.R.attr.metaButtonBarButtonStyle
      	  };

  /**
   * border_color sits second in CircleImageView, so its index is 1; border_width is first at 0.
   */
  public static final int CircleImageView_border_color = 1;

  public static final int CircleImageView_border_width = 0;

  public static final int[] CircleImageView =
      {
      	    com.alrofen.playtrip2_guide.R.attr.border_width, com.alrofen.playtrip2_guide.R.attr.border_color
      	  };

  /**
   * dividerColor is the third entry of PagerSlidingTabStrip (indicatorColor 0, underlineColor 1,
   * dividerColor 2), hence 2.
   */
  public static final int PagerSlidingTabStrip_dividerColor = 2;

  public static final int PagerSlidingTabStrip_dividerPadding = 5;

  public static final int PagerSlidingTabStrip_indicatorColor = 0;

  public static final int PagerSlidingTabStrip_indicatorHeight = 3;

  public static final int PagerSlidingTabStrip_scrollOffset = 7;

  /**
   * selectedTabTextColor is the last of the fifteen entries, so 14 is the highest valid index for
   * this array.
   */
  public static final int PagerSlidingTabStrip_selectedTabTextColor = 14;

  public static final int PagerSlidingTabStrip_selectedTabTextSize = 13;

  public static final int PagerSlidingTabStrip_shouldExpand = 9;

  public static final int PagerSlidingTabStrip_tabBackground = 8;

  public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;

  public static final int PagerSlidingTabStrip_tabTextColor = 12;

  public static final int PagerSlidingTabStrip_tabTextSize = 11;

  public static final int PagerSlidingTabStrip_textAllCaps = 10;

  public static final int PagerSlidingTabStrip_underlineColor = 1;

  public static final int PagerSlidingTabStrip_underlineHeight = 4;

  /**
   * Fifteen attributes in index order 0 to 14; for example scrollOffset = 7 points at the eighth
   * entry.
   */
  public static final int[] PagerSlidingTabStrip =
      {
      	    com.alrofen.playtrip2_guide.R.attr.indicatorColor, com.alrofen.playtrip2_guide.R.attr.underlineColor, com.alrofen.playtrip2_guide.R.attr.dividerColor,
      	    com.alrofen.playtrip2_guide.R.attr.indicatorHeight, com.alrofen.playtrip2_guide.R.attr.underlineHeight, com.alrofen.playtrip2_guide.R.attr.dividerPadding,
      	    com.alrofen.playtrip2_guide.R.attr.tabPaddingLeftRight, com.alrofen.playtrip2_guide.R.attr.scrollOffset, com.alrofen.playtrip2_guide.R.attr.tabBackground,
      	    com.alrofen.playtrip2_guide.R.attr.shouldExpand, com.alrofen.playtrip2_guide.R.attr.textAllCaps, com.alrofen.playtrip2_guide.R.attr.tabTextSize,
      	    com.alrofen.playtrip2_guide.R.attr.tabTextColor, com.alrofen.playtrip2_guide.R.attr.selectedTabTextSize, com.alrofen.playtrip2_guide.R.attr.selectedTabTextColor
      	  };

  /**
   * checked is the fourth PayRidioButton entry (title, logo, desc, checked), so its index is 3.
   */
  public static final int PayRidioButton_checked = 3;

  public static final int PayRidioButton_desc = 2;

  public static final int PayRidioButton_logo = 1;

  public static final int PayRidioButton_radio = 4;

  public static final int PayRidioButton_title = 0;

  public static final int[] PayRidioButton =
      {
      	    com.alrofen.playtrip2_guide.R.attr.title, com.alrofen.playtrip2_guide.R.attr.logo, com.alrofen.playtrip2_guide.R.attr.desc,
      	    com.alrofen.playtrip2_guide.R.attr.checked, com.alrofen.playtrip2_guide.R.attr.radio
      	  };

  public static final int PayRidioGroup_checkedButton = 0;

  /**
   * orientation follows checkedButton in PayRidioGroup, giving index 1.
   */
  public static final int PayRidioGroup_orientation = 1;

  public static final int[] PayRidioGroup =
      {
      	    com.alrofen.playtrip2_guide.R.attr.checkedButton, com.alrofen.playtrip2_guide.R.attr.orientation
      	  };

  /**
   * colors follows type in PullRefreshLayout, giving index 1.
   */
  public static final int PullRefreshLayout_colors = 1;

  public static final int PullRefreshLayout_type = 0;

  public static final int[] PullRefreshLayout =
      {
      	    com.alrofen.playtrip2_guide.R.attr.type, com.alrofen.playtrip2_guide.R.attr.colors
      	  };

  public static final int SharpCornersImageView_sharpCornersLeft = 0;

  /**
   * A single-attribute array, so its only valid index is 0; SlidingMenu and wheelview below have
   * the same shape.
   */
  public static final int[] SharpCornersImageView =
      {
      	    com.alrofen.playtrip2_guide.R.attr.sharpCornersLeft
      	  };

  public static final int SlidingMenu_rightPadding = 0;

  public static final int[] SlidingMenu =
      {
      	    com.alrofen.playtrip2_guide.R.attr.rightPadding
      	  };

  public static final int TopBar_csleftImageViewDrawable = 0;

  public static final int TopBar_csleftText = 1;

  public static final int TopBar_csleftTextColor = 2;

  public static final int TopBar_csleftTextSize = 3;

  public static final int TopBar_csrightBackground = 4;

  public static final int TopBar_csrightText = 5;

  public static final int TopBar_csrightTextColor = 6;

  public static final int TopBar_csrightTextSize = 7;

  /**
   * Eight entries: the left-side attributes take indices 0 to 3 and the right-side ones 4 to 7,
   * matching the constants above.
   */
  public static final int[] TopBar =
      {
      	    com.alrofen.playtrip2_guide.R.attr.csleftImageViewDrawable, com.alrofen.playtrip2_guide.R.attr.csleftText, com.alrofen.playtrip2_guide.R.attr.csleftTextColor,
      	    com.alrofen.playtrip2_guide.R.attr.csleftTextSize, com.alrofen.playtrip2_guide.R.attr.csrightBackground, com.alrofen.playtrip2_guide.R.attr.csrightText,
      	    com.alrofen.playtrip2_guide.R.attr.csrightTextColor, com.alrofen.playtrip2_guide.R.attr.csrightTextSize
      	  };

  public static final int starGradeNew_star_clickable = 5;

  public static final int starGradeNew_star_count = 4;

  public static final int starGradeNew_star_grade = 3;

  public static final int starGradeNew_star_height = 1;

  public static final int starGradeNew_star_margin = 2;

  /**
   * star_startype is seventh and last in starGradeNew, so its index is 6, while star_width,
   * declared last among these constants, is index 0.
   */
  public static final int starGradeNew_star_startype = 6;

  public static final int starGradeNew_star_width = 0;

  public static final int[] starGradeNew =
      {
      	    com.alrofen.playtrip2_guide.R.attr.star_width, com.alrofen.playtrip2_guide.R.attr.star_height, com.alrofen.playtrip2_guide.R.attr.star_margin,
      	    com.alrofen.playtrip2_guide.R.attr.star_grade, com.alrofen.playtrip2_guide.R.attr.star_count, com.alrofen.playtrip2_guide.R.attr.star_clickable,
      	    com.alrofen.playtrip2_guide.R.attr.star_startype
      	  };

  public static final int wheelview_gravity = 0;

  public static final int[] wheelview =
      {
      	    com.alrofen.playtrip2_guide.R.attr.gravity
      	  };
}
