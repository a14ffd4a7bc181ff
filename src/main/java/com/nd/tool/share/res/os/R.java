package com.nd.tool.share.res.os;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int nd_cp_share_error_platform_no_support = 2131689819;
        public static final int nd_cp_share_error_lack_of_storage_permissions = 2131689805;
        public static final int nd_cp_share_error_video_file_format_error = 2131689821;
        public static final int nd_cp_share_error_share_failed = 2131689820;
        public static final int nd_cp_share_error_not_installed_wx = 2131689815;
        public static final int nd_cp_share_error_not_installed_facebook = 2131689808;
        public static final int nd_cp_share_error_arg_incorrect = 2131689804;
        public static final int nd_cp_share_no_share_text = 2131689822;
        public static final int nd_cp_share_error_no_share_link = 2131689806;
        public static final int nd_cp_share_error_not_support_link = 2131689817;
        public static final int nd_cp_share_error_not_support_video = 2131689818;
        public static final int nd_cp_share_error_not_support_image = 2131689816;
        public static final int nd_cp_share_error_not_installed_whatsapp = 2131689814;
        public static final int nd_cp_share_error_not_installed_tiktok = 2131689812;
        public static final int nd_cp_share_error_not_installed_vk = 2131689813;
        public static final int nd_cp_share_error_not_installed_line = 2131689810;
        public static final int nd_cp_share_error_not_installed_instagram = 2131689809;
        public static final int nd_cp_share_error_not_installed_discord = 2131689807;
        public static final int nd_cp_share_error_not_installed_telegram = 2131689811;

    }
}
