/*
 * Binds each listed name to a fixed int through one public static final field per name, with no
 * methods and no mutable state. Fields appear in alphabetical name order, and their values rise
 * strictly with that order from 2131230770 to 2131231272, so no two names share a value. Each
 * field is a compile-time constant, so javac copies the number into any class that reads it, and
 * the field may serve as a switch case label. A changed value here reaches such readers only once
 * they are recompiled. The range has holes that no constant here fills.
 */
package com.mivozo.ireader;

/** @noinspection all */
public abstract class DrawableIds {
   /**
    * The abc_ names take 79 consecutive values, 2131230770 through 2131230848, so each equals
    * 2131230770 plus its position in this run counted from zero; abc_btn_check_material at
    * position 3 gives 2131230773.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 2131230770;
   public static final int abc_action_bar_item_background_material = 2131230771;
   public static final int abc_btn_borderless_material = 2131230772;
   public static final int abc_btn_check_material = 2131230773;
   public static final int abc_btn_check_material_anim = 2131230774;
   /**
    * Numeric suffixes in a name are not offsets: _000 gets 2131230775 and _015 gets the very next
    * value, 2131230776. The same holds for the _00001/_00012 pair and for the scrubber _000/_005
    * pair further down.
    */
   public static final int abc_btn_check_to_on_mtrl_000 = 2131230775;
   public static final int abc_btn_check_to_on_mtrl_015 = 2131230776;
   public static final int abc_btn_colored_material = 2131230777;
   public static final int abc_btn_default_mtrl_shape = 2131230778;
   public static final int abc_btn_radio_material = 2131230779;
   public static final int abc_btn_radio_material_anim = 2131230780;
   public static final int abc_btn_radio_to_on_mtrl_000 = 2131230781;
   public static final int abc_btn_radio_to_on_mtrl_015 = 2131230782;
   public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230783;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230784;
   public static final int abc_cab_background_internal_bg = 2131230785;
   public static final int abc_cab_background_top_material = 2131230786;
   public static final int abc_cab_background_top_mtrl_alpha = 2131230787;
   public static final int abc_control_background_material = 2131230788;
   public static final int abc_dialog_material_background = 2131230789;
   public static final int abc_edit_text_material = 2131230790;
   public static final int abc_ic_ab_back_material = 2131230791;
   public static final int abc_ic_arrow_drop_right_black_24dp = 2131230792;
   public static final int abc_ic_clear_material = 2131230793;
   public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230794;
   public static final int abc_ic_go_search_api_material = 2131230795;
   public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230796;
   public static final int abc_ic_menu_cut_mtrl_alpha = 2131230797;
   public static final int abc_ic_menu_overflow_material = 2131230798;
   public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230799;
   public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230800;
   public static final int abc_ic_menu_share_mtrl_alpha = 2131230801;
   public static final int abc_ic_search_api_material = 2131230802;
   public static final int abc_ic_voice_search_api_material = 2131230803;
   /**
    * In each of the holo_dark and holo_light pairs in this run, the dark name sorts first, so the
    * light partner is always one value higher, as with 2131230812 and 2131230813 for the selector
    * transition pair.
    */
   public static final int abc_item_background_holo_dark = 2131230804;
   public static final int abc_item_background_holo_light = 2131230805;
   public static final int abc_list_divider_material = 2131230806;
   public static final int abc_list_divider_mtrl_alpha = 2131230807;
   public static final int abc_list_focused_holo = 2131230808;
   public static final int abc_list_longpressed_holo = 2131230809;
   public static final int abc_list_pressed_holo_dark = 2131230810;
   public static final int abc_list_pressed_holo_light = 2131230811;
   public static final int abc_list_selector_background_transition_holo_dark = 2131230812;
   public static final int abc_list_selector_background_transition_holo_light = 2131230813;
   public static final int abc_list_selector_disabled_holo_dark = 2131230814;
   public static final int abc_list_selector_disabled_holo_light = 2131230815;
   public static final int abc_list_selector_holo_dark = 2131230816;
   public static final int abc_list_selector_holo_light = 2131230817;
   public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230818;
   public static final int abc_popup_background_mtrl_mult = 2131230819;
   public static final int abc_ratingbar_indicator_material = 2131230820;
   public static final int abc_ratingbar_material = 2131230821;
   public static final int abc_ratingbar_small_material = 2131230822;
   public static final int abc_scrubber_control_off_mtrl_alpha = 2131230823;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230824;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230825;
   public static final int abc_scrubber_primary_mtrl_alpha = 2131230826;
   public static final int abc_scrubber_track_mtrl_alpha = 2131230827;
   public static final int abc_seekbar_thumb_material = 2131230828;
   public static final int abc_seekbar_tick_mark_material = 2131230829;
   public static final int abc_seekbar_track_material = 2131230830;
   public static final int abc_spinner_mtrl_am_alpha = 2131230831;
   public static final int abc_spinner_textfield_background_material = 2131230832;
   public static final int abc_star_black_48dp = 2131230833;
   public static final int abc_star_half_black_48dp = 2131230834;
   public static final int abc_switch_thumb_material = 2131230835;
   public static final int abc_switch_track_mtrl_alpha = 2131230836;
   public static final int abc_tab_indicator_material = 2131230837;
   public static final int abc_tab_indicator_mtrl_alpha = 2131230838;
   public static final int abc_text_cursor_material = 2131230839;
   public static final int abc_text_select_handle_left_mtrl = 2131230840;
   public static final int abc_text_select_handle_middle_mtrl = 2131230841;
   public static final int abc_text_select_handle_right_mtrl = 2131230842;
   public static final int abc_textfield_activated_mtrl_alpha = 2131230843;
   public static final int abc_textfield_default_mtrl_alpha = 2131230844;
   public static final int abc_textfield_search_activated_mtrl_alpha = 2131230845;
   public static final int abc_textfield_search_default_mtrl_alpha = 2131230846;
   public static final int abc_textfield_search_material = 2131230847;
   /**
    * abc_vector_test closes the unbroken abc_ run at 2131230848.
    */
   public static final int abc_vector_test = 2131230848;
   /**
    * Values jump from 2131230848 to 2131230979 here, leaving 130 values that no constant in this
    * class takes; hide then show follow in name order.
    */
   public static final int avd_hide_password = 2131230979;
   public static final int avd_show_password = 2131230980;
   /**
    * 2131230981 and 2131230982 are skipped, so bg_input takes 2131230983 and the next names follow
    * one apart.
    */
   public static final int bg_input = 2131230983;
   public static final int book_default_cover = 2131230984;
   public static final int btn_bg_colored = 2131230985;
   public static final int btn_bg_outline_colored = 2131230986;
   /**
    * The four btn_checkbox_ constants hold 2131230987 to 2131230990; each animation name sits
    * right after the plain state it starts from only because of how the names sort.
    */
   public static final int btn_checkbox_checked_mtrl = 2131230987;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230988;
   public static final int btn_checkbox_unchecked_mtrl = 2131230989;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230990;
   /**
    * 2131230991 has no constant, so the radio group runs from 2131230992 to 2131230995 in the
    * order off, off-to-on, on, on-to-off.
    */
   public static final int btn_radio_off_mtrl = 2131230992;
   public static final int btn_radio_off_to_on_mtrl_animation = 2131230993;
   public static final int btn_radio_on_mtrl = 2131230994;
   public static final int btn_radio_on_to_off_mtrl_animation = 2131230995;
   /**
    * 2131230996 is skipped before this value.
    */
   public static final int common_full_open_on_phone = 2131230997;
   /**
    * Eighteen common_google_signin_btn_ constants fill 2131230998 through 2131231015 without a
    * gap: the nine _icon_ names take 2131230998 to 2131231006, then the nine _text_ names take
    * 2131231007 to 2131231015, each set ordered dark, dark_focused, dark_normal,
    * dark_normal_background, disabled, light, light_focused, light_normal,
    * light_normal_background.
    */
   public static final int common_google_signin_btn_icon_dark = 2131230998;
   public static final int common_google_signin_btn_icon_dark_focused = 2131230999;
   public static final int common_google_signin_btn_icon_dark_normal = 2131231000;
   public static final int common_google_signin_btn_icon_dark_normal_background = 2131231001;
   public static final int common_google_signin_btn_icon_disabled = 2131231002;
   public static final int common_google_signin_btn_icon_light = 2131231003;
   public static final int common_google_signin_btn_icon_light_focused = 2131231004;
   public static final int common_google_signin_btn_icon_light_normal = 2131231005;
   public static final int common_google_signin_btn_icon_light_normal_background = 2131231006;
   public static final int common_google_signin_btn_text_dark = 2131231007;
   public static final int common_google_signin_btn_text_dark_focused = 2131231008;
   public static final int common_google_signin_btn_text_dark_normal = 2131231009;
   public static final int common_google_signin_btn_text_dark_normal_background = 2131231010;
   public static final int common_google_signin_btn_text_disabled = 2131231011;
   public static final int common_google_signin_btn_text_light = 2131231012;
   public static final int common_google_signin_btn_text_light_focused = 2131231013;
   public static final int common_google_signin_btn_text_light_normal = 2131231014;
   public static final int common_google_signin_btn_text_light_normal_background = 2131231015;
   /**
    * The six crop__ names, with the double underscore as written, hold 2131231016 to 2131231021.
    */
   public static final int crop__divider = 2131231016;
   public static final int crop__ic_cancel = 2131231017;
   public static final int crop__ic_done = 2131231018;
   public static final int crop__selectable_background = 2131231019;
   public static final int crop__texture = 2131231020;
   public static final int crop__tile = 2131231021;
   public static final int design_fab_background = 2131231022;
   public static final int design_ic_visibility = 2131231023;
   public static final int design_ic_visibility_off = 2131231024;
   /**
    * design_password_eye (2131231025) and m3_password_eye further down (2131231063) are separate
    * constants, so passing one where the other is expected yields a different number.
    */
   public static final int design_password_eye = 2131231025;
   public static final int design_snackbar_background = 2131231026;
   public static final int dialog_background = 2131231027;
   public static final int divider_background = 2131231028;
   public static final int googleg_disabled_color_18 = 2131231029;
   public static final int googleg_standard_color_18 = 2131231030;
   /**
    * Names that differ only by a 24 or 24dp ending are still distinct: 2131231031 here and
    * 2131231032 on the next line, with the same split for ic_clear_black and ic_search_black.
    */
   public static final int ic_arrow_back_black_24 = 2131231031;
   public static final int ic_arrow_back_black_24dp = 2131231032;
   /**
    * The six ic_call_ values run 2131231033 to 2131231038, each name directly followed by its _low
    * form one value higher.
    */
   public static final int ic_call_answer = 2131231033;
   public static final int ic_call_answer_low = 2131231034;
   public static final int ic_call_answer_video = 2131231035;
   public static final int ic_call_answer_video_low = 2131231036;
   public static final int ic_call_decline = 2131231037;
   public static final int ic_call_decline_low = 2131231038;
   public static final int ic_clear_black_24 = 2131231039;
   public static final int ic_clear_black_24dp = 2131231040;
   public static final int ic_clock_black_24dp = 2131231041;
   /**
    * ic_error_black (2131231042) is not the same constant as reader_ic_error_black (2131231165);
    * the reader_ prefix alone moves a name into the much later reader_ range.
    */
   public static final int ic_error_black = 2131231042;
   /**
    * Likewise, ic_history_black_24dp is 2131231043 while reader_ic_history_black_24dp is
    * 2131231181.
    */
   public static final int ic_history_black_24dp = 2131231043;
   public static final int ic_invert_colors_black_24dp = 2131231044;
   public static final int ic_keyboard_black_24dp = 2131231045;
   public static final int ic_lock = 2131231046;
   public static final int ic_m3_chip_check = 2131231047;
   public static final int ic_m3_chip_checked_circle = 2131231048;
   public static final int ic_m3_chip_close = 2131231049;
   public static final int ic_mic_black_24dp = 2131231050;
   public static final int ic_more_vert_black_24dp = 2131231051;
   public static final int ic_mtrl_checked_circle = 2131231052;
   public static final int ic_mtrl_chip_checked_black = 2131231053;
   public static final int ic_mtrl_chip_checked_circle = 2131231054;
   public static final int ic_mtrl_chip_close_circle = 2131231055;
   /**
    * The two ic_search_black names take 2131231056 and 2131231057, the last values before a gap.
    */
   public static final int ic_search_black_24 = 2131231056;
   public static final int ic_search_black_24dp = 2131231057;
   /**
    * 2131231058 has no constant, so this one starts the next run at 2131231059.
    */
   public static final int indeterminate_static = 2131231059;
   /**
    * The m3_ names run from 2131231060 to 2131231070; m3_avd_hide_password here differs from
    * avd_hide_password (2131230979) by 81.
    */
   public static final int m3_avd_hide_password = 2131231060;
   public static final int m3_avd_show_password = 2131231061;
   public static final int m3_bottom_sheet_drag_handle = 2131231062;
   public static final int m3_password_eye = 2131231063;
   public static final int m3_popupmenu_background_overlay = 2131231064;
   public static final int m3_radiobutton_ripple = 2131231065;
   public static final int m3_selection_control_ripple = 2131231066;
   public static final int m3_tabs_background = 2131231067;
   public static final int m3_tabs_line_indicator = 2131231068;
   public static final int m3_tabs_rounded_line_indicator = 2131231069;
   public static final int m3_tabs_transparent_background = 2131231070;
   /**
    * material_ constants span 2131231071 to 2131231080; the four keyboard_arrow names order left,
    * next, previous, right by spelling, taking 2131231075 through 2131231078.
    */
   public static final int material_cursor_drawable = 2131231071;
   public static final int material_ic_calendar_black_24dp = 2131231072;
   public static final int material_ic_clear_black_24dp = 2131231073;
   public static final int material_ic_edit_black_24dp = 2131231074;
   public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231075;
   public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231076;
   public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231077;
   public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231078;
   public static final int material_ic_menu_arrow_down_black_24dp = 2131231079;
   public static final int material_ic_menu_arrow_up_black_24dp = 2131231080;
   /**
    * mtrl_bottomsheet_drag_handle (2131231081) and m3_bottom_sheet_drag_handle (2131231062) are
    * separate entries, 19 apart.
    */
   public static final int mtrl_bottomsheet_drag_handle = 2131231081;
   /**
    * Ten mtrl_checkbox_button constants hold 2131231082 to 2131231091: the plain name comes first,
    * and the seven _icon names (2131231084 to 2131231090) fall between checked_unchecked and
    * unchecked_checked because icon sorts between those words.
    */
   public static final int mtrl_checkbox_button = 2131231082;
   public static final int mtrl_checkbox_button_checked_unchecked = 2131231083;
   public static final int mtrl_checkbox_button_icon = 2131231084;
   public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231085;
   public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231086;
   public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231087;
   public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231088;
   public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231089;
   public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231090;
   public static final int mtrl_checkbox_button_unchecked_checked = 2131231091;
   public static final int mtrl_dialog_background = 2131231092;
   public static final int mtrl_dropdown_arrow = 2131231093;
   public static final int mtrl_ic_arrow_drop_down = 2131231094;
   public static final int mtrl_ic_arrow_drop_up = 2131231095;
   public static final int mtrl_ic_cancel = 2131231096;
   public static final int mtrl_ic_check_mark = 2131231097;
   /**
    * mtrl_ic_checkbox_checked (2131231098) and btn_checkbox_checked_mtrl (2131230987) share their
    * words but are distinct values, 111 apart.
    */
   public static final int mtrl_ic_checkbox_checked = 2131231098;
   public static final int mtrl_ic_checkbox_unchecked = 2131231099;
   public static final int mtrl_ic_error = 2131231100;
   public static final int mtrl_ic_indeterminate = 2131231101;
   public static final int mtrl_navigation_bar_item_background = 2131231102;
   public static final int mtrl_popupmenu_background = 2131231103;
   /**
    * mtrl_popupmenu_background_overlay is 2131231104, 40 above m3_popupmenu_background_overlay at
    * 2131231064.
    */
   public static final int mtrl_popupmenu_background_overlay = 2131231104;
   /**
    * Ten mtrl_switch_thumb constants fill 2131231105 to 2131231114. Word order in a name matters,
    * so checked_pressed (2131231107) and pressed_checked (2131231110) are different values, as are
    * pressed_unchecked (2131231111) and unchecked_pressed (2131231114).
    */
   public static final int mtrl_switch_thumb = 2131231105;
   public static final int mtrl_switch_thumb_checked = 2131231106;
   public static final int mtrl_switch_thumb_checked_pressed = 2131231107;
   public static final int mtrl_switch_thumb_checked_unchecked = 2131231108;
   public static final int mtrl_switch_thumb_pressed = 2131231109;
   public static final int mtrl_switch_thumb_pressed_checked = 2131231110;
   public static final int mtrl_switch_thumb_pressed_unchecked = 2131231111;
   public static final int mtrl_switch_thumb_unchecked = 2131231112;
   public static final int mtrl_switch_thumb_unchecked_checked = 2131231113;
   public static final int mtrl_switch_thumb_unchecked_pressed = 2131231114;
   public static final int mtrl_switch_track = 2131231115;
   public static final int mtrl_switch_track_decoration = 2131231116;
   public static final int mtrl_tabs_default_indicator = 2131231117;
   public static final int navigation_empty_icon = 2131231118;
   /**
    * Thirteen notification_ and notify_ constants run without a gap from 2131231119 to 2131231131.
    */
   public static final int notification_action_background = 2131231119;
   public static final int notification_bg = 2131231120;
   public static final int notification_bg_low = 2131231121;
   public static final int notification_bg_low_normal = 2131231122;
   public static final int notification_bg_low_pressed = 2131231123;
   public static final int notification_bg_normal = 2131231124;
   public static final int notification_bg_normal_pressed = 2131231125;
   public static final int notification_icon_background = 2131231126;
   public static final int notification_oversize_large_icon_bg = 2131231127;
   public static final int notification_template_icon_bg = 2131231128;
   public static final int notification_template_icon_low_bg = 2131231129;
   public static final int notification_tile_bg = 2131231130;
   public static final int notify_panel_notification_icon_bg = 2131231131;
   /**
    * 2131231132 and 2131231133 have no constant, so oval_btn_selector takes 2131231134.
    */
   public static final int oval_btn_selector = 2131231134;
   /**
    * The reader_ names begin here and span 2131231135 to 2131231266, the largest group in the
    * class. The run is broken only at 2131231156 and 2131231183.
    */
   public static final int reader_audo_refresh = 2131231135;
   public static final int reader_batty_icon = 2131231136;
   public static final int reader_bg_avatar = 2131231137;
   public static final int reader_bg_border_gray = 2131231138;
   public static final int reader_bg_border_tag = 2131231139;
   public static final int reader_bg_floatring_speech = 2131231140;
   public static final int reader_bg_read_animation = 2131231141;
   public static final int reader_bg_ripple = 2131231142;
   public static final int reader_bg_source = 2131231143;
   public static final int reader_bg_subscription = 2131231144;
   public static final int reader_bg_subscription_checked = 2131231145;
   /**
    * Each plain reader_female or reader_male name is followed by its _sel form one value higher:
    * 2131231146 and 2131231147 here, 2131231224 and 2131231225 for male.
    */
   public static final int reader_female = 2131231146;
   public static final int reader_female_sel = 2131231147;
   public static final int reader_ic_account_delete = 2131231148;
   /**
    * reader_ic_add, its _24dp form and reader_ic_add_circle_24dp hold 2131231149 to 2131231151.
    * The remove group has only the _24dp and circle forms, at 2131231196 and 2131231197.
    */
   public static final int reader_ic_add = 2131231149;
   public static final int reader_ic_add_24dp = 2131231150;
   public static final int reader_ic_add_circle_24dp = 2131231151;
   public static final int reader_ic_back_24dp = 2131231152;
   /**
    * reader_ic_browser_36 at 2131231154 is its own entry, one above reader_ic_browser.
    */
   public static final int reader_ic_browser = 2131231153;
   public static final int reader_ic_browser_36 = 2131231154;
   public static final int reader_ic_cachemanager = 2131231155;
   /**
    * 2131231156 is skipped between reader_ic_cachemanager and reader_ic_classify.
    */
   public static final int reader_ic_classify = 2131231157;
   public static final int reader_ic_close_x = 2131231158;
   public static final int reader_ic_cloud_sync_12 = 2131231159;
   public static final int reader_ic_dashboard_black_24dp = 2131231160;
   public static final int reader_ic_delete_24 = 2131231161;
   public static final int reader_ic_done_all = 2131231162;
   /**
    * reader_ic_download and its _24dp form take adjacent values 2131231163 and 2131231164;
    * reader_ic_update shows the same pairing at 2131231218 and 2131231219.
    */
   public static final int reader_ic_download = 2131231163;
   public static final int reader_ic_download_24dp = 2131231164;
   public static final int reader_ic_error_black = 2131231165;
   public static final int reader_ic_feedback = 2131231166;
   public static final int reader_ic_file = 2131231167;
   public static final int reader_ic_folder = 2131231168;
   public static final int reader_ic_folder2 = 2131231169;
   /**
    * font_max sorts before font_min, so the max name has the lower value, 2131231170 against
    * 2131231171.
    */
   public static final int reader_ic_font_max = 2131231170;
   public static final int reader_ic_font_min = 2131231171;
   public static final int reader_ic_foothistory = 2131231172;
   public static final int reader_ic_free = 2131231173;
   public static final int reader_ic_giveamark = 2131231174;
   public static final int reader_ic_googleplay = 2131231175;
   public static final int reader_ic_grid_24dp = 2131231176;
   public static final int reader_ic_groupchat = 2131231177;
   public static final int reader_ic_hammer = 2131231178;
   public static final int reader_ic_headset_24dp = 2131231179;
   public static final int reader_ic_history = 2131231180;
   public static final int reader_ic_history_black_24dp = 2131231181;
   public static final int reader_ic_home_black_24dp = 2131231182;
   /**
    * 2131231183 is skipped, so this name takes 2131231184, and no later gap appears until
    * 2131231268.
    */
   public static final int reader_ic_launcher_background = 2131231184;
   public static final int reader_ic_link = 2131231185;
   public static final int reader_ic_list_24dp = 2131231186;
   public static final int reader_ic_logout = 2131231187;
   public static final int reader_ic_more_24dp = 2131231188;
   public static final int reader_ic_night = 2131231189;
   public static final int reader_ic_noad = 2131231190;
   public static final int reader_ic_notifications_black_24dp = 2131231191;
   public static final int reader_ic_novel = 2131231192;
   public static final int reader_ic_orientation = 2131231193;
   /**
    * reader_ic_pause (2131231194) is separate from reader_ic_tts_pause (2131231215); only the tts
    * form has a matching play constant, at 2131231216.
    */
   public static final int reader_ic_pause = 2131231194;
   public static final int reader_ic_rank = 2131231195;
   public static final int reader_ic_remove_24dp = 2131231196;
   public static final int reader_ic_remove_circle_24dp = 2131231197;
   public static final int reader_ic_return = 2131231198;
   public static final int reader_ic_round_refresh_24 = 2131231199;
   public static final int reader_ic_score = 2131231200;
   public static final int reader_ic_sd_storage = 2131231201;
   public static final int reader_ic_search_24dp = 2131231202;
   public static final int reader_ic_setting = 2131231203;
   /**
    * Eight reader_ic_settings_ names run from 2131231204 to 2131231211, after the singular
    * reader_ic_setting at 2131231203, because the shorter name sorts first.
    */
   public static final int reader_ic_settings_24dp = 2131231204;
   public static final int reader_ic_settings_brightness_24dp = 2131231205;
   public static final int reader_ic_settings_menu_24dp = 2131231206;
   public static final int reader_ic_settings_moon_24dp = 2131231207;
   public static final int reader_ic_settings_simple_24 = 2131231208;
   public static final int reader_ic_settings_simple_traditional = 2131231209;
   public static final int reader_ic_settings_sun_24dp = 2131231210;
   public static final int reader_ic_settings_traditional_24 = 2131231211;
   public static final int reader_ic_share_24dp = 2131231212;
   public static final int reader_ic_telegram = 2131231213;
   public static final int reader_ic_timer = 2131231214;
   public static final int reader_ic_tts_pause = 2131231215;
   public static final int reader_ic_tts_play = 2131231216;
   public static final int reader_ic_txt = 2131231217;
   public static final int reader_ic_update = 2131231218;
   public static final int reader_ic_update_24dp = 2131231219;
   public static final int reader_ic_userprotocol = 2131231220;
   public static final int reader_ic_version = 2131231221;
   public static final int reader_ic_zan = 2131231222;
   public static final int reader_layer_link = 2131231223;
   public static final int reader_male = 2131231224;
   public static final int reader_male_sel = 2131231225;
   /**
    * reader_menu_light_max also sorts before _min, taking 2131231226 against 2131231227.
    */
   public static final int reader_menu_light_max = 2131231226;
   public static final int reader_menu_light_min = 2131231227;
   public static final int reader_notification_tts_btn_bg_ripple = 2131231228;
   public static final int reader_notify_progress = 2131231229;
   public static final int reader_novel_circle = 2131231230;
   /**
    * Backdrop options follow spelling, not counting: fifth, first, fourth, second, third, zero
    * take 2131231231 through 2131231236, so zero has the highest value and first is not the
    * lowest.
    */
   public static final int reader_option_backdrop_fifth_sel = 2131231231;
   public static final int reader_option_backdrop_first_sel = 2131231232;
   public static final int reader_option_backdrop_fourth_sel = 2131231233;
   public static final int reader_option_backdrop_second_sel = 2131231234;
   public static final int reader_option_backdrop_third_sel = 2131231235;
   public static final int reader_option_backdrop_zero_sel = 2131231236;
   /**
    * Four spacing options each own three adjacent values in the order check_icon, checked_icon,
    * sel. For the option at index k in 0_2, 0_5, 1_0, 1_5, check_icon is 2131231237 + 3k, so 1_0
    * at k = 2 gives 2131231243 and its sel gives 2131231245.
    */
   public static final int reader_option_spacing_0_2_check_icon = 2131231237;
   public static final int reader_option_spacing_0_2_checked_icon = 2131231238;
   public static final int reader_option_spacing_0_2_sel = 2131231239;
   public static final int reader_option_spacing_0_5_check_icon = 2131231240;
   public static final int reader_option_spacing_0_5_checked_icon = 2131231241;
   public static final int reader_option_spacing_0_5_sel = 2131231242;
   public static final int reader_option_spacing_1_0_check_icon = 2131231243;
   public static final int reader_option_spacing_1_0_checked_icon = 2131231244;
   public static final int reader_option_spacing_1_0_sel = 2131231245;
   public static final int reader_option_spacing_1_5_check_icon = 2131231246;
   public static final int reader_option_spacing_1_5_checked_icon = 2131231247;
   public static final int reader_option_spacing_1_5_sel = 2131231248;
   /**
    * reader_page_shadow (2131231249) stands apart from the two reader_shadow_ names at 2131231262
    * and 2131231263.
    */
   public static final int reader_page_shadow = 2131231249;
   public static final int reader_recy_fast_scrollbar = 2131231250;
   public static final int reader_ripple = 2131231251;
   /**
    * reader_setting_bg takes 2131231252, then nine reader_setting_ names ending in _icon fill
    * 2131231253 to 2131231261 in spelling order.
    */
   public static final int reader_setting_bg = 2131231252;
   public static final int reader_setting_clear_cache_icon = 2131231253;
   public static final int reader_setting_comment_icon = 2131231254;
   public static final int reader_setting_feedback_icon = 2131231255;
   public static final int reader_setting_footprint_icon = 2131231256;
   public static final int reader_setting_night_icon = 2131231257;
   public static final int reader_setting_protocol_icon = 2131231258;
   public static final int reader_setting_push_icon = 2131231259;
   public static final int reader_setting_update_icon = 2131231260;
   public static final int reader_setting_wifi_icon = 2131231261;
   public static final int reader_shadow_down = 2131231262;
   public static final int reader_shadow_up = 2131231263;
   /**
    * The two status names take 2131231264 and 2131231265; reader_setting_update_icon (2131231260)
    * and reader_ic_update (2131231218) are separate values despite the shared word.
    */
   public static final int reader_status_end = 2131231264;
   public static final int reader_status_update = 2131231265;
   /**
    * reader_tts_small ends the reader_ range at 2131231266.
    */
   public static final int reader_tts_small = 2131231266;
   /**
    * rect_btn_selector (2131231267) and oval_btn_selector (2131231134) share a suffix but lie 133
    * apart.
    */
   public static final int rect_btn_selector = 2131231267;
   /**
    * 2131231268 is skipped before this constant.
    */
   public static final int suggestion_item_background = 2131231269;
   public static final int test_level_drawable = 2131231270;
   /**
    * The tooltip pair closes the class, dark at 2131231271 and light at 2131231272. That is the
    * largest value here and still well below Integer.MAX_VALUE.
    */
   public static final int tooltip_frame_dark = 2131231271;
   public static final int tooltip_frame_light = 2131231272;
}
