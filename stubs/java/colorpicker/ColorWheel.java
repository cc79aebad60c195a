/* Stand-in for the colour-picker library behind the reader's custom colour dialog (renamed packages colordialog and colorpicker), which no registry serves; see colordialog.ColorDialogBuilder. */
package colorpicker;

public final class ColorWheel {
    /** How the wheel lays its colours out; the stand-in shows every mode as one row of hues. */
    public enum ColorMode { FLOWER, CIRCLE }

    private ColorWheel() {
    }
}
