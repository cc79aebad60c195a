/*
 * Stand-in for the colour-picker library behind the reader's custom colour dialog (renamed packages
 * colordialog and colorpicker), which no registry serves. It builds a plain dialog: a grid of swatches,
 * density hues in three shades plus black, grey and white; the swatch tapped is the colour picked.
 */
package colordialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import colorpicker.ColorWheel;

public class ColorDialogBuilder {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public interface ColorPickerClickListener {
        void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
    }

    private final Context context;
    private final AlertDialog.Builder builder;
    private int selected = Color.BLACK;
    private int density = 10;
    private OnColorChangedListener changedListener;

    private ColorDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder initialColor(int color) {
        selected = color;
        return this;
    }

    /**
     * The mode is ignored: every mode gives the same swatch grid, where the library draws its
     * wheel in the chosen style.
     */
    public ColorDialogBuilder colorMode(ColorWheel.ColorMode mode) {
        return this;
    }

    public ColorDialogBuilder density(int density) {
        this.density = Math.max(1, density);
        return this;
    }

    public ColorDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        changedListener = listener;
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (d, which) -> listener.onClick(d, selected, new Integer[]{selected}));
        return this;
    }

    public ColorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Density here sets both the column count and the hues per shade row, giving 3 × density + 3
     * swatches (33 at the default 10), where the library uses density for its wheel.
     */
    public AlertDialog build() {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(density);
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        float[][] shades = {{1f, 0.5f}, {1f, 1f}, {0.5f, 1f}};
        for (float[] shade : shades) {
            for (int i = 0; i < density; i++) {
                addSwatch(grid, Color.HSVToColor(new float[]{360f * i / density, shade[0], shade[1]}), size);
            }
        }
        addSwatch(grid, Color.BLACK, size);
        addSwatch(grid, Color.GRAY, size);
        addSwatch(grid, Color.WHITE, size);
        builder.setView(grid);
        return builder.create();
    }

    private void addSwatch(GridLayout grid, int color, int size) {
        View swatch = new View(context);
        swatch.setBackgroundColor(color);
        swatch.setOnClickListener(v -> {
            selected = color;
            if (changedListener != null) changedListener.onColorChanged(color);
        });
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        params.setMargins(2, 2, 2, 2);
        grid.addView(swatch, params);
    }
}
