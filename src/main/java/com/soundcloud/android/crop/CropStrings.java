/*
 * Holds five fixed int constants; as compile-time constants, their values are copied into any code
 * that reads them.
 */
package com.soundcloud.android.crop;

public abstract class CropStrings {

  public static final int crop__cancel = 2131951776;
  public static final int crop__done = 2131951777;
  public static final int crop__pick_error = 2131951778;
  public static final int crop__saving = 2131951779;
  public static final int crop__wait = 2131951780;
}
