/*
 * Turns a rule level code into a display color. The four colors are read from resources on the
 * first call and cached in static fields for all later calls.
 */
package com.nornelin.module.activity.problem.utils;

import android.content.Context;

import com.nornelin.module.R;

public class RuleLevelIconUtils {
  /**
   * These stay null until the first getLevelColor call, then keep the values resolved through that
   * first call's context.
   */
  private static Integer COLOR_LEVEL_RED;
  private static Integer COLOR_LEVEL_ORANGE;
  private static Integer COLOR_LEVEL_YELLOW;
  private static Integer COLOR_LEVEL_BLUE;

  public static int getLevelColor(String ruleLevel, Context context) {
    if (COLOR_LEVEL_RED == null) {
      COLOR_LEVEL_RED = context.getResources().getColor(R.color.colorIcRed);
    }
    if (COLOR_LEVEL_ORANGE == null) {
      COLOR_LEVEL_ORANGE = context.getResources().getColor(R.color.colorAccentOrange);
    }
    if (COLOR_LEVEL_YELLOW == null) {
      COLOR_LEVEL_YELLOW = context.getResources().getColor(R.color.colorAccentYellow);
    }
    if (COLOR_LEVEL_BLUE == null) {
      COLOR_LEVEL_BLUE = context.getResources().getColor(R.color.colorAccentIndigo);
    }

    // "1" gives red, "2" orange and "3" yellow. Any other value gives blue, including null, since
    // the literal is on the left of equals.
    if ("1".equals(ruleLevel)) {
      return COLOR_LEVEL_RED;
    } else if ("2".equals(ruleLevel)) {
      return COLOR_LEVEL_ORANGE;
    } else if ("3".equals(ruleLevel)) {
      return COLOR_LEVEL_YELLOW;
    } else {
      return COLOR_LEVEL_BLUE;
    }
  }
}
