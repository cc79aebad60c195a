/*
 * Contract for views whose touch handling can be switched on or off.
 */
package com.mivozo.ireader.view;

public interface TouchBlockable {

    void setCanTouch(boolean canTouch);
}
