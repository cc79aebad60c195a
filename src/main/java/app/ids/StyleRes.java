/*
 * Holds style and theme ids as compile-time int constants on an abstract class, read as
 * StyleRes.name with no instance or state.
 */
package app.ids;

/**
 * 样式资源
 */
public abstract class StyleRes {

	public static final int fadeAnim = 2132018387;
	public static final int bottomToTopAnim = 2132018353;

	public static final int AnimationActivityFade = 2132017163;
	public static final int AnimationActivityTranslation = 2132017164;
	public static final int NoAnimation = 2132017519;

	public static final int stype_scale_anim = 2132018399;

	public static final int base_theme = 2132018350;
	public static final int normal = 2132018388;
	public static final int dialog_loading = 2132018386;

	public static final int translucent_activity = 2132018400;

	public static final int style_dialog = 2132018397;
	public static final int style_dialog_notitle = 2132018398;

	public static final int base_theme_PopupOverlay = 2132018352;


	public static final int base_theme_AppBarOverlay = 2132018351;


	/**
	 * The three btn_borderless styles take the consecutive values 2132018354 to 2132018356 and
	 * share their naming with ColorRes.color_btn_borderless and its two variants, which are
	 * separate color ids.
	 */
	public static final int btn_borderless = 2132018354;
	public static final int btn_borderless_colored = 2132018355;
	public static final int btn_borderless_colored_revers = 2132018356;
	public static final int btn_colored = 2132018357;
	public static final int btn_outline_colored = 2132018358;
	public static final int radio_style = 2132018389;


	public static final int reader_DrawerArrowStyle = 2132018390;

	public static final int snackbar = 2132018396;
	public static final int reader_checkbox = 2132018392;

	public static final int txt_body_light = 2132018422;
	public static final int txt_body_dark = 2132018421;
	/**
	 * txt_title shares its name with IdRes.txt_title but holds 2132018425, a different id, so the
	 * class qualifier picks which one is used.
	 */
	public static final int txt_title = 2132018425;
	public static final int txt_desc = 2132018423;
	public static final int txt_nav_dark = 2132018424;

}
