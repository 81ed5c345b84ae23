/*
 * Holds one public int constant, anim_popup_dir, in the same form as the sibling identifier
 * tables.
 */
package com.ixvinia.image_selector;

public final class AnimationIds {
  public final static int anim_popup_dir = 2131230720;
}
