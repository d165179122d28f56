/*
 * Holds animation resource identifiers as public static final int constants, and Android code
 * passes each one to the platform's resource lookup to load the matching animation at runtime.
 * Every field is a compile-time constant, so javac copies its value into any class that reads it,
 * and a changed value here only reaches callers recompiled against it. The class has no state and
 * no methods; its only constructor is private.
 */
package com.ralsatec.global.aptoide;

public final class R$anim {
    /**
     * The first twelve values rise by one from 2130771968 to 2130771979 in declaration order, and
     * the btn_ group then resumes at 2130772005, 26 higher, so fields listed next to each other
     * need not hold adjacent numbers.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130772005;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130772006;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130772007;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130772008;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130772009;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130772010;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772011;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772012;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772013;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772014;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772015;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772016;
    /**
     * From here values follow no order: design_bottom_sheet_slide_in is 2130772039 while its
     * slide_out partner is the lower 2130772025, so neither sorting nor a fixed offset between
     * paired names gives a usable identifier.
     */
    public static final int design_bottom_sheet_slide_in = 2130772039;
    public static final int design_bottom_sheet_slide_out = 2130772025;
    public static final int design_snackbar_in = 2130772033;
    public static final int design_snackbar_out = 2130772034;
    public static final int fragment_fast_out_extra_slow_in = 2130772017;
    public static final int hg_sdk_scale_fade_in = 2130772027;
    public static final int hg_sdk_scale_fade_out = 2130772030;
    public static final int hg_sdk_slide_in_right = 2130772037;
    public static final int hg_sdk_slide_in_up = 2130772020;
    public static final int hg_sdk_slide_out_down = 2130772042;
    public static final int hg_sdk_slide_out_left = 2130772040;
    public static final int mtrl_bottom_sheet_slide_in = 2130772038;
    public static final int mtrl_bottom_sheet_slide_out = 2130772026;
    public static final int mtrl_card_lowers_interpolator = 2130772031;

    private R$anim() {
    }
}
