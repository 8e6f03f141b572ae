/*
 * Collects shared-element transition pairs for the window's status-bar and navigation-bar
 * backgrounds and appends the caller's own pairs. Bars that are missing, or present on versions
 * before M, are left out.
 */
package com.cn.pelrino.activity;

import android.app.Activity;
import android.os.Build;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 生成共享元素转场用的 Pair 数组（包含状态栏和导航栏）
 */
public class TransitionHelper {

  /**
   * The status bar is added only when includeStatusBar is true. A single null vararg, as in
   * getTransitionPairs(a, true, null), is treated as no extra pairs.
   */
  public static Pair<View, String>[] getTransitionPairs(Activity activity, boolean includeStatusBar, Pair... others) {
    View decor = activity.getWindow().getDecorView();
    View statusBar = null;
    if (includeStatusBar) {
      statusBar = decor.findViewById(android.R.id.statusBarBackground);
    }
    View navBar = decor.findViewById(android.R.id.navigationBarBackground);

    // Create pair list of not-null transition views.
    List<Pair> pairs = new ArrayList<>(3);
    addTransitionPair(statusBar, pairs);
    addTransitionPair(navBar, pairs);

    // Add other transition pairs.
    if (others != null && !(others.length == 1 && others[0] == null)) {
      pairs.addAll(Arrays.asList(others));
    }

    return pairs.toArray(new Pair[pairs.size()]);
  }

  /**
   * Adds a pair only for an existing view on M or later, keyed by its transition name.
   */
  private static void addTransitionPair(View view, List<Pair> pairs) {
    if (view != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        pairs.add(new Pair<>(view, view.getTransitionName()));
      }
    }
  }

}
