/*
 * Declares the compatibility lookup service. It holds bit flags for what a package or component
 * may do, lookups by package, by type or by main package, and update callbacks. Each flag is a
 * distinct single bit, so flags combine with bitwise or. For example, ALLOW_MULTIBOXING |
 * ALLOW_MULTIWINDOW is 32 + 64 = 96.
 */
package com.lenovo.service;

import android.annotation.NonNull;
import android.annotation.Nullable;
import android.content.pm.PackageInfo;

import com.lenovo.compatibility.bean.CompatibleBean;

import java.util.List;
import java.util.Map;

@ServiceBinder.ServiceInterface
public interface ICompatibilityService {

    /**
     * 允许多开
     */
    int ALLOW_MULTIBOXING = 1 << 5;

    /**
     * 允许与其他组件同时分屏
     */
    int ALLOW_MULTIWINDOW = 1 << 6;

    /**
     * 允许全屏 freeForm 窗口
     */
    int ALLOW_FULLSCREEN_WINDOW = 1 << 7;

    /**
     * 允许在预览窗口上预览 18 个应用
     */
    int ALLOW_EIGHTEEN_APP = 1 << 8;

    /**
     * 允许默认全屏启动
     */
    int ALLOW_DEFAULT_FULLSCREEN = 1 << 9;

    /**
     * 允许生产力模式
     */
    int ALLOW_SUPPORTED_PRODUCTIVITY_MODE = 1 << 10;

    /**
     * 禁止调整大小和贴靠
     */
    int DISALLOW_RESIZE_AND_SNAP = 1 << 11;

    int ACTIVITY_MULTIWINDOW_MODE_FORCE_FALSE = 1 << 12;

    int IGNORE_SPECIAL_THEME = 1 << 13;

    int ALLOW_VIEW_BACKGROUND_OPAQUE = 1 << 14;

    /**
     * This flag sits in the sign bit, so its value is Integer.MIN_VALUE and any int with it set is
     * negative.
     */
    int COMPONENT_NAME_FLAG = 1 << 31;

    int IGNORE_ORIENTATION = 1 << 15;

    int ALLOW_FULLSCREEN_AND_SHOW_CAPTION = 1 << 16;

    /**
     * 根据 packageName 查找组件信息
     * @param packageName
     */
    CompatibleBean loopUp(@Nullable String packageName, int type);

    /**
     * 根据 type 查找组件信息
     *
     * @param type
     */
    Map<String, CompatibleBean> loopUp(int type);

    /**
     * 根据 mainPackageName 查找关联的组件
     *
     * @param mainPackageName
     */
    List<String> loopUpPlus(@Nullable String mainPackageName);

    /**
     * 动态查询组件兼容信息
     *
     * @param packageInfo
     */
    void loopUp(@NonNull PackageInfo packageInfo);

    /**
     * Registering and unregistering take the callback object itself rather than an id.
     */
    void addUpdateCallBack(@NonNull ICompatibilityUpdateCallBack callBack);

    void removeUpdateCallBack(@NonNull ICompatibilityUpdateCallBack callBack);
}
