/*
 * Gives each animation resource a named integer id that platform calls loading an animation can
 * take in place of a literal. Every value follows the 0xPPTTEEEE layout: package byte 0x7f, type
 * byte 0x01 shared by all fields here, and a 16-bit entry index; for example 0x7f010025 is entry
 * 37.
 */
package com.ralsatec.global.bazaar;

public final class R$anim {
    /**
     * Entries 0x0000 to 0x000b run unbroken through abc_tooltip_exit, twelve fields in a row; the
     * next field jumps to 0x0025, so no field here holds 0x000c to 0x0024.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010025;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010026;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010027;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010028;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010029;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01002a;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01002b;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01002c;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01002d;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01002e;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01002f;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010030;
    /**
     * Fields follow name order, not value order: design_bottom_sheet_slide_in is entry 0x004b, yet
     * its slide_out partner just below is the lower 0x003b, so no value can be inferred from a
     * field's position.
     */
    public static final int design_bottom_sheet_slide_in = 0x7f01004b;
    public static final int design_bottom_sheet_slide_out = 0x7f01003b;
    public static final int design_snackbar_in = 0x7f010044;
    public static final int design_snackbar_out = 0x7f010045;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010031;
    public static final int hg_sdk_scale_fade_in = 0x7f01003f;
    public static final int hg_sdk_scale_fade_out = 0x7f010041;
    public static final int hg_sdk_slide_in_right = 0x7f010047;
    public static final int hg_sdk_slide_in_up = 0x7f010034;
    public static final int hg_sdk_slide_out_down = 0x7f010050;
    public static final int hg_sdk_slide_out_left = 0x7f01004d;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010048;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f01003d;
    public static final int mtrl_card_lowers_interpolator = 0x7f010042;

    /**
     * Private and empty, so the final class is never instantiated; its literal-initialized fields
     * are constant variables that javac inlines into every reader, which must be rebuilt if a
     * value here changes.
     */
    private R$anim() {
    }
}
