/*
 * Holds color ids as public static final int constants on an abstract class, read as ColorRes.name
 * with no instance and no state. Every field has a literal initializer, so each is a compile-time
 * constant that Java copies into the classes reading it. A changed value therefore reaches those
 * classes only when they are recompiled. Blank lines group names for reading and have no effect on
 * lookup.
 */
package app.ids;

/**
 * 配置资源: 颜色
 */
public abstract class ColorRes {

	/**
	 * The blue-grey ids are listed from 900 down to 400, the reverse of every other color family,
	 * and their values fall the same way: md_blue_grey_900 is 2131100473 and md_blue_grey_400 is
	 * 2131100468, one apart per step.
	 */
	public static final int md_blue_grey_900 = 2131100473;
	public static final int md_blue_grey_800 = 2131100472;
	public static final int md_blue_grey_700 = 2131100471;
	public static final int md_blue_grey_600 = 2131100470;
	public static final int md_blue_grey_500 = 2131100469;
	public static final int md_blue_grey_400 = 2131100468;

	/**
	 * These three are not in value order: border_gray is 2131099715, bg_spotlight below it is
	 * 2131099713, and reader_menu_bg jumps to 2131100720, the same range as the md_ colors rather
	 * than the 2131099 range of its neighbours.
	 */
	public static final int border_gray = 2131099715;
	public static final int bg_spotlight = 2131099713;
	public static final int reader_menu_bg = 2131100720;

	/**
	 * The short names are used exactly as written, and declaration order here does not follow
	 * value order: ca holds 2131099729, cp jumps to 2131099770 and cb drops back to 2131099736. A
	 * new constant in this run must be checked against every line, not just its neighbours.
	 */
	public static final int ca = 2131099729;
	public static final int cp = 2131099770;
	public static final int cb = 2131099736;
	public static final int cc = 2131099737;
	public static final int cm = 2131099748;
	public static final int cr = 2131099772;
	public static final int cj = 2131099744;
	public static final int iy = 2131099838;
	public static final int hz = 2131099836;
	public static final int fe = 2131099825;
	public static final int fg = 2131099826;
	public static final int fz = 2131099829;
	public static final int cd = 2131099738;
	public static final int ce = 2131099739;
	public static final int cf = 2131099740;
	public static final int cl = 2131099746;
	public static final int ck = 2131099745;
	/**
	 * b2, at 2131099707, is the lowest value in the whole class, below border_gray's 2131099715.
	 */
	public static final int b2 = 2131099707;
	/**
	 * j2, jf, jt, ju, jv and jw take the consecutive values 2131099839 through 2131099844, though
	 * jf is declared apart from the others further down.
	 */
	public static final int j2 = 2131099839;
	public static final int jt = 2131099841;
	public static final int ju = 2131099842;
	public static final int jv = 2131099843;
	public static final int jw = 2131099844;
	public static final int hx = 2131099834;
	public static final int hy = 2131099835;
	public static final int cn = 2131099749;
	public static final int co = 2131099750;
	public static final int cg = 2131099741;
	public static final int ch = 2131099742;
	public static final int ci = 2131099743;
	public static final int cq = 2131099771;
	public static final int cs = 2131099777;
	public static final int jf = 2131099840;
	public static final int br = 2131099716;

	/**
	 * t_bubbleBg, at 2131100742, lies in the 2131100 range like reader_menu_bg, between the md_
	 * colors and the txt_ ids.
	 */
	public static final int t_bubbleBg = 2131100742;


	/**
	 * Being compile-time constants, these fields can serve as case labels in a switch on an int.
	 * No two fields in this class share a value, so any set of them can appear in one switch
	 * without a duplicate-label error. colorAccent, 2131099751, is one below colorPrimary even
	 * though it is listed last.
	 */
	public static final int colorPrimary = 2131099752;
	public static final int colorPrimaryDark = 2131099753;
	public static final int colorAccent = 2131099751;

	/**
	 * txt_unable (2131100803) is listed before txt_middle (2131100802), so even in this four-line
	 * group listing order does not track value order.
	 */
	public static final int txt_dark = 2131100800;
	public static final int txt_light = 2131100801;
	public static final int txt_unable = 2131100803;
	public static final int txt_middle = 2131100802;

	/**
	 * These color_ ids differ from the txt_ ids above: color_txt_light is 2131099758 while
	 * txt_light is 2131100801, so swapping one name for the other passes a different id even
	 * though the names look alike.
	 */
	public static final int color_txt_light = 2131099758;
	public static final int color_txt_dark = 2131099757;
	public static final int color_btn_borderless = 2131099754;
	public static final int color_btn_borderless_colored = 2131099755;
	public static final int color_btn_borderless_colored_revers = 2131099756;


	/**
	 * md_purple_A200 stands apart from its family, yet its value, 2131100595, lies between
	 * md_purple_A100 (2131100594) and md_purple_A400 (2131100596), so moving the line into that
	 * group changes nothing.
	 */
	public static final int md_purple_A200 = 2131100595;


	/**
	 * Within each color family below, values rise in listing order, mostly one apart; red runs
	 * from 2131100598 at md_red_400 to 2131100607 at md_red_A700.
	 */
	public static final int md_red_400 = 2131100598;
	public static final int md_red_500 = 2131100599;
	public static final int md_red_600 = 2131100600;
	public static final int md_red_700 = 2131100601;
	public static final int md_red_800 = 2131100602;
	public static final int md_red_900 = 2131100603;
	public static final int md_red_A100 = 2131100604;
	public static final int md_red_A200 = 2131100605;
	public static final int md_red_A400 = 2131100606;
	public static final int md_red_A700 = 2131100607;

	public static final int md_pink_400 = 2131100578;
	public static final int md_pink_500 = 2131100579;
	public static final int md_pink_600 = 2131100580;
	public static final int md_pink_700 = 2131100581;
	public static final int md_pink_800 = 2131100582;
	public static final int md_pink_900 = 2131100583;
	public static final int md_pink_A100 = 2131100584;
	public static final int md_pink_A200 = 2131100585;
	public static final int md_pink_A400 = 2131100586;
	public static final int md_pink_A700 = 2131100587;

	public static final int md_purple_400 = 2131100588;
	public static final int md_purple_500 = 2131100589;
	public static final int md_purple_600 = 2131100590;
	public static final int md_purple_700 = 2131100591;
	public static final int md_purple_800 = 2131100592;
	public static final int md_purple_900 = 2131100593;
	public static final int md_purple_A100 = 2131100594;

	public static final int md_purple_A400 = 2131100596;
	public static final int md_purple_A700 = 2131100597;

	/**
	 * Deep purple (2131100500 to 2131100509) sits far below purple in value, right after deep
	 * orange's 2131100490 to 2131100499, so across families the value ranges do not follow listing
	 * order.
	 */
	public static final int md_deep_purple_400 = 2131100500;
	public static final int md_deep_purple_500 = 2131100501;
	public static final int md_deep_purple_600 = 2131100502;
	public static final int md_deep_purple_700 = 2131100503;
	public static final int md_deep_purple_800 = 2131100504;
	public static final int md_deep_purple_900 = 2131100505;
	public static final int md_deep_purple_A100 = 2131100506;
	public static final int md_deep_purple_A200 = 2131100507;
	public static final int md_deep_purple_A400 = 2131100508;
	public static final int md_deep_purple_A700 = 2131100509;

	public static final int md_indigo_400 = 2131100528;
	public static final int md_indigo_500 = 2131100529;
	public static final int md_indigo_600 = 2131100530;
	public static final int md_indigo_700 = 2131100531;
	public static final int md_indigo_800 = 2131100532;
	public static final int md_indigo_900 = 2131100533;
	public static final int md_indigo_A100 = 2131100534;
	public static final int md_indigo_A200 = 2131100535;
	public static final int md_indigo_A400 = 2131100536;
	public static final int md_indigo_A700 = 2131100537;

	/**
	 * md_blue_400 through md_blue_A700 take 2131100458 to 2131100467, directly below the blue-grey
	 * block that starts at 2131100468, although blue grey is declared at the top of the class.
	 */
	public static final int md_blue_400 = 2131100458;
	public static final int md_blue_500 = 2131100459;
	public static final int md_blue_600 = 2131100460;
	public static final int md_blue_700 = 2131100461;
	public static final int md_blue_800 = 2131100462;
	public static final int md_blue_900 = 2131100463;
	public static final int md_blue_A100 = 2131100464;
	public static final int md_blue_A200 = 2131100465;
	public static final int md_blue_A400 = 2131100466;
	public static final int md_blue_A700 = 2131100467;

	public static final int md_light_blue_400 = 2131100538;
	public static final int md_light_blue_500 = 2131100539;
	public static final int md_light_blue_600 = 2131100540;
	public static final int md_light_blue_700 = 2131100541;
	public static final int md_light_blue_800 = 2131100542;
	public static final int md_light_blue_900 = 2131100543;
	public static final int md_light_blue_A100 = 2131100544;
	public static final int md_light_blue_A200 = 2131100545;
	public static final int md_light_blue_A400 = 2131100546;
	public static final int md_light_blue_A700 = 2131100547;

	public static final int md_cyan_400 = 2131100480;
	public static final int md_cyan_500 = 2131100481;
	public static final int md_cyan_600 = 2131100482;
	public static final int md_cyan_700 = 2131100483;
	public static final int md_cyan_800 = 2131100484;
	public static final int md_cyan_900 = 2131100485;
	public static final int md_cyan_A100 = 2131100486;
	public static final int md_cyan_A200 = 2131100487;
	public static final int md_cyan_A400 = 2131100488;
	public static final int md_cyan_A700 = 2131100489;

	public static final int md_teal_400 = 2131100608;
	public static final int md_teal_500 = 2131100609;
	public static final int md_teal_600 = 2131100610;
	public static final int md_teal_700 = 2131100611;
	public static final int md_teal_800 = 2131100612;
	public static final int md_teal_900 = 2131100613;
	public static final int md_teal_A100 = 2131100614;
	public static final int md_teal_A200 = 2131100615;
	public static final int md_teal_A400 = 2131100616;
	public static final int md_teal_A700 = 2131100617;

	public static final int md_green_400 = 2131100510;
	public static final int md_green_500 = 2131100511;
	public static final int md_green_600 = 2131100512;
	public static final int md_green_700 = 2131100513;
	public static final int md_green_800 = 2131100514;
	public static final int md_green_900 = 2131100515;
	public static final int md_green_A100 = 2131100516;
	public static final int md_green_A200 = 2131100517;
	public static final int md_green_A400 = 2131100518;
	public static final int md_green_A700 = 2131100519;

	public static final int md_light_green_400 = 2131100548;
	public static final int md_light_green_500 = 2131100549;
	public static final int md_light_green_600 = 2131100550;
	public static final int md_light_green_700 = 2131100551;
	public static final int md_light_green_800 = 2131100552;
	public static final int md_light_green_900 = 2131100553;
	public static final int md_light_green_A100 = 2131100554;
	public static final int md_light_green_A200 = 2131100555;
	public static final int md_light_green_A400 = 2131100556;
	public static final int md_light_green_A700 = 2131100557;

	public static final int md_lime_400 = 2131100558;
	public static final int md_lime_500 = 2131100559;
	public static final int md_lime_600 = 2131100560;
	public static final int md_lime_700 = 2131100561;
	public static final int md_lime_800 = 2131100562;
	public static final int md_lime_900 = 2131100563;
	public static final int md_lime_A100 = 2131100564;
	public static final int md_lime_A200 = 2131100565;
	public static final int md_lime_A400 = 2131100566;
	public static final int md_lime_A700 = 2131100567;

	public static final int md_yellow_400 = 2131100619;
	public static final int md_yellow_500 = 2131100620;
	public static final int md_yellow_600 = 2131100621;
	public static final int md_yellow_700 = 2131100622;
	public static final int md_yellow_800 = 2131100623;
	public static final int md_yellow_900 = 2131100624;
	public static final int md_yellow_A100 = 2131100625;
	public static final int md_yellow_A200 = 2131100626;
	public static final int md_yellow_A400 = 2131100627;
	public static final int md_yellow_A700 = 2131100628;

	/**
	 * md_amber_400, at 2131100447, is the lowest md_ value, though amber is declared after most
	 * other families.
	 */
	public static final int md_amber_400 = 2131100447;
	public static final int md_amber_500 = 2131100448;
	public static final int md_amber_600 = 2131100449;
	public static final int md_amber_700 = 2131100450;
	public static final int md_amber_800 = 2131100451;
	public static final int md_amber_900 = 2131100452;
	public static final int md_amber_A100 = 2131100453;
	public static final int md_amber_A200 = 2131100454;
	public static final int md_amber_A400 = 2131100455;
	public static final int md_amber_A700 = 2131100456;

	public static final int md_orange_400 = 2131100568;
	public static final int md_orange_500 = 2131100569;
	public static final int md_orange_600 = 2131100570;
	public static final int md_orange_700 = 2131100571;
	public static final int md_orange_800 = 2131100572;
	public static final int md_orange_900 = 2131100573;
	public static final int md_orange_A100 = 2131100574;
	public static final int md_orange_A200 = 2131100575;
	public static final int md_orange_A400 = 2131100576;
	public static final int md_orange_A700 = 2131100577;

	public static final int md_deep_orange_400 = 2131100490;
	public static final int md_deep_orange_500 = 2131100491;
	public static final int md_deep_orange_600 = 2131100492;
	public static final int md_deep_orange_700 = 2131100493;
	public static final int md_deep_orange_800 = 2131100494;
	public static final int md_deep_orange_900 = 2131100495;
	public static final int md_deep_orange_A100 = 2131100496;
	public static final int md_deep_orange_A200 = 2131100497;
	public static final int md_deep_orange_A400 = 2131100498;
	public static final int md_deep_orange_A700 = 2131100499;

	public static final int md_brown_400 = 2131100474;
	public static final int md_brown_500 = 2131100475;
	public static final int md_brown_600 = 2131100476;
	public static final int md_brown_700 = 2131100477;
	public static final int md_brown_800 = 2131100478;
	public static final int md_brown_900 = 2131100479;

	/**
	 * Grey adds 750 and 850 between the usual steps, and its values stay one apart in listing
	 * order: 700 is 2131100523, 750 is 2131100524, 800 is 2131100525 and 850 is 2131100526.
	 */
	public static final int md_grey_400 = 2131100520;
	public static final int md_grey_500 = 2131100521;
	public static final int md_grey_600 = 2131100522;
	public static final int md_grey_700 = 2131100523;
	public static final int md_grey_750 = 2131100524;
	public static final int md_grey_800 = 2131100525;
	public static final int md_grey_850 = 2131100526;
	public static final int md_grey_900 = 2131100527;

	/**
	 * md_black (2131100457) and md_white (2131100618) are not adjacent in value: black falls
	 * between md_amber_A700 and md_blue_400, white between md_teal_A700 and md_yellow_400.
	 */
	public static final int md_black = 2131100457;
	public static final int md_white = 2131100618;

}
