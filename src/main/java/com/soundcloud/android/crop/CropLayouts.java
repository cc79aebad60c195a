/*
 * Holds two fixed int constants, which are inlined at compile time into code that reads them.
 */
package com.soundcloud.android.crop;

public abstract class CropLayouts {

  public static final int crop__activity_crop = 2131558455;
  public static final int crop__layout_done_cancel = 2131558456;
}
