/*
 * Maps animation resource names to int IDs so code can pass them to Android calls that take a
 * resource ID, such as loading an animation. Every member is a public static final int, so each
 * value is a compile-time constant that javac copies into any class reading it. Editing a number
 * here changes nothing in callers compiled earlier, and each number must match the ID that the
 * resource table gives the same name. The class holds no state and no methods besides a private
 * constructor.
 */
package com.misaza.global;

public final class R$anim {
  /**
   * The first twelve entries rise in steps of one from 2130771968 to 2130771979, but the next
   * block starts at 2130772005. The IDs are therefore not one unbroken range, and no code should
   * compute an ID by adding an offset to another.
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
   * From here the numbers no longer follow the names. For example, design_bottom_sheet_slide_in is
   * 2130772043 while its slide_out partner is 2130772027. Paired entries must each be looked up by
   * name rather than derived from one another.
   */
  public static final int design_bottom_sheet_slide_in = 2130772043;

  public static final int design_bottom_sheet_slide_out = 2130772027;

  public static final int design_snackbar_in = 2130772036;

  public static final int design_snackbar_out = 2130772037;

  public static final int fragment_fast_out_extra_slow_in = 2130772017;

  public static final int hg_sdk_scale_fade_in = 2130772031;

  public static final int hg_sdk_scale_fade_out = 2130772033;

  public static final int hg_sdk_slide_in_right = 2130772039;

  public static final int hg_sdk_slide_in_up = 2130772020;

  public static final int hg_sdk_slide_out_down = 2130772048;

  public static final int hg_sdk_slide_out_left = 2130772045;

  public static final int mtrl_bottom_sheet_slide_in = 2130772040;

  public static final int mtrl_bottom_sheet_slide_out = 2130772029;

  public static final int mtrl_card_lowers_interpolator = 2130772034;

  public static final int paylib_native_fade_in = 2130772021;

  public static final int paylib_native_fade_in_move_left = 2130772041;

  public static final int paylib_native_fade_in_move_up = 2130772049;

  public static final int paylib_native_fade_out = 2130772035;

  public static final int paylib_native_fade_out_move_right = 2130772042;

  public static final int paylib_native_progress_bar = 2130772046;

  public static final int stripe_3ds2_challenge_transition_slide_in = 2130772026;

  public static final int stripe_3ds2_challenge_transition_slide_out = 2130772024;

  public static final int stripe_card_widget_progress_fade_in = 2130772038;

  public static final int stripe_card_widget_progress_fade_out = 2130772025;

  public static final int tds_common_anim_loading = 2130772022;

  public static final int tds_common_slide_sheet_land_slide_in = 2130772023;

  public static final int tds_common_slide_sheet_land_slide_out = 2130772030;

  public static final int tds_common_slide_sheet_port_slide_in = 2130772044;

  public static final int tds_common_slide_sheet_port_slide_out = 2130772028;

  public static final int tds_common_tap_toast_enter = 2130772047;

  public static final int tds_common_tap_toast_exit = 2130772032;

  /**
   * Private and empty so the class cannot be instantiated; with the class also final, the
   * constants are reached only as R$anim.name.
   */
  private R$anim() {}
}
