/*
 * Lets the user pick custom title, font and background colors and an optional cropped background
 * image for the reader, then saves them into ReaderConfig. restoreState builds the screen from the
 * values already in ReaderConfig and wires the handlers. showColorPicker writes each chosen color
 * to a field and its swatch. onActivityResult chains the image pick into a crop, and then loads
 * the cropped file as the container background. Picked values reach ReaderConfig only when OK is
 * pressed, except that unchecking the background switch clears the stored image at once.
 */
package com.mivozo.ireader

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.util.showLongToast
import app.util.setOnAntiShakeClick
import colordialog.ColorDialogBuilder
import colorpicker.ColorWheel
import com.soundcloud.android.crop.Crop
import com.mivozo.ireader.databinding.ReaderActivityCustomBinding
import com.mivozo.ireader.reader.ReaderConfig
import java.io.File
import java.io.FileInputStream

class ReaderCustomActivity : BaseReaderActivity() {
	/**
	 * Zero means no color was picked on this screen, so OK keeps the stored value; the same holds
	 * for fontColor and bgColor.
	 */
	private var titleColor = 0
		private set
	var fontColor = 0
		private set
	var bgColor = 0
		private set
	var backgroundPath: String? = null
		private set
	val binding by lazy { ReaderActivityCustomBinding.inflate(layoutInflater) }

	companion object {
		private val PICK_CODE_TITLE = 100
		private val PICK_CODE_FONT = 101
		private val PICK_CODE_BG = 102
		fun getPickerRequestCode(): Int {
			return PICK_CODE_TITLE
		}
	}

	override fun restoreState(savedInstanceState: Bundle?) {
		setContentView(binding.root)
		// Swatches start from the saved colors, not from the unsaved fields above.
		binding.vTitleColor.setBackgroundColor(ReaderConfig.customTitleColor)
		binding.vFontColor.setBackgroundColor(ReaderConfig.customFontColor)
		binding.vBgColor.setBackgroundColor(ReaderConfig.customBgColor)
		binding.txtTitleColor.setOnAntiShakeClick {
			showColorPicker(it)
		}
		binding.txtFontColor.setOnAntiShakeClick {
			showColorPicker(it)
		}
		binding.txtBgColor.setOnAntiShakeClick {
			showColorPicker(it)
		}

		binding.btnSelectBg.setOnAntiShakeClick {
			Crop.pickImage(this)
		}
		// The image button is shown only when a background image is already saved; the switch
		// below also toggles it.
		if (ReaderConfig.customBackground != null) {
			binding.btnSelectBg.visibility = View.VISIBLE
		} else {
			binding.btnSelectBg.visibility = View.GONE
		}

		binding.useBg.isChecked = ReaderConfig.customBackground != null
		// Unchecking clears ReaderConfig.customBackground right away, so the image is dropped even
		// if the user then leaves without pressing OK.
		binding.useBg.setOnCheckedChangeListener { buttonView, isChecked ->
			if (isChecked) {
				binding.btnSelectBg.visibility = View.VISIBLE
			} else {
				binding.btnSelectBg.visibility = View.GONE
				backgroundPath = null
				ReaderConfig.customBackground = null
				binding.llContainer.background = null
			}
		}

		// Each value is copied only if it was set here, then the caller gets RESULT_OK.
		binding.btnOk.setOnAntiShakeClick {
			if (titleColor != 0) {
				ReaderConfig.customTitleColor = titleColor
			}
			if (fontColor != 0) {
				ReaderConfig.customFontColor = fontColor
			}
			if (bgColor != 0) {
				ReaderConfig.customBgColor = bgColor
			}
			if (backgroundPath != null) {
				ReaderConfig.customBackground = backgroundPath
			}
			setResult(RESULT_OK)
			finish()
		}
		if (ReaderConfig.customBackground != null) {
			// Decodes the saved image file again each time the state is restored.
			binding.llContainer.setBackgroundDrawable(FileInputStream(File(ReaderConfig.customBackground!!)).use {
					Drawable.createFromStream(it, null)
			})
		}
	}

	private fun showColorPicker(view: View) {
		// The dialog always opens on black, whatever color the swatch currently shows.
		ColorDialogBuilder.with(this@ReaderCustomActivity)
				.setTitle("Choose color")
				.initialColor(Color.BLACK)
				.colorMode(ColorWheel.ColorMode.FLOWER)
				.density(12)
				.setOnColorChangedListener {
				}
				.setPositiveButton(
						"Ok"
				) { dialog, selectedColor, _ ->

					// the clicked label decides which color is picked
					when (view.id) {
						R.id.txt_title_color -> {
							titleColor = selectedColor
							binding.vTitleColor.setBackgroundColor(titleColor)
						}
						R.id.txt_font_color -> {
							fontColor = selectedColor
							binding.vFontColor.setBackgroundColor(fontColor)
						}
						R.id.txt_bg_color -> {
							bgColor = selectedColor
							binding.vBgColor.setBackgroundColor(bgColor)
						}
					}
				}
				.setNegativeButton("Cancel") { dialog, which -> }
				.build()
				.show()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Pick result: crop the chosen image, capped at screen size, into a fixed file under
		// filesDir, so each new crop overwrites the last.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			val uri = data?.data
			Crop.of(uri, Uri.fromFile(File(filesDir, "custom_bg")))
					.withMaxSize(AppHelper.screenWidth, AppHelper.screenHeight)
					.start(this)
		} else if (requestCode == Crop.REQUEST_CROP
				&& resultCode == RESULT_OK) {
			// Crop result: the file written by the crop step above.
			val file = File(filesDir, "custom_bg")
			try {
				// The path is kept before decoding, so a decode failure still leaves it set and
				// only shows the error as a toast.
				backgroundPath = file.absolutePath
				binding.llContainer.setBackgroundDrawable(FileInputStream(file).use { Drawable.createFromStream(it, null) })
			} catch (e: Throwable) {
				showLongToast(e.message.toString())
			}
		} else
			super.onActivityResult(requestCode, resultCode, data)
	}
}
