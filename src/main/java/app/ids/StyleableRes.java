package app.ids;

/**
 * 样式属性资源
 */
public abstract class StyleableRes {


	/**
	 * Each int[] holds attribute IDs in ascending order. Each offset constant after an array is
	 * the index of its attribute in that array, for reading the TypedArray returned by
	 * obtainStyledAttributes. Inserting or removing an ID shifts every later offset, so the
	 * offsets must be renumbered with the array. These arrays are not compile-time constants, so
	 * callers read them at run time. For example, lockview_normalColor = 0 selects 2130969552.
	 */
	public static final int[] lockview = {
		2130969552,
		2130970019,
	};

	/**
	 * <p>This symbol is the offset where the normalColor
	 * attribute's value can be found in the {@link #lockview} array.
	 */
	public static final int lockview_normalColor = 0;
	/**
	 * <p>This symbol is the offset where the wrongColor
	 * attribute's value can be found in the {@link #lockview} array.
	 */
	public static final int lockview_wrongColor = 1;


	/**
	 * ratio_by is at offset 0 (2130969633) and w_h_ratio at offset 1 (2130970000).
	 */
	public static final int[] VerticalBaseRatioFrameLayout = new int[]{2130969633, 2130970000};
	/**
	 * <p>This symbol is the offset where the ratio_by
	 * attribute's value can be found in the {@link #VerticalBaseRatioFrameLayout} array.
	 */
	public static final int VerticalBaseRatioFrameLayout_ratio_by = 0;
	/**
	 * <p>This symbol is the offset where the w_h_ratio
	 * attribute's value can be found in the {@link #VerticalBaseRatioFrameLayout} array.
	 */
	public static final int VerticalBaseRatioFrameLayout_w_h_ratio = 1;

	/**
	 * The two framework attributes are much smaller numbers than the app attributes, so in
	 * ascending order they take offsets 0 and 1. View_theme at offset 5 is a separate attribute
	 * from View_android_theme at offset 0.
	 */
	public static final int[] View = new int[]{16842752, 16842970, 2130968950, 2130969571, 2130969574, 2130969904};
	/**
	 * <p>This symbol is the offset where the {@link android.R.attr#theme}
	 * attribute's value can be found in the {@link #View} array.
	 *
	 * @attr name android:theme
	 */
	public static final int View_android_theme = 0;
	/**
	 * <p>This symbol is the offset where the {@link android.R.attr#focusable}
	 * attribute's value can be found in the {@link #View} array.
	 *
	 * @attr name android:focusable
	 */
	public static final int View_android_focusable = 1;
	/**
	 * <p>This symbol is the offset where the colorUpdateKey
	 * attribute's value can be found in the {@link #View} array.
	 */
	public static final int View_colorUpdateKey = 2;
	/**
	 * <p>This symbol is the offset where the paddingEnd
	 * attribute's value can be found in the {@link #View} array.
	 */
	public static final int View_paddingEnd = 3;
	/**
	 * <p>This symbol is the offset where the paddingStart
	 * attribute's value can be found in the {@link #View} array.
	 */
	public static final int View_paddingStart = 4;
	/**
	 * <p>This symbol is the offset where the theme
	 * attribute's value can be found in the {@link #View} array.
	 */
	public static final int View_theme = 5;


	/**
	 * Arrays with a single attribute give that attribute offset 0.
	 */
	public static final int[] WindowInsetsLayout = new int[]{2130969271};
	/**
	 * <p>This symbol is the offset where the insetsGravity
	 * attribute's value can be found in the {@link #WindowInsetsLayout} array.
	 */
	public static final int WindowInsetsLayout_insetsGravity = 0;


	public static final int[] android_view_View_Outline = new int[]{2130969066};
	/**
	 * <p>This symbol is the offset where the elevation_mode
	 * attribute's value can be found in the {@link #android_view_View_Outline} array.
	 */
	public static final int android_view_View_Outline_elevation_mode = 0;


	/**
	 * The three press attributes are consecutive IDs, 2130969563 to 2130969565, matching offsets 0
	 * to 2.
	 */
	public static final int[] android_view_View_Press = new int[]{2130969563, 2130969564, 2130969565};
	/**
	 * <p>This symbol is the offset where the on_press_background
	 * attribute's value can be found in the {@link #android_view_View_Press} array.
	 */
	public static final int android_view_View_Press_on_press_background = 0;
	/**
	 * <p>This symbol is the offset where the on_press_change_alpha
	 * attribute's value can be found in the {@link #android_view_View_Press} array.
	 */
	public static final int android_view_View_Press_on_press_change_alpha = 1;
	/**
	 * <p>This symbol is the offset where the on_unable_background
	 * attribute's value can be found in the {@link #android_view_View_Press} array.
	 */
	public static final int android_view_View_Press_on_unable_background = 2;


}
