/*
 * Pairs a four-element int array with index constants 0 to 3 that name its positions, so
 * CropImageView_showThirds selects the last element.
 */
package com.soundcloud.android.crop;

public abstract class CropImageViewAttrs {

  public static final int[] CropImageView = new int[]{2130969231, 2130969726, 2130969729, 2130969734};

  public static final int CropImageView_highlightColor = 0;
  public static final int CropImageView_showCircle = 1;
  public static final int CropImageView_showHandles = 2;
  public static final int CropImageView_showThirds = 3;
}
