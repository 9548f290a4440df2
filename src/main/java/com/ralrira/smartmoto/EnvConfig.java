package com.ralrira.smartmoto;

/**
 * 工作台导航栏配置：是否由原生隐藏/接管导航栏，以及导航栏是否在底部。
 */
public final class EnvConfig {
  /** true 时 MainActivity 把 TopNavBar 与 ScreenPager 重新挂到 content 下 */
  public static final boolean NEED_HIDE_NAV_BAR = false;
  /** 导航栏在底部（false 为顶部） */
  public static final boolean NAV_BAR_BOTTOM = true;

  private EnvConfig() {
  }
}
