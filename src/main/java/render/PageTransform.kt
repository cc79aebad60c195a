package render

import android.graphics.Color
import com.mivozo.ireader.AppHelper
import com.mivozo.ireader.reader.GLReaderView

/** Hands the reader's page colour to the open GL reader view as its clear colour, then redraws. */
object PageTransform {
    fun setBackgroundColor(color: Int) {
        val view = AppHelper.glSurfaceView as? GLReaderView ?: return
        view.setNewColor(color)
        view.setRed(Color.red(color) / 255f)
        view.setGreen(Color.green(color) / 255f)
        view.setBlue(Color.blue(color) / 255f)
        view.requestRender()
    }
}
