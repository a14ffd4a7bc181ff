package com.nd.paysdk.outer.language.overseas;

public final class R {
    private R() {

    }


    public static final class string{
        private string(){}
        
        public static final int nd_pay_result_confirm=2131689925;
        
		public static final int nd_dialog_tip=2131689827;
		
		public static final int nd_error_network_error=2131689842;
        public static final int nd_error_sdk_init_failed=2131689857;
        public static final int nd_error_channel_invalid=2131689835;
        public static final int nd_error_pay_params_invalid=2131689853;
        public static final int nd_error_operation_complete=2131689851;
        
        public static final int nd_pay_not_install_wx=2131689910;
        public static final int nd_pay_network_disabled=2131689909;
        public static final int nd_pay_result_cancel=2131689924;
        public static final int nd_pay_result_operate=2131689930;
        public static final int nd_pay_result_success=2131689932;
        public static final int nd_pay_result_failed_result_invalid=2131689927;
        public static final int nd_pay_result_failed_sign_invalid=2131689928;
        public static final int nd_pay_result_failed_with_code=2131689929;
        public static final int nd_pay_result_failed=2131689926;
        public static final int nd_pay_result_paying=2131689931;
        public static final int nd_pay_cancel=2131689903;
        public static final int nd_pay_ok=2131689912;
        public static final int nd_pay_not_support_payment=2131689911;
        public static final int nd_pay_wxpay_sent_failed=2131689938;
        public static final int nd_pay_wxpay_unsupport=2131689939;
        public static final int nd_pay_wxpay_auth_denied=2131689936;
        public static final int nd_pay_wxpay_comm_error=2131689937;
        public static final int nd_pay_unknown_error_msg=2131689934;
        public static final int nd_pay_error_code=2131689907;
        
        public static final int nd_pay_cancel_pay_tips=2131689904;
        public static final int nd_pay_charge_data_invalid=2131689905;
        
        public static final int nd_pay_webview_reload=2131689935;
        
        public static final int nd_union_pay_plugin_tips=2131690064;
        
        public static final int nd_apply_permission=2131689770;
        public static final int nd_permission_storage_qrimage=2131689958;
        
        public static final int nd_sava_qrcode_success_tips=2131689968;
    }

}
