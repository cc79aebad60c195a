/*
 * Holds the reader's display settings in one process-wide object: page geometry, paints, spacing,
 * brightness, page-turn animation and colour theme, all loaded from and saved to the
 * "reader_config" preferences. initFromActivity measures the screen and derives page width and
 * height. It then assigns each saved setting through its setter, which derives paint sizes,
 * character widths, column counts, colours and background bitmaps. Property initializers do not
 * run these setters, so derived values stay unset until initFromActivity runs. Most setters post
 * an EvConfig event on the default EventBus, but only once isEventReady is true, so initialization
 * posts nothing. nightMode, theme and lastTheme work together so that leaving night mode returns
 * to the earlier theme, and saveSettings writes the current values back.
 */
package com.mivozo.ireader.reader

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.DisplayMetrics
import android.view.WindowManager
import com.mivozo.ireader.AppHelper
import app.event.EvConfig
import render.PageTransform
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import org.greenrobot.eventbus.EventBus

object ReaderConfig {
  private val prefsLazy by lazy {
    AppHelper.app.getSharedPreferences("reader_config", Context.MODE_PRIVATE)
  }
  private val prefs: SharedPreferences
    get() = prefsLazy

  /**
   * Both paints are set up only by the titleSize/fontSize and titleColor/fontColor setters; until
   * those run they keep TextPaint defaults.
   */
  val titlePaint: TextPaint = TextPaint()
  val textPaint: TextPaint = TextPaint()
  val enabled = true
  private val paintLazy by lazy {
    Paint().apply {
      isAntiAlias = true
      isDither = true
      strokeWidth = AppHelper.dp2px(2).toFloat()
      color = AppHelper.app.resources.getColor(com.mivozo.ireader.R.color.colorAccent)
    }
  }

  /* 跟随系统亮度 */
  var lightFollowSystem: Boolean = true
    set(value) {
      field = value
      if (isEventReady) EventBus.getDefault()
        .post(EvConfig(EvConfig.ConfigType.BRIGHTNESS))
    }
  private var lastScreenBrightness = 0F
  /** 屏幕亮度 */
  var screenBrightness: Float = 0.5F
    set(value) {
      field = value
      if (isEventReady) EventBus.getDefault()
        .post(EvConfig(EvConfig.ConfigType.BRIGHTNESS))
    }
  /** 自动阅读速度 */
  var autoReadSpeed = 15
  /**自动阅读 */
  @Transient
  var autoReading = false
    set(value) {
      field = value
      // Turning on remembers the current mode and switches to AUTO. The restore on turning off is
      // skipped until isEventReady, so the autoReading = false in initFromActivity keeps the
      // animation just loaded instead of replacing it with lastAnimation.
      if (value) {
        lastAnimation = animation
        animation = GLReaderView.TurnMode.AUTO
      } else {
        if (isEventReady)
          animation = lastAnimation
      }
    }
  private var lastAnimation = GLReaderView.TurnMode.CURL
  /** 翻页动画模式 */
  var animation: GLReaderView.TurnMode = GLReaderView.TurnMode.CURL
    set(value) {
      // Entering AUTO by direct assignment also records the mode being left, so a later
      // autoReading = false can return to it.
      if (value == GLReaderView.TurnMode.AUTO)
        lastAnimation = field
      field = value
      if (isEventReady) EventBus.getDefault()
        .post(EvConfig(EvConfig.ConfigType.ANIMATION))
    }
  /** 横向边距 */
  var horizontalMargin = AppHelper.dp2px(16)
    private set
  var verticalMargin = AppHelper.dp2px(48)
    private set
  /** 每行字数。 */
  var textColumns = 0
    private set
  /** 页面高度。 */
  var pageHeight = 0F
    private set
  var titleColumns = 0
    private set
  var pageWidth = 0F
    private set

  var titleSize = AppHelper.dp2px(24)
    set(value) {
      field = value
      // titleCharWidth, titleLineHeight and titleColumns are 0 until a size is assigned here, and
      // titleColumns needs pageWidth to be set first.
      with(titlePaint) {
        typeface = Typeface.DEFAULT_BOLD // 粗体字
        isAntiAlias = true  // 锯齿
        isDither = true  // 抖动
        textSize = value.toFloat()
        titleCharWidth = measureText("正")
        titleLineHeight = fontMetrics.bottom - fontMetrics.top
        titleColumns = columns(titleCharWidth)
      }
      if (isEventReady) EventBus.getDefault()
        .post(EvConfig(EvConfig.ConfigType.REFRESH))
    }
  var fontSize = AppHelper.dp2px(20)
    set(value) {
      field = value
      with(textPaint) {
        isAntiAlias = true  // 锯齿
        isDither = true
        textSize = value.toFloat()
        // One full-width character's width stands for every glyph when textColumns is computed.
        textCharWidth = measureText("正")
        textLineHeight = fontMetrics.bottom - fontMetrics.top
        textColumns = columns(textCharWidth)
      }
      if (isEventReady) EventBus.getDefault()
        .post(EvConfig(EvConfig.ConfigType.REFRESH))
    }
  /** 字符宽度 */
  var textCharWidth = 0F
  /** 字符高度 */
  var textLineHeight = 0F

  /** 标题字符宽度 */
  var titleCharWidth = 0F
    private set
  /** 标题字符高度 */
  var titleLineHeight = 0F
    private set
  /**
   * Every character but the last also needs a trailing gap of charWidth * textSpace. Example:
   * pageWidth 1048, charWidth 60, textSpace 0.2 gives (1048 + 12) / 72 = 14.7, so 14 columns (14 *
   * 60 + 13 * 12 = 996 fits; 15 would need 1068).
   */
  private fun columns(charWidth: Float) = ((pageWidth + charWidth * textSpace) / (charWidth * (1 + textSpace))).toInt()
  /**
   * Gap between characters as a fraction of the character width; unlike the other spacing setters,
   * this one posts no event.
   */
  var textSpace = 0.2F
    set(value) {
      field = value
      // The column counts depend on the spacing, so they follow it.
      titleColumns = columns(titleCharWidth)
      textColumns = columns(textCharWidth)
    }
  var lineSpace = 0.3F
    set(value) {
      field = value
      if (isEventReady) EventBus.getDefault()
        .post(EvConfig(EvConfig.ConfigType.REFRESH))
    }
  /** 正文段落间隔 */
  var paragraphSpace = 0.5F
  /** 简繁转化模式 */
  var jianFanMode = 0
    set(value) {
      field = value
      if (isEventReady) EventBus.getDefault()
        .post(EvConfig(EvConfig.ConfigType.REFRESH))
    }
  /** 是否全屏点击 */
  var fullPageClick = false
  /**
   * Image file path used only by theme 7; cleared when the file cannot be opened.
   */
  var customBackground: String? = null
  var customBgColor = Color.BLACK
  var customFontColor = Color.parseColor("#133333")
  var customTitleColor = Color.parseColor("#808080")
  var backgroundBitmap: Bitmap? = null // 背景图片。
    private set
  /**
   * Theme to return to when night mode is switched off; choosing theme 7 also stores the theme it
   * replaces here.
   */
  private var lastTheme: Int = 3

  /** 夜间模式 */
  var nightMode = false
    set(value) {
      if (field == value) return
      // A theme of -1 means no theme is loaded yet. The saved theme goes through the theme setter,
      // with a default of 3 here but 4 in initFromActivity.
      if (theme == -1) {
        theme = prefs.getInt("theme", 3)
        lastTheme = prefs.getInt("lastTheme", 3)
      }
      // The flag is stored before theme is assigned. Leaving theme 0 makes the theme setter set
      // nightMode = false, and that nested call must hit the early return.
      field = value
      // The custom theme keeps its own colours, so night mode only flips the flag.
      if (theme == 7) return
      if (value) {
        // Already on the night theme (picked as a background, or saved), the theme to return to stays.
        if (theme != 0) lastTheme = theme
        theme = 0
      } else {
        // Example: on theme 3, turning night on gives lastTheme 3 and theme 0. Turning it off
        // gives theme 3, and the theme setter, leaving 0, then sets lastTheme to 0.
        theme = lastTheme
      }
    }
  var theme: Int = -1
    set(value) {
      // Reassigning 7 is not skipped, so edited custom colours or a new customBackground path are
      // applied again.
      if (field == value && value != 7) return
      // Leaving the night theme for anything but the custom theme clears the night flag, so
      // nightMode and theme agree.
      if (field == 0 && value != 7) {
        lastTheme = 0
        nightMode = false
      }
      if (value == 7) lastTheme = field
      field = value
      // Colours come from resources named by the theme number; theme 2 reads reader_font_2,
      // reader_info_2 and reader_bg_2.
      fontColor = fontColorFor(value)
      titleColor = infoColorFor(this.theme)
      backgroundColor = backgroundColorFor(this.theme)
      // Set true first; each branch that ends without a bitmap clears it.
      useBackground = true
      when (value) {
        0 -> {
          useBackground = false
          backgroundBitmap = null
        } // nightMode
        1 -> backgroundBitmap = loadAssetBitmap("bg/reader_bg_1.jpg")
        2 -> backgroundBitmap = loadAssetBitmap("bg/reader_bg_2.jpg")
        3 -> backgroundBitmap = loadAssetBitmap("bg/reader_bg_3.jpg")
        4 -> backgroundBitmap = loadAssetBitmap("bg/reader_bg_4.jpg")
        5 -> backgroundBitmap = loadAssetBitmap("bg/reader_bg_5.jpg")
        7 -> {
          fontColor = customFontColor
          titleColor = customTitleColor
          backgroundColor = customBgColor
          customBackground?.let { path ->
            var inputStream: InputStream? = null
            try {
              inputStream = FileInputStream(File(path))
              backgroundBitmap = BitmapFactory.decodeStream(inputStream)
            } catch (throwable: Throwable) {
              throwable.printStackTrace()
              customBackground = null
              useBackground = false
              backgroundBitmap = null
            } finally {
              try {
                inputStream?.close()
              } catch (throwable: Throwable) {
                throwable.printStackTrace()
              }
            }
          } ?: run {
            useBackground = false
            backgroundBitmap = null
          }
        }
        else -> {
          useBackground = false
          backgroundBitmap = null
        }
      }
      // Also covers a decode that returns null without throwing, for example a missing asset or
      // unreadable image data.
      if (backgroundBitmap == null) useBackground = false
      if (isEventReady) EventBus.getDefault()
        .post(EvConfig(EvConfig.ConfigType.PAGE))
    }
  /** 是否使用背景图片 */
  var useBackground = true
  /** 背景颜色 */
  var backgroundColor = Color.GRAY
    set(value) {
      field = value
      // Passes every assignment on to the renderer, including those made during initialization.
      PageTransform.setBackgroundColor(field)
    }
  var titleColor = Color.BLACK
    set(value) {
      field = value
      titlePaint.color = field
    }
  var fontColor = Color.BLACK
    set(value) {
      field = value
      textPaint.color = field
    }

  /** 配置已经加载 */
  val isEventReady: Boolean
    get() {
      // initialized becomes true only at the end of initFromActivity, and ReaderManager must also
      // report loaded.
      return initialized && ReaderManager.isLoaded()
    }
  private var initialized: Boolean = false
  var screenWidth = 0
    private set
  var screenHeight = 0
    private set

  /**
   * 从assets加载图片
   * @param pathInAssets 资源路径
   */
  private fun loadAssetBitmap(pathInAssets: String): Bitmap? {
    var inputStream: InputStream? = null
    var nightBackground: Bitmap? = null
    // Returns null when the asset is missing or cannot be decoded; the error is only printed.
    try {
      inputStream = AppHelper.app.assets.open(pathInAssets)
      nightBackground = BitmapFactory.decodeStream(inputStream)
    } catch (throwable: Throwable) {
      throwable.printStackTrace()
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close()
        } catch (throwable: Throwable) {
          throwable.printStackTrace()
        }
      }
    }
    return nightBackground
  }

  private fun backgroundColorFor(theme: Int): Int {
    return try {
      // getIdentifier returns 0 for an unknown name and getColor then throws, so a theme without
      // this resource gets colour 0. The two lookups below work the same way.
      val colorRes = AppHelper.app.resources.getIdentifier("reader_bg_$theme",
        "color", AppHelper.app.packageName)
      AppHelper.app.resources.getColor(colorRes)
    } catch (t: Throwable) {
      0
    }
  }

  private fun fontColorFor(theme: Int): Int {
    return try {
      val colorRes = AppHelper.app.resources.getIdentifier("reader_font_$theme",
        "color", AppHelper.app.packageName)
      AppHelper.app.resources.getColor(colorRes)
    } catch (t: Throwable) {
      0
    }
  }

  private fun infoColorFor(theme: Int): Int {
    return try {
      val colorRes = AppHelper.app.resources.getIdentifier("reader_info_$theme",
        "color", AppHelper.app.packageName)
      AppHelper.app.resources.getColor(colorRes)
    } catch (t: Throwable) {
      0
    }
  }

  /**
   * 根据屏幕尺寸和保存的设置初始化配置
   */
  fun initFromActivity(activity: Activity) {
    val metrics = DisplayMetrics()
    val display = (AppHelper.app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    display.getRealMetrics(metrics)
    screenWidth = metrics.widthPixels
    screenHeight = metrics.heightPixels

    // Sensor landscape gets 45dp side margins instead of 16dp. Example: a 1080px-wide screen at
    // density 3 has 48px margins, so pageWidth is 1080 - 96 = 984.
    if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
      horizontalMargin = AppHelper.dp2px(45)
    } else {
      horizontalMargin = AppHelper.dp2px(16)
    }
    // Page size is fixed before the text settings below, because the titleSize and fontSize
    // setters compute column counts from pageWidth.
    pageWidth = screenWidth - horizontalMargin * 2F
    pageHeight = screenHeight - verticalMargin * 2F
    val preferences = prefs
    // The stored value is an enum ordinal. Anything other than OVERLAP, TRANSLATION, FADE or LIST,
    // including AUTO, loads as CURL.
    var animationTmp = preferences.getInt("animation", GLReaderView.TurnMode.CURL.ordinal)
    if (animationTmp == GLReaderView.TurnMode.OVERLAP.ordinal) {
      animation = GLReaderView.TurnMode.OVERLAP
    } else if (animationTmp == GLReaderView.TurnMode.TRANSLATION.ordinal) {
      animation = GLReaderView.TurnMode.TRANSLATION // 平移
    } else if (animationTmp == GLReaderView.TurnMode.FADE.ordinal) {
      animation = GLReaderView.TurnMode.FADE // 渐变
    } else if (animationTmp == GLReaderView.TurnMode.LIST.ordinal) {
      animation = GLReaderView.TurnMode.LIST
    } else {
      animation = GLReaderView.TurnMode.CURL
    }
    lastScreenBrightness = prefs.getFloat("lastScreenBrightness", 0.5F)
    screenBrightness = prefs.getFloat("screenBrightness", 0.5F)
    lightFollowSystem = prefs.getBoolean("lightFollowSystem", true)
    autoReadSpeed = prefs.getInt("autoReadSpeed", 15)
    autoReading = false

    titleSize = prefs.getInt("titleSize", AppHelper.sp2px(24)) // 标题字大小
    fontSize = prefs.getInt("fontSize", AppHelper.sp2px(22))
    // Applied after both sizes, so its setter recomputes both column counts with the loaded
    // spacing.
    textSpace = prefs.getFloat("textSpace", 0.2F) // 字间距
    lineSpace = prefs.getFloat("lineSpace", 0.3F) // 行间距
    paragraphSpace = prefs.getFloat("paragraphSpace", 0.5F) // 段间距
    jianFanMode = prefs.getInt("jianFanMode", 0)

    // Runs only while no theme is loaded. If nightMode already loaded the theme, this whole block,
    // custom values included, is skipped.
    if (theme == -1) {
      // 字体颜色
      fontColor = prefs.getInt("fontColor", Color.parseColor("#ee212121"))
      backgroundColor = prefs.getInt("backgroundColor", Color.parseColor("#DDCDB6"))
      useBackground = prefs.getBoolean("isUseBackground", true)
      // Custom values are read before theme, because the theme 7 branch of its setter copies them.
      customFontColor = prefs.getInt("customFontColor", customFontColor)
      customTitleColor = prefs.getInt("customTitleColor", customTitleColor)
      customBgColor = prefs.getInt("customBgColor", Color.BLACK)
      customBackground = prefs.getString("customBackground", null)
      // The theme setter recomputes fontColor, titleColor, backgroundColor and useBackground,
      // replacing the values read above.
      theme = prefs.getInt("theme", 4)
      lastTheme = prefs.getInt("lastTheme", 4)
    }
    fullPageClick = prefs.getBoolean("fullPageClick", false)
    // Set last, so none of the assignments above posts an event.
    initialized = true
  }

  fun saveSettings() {
    with(prefs.edit()) {
      putInt("theme", theme)
      putInt("lastTheme", lastTheme)
      putFloat("lastScreenBrightness", lastScreenBrightness)
      putFloat("screenBrightness", screenBrightness) // 亮度
      putBoolean("lightFollowSystem", lightFollowSystem)
      // Saved as an ordinal, so the order of TurnMode constants decides how saved values read
      // back.
      putInt("animation", animation.ordinal)
      putInt("autoReadSpeed", autoReadSpeed)
      putInt("titleSize", titleSize)
      putInt("fontSize", fontSize)
      putInt("fontColor", fontColor)
      putInt("backgroundColor", backgroundColor)
      putBoolean("isUseBackground", useBackground)
      putInt("customFontColor", customFontColor)
      putInt("customTitleColor", customTitleColor)
      putInt("customBgColor", customBgColor)
      customBackground?.let { putString("customBackground", it) }
      putFloat("textSpace", textSpace)
      putFloat("lineSpace", lineSpace)
      putFloat("paragraphSpace", paragraphSpace)
      putInt("jianFanMode", jianFanMode)
      putBoolean("fullPageClick", fullPageClick)
      apply()
    }
  }
}
