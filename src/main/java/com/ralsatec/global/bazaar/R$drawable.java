package com.ralsatec.global.bazaar;

/**
 * Every field is a constant variable with a literal initializer, so javac copies its value into
 * each class that reads it; changing a value here without rebuilding those readers leaves them
 * holding the old number.
 */
public final class R$drawable {
    /**
     * Entry indexes start at 0x0000 here and rise by exactly one per field through
     * abc_ic_search_api_material at 0x0020, thirty-three constants with no gap.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080000;
    public static final int abc_action_bar_item_background_material = 0x7f080001;
    public static final int abc_btn_borderless_material = 0x7f080002;
    public static final int abc_btn_check_material = 0x7f080003;
    public static final int abc_btn_check_material_anim = 0x7f080004;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080005;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080006;
    public static final int abc_btn_colored_material = 0x7f080007;
    public static final int abc_btn_default_mtrl_shape = 0x7f080008;
    public static final int abc_btn_radio_material = 0x7f080009;
    public static final int abc_btn_radio_material_anim = 0x7f08000a;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000b;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08000c;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08000d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08000e;
    public static final int abc_cab_background_internal_bg = 0x7f08000f;
    public static final int abc_cab_background_top_material = 0x7f080010;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080011;
    public static final int abc_control_background_material = 0x7f080012;
    public static final int abc_dialog_material_background = 0x7f080013;
    public static final int abc_edit_text_material = 0x7f080014;
    public static final int abc_ic_ab_back_material = 0x7f080015;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080016;
    public static final int abc_ic_clear_material = 0x7f080017;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080018;
    public static final int abc_ic_go_search_api_material = 0x7f080019;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001a;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001b;
    public static final int abc_ic_menu_overflow_material = 0x7f08001c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08001d;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08001e;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_search_api_material = 0x7f080020;
    /**
     * The run resumes at entry 0x0027, so no field in this class holds 0x0021 to 0x0026; from here
     * values again rise by one until abc_spinner_textfield_background_material at 0x0044.
     */
    public static final int abc_ic_voice_search_api_material = 0x7f080027;
    public static final int abc_item_background_holo_dark = 0x7f080028;
    public static final int abc_item_background_holo_light = 0x7f080029;
    public static final int abc_list_divider_material = 0x7f08002a;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002b;
    public static final int abc_list_focused_holo = 0x7f08002c;
    public static final int abc_list_longpressed_holo = 0x7f08002d;
    public static final int abc_list_pressed_holo_dark = 0x7f08002e;
    public static final int abc_list_pressed_holo_light = 0x7f08002f;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080030;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080031;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080032;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080033;
    public static final int abc_list_selector_holo_dark = 0x7f080034;
    public static final int abc_list_selector_holo_light = 0x7f080035;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080036;
    public static final int abc_popup_background_mtrl_mult = 0x7f080037;
    public static final int abc_ratingbar_indicator_material = 0x7f080038;
    public static final int abc_ratingbar_material = 0x7f080039;
    public static final int abc_ratingbar_small_material = 0x7f08003a;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003b;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003d;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003e;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08003f;
    public static final int abc_seekbar_thumb_material = 0x7f080040;
    public static final int abc_seekbar_tick_mark_material = 0x7f080041;
    public static final int abc_seekbar_track_material = 0x7f080042;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080043;
    public static final int abc_spinner_textfield_background_material = 0x7f080044;
    /**
     * These two break the run: entry 0x01cc is 460 and 0x02d3 is 723, far above their neighbours,
     * because fields follow name order while entry indexes do not; no code may derive a value from
     * a field's place in the list.
     */
    public static final int abc_star_black_48dp = 0x7f0801cc;
    public static final int abc_star_half_black_48dp = 0x7f0802d3;
    /**
     * After the two outliers the sequence picks up at 0x0045, exactly where
     * abc_spinner_textfield_background_material stopped, and continues to 0x0049.
     */
    public static final int abc_switch_thumb_material = 0x7f080045;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080046;
    public static final int abc_tab_indicator_material = 0x7f080047;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080048;
    public static final int abc_text_cursor_material = 0x7f080049;
    /**
     * Three more values outside the low block: 0x01ea, 0x0343 and 0x03a7, which are 490, 835 and
     * 935 in decimal.
     */
    public static final int abc_text_select_handle_left_mtrl = 0x7f0801ea;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f080343;
    public static final int abc_text_select_handle_right_mtrl = 0x7f0803a7;
    /**
     * The consecutive block continues from 0x0050 to 0x0055, skipping 0x004a to 0x004f after
     * abc_text_cursor_material.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;
    public static final int abc_textfield_search_material = 0x7f080054;
    public static final int abc_vector_test = 0x7f080055;
    /**
     * Both lie in the 0x01xx range, 452 and 473 in decimal, above the btn_ group that follows at
     * 0x0115 even though they sort before it by name.
     */
    public static final int avd_hide_password = 0x7f0801c4;
    public static final int avd_show_password = 0x7f0801d9;
    /**
     * Eight consecutive entries, 0x0115 through 0x011c (277 to 284), so the btn_ checkbox and
     * radio drawables sit together in index order as well as by name.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f080115;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080116;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080117;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080118;
    public static final int btn_radio_off_mtrl = 0x7f080119;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08011a;
    public static final int btn_radio_on_mtrl = 0x7f08011b;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08011c;
    /**
     * The common_ group is another unbroken run, 0x0134 through 0x0146, nineteen fields rising by
     * one in the same order as their names.
     */
    public static final int common_full_open_on_phone = 0x7f080134;
    public static final int common_google_signin_btn_icon_dark = 0x7f080135;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f080136;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f080137;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080138;
    public static final int common_google_signin_btn_icon_disabled = 0x7f080139;
    public static final int common_google_signin_btn_icon_light = 0x7f08013a;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f08013b;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f08013c;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08013d;
    public static final int common_google_signin_btn_text_dark = 0x7f08013e;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f08013f;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f080140;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080141;
    public static final int common_google_signin_btn_text_disabled = 0x7f080142;
    public static final int common_google_signin_btn_text_light = 0x7f080143;
    public static final int common_google_signin_btn_text_light_focused = 0x7f080144;
    public static final int common_google_signin_btn_text_light_normal = 0x7f080145;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f080146;
    /**
     * The design_ fields form no block: 0x019f, 0x02cd, 0x02b1, 0x0360 and 0x01b3 mix high and low
     * values, and design_ic_visibility_off at 0x02b1 is lower than design_ic_visibility at 0x02cd
     * listed just above it.
     */
    public static final int design_fab_background = 0x7f08019f;
    public static final int design_ic_visibility = 0x7f0802cd;
    public static final int design_ic_visibility_off = 0x7f0802b1;
    public static final int design_password_eye = 0x7f080360;
    public static final int design_snackbar_background = 0x7f0801b3;
    /**
     * These two sit just past the common_ run, at 0x0148 and 0x0149, with only 0x0147 between that
     * run's end and them.
     */
    public static final int googleg_disabled_color_18 = 0x7f080148;
    public static final int googleg_standard_color_18 = 0x7f080149;
    /**
     * From here the hg_ and hg_sdk_ fields spread between 0x019b and 0x03ad with no ordering by
     * value; hg_dl_del_default, for example, is 0x7f0801aa, entry 426.
     */
    public static final int hg_dl_del_default = 0x7f0801aa;
    public static final int hg_sdk_account_center_dm_account = 0x7f080313;
    public static final int hg_sdk_account_find_item_bg = 0x7f080333;
    public static final int hg_sdk_account_find_small_title_bg = 0x7f08033c;
    public static final int hg_sdk_account_history_item = 0x7f080370;
    public static final int hg_sdk_age_confirm_date_bg = 0x7f0801a3;
    /**
     * Name order puts hg_sdk_auth_item_bg at 0x0383 before hg_sdk_auth_item_cb at 0x0382, so even
     * adjacent related entries can run backwards in value.
     */
    public static final int hg_sdk_auth_item_bg = 0x7f080383;
    public static final int hg_sdk_auth_item_cb = 0x7f080382;
    public static final int hg_sdk_bg_account_center_switch_account = 0x7f0802c4;
    public static final int hg_sdk_bottom_bg = 0x7f080296;
    public static final int hg_sdk_check_box_style = 0x7f0801a1;
    public static final int hg_sdk_dialog_date_img_close = 0x7f080229;
    public static final int hg_sdk_dialog_img_close = 0x7f0802cb;
    public static final int hg_sdk_help_item_style = 0x7f08030c;
    public static final int hg_sdk_history_pop_common_bg = 0x7f08032e;
    public static final int hg_sdk_horizontal_scroll_bar = 0x7f080376;
    public static final int hg_sdk_horizontal_scroll_bar_bg = 0x7f08024b;
    /**
     * A base name and its _write variant get unrelated entries: 0x039b against 0x02b4 here, and
     * 0x0263 against 0x0282 for the close icons below, so a variant's id cannot be reached from
     * the base id by any fixed offset.
     */
    public static final int hg_sdk_ic_back_new = 0x7f08039b;
    public static final int hg_sdk_ic_back_new_write = 0x7f0802b4;
    public static final int hg_sdk_ic_close_new = 0x7f080263;
    public static final int hg_sdk_ic_close_new_write = 0x7f080282;
    public static final int hg_sdk_ic_history_new_add = 0x7f0802f3;
    public static final int hg_sdk_ic_loading_new = 0x7f0802f6;
    public static final int hg_sdk_icon_ac_auth = 0x7f080375;
    public static final int hg_sdk_icon_ac_bind = 0x7f080325;
    public static final int hg_sdk_icon_ac_dm = 0x7f080342;
    public static final int hg_sdk_icon_ac_kf = 0x7f08033b;
    public static final int hg_sdk_icon_ac_logo_qq = 0x7f08025e;
    public static final int hg_sdk_icon_ac_logout = 0x7f08031b;
    public static final int hg_sdk_icon_ac_pwd = 0x7f0801fe;
    public static final int hg_sdk_icon_ac_rc = 0x7f080335;
    public static final int hg_sdk_icon_acc_next = 0x7f080220;
    public static final int hg_sdk_icon_account = 0x7f080340;
    public static final int hg_sdk_icon_account_big = 0x7f0801b8;
    public static final int hg_sdk_icon_add_account = 0x7f08027e;
    public static final int hg_sdk_icon_allow_down = 0x7f080240;
    public static final int hg_sdk_icon_back = 0x7f08038f;
    public static final int hg_sdk_icon_check = 0x7f0802eb;
    public static final int hg_sdk_icon_common_use_bg = 0x7f0802c6;
    public static final int hg_sdk_icon_copy = 0x7f08021f;
    public static final int hg_sdk_icon_current = 0x7f080390;
    public static final int hg_sdk_icon_discord = 0x7f0802b7;
    public static final int hg_sdk_icon_email = 0x7f08019b;
    public static final int hg_sdk_icon_email_login = 0x7f080261;
    public static final int hg_sdk_icon_empty_circle = 0x7f08029f;
    public static final int hg_sdk_icon_eye_close = 0x7f080358;
    public static final int hg_sdk_icon_eye_open = 0x7f080245;
    public static final int hg_sdk_icon_facebook = 0x7f08023b;
    /**
     * Size variants of one icon, such as the plain, _big, _mid and _suid entries in this group,
     * likewise hold scattered indexes (0x023b, 0x0377, 0x0253, 0x01d1); each is a separate
     * resource looked up on its own.
     */
    public static final int hg_sdk_icon_facebook_big = 0x7f080377;
    public static final int hg_sdk_icon_facebook_mid = 0x7f080253;
    public static final int hg_sdk_icon_facebook_suid = 0x7f0801d1;
    public static final int hg_sdk_icon_gamecenter_mid = 0x7f080372;
    public static final int hg_sdk_icon_gamewith = 0x7f08023f;
    public static final int hg_sdk_icon_google = 0x7f080391;
    public static final int hg_sdk_icon_google_big = 0x7f0801b2;
    public static final int hg_sdk_icon_google_mid = 0x7f08031a;
    public static final int hg_sdk_icon_google_rectangle = 0x7f080203;
    public static final int hg_sdk_icon_google_suid = 0x7f080276;
    public static final int hg_sdk_icon_green_ok_circle = 0x7f08024f;
    public static final int hg_sdk_icon_help = 0x7f080312;
    public static final int hg_sdk_icon_help_call = 0x7f080200;
    public static final int hg_sdk_icon_help_facebook = 0x7f0801d7;
    public static final int hg_sdk_icon_history_delete = 0x7f080334;
    public static final int hg_sdk_icon_ic_rm = 0x7f08038c;
    public static final int hg_sdk_icon_line = 0x7f08021d;
    public static final int hg_sdk_icon_line_big = 0x7f08026e;
    public static final int hg_sdk_icon_line_mid = 0x7f080205;
    public static final int hg_sdk_icon_line_suid = 0x7f080379;
    public static final int hg_sdk_icon_login_hms = 0x7f08027c;
    public static final int hg_sdk_icon_login_hms_big = 0x7f0801a2;
    public static final int hg_sdk_icon_login_hms_mid = 0x7f080322;
    public static final int hg_sdk_icon_login_oppo = 0x7f08025b;
    public static final int hg_sdk_icon_login_oppo_big = 0x7f0802de;
    public static final int hg_sdk_icon_login_oppo_mid = 0x7f080226;
    public static final int hg_sdk_icon_login_oppo_rectangle = 0x7f08035a;
    public static final int hg_sdk_icon_login_time = 0x7f0802ee;
    public static final int hg_sdk_icon_logo_phone = 0x7f080323;
    public static final int hg_sdk_icon_mail = 0x7f08039a;
    /**
     * The hg_sdk_icon_pay_ entries range from 0x01a8 to 0x0392 in no value order; like every field
     * here each is nonzero because of its 0x7f high byte, which keeps it apart from 0, the value
     * platform resource calls treat as no resource.
     */
    public static final int hg_sdk_icon_pay_bazaar = 0x7f08032a;
    public static final int hg_sdk_icon_pay_check = 0x7f08020a;
    public static final int hg_sdk_icon_pay_close = 0x7f080233;
    public static final int hg_sdk_icon_pay_google = 0x7f0801a8;
    public static final int hg_sdk_icon_pay_hms = 0x7f08032c;
    public static final int hg_sdk_icon_pay_more = 0x7f08029e;
    public static final int hg_sdk_icon_pay_mts = 0x7f080392;
    public static final int hg_sdk_icon_pay_mycard = 0x7f080305;
    public static final int hg_sdk_icon_pay_onestore = 0x7f0802f1;
    public static final int hg_sdk_icon_pay_oppo = 0x7f080308;
    public static final int hg_sdk_icon_pay_refresh = 0x7f08022c;
    public static final int hg_sdk_icon_pay_rustore = 0x7f080274;
    public static final int hg_sdk_icon_pay_taptap = 0x7f0801c9;
    public static final int hg_sdk_icon_pay_uncheck = 0x7f08024a;
    public static final int hg_sdk_icon_pay_vivo = 0x7f0802b8;
    public static final int hg_sdk_icon_play_game = 0x7f0802a0;
    public static final int hg_sdk_icon_play_game_big = 0x7f0801ce;
    public static final int hg_sdk_icon_red_del_circle = 0x7f08035e;
    public static final int hg_sdk_icon_suid = 0x7f080367;
    public static final int hg_sdk_icon_switch_account = 0x7f080318;
    public static final int hg_sdk_icon_switch_dialog_check = 0x7f0801d4;
    public static final int hg_sdk_icon_tiktok = 0x7f0801b6;
    public static final int hg_sdk_icon_tourist = 0x7f080268;
    public static final int hg_sdk_icon_tourist_big = 0x7f080314;
    public static final int hg_sdk_icon_tourist_rectangle = 0x7f08033a;
    public static final int hg_sdk_icon_twitter = 0x7f08031d;
    public static final int hg_sdk_icon_twitter_big = 0x7f080320;
    public static final int hg_sdk_icon_twitter_mid = 0x7f08035d;
    public static final int hg_sdk_icon_twitter_suid = 0x7f0802dc;
    public static final int hg_sdk_icon_uncheck = 0x7f0802d1;
    public static final int hg_sdk_icon_vkid = 0x7f0803a1;
    public static final int hg_sdk_icon_white_close = 0x7f0803a2;
    /**
     * hg_sdk_img_logo at 0x02f8 and the related logo fields below at 0x02c8, 0x0364 and 0x03ad are
     * separate entries; the last, entry 941, is the highest index in this class.
     */
    public static final int hg_sdk_img_logo = 0x7f0802f8;
    public static final int hg_sdk_input_disable_style = 0x7f08032b;
    public static final int hg_sdk_input_edittext_new_bg = 0x7f08022f;
    public static final int hg_sdk_input_pwd_edittext_new_bg = 0x7f08028b;
    public static final int hg_sdk_input_style = 0x7f08038d;
    public static final int hg_sdk_loading_checked = 0x7f0801cd;
    public static final int hg_sdk_loading_unchecked = 0x7f080339;
    public static final int hg_sdk_login_loading = 0x7f080385;
    public static final int hg_sdk_login_round = 0x7f08025f;
    public static final int hg_sdk_login_wifi = 0x7f0802d9;
    public static final int hg_sdk_new_img_logo_one = 0x7f0802c8;
    public static final int hg_sdk_new_img_logo_two = 0x7f080364;
    public static final int hg_sdk_new_login_item_bg = 0x7f080280;
    public static final int hg_sdk_pay_failed_content_bg = 0x7f080330;
    public static final int hg_sdk_pay_failed_dot_shape = 0x7f080297;
    public static final int hg_sdk_pay_failed_network_bg = 0x7f0801d3;
    public static final int hg_sdk_progress_style = 0x7f0801ad;
    public static final int hg_sdk_protocols_accept_bg = 0x7f0802d0;
    public static final int hg_sdk_protocols_refuse_bg = 0x7f0802ea;
    public static final int hg_sdk_psd_edt_shape = 0x7f080388;
    public static final int hg_sdk_psd_setted_shape = 0x7f080319;
    public static final int hg_sdk_relate_text_bg = 0x7f0801cb;
    public static final int hg_sdk_round_red = 0x7f080208;
    public static final int hg_sdk_round_white = 0x7f080231;
    public static final int hg_sdk_scroll_bar_style = 0x7f0801ca;
    public static final int hg_sdk_stroke_corner_style = 0x7f0802bd;
    public static final int hg_sdk_ultra_img_logo = 0x7f0803ad;
    /**
     * This field differs from those above in the character after hg, which places it after all of
     * them by name; its value, 0x02e8, still falls inside their range, and references must use the
     * name exactly as declared.
     */
    public static final int hgsdk_webview_progress_style = 0x7f0802e8;
    /**
     * Entry 0x015b, which is 347, is lower than every hg_ value above it, another case where name
     * order and value order disagree.
     */
    public static final int hu_sdk_auth_ic_close = 0x7f08015b;
    public static final int ic_clock_black_24dp = 0x7f0802b9;
    public static final int ic_keyboard_black_24dp = 0x7f0802be;
    public static final int ic_m3_chip_check = 0x7f080248;
    public static final int ic_m3_chip_checked_circle = 0x7f08027b;
    public static final int ic_m3_chip_close = 0x7f0802ff;
    public static final int ic_mtrl_checked_circle = 0x7f0802af;
    public static final int ic_mtrl_chip_checked_black = 0x7f08028d;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08038e;
    public static final int ic_mtrl_chip_close_circle = 0x7f080363;
    /**
     * The m3_ entries scatter from 0x01a5 to 0x037c; m3_selection_control_ripple, at 0x01a5 or
     * 421, is the lowest of them despite sorting near the end of the group.
     */
    public static final int m3_appbar_background = 0x7f08037c;
    public static final int m3_popupmenu_background_overlay = 0x7f080316;
    public static final int m3_radiobutton_ripple = 0x7f080302;
    public static final int m3_selection_control_ripple = 0x7f0801a5;
    public static final int m3_tabs_background = 0x7f0802f7;
    public static final int m3_tabs_line_indicator = 0x7f080332;
    public static final int m3_tabs_rounded_line_indicator = 0x7f080299;
    public static final int m3_tabs_transparent_background = 0x7f080252;
    /**
     * Paired arrow icons are not adjacent in value either: material_ic_menu_arrow_down_black_24dp
     * is 0x0329 while its _up partner is 0x02c1.
     */
    public static final int material_cursor_drawable = 0x7f08021a;
    public static final int material_ic_calendar_black_24dp = 0x7f080244;
    public static final int material_ic_clear_black_24dp = 0x7f080350;
    public static final int material_ic_edit_black_24dp = 0x7f0801d6;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0801dc;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08034d;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0803a6;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0802c2;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080329;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0802c1;
    public static final int mtrl_dialog_background = 0x7f08020d;
    /**
     * mtrl_ic_arrow_drop_down at 0x031e and mtrl_ic_arrow_drop_up at 0x0355 are 0x37, or 55,
     * entries apart although their names differ only in the last word.
     */
    public static final int mtrl_dropdown_arrow = 0x7f080398;
    public static final int mtrl_ic_arrow_drop_down = 0x7f08031e;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080355;
    public static final int mtrl_ic_cancel = 0x7f080236;
    public static final int mtrl_ic_error = 0x7f08037b;
    public static final int mtrl_navigation_bar_item_background = 0x7f0801db;
    public static final int mtrl_popupmenu_background = 0x7f08034f;
    public static final int mtrl_popupmenu_background_overlay = 0x7f0802ef;
    public static final int mtrl_tabs_default_indicator = 0x7f08032d;
    public static final int navigation_empty_icon = 0x7f0802bf;
    /**
     * The notification_ and notify_ fields form the last long unbroken run, 0x0179 through 0x0184,
     * twelve constants rising by one in name order.
     */
    public static final int notification_action_background = 0x7f080179;
    public static final int notification_bg = 0x7f08017a;
    public static final int notification_bg_low = 0x7f08017b;
    public static final int notification_bg_low_normal = 0x7f08017c;
    public static final int notification_bg_low_pressed = 0x7f08017d;
    public static final int notification_bg_normal = 0x7f08017e;
    public static final int notification_bg_normal_pressed = 0x7f08017f;
    public static final int notification_icon_background = 0x7f080180;
    public static final int notification_template_icon_bg = 0x7f080181;
    public static final int notification_template_icon_low_bg = 0x7f080182;
    public static final int notification_tile_bg = 0x7f080183;
    public static final int notify_panel_notification_icon_bg = 0x7f080184;
    /**
     * These two test_ entries are ordinary fields with the same 0x7f08 upper half as the rest, so
     * any call taking a drawable id accepts them like any other.
     */
    public static final int test_custom_background = 0x7f08020e;
    public static final int test_level_drawable = 0x7f080373;
    /**
     * The tooltip_ pair closes the list at 0x0196 and 0x0197, consecutive in value as well as by
     * name.
     */
    public static final int tooltip_frame_dark = 0x7f080196;
    public static final int tooltip_frame_light = 0x7f080197;

    /**
     * Private and empty, so the final class is never instantiated; every field is static and is
     * read through the class name alone.
     */
    private R$drawable() {
    }
}
