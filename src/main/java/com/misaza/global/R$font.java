/*
 * Holds int IDs for font resources, named by family with weight and style suffixes. Like the other
 * ID classes, these are compile-time constants that are copied into callers.
 */
package com.misaza.global;

public final class R$font {
  /**
   * Values are not in weight order: the base entry 2131951629 sits above its bold 2131951627 and
   * light 2131951617 variants. Pick a weight by name, never by arithmetic on IDs.
   */
  public static final int paylib_design_sbsans = 2131951629;

  public static final int paylib_design_sbsans_bold = 2131951627;

  public static final int paylib_design_sbsans_light = 2131951617;

  public static final int paylib_design_sbsans_medium = 2131951622;

  public static final int paylib_design_sbsans_regular = 2131951623;

  public static final int paylib_design_sbsans_semibold = 2131951621;

  public static final int pp_neue_montreal = 2131951632;

  public static final int pp_neue_montreal_bold = 2131951630;

  public static final int pp_neue_montreal_bolditalic = 2131951618;

  public static final int pp_neue_montreal_italic = 2131951625;

  public static final int pp_neue_montreal_medium = 2131951628;

  public static final int pp_neue_montreal_regular = 2131951616;

  public static final int roboto = 2131951631;

  public static final int roboto_bold = 2131951624;

  public static final int roboto_medium = 2131951633;

  public static final int roboto_regular = 2131951626;

  public static final int tt_fors_demibold = 2131951620;

  public static final int tt_fors_medium = 2131951619;

  private R$font() {}
}
