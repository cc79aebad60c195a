/*
 * OpenGL renderer contract that takes finger down, move-by-delta and up events, a scale-and-offset
 * transform, a reset and per-frame drawing.
 */
package com.mivozo.ireader.reader;

import javax.microedition.khronos.opengles.GL10;

public interface GestureRenderer {

    void reset();

    void onFingerDown(float x, float y);

    void onFingerMove(float deltaX, float deltaY);

    void onFingerUp();

    void setTransform(float scale, float offsetX, float offsetY);

    void onDrawFrame(GL10 gl);
}
