/*
 * Builds a new Fresco controller on every setImageURI call, whose listener turns the pipeline's
 * final-image and failure events into the callback properties; faceDuration is pushed into the
 * drawee hierarchy.
 */
package app.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

/**
 * An image view that fades a loaded image in over faceDuration ms and reports the load: onLoading
 * when a load starts, then onLoaded or onFailed.
 */
class FadeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SimpleDraweeView(context, attrs) {
    /**
     * The initializer sets only the backing field, so the hierarchy keeps its own fade duration
     * until this is assigned.
     */
    var faceDuration: Int = 300
        set(value) {
            field = value
            hierarchy.fadeDuration = value
        }
    var onLoading: (() -> Unit)? = null
    var onLoaded: (() -> Unit)? = null
    var onFailed: (() -> Unit)? = null

    override fun setImageURI(uriString: String?) {
        onLoading?.invoke()
        // The previous controller is passed on so Fresco can reuse it where possible.
        controller = Fresco.newDraweeControllerBuilder()
            .setUri(uriString)
            .setOldController(controller)
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                // The callbacks are read when the event fires, so ones set after setImageURI still
                // run.
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    onLoaded?.invoke()
                }

                override fun onFailure(id: String, throwable: Throwable) {
                    onFailed?.invoke()
                }
            })
            .build()
    }
}
