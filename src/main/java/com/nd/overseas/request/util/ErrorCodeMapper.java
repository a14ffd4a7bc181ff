/*
 * Translates a raw result code into the SDK's NdErrorCode value. The positive raw codes, held as
 * private constants below, map to negative NdErrorCode values: for example, 1 becomes -9, 1001
 * becomes -10 and 90002 becomes -26001. A few codes (0, -1, -2, -3, -11, -12, -408) map to
 * themselves. Anything without a case, such as 17 or 100, is returned unchanged. No mapped result
 * is a case label with a different target, so applying the mapping twice gives the same result as
 * applying it once.
 */
package com.nd.overseas.request.util;

public class ErrorCodeMapper {
  public static int mapErrorCode(int errCode) {
    int code;

    // Labels must be compile-time constants and all distinct, or the switch will not compile.
    // Unqualified names resolve to this class's private constants; NdErrorCode-qualified names
    // resolve to the public negative values.
    switch (errCode) {
      case NdErrorCode.ND_COM_PLATFORM_SUCCESS: // 0
        code = NdErrorCode.ND_COM_PLATFORM_SUCCESS;
        break;
      case NdErrorCode.ND_COM_PLATFORM_ERROR_UNKNOWN: // -1
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_UNKNOWN;
        break;
      case NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_FAIL://-2
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_FAIL;
        break;
      case NdErrorCode.ND_COM_PLATFORM_ERROR_PACKAGE_INVALID: // -3
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_PACKAGE_INVALID;
        break;
      // Raw codes 1 to 18 each map to the NdErrorCode constant of the same name, whose value
      // differs; for example, 6 becomes -22 and 18 becomes -40.
      case ND_COM_PLATFORM_ERROR_HEAD_DATA: // 1
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_HEAD_DATA;
        break;
      case ND_COM_PLATFORM_ERROR_SESSIONID_INVALID: // 2
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_SESSIONID_INVALID;
        break;
      case ND_COM_PLATFORM_INVALID_ACT_NO: // 3
        code = NdErrorCode.ND_COM_PLATFORM_INVALID_ACT_NO;
        break;
      case ND_COM_PLATFORM_INVALID_PUBLIC_KEY: // 4
        code = NdErrorCode.ND_COM_PLATFORM_INVALID_PUBLIC_KEY;
        break;
      case ND_COM_PLATFORM_INVALID_REQUEST_ACT: // 5
        code = NdErrorCode.ND_COM_PLATFORM_INVALID_REQUEST_ACT;
        break;
      case ND_COM_PLATFORM_FAIL_DECRYPT_DATA: // 6
        code = NdErrorCode.ND_COM_PLATFORM_FAIL_DECRYPT_DATA;
        break;
      case ND_COM_PLATFORM_ERROR_NETWORK_PARAM: // 7
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_PARAM;
        break;
      case ND_COM_PLATFORM_ILLEGAL_PARAMETER: // 8
        code = NdErrorCode.ND_COM_PLATFORM_ILLEGAL_PARAMETER;
        break;
      case ND_COM_PLATFORM_FAIL_ENCRY_DATA: // 9
        code = NdErrorCode.ND_COM_PLATFORM_FAIL_ENCRY_DATA;
        break;
      case ND_COM_PLATFORM_FAIL_CHECK_DATA: // 10
        code = NdErrorCode.ND_COM_PLATFORM_FAIL_CHECK_DATA;
        break;
      case ND_COM_PLATFORM_INVALID_PROTOCOL_VERSION: // 11
        code = NdErrorCode.ND_COM_PLATFORM_INVALID_PROTOCOL_VERSION;
        break;
      case ND_COM_PLATFORM_INVALID_ENCRY_DATA: // 12
        code = NdErrorCode.ND_COM_PLATFORM_INVALID_ENCRY_DATA;
        break;
      case ND_COM_PLATFORM_ERROR_CLIENT_APP_ID_INVALID: // 13
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_CLIENT_APP_ID_INVALID;
        break;
      case ND_COM_PLATFORM_INVALID_PLATFORM_TYPE: // 14
        code = NdErrorCode.ND_COM_PLATFORM_INVALID_PLATFORM_TYPE;
        break;
      case ND_COM_PLATFORM_INVALID_SCREEN_PARAMETER: // 15
        code = NdErrorCode.ND_COM_PLATFORM_INVALID_SCREEN_PARAMETER;
        break;
      case ND_COM_PLATFORM_ERROR_UNCHECK: // 16
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_UNCHECK;
        break;
      case ND_COM_PLATFORM_GUEST_LIMITING: // 18
        code = NdErrorCode.ND_COM_PLATFORM_GUEST_LIMITING;
        break;

      // This unqualified name is the private 997, not NdErrorCode's -1; both 997 here and -1 above
      // end as -1.
      case ND_COM_PLATFORM_ERROR_UNKNOWN: // 997
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_UNKNOWN;
        break;
      case ND_COM_PLATFORM_ERROR_SERVER_RETURN_ERROR: // 1001
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_SERVER_RETURN_ERROR;
        break;
      case ND_COM_PLATFORM_ERROR_PUBLIC_KEY: // 1002
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_PUBLIC_KEY;
        break;
      case ND_COM_PLATFORM_ERROR_3DES_KEY: // 1003
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_3DES_KEY;
        break;
      case ND_COM_PLATFORM_WEAK_3DES_KEY: // 1004
        code = NdErrorCode.ND_COM_PLATFORM_WEAK_3DES_KEY;
        break;
      case ND_COM_PLATFORM_IMSI_IS_NULL: // 1005
        code = NdErrorCode.ND_COM_PLATFORM_IMSI_IS_NULL;
        break;
      case ND_COM_PLATFORM_ERROR_APP_KEY_INVALID: // 1006
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_APP_KEY_INVALID;
        break;
      case ND_COM_PLATFORM_ERROR_SDK_VALID: // 1007
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_SDK_VALID;
        break;
      // 65008 maps to -42.
      case ND_COM_PLATFORM_NEED_GRAPHICS_VERIFY: // 65008
        code = NdErrorCode.ND_COM_PLATFORM_NEED_GRAPHICS_VERIFY;
        break;
      case ND_COM_PLATFORM_FAIL_GET_GUEST_UIN: // 90001
        code = NdErrorCode.ND_COM_PLATFORM_FAIL_GET_GUEST_UIN;
        break;
      // Case order does not matter to the switch; 100001 maps to -37, and 90004 below maps to -39.
      case ND_COM_PLATFORM_FAIL_LOGOUT: // 100001
        code = NdErrorCode.ND_COM_PLATFORM_FAIL_LOGOUT;
        break;
      case ND_COM_PLATFORM_GUEST_PWD_HAS_MODIFY: // 90004
        code = NdErrorCode.ND_COM_PLATFORM_GUEST_PWD_HAS_MODIFY;
        break;
      // The only case whose label and target names differ: 90002 becomes -26001.
      case COM_PLATFORM_INCONSISTENT_CONTACCOUNT: //90002
        code = NdErrorCode.ND_COM_INCONSISTENT_CONTLOGINBYGUEST;
        break;
      case NdErrorCode.ND_COM_PLATFORM_ERROR_HAS_NOT_LOGIN: // -11
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_HAS_NOT_LOGIN;
        break;
      case NdErrorCode.ND_COM_PLATFORM_ERROR_CANCEL: // -12
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_CANCEL;
        break;
      // -408 is already an SDK value and is kept as it is.
      case NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_TIME_OUT://-408
        code = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_TIME_OUT;
        break;

      // 996, 998 and 999 map to -30, -31 and -32.
      case ND_COM_PLATFORM_SEND_DATA_LENGTH_LONG: // 996
        code = NdErrorCode.ND_COM_PLATFORM_SEND_DATA_LENGTH_LONG;
        break;
      case ND_COM_PLATFORM_SERVER_MAINTAIN: // 998
        code = NdErrorCode.ND_COM_PLATFORM_SERVER_MAINTAIN;
        break;
      case ND_COM_PLATFORM_SERVER_INNER_ERROR: // 999
        code = NdErrorCode.ND_COM_PLATFORM_SERVER_INNER_ERROR;
        break;
      // Unmatched codes pass through, so an already mapped value such as -9 stays -9, and positive
      // SDK status codes such as 100 are not altered.
      default:
        code = errCode;
        break;
    }

    return code;
  }

  /**
   * Raw codes used as case labels. Each shares its name with the NdErrorCode constant it maps to,
   * except COM_PLATFORM_INCONSISTENT_CONTACCOUNT. Declaring them here is what makes the switch's
   * unqualified names resolve at all, since NdErrorCode is not statically imported; removing one
   * breaks compilation. A new one must not equal any existing label.
   */
  private static final int ND_COM_PLATFORM_ERROR_HEAD_DATA = 1;
  private static final int ND_COM_PLATFORM_ERROR_SESSIONID_INVALID = 2;
  private static final int ND_COM_PLATFORM_INVALID_ACT_NO = 3;
  private static final int ND_COM_PLATFORM_INVALID_PUBLIC_KEY = 4;
  private static final int ND_COM_PLATFORM_INVALID_REQUEST_ACT = 5;
  private static final int ND_COM_PLATFORM_FAIL_DECRYPT_DATA = 6;
  private static final int ND_COM_PLATFORM_ERROR_NETWORK_PARAM = 7;
  private static final int ND_COM_PLATFORM_ILLEGAL_PARAMETER = 8;
  private static final int ND_COM_PLATFORM_FAIL_ENCRY_DATA = 9;
  private static final int ND_COM_PLATFORM_FAIL_CHECK_DATA = 10;
  private static final int ND_COM_PLATFORM_INVALID_PROTOCOL_VERSION = 11;
  private static final int ND_COM_PLATFORM_INVALID_ENCRY_DATA = 12;
  private static final int ND_COM_PLATFORM_ERROR_CLIENT_APP_ID_INVALID = 13;
  private static final int ND_COM_PLATFORM_INVALID_PLATFORM_TYPE = 14;
  private static final int ND_COM_PLATFORM_INVALID_SCREEN_PARAMETER = 15;
  private static final int ND_COM_PLATFORM_ERROR_UNCHECK = 16;
  private static final int ND_COM_PLATFORM_GUEST_LIMITING = 18;

  /**
   * The same name in NdErrorCode is -1; code in this class must qualify it with NdErrorCode to get
   * -1.
   */
  private static final int ND_COM_PLATFORM_ERROR_UNKNOWN = 997;
  private static final int ND_COM_PLATFORM_SEND_DATA_LENGTH_LONG = 996;
  private static final int ND_COM_PLATFORM_SERVER_MAINTAIN = 998;
  private static final int ND_COM_PLATFORM_SERVER_INNER_ERROR = 999;
  private static final int ND_COM_PLATFORM_ERROR_SERVER_RETURN_ERROR = 1001;
  private static final int ND_COM_PLATFORM_ERROR_PUBLIC_KEY = 1002;
  private static final int ND_COM_PLATFORM_ERROR_3DES_KEY = 1003;
  private static final int ND_COM_PLATFORM_WEAK_3DES_KEY = 1004;
  private static final int ND_COM_PLATFORM_IMSI_IS_NULL = 1005;
  private static final int ND_COM_PLATFORM_ERROR_APP_KEY_INVALID = 1006;
  private static final int ND_COM_PLATFORM_ERROR_SDK_VALID = 1007;
  private static final int ND_COM_PLATFORM_NEED_GRAPHICS_VERIFY = 65008;
  private static final int ND_COM_PLATFORM_FAIL_GET_GUEST_UIN = 90001;
  private static final int COM_PLATFORM_INCONSISTENT_CONTACCOUNT = 90002;
  private static final int ND_COM_PLATFORM_GUEST_PWD_HAS_MODIFY = 90004;
  private static final int ND_COM_PLATFORM_FAIL_LOGOUT = 100001;


}
