/*
 * Draws one line of text centred in its bounds and picks a text size that lets the line fit those
 * bounds. Every setBounds call runs findBestTextSize, including the one the constructor makes
 * through initBounds. That method binary-searches a table of sizes from 12 to 111. For each
 * candidate size, prepareLayoutPaint copies paint into layoutPaint at that size, buildLayout
 * builds a StaticLayout from it, and fitsInBounds checks the result. The winning size is written
 * into paint, which draw then uses.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

public class AutoFitTextDrawable extends Drawable {

  private Paint paint;
  private TextPaint layoutPaint;
  private String text;
  private float textSize = 0f;
  /**
   * Filled by initBounds with sizes 12 through 111 in ascending order, and the binary search in
   * findBestTextSize depends on that order.
   */
  private int[] textSizes = new int[100];
  private Rect glyphBounds;
  private Rect textBounds = new Rect();

  public AutoFitTextDrawable(Paint paint, String text) {
    this.text = text;
    // Copies the caller's paint, so later setTextSize, setAlpha and setColorFilter calls change
    // only this drawable's copy.
    this.paint = new Paint(paint);
    glyphBounds = new Rect();
    initBounds();
  }

  private StaticLayout createLayoutApi23(CharSequence text, Layout.Alignment alignment,
                                         int availableWidth,
                                         int maxLines) {
    StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), layoutPaint, availableWidth);
    // A maxLines of -1 becomes Integer.MAX_VALUE, meaning no line limit; fitsInBounds always
    // passes 1.
    builder
            .setAlignment(alignment)
            .setLineSpacing(0.0f, 1.0f)
            .setIncludePad(true)
            .setBreakStrategy(StaticLayout.BREAK_STRATEGY_SIMPLE)
            .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_NONE)
            .setMaxLines(maxLines == -1 ? Integer.MAX_VALUE : maxLines);
    try {
      builder.setTextDirection(TextDirectionHeuristics.LTR);
    } catch (ClassCastException e) {
      e.printStackTrace();
    }
    return builder.build();
  }

  private StaticLayout createLegacyLayout(CharSequence text, Layout.Alignment alignment,
                                          int availableWidth) {

    // This constructor takes no line limit, so wrapped text produces several lines, and
    // fitsInBounds rejects that through getLineCount.
    return new StaticLayout(text, layoutPaint, availableWidth, alignment, 1.0f, 0.0f, true);
  }

  private int findBestTextSize(RectF availableSpace) {
    int textSizesLength = textSizes.length;
    if (textSizesLength == 0) {
      throw new IllegalStateException("No available text sizes to choose from.");
    }
    // Index 0 (size 12) is never probed because min starts at 1, so 12 is returned only when no
    // larger size fits. Example: the first probe is index 50 (size 62); if it fits, min becomes 51
    // and the next probe is index 75 (size 87), otherwise max becomes 49 and the next probe is
    // index 25 (size 37).
    int bestIndex = 0;
    int min = 1;
    int max = textSizesLength - 1;
    // Binary search for the largest size that still fits
    while (min <= max) {
      int middle = (min + max) / 2;
      int middleSize = textSizes[middle];
      if (fitsInBounds(middleSize, availableSpace)) {
        bestIndex = middle;
        min = middle + 1;
      } else {
        max = middle - 1;
      }
    }
    return textSizes[bestIndex];
  }

  private void initBounds() {
    for (int i = 0; i < 100; i++) {
      textSizes[i] = i + 12;
    }

    // Changes the drawable's own bounds Rect in place and then passes it back to setBounds, which
    // starts the size search.
    Rect r = getBounds();

    // End index 1 measures only the first character, giving its top and bottom relative to the
    // baseline; top is negative, so the bounds span that glyph's full height.
    paint.getTextBounds("1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", 0, 1, glyphBounds);
    float w = paint.measureText(text);

    r.top = glyphBounds.top;
    r.bottom = glyphBounds.bottom;
    // Width comes from the text measured at the incoming paint's size, before any fitted size is
    // applied.
    r.right = (int) w;
    r.left = 0;
    setBounds(r);
  }

  private boolean fitsInBounds(int textSize, RectF availableSpace) {
    String text = this.text;

    prepareLayoutPaint(textSize);
    // availableSpace.right serves as the width, which matches the true width when left is 0, as
    // initBounds sets it.
    StaticLayout staticLayout =
            buildLayout(
                    text, Layout.Alignment.ALIGN_NORMAL, Math.round(availableSpace.right), /* maxLines */ 1);
    // Return false if it requires more than one line to fit.
    if (staticLayout.getLineCount() > 1
            || ((staticLayout.getLineEnd(staticLayout.getLineCount() - 1)) != text.length())) {
      return false;
    }
    // The height is compared with the bounds height, not with the bottom edge.
    if (staticLayout.getHeight() > availableSpace.height()) {
      // The layout exceeds our maximum bounds vertically.
      return false;
    }
    return true;
  }

  StaticLayout buildLayout(CharSequence text, Layout.Alignment alignment, int availableWidth,
                           int maxLines) {
    // StaticLayout.Builder exists from API 23 (M); older versions fall back to the constructor,
    // which ignores maxLines.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return createLayoutApi23(text, alignment, availableWidth, maxLines);
    } else {
      return createLegacyLayout(text, alignment, availableWidth);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    paint.getTextBounds(text, 0, text.length(), textBounds);
    float width = paint.measureText(text);
    Paint.FontMetrics fm = paint.getFontMetrics();
    float height = Math.abs(fm.ascent + fm.descent);
    // x centres the measured text width; y puts the baseline below the vertical centre by half of
    // |ascent+descent|. For example, a bounds height of 40 and |ascent+descent| of 14 give y = 20
    // + 7 = 27.
    float x = (getBounds().width() / 2) - (width / 2);
    float y = (getBounds().height() / 2) + (height / 2);
    canvas.drawText(text, x, y, paint);
  }

  void prepareLayoutPaint(int textSize) {
    // layoutPaint is created on the first probe and reset on later ones, so no state from the
    // previous probe carries over before paint is copied in.
    if (layoutPaint == null) {
      layoutPaint = new TextPaint();
    } else {
      layoutPaint.reset();
    }
    layoutPaint.set(paint);
    layoutPaint.setTextSize(textSize);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    int alpha = paint.getAlpha();
    if (alpha == 0) {
      return PixelFormat.TRANSPARENT;
    } else if (alpha == 255) {
      return PixelFormat.OPAQUE;
    } else {
      return PixelFormat.TRANSLUCENT;
    }
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    super.setBounds(left, top, right, bottom);
    // Runs on every bounds change and overwrites paint's text size, so smaller bounds shrink the
    // text at the next draw.
    RectF availableSpace = new RectF(left, top, right, bottom);
    int bestSize = findBestTextSize(availableSpace);

    paint.setTextSize(bestSize);
  }
}
