/*
 * Maps drawable resource names to Android resource identifiers as public static final int fields,
 * which code hands to the platform's resource lookup to get the drawable at runtime. Final fields
 * cannot be reassigned, and each one is a compile-time constant that javac inlines into referring
 * classes, so those classes keep an old number until they are rebuilt. Declaration order and
 * numeric order split apart in many places, so each identifier must be read from its own field
 * rather than computed from a neighbour.
 */
package com.ralsatec.global.aptoide;

public final class R$drawable {
    /**
     * The abc_ names open with a consecutive run: 2131230720 here, then one more per line,
     * reaching 2131230752 on the 33rd field, abc_ic_search_api_material. Only inside such a run
     * does a field's position match its value.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230720;
    public static final int abc_action_bar_item_background_material = 2131230721;
    public static final int abc_btn_borderless_material = 2131230722;
    public static final int abc_btn_check_material = 2131230723;
    public static final int abc_btn_check_material_anim = 2131230724;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230725;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230726;
    public static final int abc_btn_colored_material = 2131230727;
    public static final int abc_btn_default_mtrl_shape = 2131230728;
    public static final int abc_btn_radio_material = 2131230729;
    public static final int abc_btn_radio_material_anim = 2131230730;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230731;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230732;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230733;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230734;
    public static final int abc_cab_background_internal_bg = 2131230735;
    public static final int abc_cab_background_top_material = 2131230736;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230737;
    public static final int abc_control_background_material = 2131230738;
    public static final int abc_dialog_material_background = 2131230739;
    public static final int abc_edit_text_material = 2131230740;
    public static final int abc_ic_ab_back_material = 2131230741;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230742;
    public static final int abc_ic_clear_material = 2131230743;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230744;
    public static final int abc_ic_go_search_api_material = 2131230745;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230746;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230747;
    public static final int abc_ic_menu_overflow_material = 2131230748;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230749;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230750;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230751;
    public static final int abc_ic_search_api_material = 2131230752;
    /**
     * The two star drawables break that run with 2131231182 and 2131231405, and the next field
     * drops back to 2131230759, seven above 2131230752, so a loop or range check that expects abc_
     * values to climb steadily between two named ends would take in or skip the wrong entries.
     */
    public static final int abc_star_black_48dp = 2131231182;
    public static final int abc_star_half_black_48dp = 2131231405;
    public static final int abc_ic_voice_search_api_material = 2131230759;
    /**
     * From abc_item_background_holo_dark at 2131230760 to abc_text_cursor_material at 2131230793
     * the values again rise by exactly one across 34 fields, which is the only stretch where the
     * distance between two of these names stays fixed.
     */
    public static final int abc_item_background_holo_dark = 2131230760;
    public static final int abc_item_background_holo_light = 2131230761;
    public static final int abc_list_divider_material = 2131230762;
    public static final int abc_list_divider_mtrl_alpha = 2131230763;
    public static final int abc_list_focused_holo = 2131230764;
    public static final int abc_list_longpressed_holo = 2131230765;
    public static final int abc_list_pressed_holo_dark = 2131230766;
    public static final int abc_list_pressed_holo_light = 2131230767;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230768;
    public static final int abc_list_selector_background_transition_holo_light = 2131230769;
    public static final int abc_list_selector_disabled_holo_dark = 2131230770;
    public static final int abc_list_selector_disabled_holo_light = 2131230771;
    public static final int abc_list_selector_holo_dark = 2131230772;
    public static final int abc_list_selector_holo_light = 2131230773;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230774;
    public static final int abc_popup_background_mtrl_mult = 2131230775;
    public static final int abc_ratingbar_indicator_material = 2131230776;
    public static final int abc_ratingbar_material = 2131230777;
    public static final int abc_ratingbar_small_material = 2131230778;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230779;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230781;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230782;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230783;
    public static final int abc_seekbar_thumb_material = 2131230784;
    public static final int abc_seekbar_tick_mark_material = 2131230785;
    public static final int abc_seekbar_track_material = 2131230786;
    public static final int abc_spinner_mtrl_am_alpha = 2131230787;
    public static final int abc_spinner_textfield_background_material = 2131230788;
    public static final int abc_switch_thumb_material = 2131230789;
    public static final int abc_switch_track_mtrl_alpha = 2131230790;
    public static final int abc_tab_indicator_material = 2131230791;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230792;
    public static final int abc_text_cursor_material = 2131230793;
    /**
     * The three abc_text_select_handle_ fields jump to 2131231211, 2131231493 and 2131231580, and
     * the textfield run resumes at 2131230800, seven past the cursor's 2131230793, so the
     * difference between neighbouring values does not count the fields declared between them.
     */
    public static final int abc_text_select_handle_left_mtrl = 2131231211;
    public static final int abc_text_select_handle_middle_mtrl = 2131231493;
    public static final int abc_text_select_handle_right_mtrl = 2131231580;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;
    /**
     * The avd_ pair sits at 2131231175 and 2131231192, seventeen apart, while the eight btn_
     * entries after it run consecutively from 2131230997 to 2131231004, each checked or unchecked
     * state beside its own animation drawable.
     */
    public static final int avd_hide_password = 2131231175;
    public static final int avd_show_password = 2131231192;
    public static final int btn_checkbox_checked_mtrl = 2131230997;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230998;
    public static final int btn_checkbox_unchecked_mtrl = 2131230999;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231000;
    public static final int btn_radio_off_mtrl = 2131231001;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231002;
    public static final int btn_radio_on_mtrl = 2131231003;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231004;
    /**
     * The common_ fields rise by one from 2131231028 to 2131231046, nineteen values in a row, and
     * the googleg_ pair below continues at 2131231048 and 2131231049, two past the last common_
     * value.
     */
    public static final int common_full_open_on_phone = 2131231028;
    public static final int common_google_signin_btn_icon_dark = 2131231029;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231030;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231031;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231032;
    public static final int common_google_signin_btn_icon_disabled = 2131231033;
    public static final int common_google_signin_btn_icon_light = 2131231034;
    public static final int common_google_signin_btn_icon_light_focused = 2131231035;
    public static final int common_google_signin_btn_icon_light_normal = 2131231036;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231037;
    public static final int common_google_signin_btn_text_dark = 2131231038;
    public static final int common_google_signin_btn_text_dark_focused = 2131231039;
    public static final int common_google_signin_btn_text_dark_normal = 2131231040;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231041;
    public static final int common_google_signin_btn_text_disabled = 2131231042;
    public static final int common_google_signin_btn_text_light = 2131231043;
    public static final int common_google_signin_btn_text_light_focused = 2131231044;
    public static final int common_google_signin_btn_text_light_normal = 2131231045;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231046;
    /**
     * The design_ entries are scattered: design_ic_visibility is 2131231396 yet
     * design_ic_visibility_off is the smaller 2131231365, so an on and off pair cannot be toggled
     * by adding or subtracting a fixed step and each state needs its own constant.
     */
    public static final int design_fab_background = 2131231148;
    public static final int design_ic_visibility = 2131231396;
    public static final int design_ic_visibility_off = 2131231365;
    public static final int design_password_eye = 2131231518;
    public static final int design_snackbar_background = 2131231162;
    public static final int dialog_wallet_install_empty_image = 2131231311;
    public static final int googleg_disabled_color_18 = 2131231048;
    public static final int googleg_standard_color_18 = 2131231049;
    /**
     * From the hg_ entries onward names are grouped by prefix but values are not sorted;
     * hg_sdk_auth_item_bg at 2131231551 is one above hg_sdk_auth_item_cb at 2131231550 even though
     * it is declared first.
     */
    public static final int hg_dl_del_default = 2131231157;
    public static final int hg_sdk_account_center_dm_account = 2131231451;
    public static final int hg_sdk_account_find_item_bg = 2131231480;
    public static final int hg_sdk_account_find_small_title_bg = 2131231486;
    public static final int hg_sdk_account_history_item = 2131231533;
    public static final int hg_sdk_age_confirm_date_bg = 2131231152;
    public static final int hg_sdk_auth_item_bg = 2131231551;
    public static final int hg_sdk_auth_item_cb = 2131231550;
    public static final int hg_sdk_bg_account_center_switch_account = 2131231388;
    public static final int hg_sdk_bottom_bg = 2131231342;
    public static final int hg_sdk_check_box_style = 2131231149;
    public static final int hg_sdk_dialog_date_img_close = 2131231264;
    public static final int hg_sdk_dialog_img_close = 2131231395;
    public static final int hg_sdk_help_item_style = 2131231446;
    public static final int hg_sdk_history_pop_common_bg = 2131231477;
    public static final int hg_sdk_horizontal_scroll_bar = 2131231540;
    public static final int hg_sdk_horizontal_scroll_bar_bg = 2131231289;
    public static final int hg_sdk_ic_back_new = 2131231575;
    public static final int hg_sdk_ic_back_new_write = 2131231367;
    public static final int hg_sdk_ic_close_new = 2131231303;
    public static final int hg_sdk_ic_close_new_write = 2131231329;
    public static final int hg_sdk_ic_history_new_add = 2131231422;
    public static final int hg_sdk_ic_loading_new = 2131231423;
    /**
     * The eight hg_sdk_icon_ac_ icons span from 2131231231 for the pwd icon to 2131231539 for the
     * auth icon, a spread of 308, so a table keyed by these ids has to list each one rather than
     * derive them from a base value.
     */
    public static final int hg_sdk_icon_ac_auth = 2131231539;
    public static final int hg_sdk_icon_ac_bind = 2131231466;
    public static final int hg_sdk_icon_ac_dm = 2131231492;
    public static final int hg_sdk_icon_ac_kf = 2131231485;
    public static final int hg_sdk_icon_ac_logo_qq = 2131231299;
    public static final int hg_sdk_icon_ac_logout = 2131231458;
    public static final int hg_sdk_icon_ac_pwd = 2131231231;
    public static final int hg_sdk_icon_ac_rc = 2131231482;
    public static final int hg_sdk_icon_acc_next = 2131231254;
    public static final int hg_sdk_icon_account = 2131231490;
    public static final int hg_sdk_icon_account_big = 2131231164;
    public static final int hg_sdk_icon_add_account = 2131231325;
    public static final int hg_sdk_icon_allow_down = 2131231282;
    public static final int hg_sdk_icon_back = 2131231563;
    public static final int hg_sdk_icon_check = 2131231416;
    public static final int hg_sdk_icon_common_use_bg = 2131231390;
    public static final int hg_sdk_icon_copy = 2131231253;
    public static final int hg_sdk_icon_current = 2131231564;
    public static final int hg_sdk_icon_discord = 2131231370;
    public static final int hg_sdk_icon_email = 2131231137;
    public static final int hg_sdk_icon_email_login = 2131231302;
    public static final int hg_sdk_icon_empty_circle = 2131231350;
    public static final int hg_sdk_icon_eye_close = 2131231510;
    public static final int hg_sdk_icon_eye_open = 2131231284;
    public static final int hg_sdk_icon_facebook = 2131231279;
    public static final int hg_sdk_icon_facebook_big = 2131231542;
    public static final int hg_sdk_icon_facebook_mid = 2131231296;
    public static final int hg_sdk_icon_facebook_suid = 2131231186;
    public static final int hg_sdk_icon_gamecenter_mid = 2131231535;
    public static final int hg_sdk_icon_gamewith = 2131231281;
    public static final int hg_sdk_icon_google = 2131231565;
    public static final int hg_sdk_icon_google_big = 2131231161;
    public static final int hg_sdk_icon_google_mid = 2131231457;
    public static final int hg_sdk_icon_google_rectangle = 2131231235;
    public static final int hg_sdk_icon_google_suid = 2131231319;
    public static final int hg_sdk_icon_green_ok_circle = 2131231291;
    public static final int hg_sdk_icon_help = 2131231450;
    public static final int hg_sdk_icon_help_call = 2131231232;
    public static final int hg_sdk_icon_help_facebook = 2131231190;
    public static final int hg_sdk_icon_history_delete = 2131231481;
    public static final int hg_sdk_icon_ic_rm = 2131231560;
    public static final int hg_sdk_icon_line = 2131231251;
    public static final int hg_sdk_icon_line_big = 2131231313;
    public static final int hg_sdk_icon_line_mid = 2131231237;
    public static final int hg_sdk_icon_line_suid = 2131231544;
    public static final int hg_sdk_icon_login_hms = 2131231324;
    public static final int hg_sdk_icon_login_hms_big = 2131231151;
    public static final int hg_sdk_icon_login_hms_mid = 2131231463;
    public static final int hg_sdk_icon_login_oppo = 2131231298;
    public static final int hg_sdk_icon_login_oppo_big = 2131231412;
    public static final int hg_sdk_icon_login_oppo_mid = 2131231261;
    public static final int hg_sdk_icon_login_oppo_rectangle = 2131231513;
    public static final int hg_sdk_icon_login_time = 2131231418;
    public static final int hg_sdk_icon_logo_phone = 2131231464;
    public static final int hg_sdk_icon_mail = 2131231574;
    public static final int hg_sdk_icon_pay_bazaar = 2131231471;
    /**
     * The pay selection marks are separate drawables, hg_sdk_icon_pay_check at 2131231243 and
     * hg_sdk_icon_pay_uncheck at 2131231287, 44 apart, so a checked flag has to pick between the
     * two constants rather than offset one.
     */
    public static final int hg_sdk_icon_pay_check = 2131231243;
    public static final int hg_sdk_icon_pay_close = 2131231272;
    public static final int hg_sdk_icon_pay_google = 2131231154;
    public static final int hg_sdk_icon_pay_hms = 2131231474;
    public static final int hg_sdk_icon_pay_more = 2131231349;
    public static final int hg_sdk_icon_pay_mts = 2131231566;
    public static final int hg_sdk_icon_pay_mycard = 2131231441;
    public static final int hg_sdk_icon_pay_onestore = 2131231420;
    public static final int hg_sdk_icon_pay_oppo = 2131231443;
    public static final int hg_sdk_icon_pay_refresh = 2131231265;
    public static final int hg_sdk_icon_pay_rustore = 2131231318;
    public static final int hg_sdk_icon_pay_taptap = 2131231179;
    public static final int hg_sdk_icon_pay_uncheck = 2131231287;
    public static final int hg_sdk_icon_pay_vivo = 2131231371;
    /**
     * Size variants of one icon carry unrelated ids: hg_sdk_icon_play_game is 2131231351 and its
     * _big form 2131231184, 167 lower, while hg_sdk_icon_tourist further down is 2131231309 with
     * _big at 2131231452, 143 higher, so no fixed offset links a base icon to its variant.
     */
    public static final int hg_sdk_icon_play_game = 2131231351;
    public static final int hg_sdk_icon_play_game_big = 2131231184;
    public static final int hg_sdk_icon_red_del_circle = 2131231515;
    public static final int hg_sdk_icon_suid = 2131231526;
    public static final int hg_sdk_icon_switch_account = 2131231455;
    public static final int hg_sdk_icon_switch_dialog_check = 2131231188;
    public static final int hg_sdk_icon_tiktok = 2131231163;
    public static final int hg_sdk_icon_tourist = 2131231309;
    public static final int hg_sdk_icon_tourist_big = 2131231452;
    public static final int hg_sdk_icon_tourist_rectangle = 2131231484;
    public static final int hg_sdk_icon_twitter = 2131231459;
    public static final int hg_sdk_icon_twitter_big = 2131231461;
    public static final int hg_sdk_icon_twitter_mid = 2131231514;
    public static final int hg_sdk_icon_twitter_suid = 2131231410;
    public static final int hg_sdk_icon_uncheck = 2131231403;
    public static final int hg_sdk_icon_vkid = 2131231576;
    public static final int hg_sdk_icon_white_close = 2131231577;
    public static final int hg_sdk_img_logo = 2131231427;
    /**
     * hg_sdk_input_disable_style (2131231473) and hg_sdk_input_style (2131231561) are distinct
     * drawables, so switching an input between disabled and enabled means setting the other
     * constant rather than changing a shared one.
     */
    public static final int hg_sdk_input_disable_style = 2131231473;
    public static final int hg_sdk_input_edittext_new_bg = 2131231269;
    public static final int hg_sdk_input_pwd_edittext_new_bg = 2131231334;
    public static final int hg_sdk_input_style = 2131231561;
    public static final int hg_sdk_loading_checked = 2131231183;
    public static final int hg_sdk_loading_unchecked = 2131231483;
    public static final int hg_sdk_login_loading = 2131231553;
    public static final int hg_sdk_login_round = 2131231300;
    public static final int hg_sdk_login_wifi = 2131231408;
    public static final int hg_sdk_new_img_logo_one = 2131231393;
    public static final int hg_sdk_new_img_logo_two = 2131231522;
    public static final int hg_sdk_new_login_item_bg = 2131231326;
    /**
     * Each cancel-tip background has a plain and a _blue form, 2131231150 against 2131231347 for
     * cancel and 2131231426 against 2131231435 for sure; the gaps of 197 and 9 show the two forms
     * are independent entries.
     */
    public static final int hg_sdk_pay_cancel_tip_cancel_bg = 2131231150;
    public static final int hg_sdk_pay_cancel_tip_cancel_bg_blue = 2131231347;
    public static final int hg_sdk_pay_cancel_tip_sure_bg = 2131231426;
    public static final int hg_sdk_pay_cancel_tip_sure_bg_blue = 2131231435;
    public static final int hg_sdk_pay_failed_content_bg = 2131231478;
    public static final int hg_sdk_pay_failed_dot_shape = 2131231343;
    public static final int hg_sdk_pay_failed_network_bg = 2131231187;
    public static final int hg_sdk_pay_list_web_bg = 2131231256;
    public static final int hg_sdk_progress_style = 2131231158;
    public static final int hg_sdk_protocols_accept_bg = 2131231400;
    public static final int hg_sdk_protocols_refuse_bg = 2131231415;
    public static final int hg_sdk_psd_edt_shape = 2131231556;
    public static final int hg_sdk_psd_setted_shape = 2131231456;
    public static final int hg_sdk_relate_text_bg = 2131231181;
    public static final int hg_sdk_round_red = 2131231240;
    public static final int hg_sdk_round_white = 2131231271;
    public static final int hg_sdk_scroll_bar_style = 2131231180;
    public static final int hg_sdk_stroke_corner_style = 2131231374;
    public static final int hg_sdk_ultra_img_logo = 2131231587;
    public static final int hgsdk_webview_progress_style = 2131231414;
    /**
     * hu_sdk_auth_ic_close is 2131231067, far below its neighbours 2131231414 and 2131231372,
     * another case where fields next to each other by name are not close by number.
     */
    public static final int hu_sdk_auth_ic_close = 2131231067;
    public static final int ic_clock_black_24dp = 2131231372;
    public static final int ic_keyboard_black_24dp = 2131231375;
    /**
     * The ic_m3_ and ic_mtrl_ chip glyphs range from 2131231285 to 2131231562 with no link between
     * similar names, for example ic_m3_chip_close at 2131231433 and ic_mtrl_chip_close_circle at
     * 2131231521.
     */
    public static final int ic_m3_chip_check = 2131231285;
    public static final int ic_m3_chip_checked_circle = 2131231323;
    public static final int ic_m3_chip_close = 2131231433;
    public static final int ic_mtrl_checked_circle = 2131231364;
    public static final int ic_mtrl_chip_checked_black = 2131231336;
    public static final int ic_mtrl_chip_checked_circle = 2131231562;
    public static final int ic_mtrl_chip_close_circle = 2131231521;
    /**
     * The m3_tabs_ drawables run from 2131231295 for the transparent background to 2131231479 for
     * the line indicator, so the tab background, line indicator and rounded indicator are three
     * unrelated ids that must each be named.
     */
    public static final int m3_appbar_background = 2131231546;
    public static final int m3_popupmenu_background_overlay = 2131231454;
    public static final int m3_radiobutton_ripple = 2131231438;
    public static final int m3_selection_control_ripple = 2131231153;
    public static final int m3_tabs_background = 2131231425;
    public static final int m3_tabs_line_indicator = 2131231479;
    public static final int m3_tabs_rounded_line_indicator = 2131231344;
    public static final int m3_tabs_transparent_background = 2131231295;
    /**
     * material_ic_keyboard_arrow_left and _right are 2131231197 and 2131231378 while _previous and
     * _next are 2131231579 and 2131231496, so each of the four directions is its own entry and
     * callers choose by field, not by arithmetic.
     */
    public static final int material_cursor_drawable = 2131231249;
    public static final int material_ic_calendar_black_24dp = 2131231283;
    public static final int material_ic_clear_black_24dp = 2131231499;
    public static final int material_ic_edit_black_24dp = 2131231189;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231197;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231496;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231579;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231378;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231469;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231377;
    /**
     * mtrl_ic_arrow_drop_down is 2131231460 and mtrl_ic_arrow_drop_up 2131231506, while
     * mtrl_popupmenu_background and its _overlay form are 2131231498 and 2131231419; each expanded
     * or overlay state must reference its own field.
     */
    public static final int mtrl_dialog_background = 2131231244;
    public static final int mtrl_dropdown_arrow = 2131231571;
    public static final int mtrl_ic_arrow_drop_down = 2131231460;
    public static final int mtrl_ic_arrow_drop_up = 2131231506;
    public static final int mtrl_ic_cancel = 2131231274;
    public static final int mtrl_ic_error = 2131231545;
    public static final int mtrl_navigation_bar_item_background = 2131231195;
    public static final int mtrl_popupmenu_background = 2131231498;
    public static final int mtrl_popupmenu_background_overlay = 2131231419;
    public static final int mtrl_tabs_default_indicator = 2131231475;
    public static final int navigation_empty_icon = 2131231376;
    /**
     * The notification_ backgrounds form a consecutive run from 2131231103 to 2131231110;
     * notification_template_icon_bg then steps by two to 2131231112, and the last three, through
     * notify_panel_notification_icon_bg at 2131231115, resume single steps.
     */
    public static final int notification_action_background = 2131231103;
    public static final int notification_bg = 2131231104;
    public static final int notification_bg_low = 2131231105;
    public static final int notification_bg_low_normal = 2131231106;
    public static final int notification_bg_low_pressed = 2131231107;
    public static final int notification_bg_normal = 2131231108;
    public static final int notification_bg_normal_pressed = 2131231109;
    public static final int notification_icon_background = 2131231110;
    public static final int notification_template_icon_bg = 2131231112;
    public static final int notification_template_icon_low_bg = 2131231113;
    public static final int notification_tile_bg = 2131231114;
    public static final int notify_panel_notification_icon_bg = 2131231115;
    /**
     * round_corners_background at 2131231392 and yellow_rounded_button_background at 2131231335
     * are separate drawables despite their similar names, so setting one has no effect on views
     * that use the other.
     */
    public static final int round_corners_background = 2131231392;
    public static final int test_custom_background = 2131231245;
    public static final int test_level_drawable = 2131231537;
    /**
     * The two tooltip frames are consecutive, 2131231133 for dark and 2131231134 for light, one of
     * the dark and light pairs in this class that differ by exactly one.
     */
    public static final int tooltip_frame_dark = 2131231133;
    public static final int tooltip_frame_light = 2131231134;
    public static final int yellow_rounded_button_background = 2131231335;

    /**
     * The private constructor blocks instances, since the class only groups static constants; with
     * the class final and no other constructor declared, it also cannot be subclassed.
     */
    private R$drawable() {
    }
}
