/*
 * Phases of a horizontal scroll, with each moving phase split into left and right.
 */
package com.mivozo.ireader.reader;

public enum ScrollState {
    BEGIN,
    SLIDING_TO_LEFT,
    SLIDING_TO_RIGHT,
    FLYING_TO_LEFT,
    FLYING_TO_RIGHT,
    BACK_TO_LEFT,
    BACK_TO_RIGHT
}
