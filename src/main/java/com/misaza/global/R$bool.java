/*
 * Holds int IDs for boolean resources. Each constant names a resource whose true or false value is
 * read at run time, so the number itself is not the flag.
 */
package com.misaza.global;

public final class R$bool {
  public static final int abc_action_bar_embed_tabs = 2131034112;

  public static final int abc_config_actionMenuItemAllCaps = 2131034114;

  public static final int config_materialPreferenceIconSpaceReserved = 2131034120;

  public static final int enable_system_alarm_service_default = 2131034115;

  public static final int enable_system_foreground_service_default = 2131034116;

  public static final int enable_system_job_service_default = 2131034117;

  public static final int isTablet = 2131034119;

  public static final int workmanager_test_configuration = 2131034118;

  public static final int mtrl_btn_textappearance_all_caps = 2131034121;

  /**
   * Private constructor blocks instances of this constants-only class.
   */
  private R$bool() {}
}
