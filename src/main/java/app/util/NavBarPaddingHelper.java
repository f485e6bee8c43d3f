package app.util;

import app.util2.ScreenUtils;
import app.common.NavigationBarHelper;

import android.app.Activity;
import android.view.View;

import app.ui.insets.NavigationBarPaddingSetter;

/**
 * 导航栏内边距助手类
 * 
 * 处理 Android 导航栏的内边距设置，支持：
 * - 自动检测是否需要设置内边距
 * - 根据焦点状态调整内边距
 * - 根据开关参数启用/禁用内边距
 * 
 * 方法命名约定：
 * - applyNavPaddingToView：直接应用到指定的 View
 * - applyNavPaddingAuto：自动检测是否启用（基于系统状态）
 * - applyNavPaddingToViewIfFocused：当 Activity 有焦点时应用
 * - applyNavPaddingIfFocused：当 Activity 有焦点时应用（内部方法）
 * - applyNavPaddingToViewIfEnabled：当功能启用时应用（基于传入的开关参数）
 * - applyNavPaddingIfEnabled：当功能启用时应用（内部方法）
 * 
 * 【使用示例】
 * <pre>
 * // 自动检测并应用内边距
 * NavBarPaddingHelper.applyNavPaddingAuto(activity, navBarView, false);
 * 
 * // 仅当功能启用时应用
 * NavBarPaddingHelper.applyNavPaddingToViewIfEnabled(activity, view, false, isFeatureEnabled);
 * 
 * // 仅当 Activity 有焦点时应用
 * NavBarPaddingHelper.applyNavPaddingToViewIfFocused(activity, view, false, enabled);
 * </pre>
 */
public class NavBarPaddingHelper {

    /**
     * 自动应用导航栏内边距
     * 基于系统状态自动决定是否启用
     * 
     * @param activity 当前 Activity
     * @param view 需要应用内边距的 View
     * @param isPrimary 是否为主要区域
     */
    public static void applyNavPaddingToView(Activity activity, View view, boolean isPrimary) {
        // Views that do not implement NavigationBarPaddingSetter are silently ignored, and the
        // same holds for the other View overloads.
        if (view instanceof NavigationBarPaddingSetter) {
            applyNavPaddingAuto(activity, (NavigationBarPaddingSetter) view, isPrimary);
        }
    }

    /**
     * 自动应用导航栏内边距（基于 ScreenUtils.isNavigationBarHidden）
     * 
     * @param activity 当前 Activity
     * @param view 实现 NavigationBarPaddingSetter 接口的 View
     * @param isPrimary 是否为主要区域
     */
    public static void applyNavPaddingAuto(Activity activity, NavigationBarPaddingSetter view, boolean isPrimary) {
        // Whether the navigation bar is hidden becomes the responsive flag. A hidden bar means no
        // padding on any edge.
        applyNavPadding(activity, view, isPrimary, ScreenUtils.isNavigationBarHidden(activity));
    }

    /**
     * 仅当 Activity 有焦点时应用导航栏内边距
     * 
     * @param activity 当前 Activity
     * @param view 需要应用内边距的 View
     * @param isPrimary 是否为主要区域
     * @param enabled 自适应模式开关
     */
    public static void applyNavPaddingToViewIfFocused(Activity activity, View view, boolean isPrimary, boolean enabled) {
        if (view instanceof NavigationBarPaddingSetter) {
            applyNavPaddingIfFocused(activity, (NavigationBarPaddingSetter) view, isPrimary, enabled);
        }
    }

    /**
     * 仅当 Activity 有焦点时应用导航栏内边距（内部方法）
     * 
     * @param activity 当前 Activity
     * @param view 实现 NavigationBarPaddingSetter 接口的 View
     * @param isPrimary 是否为主要区域
     * @param enabled 自适应模式开关
     */
    public static void applyNavPaddingIfFocused(Activity activity, NavigationBarPaddingSetter view, boolean isPrimary, boolean enabled) {
        // Without window focus nothing is applied, so the call must be repeated once focus
        // returns. Unlike applyNavPaddingIfEnabled, enabled is passed straight through as the
        // responsive flag.
        if (activity.hasWindowFocus()) {
            applyNavPadding(activity, view, isPrimary, enabled);
        }
    }

    /**
     * 仅当功能启用时应用导航栏内边距
     * 
     * @param activity 当前 Activity
     * @param view 需要应用内边距的 View
     * @param isPrimary 是否为主要区域
     * @param enabled 功能是否启用
     */
    public static void applyNavPaddingToViewIfEnabled(Activity activity, View view, boolean isPrimary, boolean enabled) {
        if (view instanceof NavigationBarPaddingSetter) {
            applyNavPaddingIfEnabled(activity, (NavigationBarPaddingSetter) view, isPrimary, enabled);
        }
    }

    /**
     * 仅当功能启用时应用导航栏内边距（内部方法）
     * 
     * @param activity 当前 Activity
     * @param view 实现 NavigationBarPaddingSetter 接口的 View
     * @param isPrimary 是否为主要区域
     * @param enabled 功能是否启用
     */
    public static void applyNavPaddingIfEnabled(Activity activity, NavigationBarPaddingSetter view, boolean isPrimary, boolean enabled) {
        // enabled only gates the call. The responsive flag still comes from the navigation bar
        // state.
        if (enabled) {
            applyNavPaddingAuto(activity, view, isPrimary);
        }
    }

    /**
     * 核心导航栏内边距应用逻辑
     * 
     * @param activity 当前 Activity
     * @param view 实现 NavigationBarPaddingSetter 接口的 View
     * @param isPrimary 是否为主要区域
     * @param responsive 自适应模式是否启用
     */
    private static void applyNavPadding(Activity activity, NavigationBarPaddingSetter view, boolean isPrimary, boolean responsive) {
        if (view == null) {
            return;
        }
        // Outcomes: primary and responsive gives no padding; primary and not responsive gives left
        // and right only; non-primary and responsive gives no padding; non-primary and not
        // responsive gives all three edges.
        if (isPrimary) {
            // 主要区域：按自适应模式设置边缘，导航栏状态固定为 true
            setNavPaddingForMode(view, responsive);
            // Primary regions always pass true here whatever responsive is; non-primary regions
            // pass responsive.
            NavigationBarHelper.updateNavigationBar(activity, true);
        } else {
            if (responsive) {
                setNavPaddingForMode(view, true);
            } else {
                // 非自适应模式：所有边缘都应用内边距
                enableAllNavPadding(view);
            }
            NavigationBarHelper.updateNavigationBar(activity, responsive);
        }
    }

    /**
     * 设置内边距边缘
     * 
     * @param view 目标 View
     * @param noPadding true 时关闭所有边缘内边距
     */
    private static void setNavPaddingForMode(NavigationBarPaddingSetter view, boolean noPadding) {
        // Bottom padding is off in both branches. Only enableAllNavPadding turns it on.
        if (noPadding) {
            // 所有边缘都不应用内边距
            view.setAllowNavigationBarPaddingLeft(false);
            view.setAllowNavigationBarPaddingRight(false);
            view.setAllowNavigationBarPaddingBottom(false);
        } else {
            // 只应用左右内边距，不应用底部内边距
            view.setAllowNavigationBarPaddingLeft(true);
            view.setAllowNavigationBarPaddingRight(true);
            view.setAllowNavigationBarPaddingBottom(false);
        }
    }

    /**
     * 启用所有导航栏内边距
     * 
     * @param view 目标 View
     */
    private static void enableAllNavPadding(NavigationBarPaddingSetter view) {
        view.setAllowNavigationBarPaddingLeft(true);
        view.setAllowNavigationBarPaddingRight(true);
        view.setAllowNavigationBarPaddingBottom(true);
    }
}
