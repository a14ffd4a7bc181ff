/*
 * Defines the integer error codes handed to ShareCallback.onError, such as the PLATFORM_NO_SUPPORT
 * code ShareManager reports when no handler can be built. All codes are negative: the -10000 to
 * -10014 range covers parameter checks and the first group of platforms, and the -20001 to -20016
 * range the second. getErrorDesc turns a code into a message read from the string resources
 * through Res.string and the given Context.
 */
package com.nd.tool.share.model;

import android.content.Context;

import com.nd.tool.share.r.Res;

/**
 * 错误码
 */
public class ShareError {
    /**
     * 参数错误
     */
    public static final int SHARE_ERROR_PARAMS = -10000;

    /**
     * 平台不支持
     */
    public static final int PLATFORM_NO_SUPPORT = -10001;

    /**
     * 未安装 QQ
     */
    public static final int NOT_INSTALLED_QQ = -10002;

    /**
     * 未安装微信
     */
    public static final int NOT_INSTALLED_WX = -10003;

    /**
     * 未安装新浪微博
     */
    public static final int NOT_INSTALLED_WEIBO = -10004;

    /**
     * QQ分享失败
     */
    public static final int QQ_SHARE_FAILED = -10005;

    /**
     * 无QQ分享文本
     */
    public static final int QQ_NO_SHARE_TEXT = -10006;

    /**
     * 微信分享失败
     */
    public static final int WX_SHARE_FAILED = -10007;


    /**
     * 缺少分享图片
     */
    public static final int SHARE_IMAGE_ERROR = -10008;

    /**
     * 缺少分享文本
     */
    public static final int SHARE_TEXT_ERROR = -10009;

    /**
     * 缺少分享标题
     */
    public static final int SHARE_TITLE_ERROR = -10010;

    /**
     * 分享URL, URL地址错误
     */
    public static final int SHARE_URL_ERROR = -10011;

    /**
     * 微博 分享 URL Thumb 错误
     */
    public static final int SHARE_URL_THUMB_WEIBO_ERROR = -10012;

    /**
     * QQ 分享 URL Thumb 错误
     */
    public static final int SHARE_URL_THUMB_QQ_ERROR = -10013;

    /**
     * 微博分享失败
     */
    public static final int WEIBO_SHARE_FAILED = -10014;

    /**
     * 分享失败
     */
    public static final int SHARE_FAILED = -20007;

    /**
     * 未安装Facebook
     */
    public static final int NOT_INSTALLED_FB = -20001;

    /**
     * 未安装Instagram
     */
    public static final int NOT_INSTALL_INSTAGRAM = -20004;

    /**
     * 未安装WhatsApp
     */
    public static final int NOT_INSTALL_WHATSAPP = -20005;

    /**
     * 未安装TELEGRAM
     */
    public static final int NOT_INSTALL_TELEGRAM = -20016;

    /**
     * 未安装Line
     */
    public static final int NOT_INSTALLED_LINE = -20006;

    /**
     * 未安装VK
     */
    public static final int NOT_INSTALLED_VK = -20009;

    /**
     * 未安装TikTok
     */
    public static final int NOT_INSTALLED_TIKTOK = -20010;

    /**
     * 未安装Discord
     */
    public static final int NOT_INSTALL_DISCORD = -20015;

    /**
     * 不支持的链接
     */
    public static final int INSTAGRAM_NO_SHARE_LINK = -20008;

    /**
     * 未获取到分享文本
     */
    public static final int NO_SHARE_TEXT = -20003;

    /**
     * 不支持视频分享
     */
    public static final int NO_SUPPORT_VIDEO = -20013;


    /**
     * 不支持图片分享
     */
    public static final int NO_SUPPORT_IMAGE = -20014;

    /**
     * 视频文件格式有误
     */
    public static final int VIDEO_FILE_FORMAT_ERROR = -20012;

    /**
     * 没有外部存储权限
     */
    public static final int NOT_WRITE_EXTERNAL_STORAGE = -20011;

    /**
     * 分享失败的描述
     */
    public static String getErrorDesc(Context context, int errCode) {
        // Each branch reads its text with context.getString, so context must be non-null. Because
        // case labels must be distinct constants, giving a new code a value already used here
        // would not compile.
        switch (errCode) {
            // The generic failure code and the three platform-specific failure codes share one
            // message: errCode -10005 falls through to the same text as -20007.
            case ShareError.SHARE_FAILED:
            case ShareError.QQ_SHARE_FAILED:
            case ShareError.WX_SHARE_FAILED:
            case ShareError.WEIBO_SHARE_FAILED:
                return context.getString(Res.string.nd_cp_share_error_share_failed);
            // Every not-installed code has its own message. The constant names mix NOT_INSTALL_
            // and NOT_INSTALLED_ prefixes, so match the exact constant when adding a case.
            case ShareError.NOT_INSTALL_TELEGRAM:
                return context.getString(Res.string.nd_cp_share_error_not_installed_telegram);
            case ShareError.NOT_INSTALL_DISCORD:
                return context.getString(Res.string.nd_cp_share_error_not_installed_discord);
            case ShareError.NOT_INSTALLED_FB:
                return context.getString(Res.string.nd_cp_share_error_not_installed_facebook);
            case ShareError.NOT_INSTALL_INSTAGRAM:
                return context.getString(Res.string.nd_cp_share_error_not_installed_instagram);
            case ShareError.NOT_INSTALL_WHATSAPP:
                return context.getString(Res.string.nd_cp_share_error_not_installed_whatsapp);
            case ShareError.NOT_INSTALLED_LINE:
                return context.getString(Res.string.nd_cp_share_error_not_installed_line);
            case ShareError.NOT_INSTALLED_QQ:
                return context.getString(Res.string.nd_cp_share_error_not_installed_qq);
            case ShareError.NOT_INSTALLED_WEIBO:
                return context.getString(Res.string.nd_cp_share_error_not_installed_weibo);
            case ShareError.NOT_INSTALLED_WX:
                return context.getString(Res.string.nd_cp_share_error_not_installed_wx);
            case ShareError.NOT_INSTALLED_VK:
                return context.getString(Res.string.nd_cp_share_error_not_installed_vk);
            case ShareError.NOT_INSTALLED_TIKTOK:
                return context.getString(Res.string.nd_cp_share_error_not_installed_tiktok);
            // Despite its name, INSTAGRAM_NO_SHARE_LINK maps to the general not-support-link
            // message.
            case ShareError.INSTAGRAM_NO_SHARE_LINK:
                return context.getString(Res.string.nd_cp_share_error_not_support_link);
            // NO_SHARE_TEXT (-20003) uses a resource key without the error_ segment the other keys
            // carry.
            case ShareError.NO_SHARE_TEXT:
                return context.getString(Res.string.nd_cp_share_no_share_text);
            case ShareError.NO_SUPPORT_IMAGE:
                return context.getString(Res.string.nd_cp_share_error_not_support_image);
            case ShareError.NO_SUPPORT_VIDEO:
                return context.getString(Res.string.nd_cp_share_error_not_support_video);
            case ShareError.NOT_WRITE_EXTERNAL_STORAGE:
                return context.getString(Res.string.nd_cp_share_error_lack_of_storage_permissions);
            case ShareError.VIDEO_FILE_FORMAT_ERROR:
                return context.getString(Res.string.nd_cp_share_error_video_file_format_error);
            // This is the text callers see when ShareManager finds no configured platform or fails
            // to build the handler.
            case ShareError.PLATFORM_NO_SUPPORT:
                return context.getString(Res.string.nd_cp_share_error_platform_no_support);
            // QQ_NO_SHARE_TEXT (-10006), NO_SHARE_TEXT (-20003) and SHARE_TEXT_ERROR (-10009) each
            // keep a distinct message.
            case ShareError.QQ_NO_SHARE_TEXT:
                return context.getString(Res.string.nd_cp_share_error_qq_share_text);
            // Parameter-check codes -10000 and -10008 through -10013 each map to a params message.
            case ShareError.SHARE_ERROR_PARAMS:
                return context.getString(Res.string.nd_cp_share_error_arg_incorrect);
            case ShareError.SHARE_IMAGE_ERROR:
                return context.getString(Res.string.nd_cp_share_error_params_image);
            case ShareError.SHARE_TEXT_ERROR:
                return context.getString(Res.string.nd_cp_share_error_params_text);
            case ShareError.SHARE_TITLE_ERROR:
                return context.getString(Res.string.nd_cp_share_error_params_title);
            case ShareError.SHARE_URL_ERROR:
                return context.getString(Res.string.nd_cp_share_error_params_url);
            // SHARE_URL_THUMB_QQ_ERROR reads the qzone_thumb resource.
            case ShareError.SHARE_URL_THUMB_QQ_ERROR:
                return context.getString(Res.string.nd_cp_share_error_params_qzone_thumb);
            case ShareError.SHARE_URL_THUMB_WEIBO_ERROR:
                return context.getString(Res.string.nd_cp_share_error_params_weibo_thumb);
            // Every constant above has a case, so only codes outside this class, e.g. 0 or -30000,
            // reach here and get the generic failure text. A new constant added without a case
            // also lands here.
            default:
                return context.getString(Res.string.nd_cp_share_error_share_failed);
        }
    }
}
