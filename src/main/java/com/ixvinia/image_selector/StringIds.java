/*
 * String identifiers. ImageGridAdapter passes msg_amount_limit to Toast.makeText, which resolves
 * it to text through the context.
 */
package com.ixvinia.image_selector;

public final class StringIds {
  public final static int action_done = 2131165187;
  public final static int back = 2131165190;
  public final static int choose = 2131165189;
  public final static int folder_all = 2131165184;
  public final static int images = 2131165191;
  public final static int msg_amount_limit = 2131165186;
  public final static int photo_unit = 2131165188;
  public final static int preview = 2131165185;
}
