/*
 * Maps each drawable entry name to a fixed int constant, in a final class with only a private
 * constructor, so callers only read static fields by name and never create or extend it. The
 * values come in runs of consecutive numbers broken by scattered ones, and declaration order does
 * not follow numeric order. Each field is a compile-time constant, so code that reads one holds a
 * copy of the number rather than a link back to this class.
 */
package com.ralsatec.global.twitter;

/**
 * Every member is static and final; nothing here changes at run time, so reads from any thread see
 * the same values without synchronization.
 */
public final class R$drawable {
    /**
     * Fields from here through abc_ic_search_api_material rise by one per line, from 2131230720 to
     * 2131230752, which is 33 values for 33 lines. That run holds only as long as the lines stay
     * in place, so code should reach a field by its name and never by adding an offset to a
     * neighbour.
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
     * These two star fields break the run with 2131231180 and 2131231443, far above the values
     * around them, so the field after them does not continue from 2131230752.
     */
    public static final int abc_star_black_48dp = 2131231180;
    public static final int abc_star_half_black_48dp = 2131231443;
    /**
     * The run resumes at 2131230759 and climbs by one per line to 2131230793 at
     * abc_text_cursor_material, leaving 2131230753 through 2131230758 assigned to no field in this
     * class.
     */
    public static final int abc_ic_voice_search_api_material = 2131230759;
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
     * The three select-handle fields take 2131231210, 2131231555 and 2131231655, neither
     * consecutive nor in the left, middle, right order of their names, which shows that a set of
     * related names can hold unrelated numbers.
     */
    public static final int abc_text_select_handle_left_mtrl = 2131231210;
    public static final int abc_text_select_handle_middle_mtrl = 2131231555;
    public static final int abc_text_select_handle_right_mtrl = 2131231655;
    /**
     * After the handle fields the run picks up at 2131230800, so 2131230794 through 2131230799 are
     * skipped, and it then climbs by one to 2131230805.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;
    /**
     * The hide and show password fields hold 2131231172 and 2131231193, a gap of 21, so the two
     * cannot be told apart or swapped by simple arithmetic.
     */
    public static final int avd_hide_password = 2131231172;
    public static final int avd_show_password = 2131231193;
    /**
     * These eight fields run from 2131230997 to 2131231004 one step at a time, with each checked
     * or off state followed directly by its transition field.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230997;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230998;
    public static final int btn_checkbox_unchecked_mtrl = 2131230999;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231000;
    public static final int btn_radio_off_mtrl = 2131231001;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231002;
    public static final int btn_radio_on_mtrl = 2131231003;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231004;
    /**
     * A run of nineteen fields from 2131231028 to 2131231046, where each dark, disabled and light
     * group keeps the same order of plain, focused, normal and normal background, so within this
     * block a name's position and its value agree.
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
     * From design_fab_background onward most values jump around, with 2131231135 here followed by
     * 2131231437, so this block has no run to lean on when looking up a value.
     */
    public static final int design_fab_background = 2131231135;
    /**
     * The visibility field is 2131231437 while its _off pair is 2131231409, lower than the base
     * name, so an on/off pair cannot be assumed to be ordered by value.
     */
    public static final int design_ic_visibility = 2131231437;
    public static final int design_ic_visibility_off = 2131231409;
    public static final int design_password_eye = 2131231584;
    public static final int design_snackbar_background = 2131231155;
    /**
     * The two googleg fields take 2131231048 and 2131231049, sitting directly after the 2131231046
     * that ends the sign-in run, with 2131231047 held by no field here.
     */
    public static final int googleg_disabled_color_18 = 2131231048;
    public static final int googleg_standard_color_18 = 2131231049;
    /**
     * The long block of hg_sdk_ fields below is listed in name order, yet the values are scattered
     * between about 2131231131 and 2131231661, so reading the number of a nearby line gives no
     * hint about the one wanted.
     */
    public static final int hg_dl_del_default = 2131231146;
    public static final int hg_sdk_account_center_dm_account = 2131231507;
    public static final int hg_sdk_account_find_item_bg = 2131231539;
    public static final int hg_sdk_account_find_small_title_bg = 2131231548;
    public static final int hg_sdk_account_history_item = 2131231600;
    public static final int hg_sdk_age_confirm_date_bg = 2131231139;
    public static final int hg_sdk_auth_item_bg = 2131231619;
    public static final int hg_sdk_auth_item_cb = 2131231618;
    public static final int hg_sdk_bg_account_center_switch_account = 2131231428;
    public static final int hg_sdk_bottom_bg = 2131231382;
    public static final int hg_sdk_check_box_style = 2131231137;
    public static final int hg_sdk_dialog_date_img_close = 2131231273;
    public static final int hg_sdk_dialog_img_close = 2131231435;
    public static final int hg_sdk_help_item_style = 2131231500;
    public static final int hg_sdk_history_pop_common_bg = 2131231534;
    public static final int hg_sdk_horizontal_scroll_bar = 2131231606;
    public static final int hg_sdk_horizontal_scroll_bar_bg = 2131231307;
    public static final int hg_sdk_ic_back_new = 2131231643;
    public static final int hg_sdk_ic_back_new_write = 2131231412;
    public static final int hg_sdk_ic_close_new = 2131231331;
    public static final int hg_sdk_ic_close_new_write = 2131231362;
    public static final int hg_sdk_ic_history_new_add = 2131231475;
    public static final int hg_sdk_ic_loading_new = 2131231478;
    public static final int hg_sdk_icon_ac_auth = 2131231605;
    public static final int hg_sdk_icon_ac_bind = 2131231525;
    public static final int hg_sdk_icon_ac_dm = 2131231554;
    public static final int hg_sdk_icon_ac_kf = 2131231547;
    public static final int hg_sdk_icon_ac_logo_qq = 2131231326;
    public static final int hg_sdk_icon_ac_logout = 2131231515;
    public static final int hg_sdk_icon_ac_pwd = 2131231230;
    public static final int hg_sdk_icon_ac_rc = 2131231541;
    public static final int hg_sdk_icon_acc_next = 2131231264;
    public static final int hg_sdk_icon_account = 2131231552;
    public static final int hg_sdk_icon_account_big = 2131231160;
    public static final int hg_sdk_icon_add_account = 2131231358;
    public static final int hg_sdk_icon_allow_down = 2131231296;
    public static final int hg_sdk_icon_back = 2131231631;
    public static final int hg_sdk_icon_check = 2131231467;
    public static final int hg_sdk_icon_common_use_bg = 2131231430;
    public static final int hg_sdk_icon_copy = 2131231263;
    public static final int hg_sdk_icon_current = 2131231632;
    public static final int hg_sdk_icon_discord = 2131231415;
    public static final int hg_sdk_icon_email = 2131231131;
    public static final int hg_sdk_icon_email_login = 2131231329;
    public static final int hg_sdk_icon_empty_circle = 2131231391;
    /**
     * The eye_close field is 2131231576 and eye_open is 2131231301, so the open state holds the
     * smaller number; any code that switches between them has to name both fields directly.
     */
    public static final int hg_sdk_icon_eye_close = 2131231576;
    public static final int hg_sdk_icon_eye_open = 2131231301;
    /**
     * The four facebook size fields, plain, big, mid and suid, hold 2131231291, 2131231607,
     * 2131231315 and 2131231185, with no fixed step between sizes, and the same holds for the
     * google, line and twitter groups that follow.
     */
    public static final int hg_sdk_icon_facebook = 2131231291;
    public static final int hg_sdk_icon_facebook_big = 2131231607;
    public static final int hg_sdk_icon_facebook_mid = 2131231315;
    public static final int hg_sdk_icon_facebook_suid = 2131231185;
    public static final int hg_sdk_icon_gamecenter_mid = 2131231602;
    public static final int hg_sdk_icon_gamewith = 2131231295;
    public static final int hg_sdk_icon_google = 2131231633;
    public static final int hg_sdk_icon_google_big = 2131231154;
    public static final int hg_sdk_icon_google_mid = 2131231514;
    public static final int hg_sdk_icon_google_rectangle = 2131231235;
    public static final int hg_sdk_icon_google_suid = 2131231350;
    public static final int hg_sdk_icon_green_ok_circle = 2131231311;
    public static final int hg_sdk_icon_help = 2131231506;
    public static final int hg_sdk_icon_help_call = 2131231232;
    public static final int hg_sdk_icon_help_facebook = 2131231191;
    public static final int hg_sdk_icon_history_delete = 2131231540;
    public static final int hg_sdk_icon_ic_rm = 2131231628;
    public static final int hg_sdk_icon_line = 2131231261;
    public static final int hg_sdk_icon_line_big = 2131231342;
    public static final int hg_sdk_icon_line_mid = 2131231237;
    public static final int hg_sdk_icon_line_suid = 2131231609;
    public static final int hg_sdk_icon_login_hms = 2131231356;
    public static final int hg_sdk_icon_login_hms_big = 2131231138;
    public static final int hg_sdk_icon_login_hms_mid = 2131231522;
    public static final int hg_sdk_icon_login_oppo = 2131231323;
    public static final int hg_sdk_icon_login_oppo_big = 2131231454;
    public static final int hg_sdk_icon_login_oppo_mid = 2131231270;
    public static final int hg_sdk_icon_login_oppo_rectangle = 2131231578;
    public static final int hg_sdk_icon_login_time = 2131231470;
    public static final int hg_sdk_icon_logo_phone = 2131231523;
    public static final int hg_sdk_icon_mail = 2131231642;
    /**
     * The payment icon fields keep name order but not value order: bazaar is 2131231530 and check
     * is 2131231242, so sorting these fields by value gives an order unlike the one shown.
     */
    public static final int hg_sdk_icon_pay_bazaar = 2131231530;
    public static final int hg_sdk_icon_pay_check = 2131231242;
    public static final int hg_sdk_icon_pay_close = 2131231283;
    public static final int hg_sdk_icon_pay_google = 2131231144;
    public static final int hg_sdk_icon_pay_hms = 2131231532;
    public static final int hg_sdk_icon_pay_more = 2131231390;
    public static final int hg_sdk_icon_pay_mts = 2131231634;
    public static final int hg_sdk_icon_pay_mycard = 2131231493;
    public static final int hg_sdk_icon_pay_onestore = 2131231473;
    public static final int hg_sdk_icon_pay_oppo = 2131231496;
    public static final int hg_sdk_icon_pay_refresh = 2131231276;
    public static final int hg_sdk_icon_pay_rustore = 2131231348;
    public static final int hg_sdk_icon_pay_taptap = 2131231177;
    public static final int hg_sdk_icon_pay_uncheck = 2131231306;
    public static final int hg_sdk_icon_pay_vivo = 2131231416;
    public static final int hg_sdk_icon_play_game = 2131231392;
    public static final int hg_sdk_icon_play_game_big = 2131231182;
    public static final int hg_sdk_icon_red_del_circle = 2131231582;
    public static final int hg_sdk_icon_suid = 2131231591;
    public static final int hg_sdk_icon_switch_account = 2131231512;
    public static final int hg_sdk_icon_switch_dialog_check = 2131231188;
    public static final int hg_sdk_icon_tiktok = 2131231158;
    public static final int hg_sdk_icon_tourist = 2131231336;
    public static final int hg_sdk_icon_tourist_big = 2131231508;
    public static final int hg_sdk_icon_tourist_rectangle = 2131231546;
    public static final int hg_sdk_icon_twitter = 2131231517;
    public static final int hg_sdk_icon_twitter_big = 2131231520;
    public static final int hg_sdk_icon_twitter_mid = 2131231581;
    public static final int hg_sdk_icon_twitter_suid = 2131231452;
    public static final int hg_sdk_icon_uncheck = 2131231441;
    public static final int hg_sdk_icon_vkid = 2131231649;
    public static final int hg_sdk_icon_white_close = 2131231650;
    public static final int hg_sdk_img_logo = 2131231480;
    public static final int hg_sdk_input_disable_style = 2131231531;
    public static final int hg_sdk_input_edittext_new_bg = 2131231279;
    public static final int hg_sdk_input_pwd_edittext_new_bg = 2131231371;
    public static final int hg_sdk_input_style = 2131231629;
    public static final int hg_sdk_loading_checked = 2131231181;
    public static final int hg_sdk_loading_unchecked = 2131231545;
    public static final int hg_sdk_login_loading = 2131231621;
    public static final int hg_sdk_login_round = 2131231327;
    public static final int hg_sdk_login_wifi = 2131231449;
    public static final int hg_sdk_new_img_logo_one = 2131231432;
    public static final int hg_sdk_new_img_logo_two = 2131231588;
    public static final int hg_sdk_new_login_item_bg = 2131231360;
    public static final int hg_sdk_pay_failed_content_bg = 2131231536;
    public static final int hg_sdk_pay_failed_dot_shape = 2131231383;
    public static final int hg_sdk_pay_failed_network_bg = 2131231187;
    public static final int hg_sdk_progress_style = 2131231149;
    public static final int hg_sdk_protocols_accept_bg = 2131231440;
    public static final int hg_sdk_protocols_refuse_bg = 2131231466;
    public static final int hg_sdk_psd_edt_shape = 2131231624;
    public static final int hg_sdk_psd_setted_shape = 2131231513;
    public static final int hg_sdk_relate_text_bg = 2131231179;
    public static final int hg_sdk_round_red = 2131231240;
    public static final int hg_sdk_round_white = 2131231281;
    public static final int hg_sdk_scroll_bar_style = 2131231178;
    public static final int hg_sdk_stroke_corner_style = 2131231421;
    /**
     * ultra_img_logo at 2131231661 is the largest value in this class; every value here still fits
     * in a Java int, whose top is 2147483647.
     */
    public static final int hg_sdk_ultra_img_logo = 2131231661;
    public static final int hgsdk_webview_progress_style = 2131231464;
    /**
     * This single field uses the hu_sdk_ prefix rather than hg_sdk_; the name is kept as written,
     * and its value 2131231067 falls in a range that the hg_sdk_ fields do not use.
     */
    public static final int hu_sdk_auth_ic_close = 2131231067;
    public static final int ic_clock_black_24dp = 2131231417;
    public static final int ic_keyboard_black_24dp = 2131231422;
    public static final int ic_m3_chip_check = 2131231304;
    public static final int ic_m3_chip_checked_circle = 2131231355;
    public static final int ic_m3_chip_close = 2131231487;
    public static final int ic_mtrl_checked_circle = 2131231407;
    public static final int ic_mtrl_chip_checked_black = 2131231373;
    public static final int ic_mtrl_chip_checked_circle = 2131231630;
    public static final int ic_mtrl_chip_close_circle = 2131231587;
    public static final int m3_appbar_background = 2131231612;
    public static final int m3_popupmenu_background_overlay = 2131231510;
    public static final int m3_radiobutton_ripple = 2131231490;
    public static final int m3_selection_control_ripple = 2131231141;
    public static final int m3_tabs_background = 2131231479;
    public static final int m3_tabs_line_indicator = 2131231538;
    public static final int m3_tabs_rounded_line_indicator = 2131231385;
    public static final int m3_tabs_transparent_background = 2131231314;
    public static final int material_cursor_drawable = 2131231258;
    public static final int material_ic_calendar_black_24dp = 2131231300;
    public static final int material_ic_clear_black_24dp = 2131231568;
    public static final int material_ic_edit_black_24dp = 2131231190;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231196;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231565;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231654;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231426;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231529;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231425;
    public static final int mtrl_dialog_background = 2131231245;
    public static final int mtrl_dropdown_arrow = 2131231640;
    public static final int mtrl_ic_arrow_drop_down = 2131231518;
    public static final int mtrl_ic_arrow_drop_up = 2131231573;
    public static final int mtrl_ic_cancel = 2131231286;
    public static final int mtrl_ic_error = 2131231611;
    public static final int mtrl_navigation_bar_item_background = 2131231195;
    public static final int mtrl_popupmenu_background = 2131231567;
    public static final int mtrl_popupmenu_background_overlay = 2131231471;
    public static final int mtrl_tabs_default_indicator = 2131231533;
    public static final int navigation_empty_icon = 2131231423;
    /**
     * Twelve notification fields run by one from 2131231097 to 2131231108, the last regular run in
     * the class before the scattered test values.
     */
    public static final int notification_action_background = 2131231097;
    public static final int notification_bg = 2131231098;
    public static final int notification_bg_low = 2131231099;
    public static final int notification_bg_low_normal = 2131231100;
    public static final int notification_bg_low_pressed = 2131231101;
    public static final int notification_bg_normal = 2131231102;
    public static final int notification_bg_normal_pressed = 2131231103;
    public static final int notification_icon_background = 2131231104;
    public static final int notification_template_icon_bg = 2131231105;
    public static final int notification_template_icon_low_bg = 2131231106;
    public static final int notification_tile_bg = 2131231107;
    public static final int notify_panel_notification_icon_bg = 2131231108;
    /**
     * The two test_ fields are ordinary constants like the rest, with values 2131231246 and
     * 2131231603 that belong to no run.
     */
    public static final int test_custom_background = 2131231246;
    public static final int test_level_drawable = 2131231603;
    /**
     * The tooltip frame pair takes the consecutive values 2131231126 and 2131231127, dark before
     * light.
     */
    public static final int tooltip_frame_dark = 2131231126;
    public static final int tooltip_frame_light = 2131231127;

    /**
     * The only constructor is private and empty, so the class cannot be instantiated from outside;
     * all access goes through its static fields.
     */
    private R$drawable() {
    }
}
