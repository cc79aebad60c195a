/*
 * Holds fixed int constants; as compile-time constants they are inlined into code that uses them,
 * so changing a value means recompiling that code.
 */
package com.soundcloud.android.crop;

public abstract class CropIds {

  public static final int btn_cancel = 2131362027;
  public static final int btn_done = 2131362041;

  public static final int crop_image = 2131362162;

  public static final int changing = 2131362129;
  public static final int always = 2131361943;
  public static final int never = 2131362504;

  public static final int done_cancel_bar = 2131362192;
}
