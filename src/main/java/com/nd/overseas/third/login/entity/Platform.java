/*
 * Each constant pairs a fixed int code with a name; both static lookups scan values() in order and
 * return null when nothing matches.
 */
package com.nd.overseas.third.login.entity;

/**
 * Login platforms; the code is the platform type the server sends and receives ("PlatformType",
 * "ThirdType"), the name is the one used in third_platform_info and in analytics.
 */
public enum Platform {
    ACCOUNT(0, "Account"),
    GUEST(1, "Guest"),
    FACEBOOK(2, "Facebook"),
    GOOGLE(3, "Google"),
    GOOGLE_GAME(4, "GoogleGame"),
    LINE(5, "Line"),
    VTC(6, "Vtc"),
    VK(7, "Vk"),
    WE_CHAT(8, "WeChat"),
    INSTAGRAM(9, "Instagram");

    private final int code;
    private final String name;

    Platform(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Differs from name(): GOOGLE_GAME gives "GoogleGame" here but "GOOGLE_GAME" from name().
     */
    public String getName() {
        return name;
    }

    /**
     * For example, 3 returns GOOGLE and 10 returns null.
     */
    public static Platform getPlatform(int code) {
        for (Platform platform : values()) {
            if (platform.code == code) {
                return platform;
            }
        }
        return null;
    }

    /**
     * Case is ignored, so "facebook" returns FACEBOOK; a null name matches nothing and returns
     * null.
     */
    public static Platform getPlatform(String name) {
        for (Platform platform : values()) {
            if (platform.name.equalsIgnoreCase(name)) {
                return platform;
            }
        }
        return null;
    }
}
