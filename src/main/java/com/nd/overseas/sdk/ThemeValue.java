/*
 * Theme name constants, which as interface fields are implicitly public, static and final.
 */
package com.nd.overseas.sdk;

/**
 * 主题名称
 */
public interface ThemeValue {
    String THEME_YDZF = "ydzf";
    String THEME_HWZF = "hwzf";
    String THEME_HWMY = "hwmy";
    String THEME_COP = "cop";
    String THEME_COP_U3D = "cop_u3d";
}
