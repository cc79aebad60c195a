/*
 * Holds one int constant, smaller than every value in DrawableIds.
 */
package com.mivozo.ireader;

/** @noinspection all */
public abstract class ArrayIds {
   public static final int material_arr = 2130903042;
}
