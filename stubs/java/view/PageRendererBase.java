/*
 * Stand-in for the page-flip renderer library that the reader's curl mode is built on (a GL mesh engine
 * that bends the page); such a renderer is not rebuilt here. This plain stand-in keeps the library's
 * turn states and its animation timing, and draws the pages flat: the turning page slides over the
 * page beneath it.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.mivozo.ireader.reader.ScrollState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class PageRendererBase {
    private static final String VERTEX = "attribute vec2 a_pos; attribute vec2 a_tex; uniform float u_dx; varying vec2 v_tex;"
            + " void main() { gl_Position = vec4(a_pos.x + u_dx, a_pos.y, 0.0, 1.0); v_tex = a_tex; }";
    private static final String FRAGMENT = "precision mediump float; uniform sampler2D u_tex; varying vec2 v_tex;"
            + " void main() { gl_FragColor = texture2D(u_tex, v_tex); }";

    /** A GL program of the renderer. */
    public static class Program {
        int id;

        public void release() {
            if (id != 0) GLES20.glDeleteProgram(id);
            id = 0;
        }
    }

    /** The bitmaps of the page that turns (first) and of the page it uncovers (second). */
    public static class PageTextures {
        Bitmap first;
        Bitmap second;
        final int[] ids = new int[2];
        final boolean[] dirty = new boolean[2];

        public void setFirstPage(Bitmap b) {
            first = b;
            dirty[0] = true;
        }

        public void setSecondPage(Bitmap b) {
            second = b;
            dirty[1] = true;
        }
    }

    private final PageTextures textures = new PageTextures();
    private final Program pageProgram = new Program();
    private final Program edgeShadowProgram = new Program();
    private final Program baseShadowProgram = new Program();
    private final Scroller autoScroller;
    private ScrollState state = ScrollState.BEGIN;
    private float downX;
    private float offset;
    private int width = 1;
    private FloatBuffer quad;

    protected PageRendererBase(Context context) {
        autoScroller = new Scroller(context, new DecelerateInterpolator());
    }

    public PageTextures getPageTextures() { return textures; }
    public Program getPageProgram() { return pageProgram; }
    public Program getEdgeShadowProgram() { return edgeShadowProgram; }
    public Program getBaseShadowProgram() { return baseShadowProgram; }
    public Scroller getAutoScroller() { return autoScroller; }
    public ScrollState getState() { return state; }
    public void setState(ScrollState s) { state = s; }

    public void setAnimating(boolean animating) {
        if (!animating) autoScroller.forceFinished(true);
    }

    public PageRendererBase setSemiPerimeterRatio(float ratio) { return this; }
    public PageRendererBase setEdgeShadowWidth(float min, float max, float ratio) { return this; }
    public PageRendererBase setEdgeShadowColor(float startAlpha, float startColor, float endAlpha, float endColor) { return this; }
    public PageRendererBase setBaseShadowWidth(float min, float max, float ratio) { return this; }
    public PageRendererBase setBaseShadowColor(float startAlpha, float startColor, float endAlpha, float endColor) { return this; }
    public PageRendererBase setMeshPixels(int pixels) { return this; }

    public void initRenderer() {
        int vs = compile(GLES20.GL_VERTEX_SHADER, VERTEX);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT);
        pageProgram.id = GLES20.glCreateProgram();
        GLES20.glAttachShader(pageProgram.id, vs);
        GLES20.glAttachShader(pageProgram.id, fs);
        GLES20.glLinkProgram(pageProgram.id);
        float[] v = {-1, 1, 0, 0, -1, -1, 0, 1, 1, 1, 1, 0, 1, -1, 1, 1};
        quad = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(v).position(0);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void setSurfaceSize(int w, int h) {
        width = Math.max(1, w);
        GLES20.glViewport(0, 0, w, h);
    }

    public void handleDown(float x, float y) {
        downX = x;
        offset = 0;
    }

    /** Starts a turn: a finger moving left turns the first page away to the left, else back in from the left. */
    public void startSlide(float x, float y) {
        state = x < downX ? ScrollState.SLIDING_TO_LEFT : ScrollState.SLIDING_TO_RIGHT;
    }

    public void handleMove(float x, float y) {
        if (state == ScrollState.SLIDING_TO_LEFT || state == ScrollState.SLIDING_TO_RIGHT) {
            offset = x - downX;
        }
    }

    /** Ends the drag: the page flies on when turn is true, or falls back where it started. */
    public void handleUp(float x, float y, boolean turn) {
        handleMove(x, y);
        boolean left = state != ScrollState.SLIDING_TO_RIGHT;
        float target;
        if (turn) {
            state = left ? ScrollState.FLYING_TO_LEFT : ScrollState.FLYING_TO_RIGHT;
            target = left ? -width : width;
        } else {
            state = left ? ScrollState.BACK_TO_RIGHT : ScrollState.BACK_TO_LEFT;
            target = 0;
        }
        autoScroller.startScroll((int) offset, 0, (int) (target - offset), 0, 400);
    }

    /** Advances a flying or falling page; false once it has arrived. */
    public boolean computeFlip() {
        if (autoScroller.computeScrollOffset()) {
            offset = autoScroller.getCurrX();
            return true;
        }
        return false;
    }

    public void drawStaticFrame() {
        drawPage(0, textures.first, 0);
    }

    public void drawFlipFrame() {
        boolean left = state == ScrollState.SLIDING_TO_LEFT || state == ScrollState.FLYING_TO_LEFT
                || state == ScrollState.BACK_TO_RIGHT;
        // Sliding left the first page leaves over the second; sliding right it comes in from the left.
        drawPage(1, textures.second, 0);
        drawPage(0, textures.first, 2f * (left ? offset : offset - width) / width);
    }

    private void drawPage(int slot, Bitmap bitmap, float dx) {
        if (bitmap == null || pageProgram.id == 0) return;
        if (textures.dirty[slot] || textures.ids[slot] == 0) {
            if (textures.ids[slot] == 0) GLES20.glGenTextures(1, textures.ids, slot);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.ids[slot]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            textures.dirty[slot] = false;
        }
        int p = pageProgram.id;
        GLES20.glUseProgram(p);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.ids[slot]);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "u_dx"), dx);
        int pos = GLES20.glGetAttribLocation(p, "a_pos");
        int tex = GLES20.glGetAttribLocation(p, "a_tex");
        quad.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
