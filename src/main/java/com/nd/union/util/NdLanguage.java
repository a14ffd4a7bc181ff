/*
 * Lists the languages the SDK can switch to, each giving the Locale used for resources and a byte
 * code. LanguageUtil looks constants up with valueOf on stored strings, so renaming a constant
 * makes previously saved names fall back to the default. getCode must stay in step with
 * LanguageUtil.getLanguageCode(Locale), so that a language chosen by name and the same language
 * read from a configuration yield one code.
 */
package com.nd.union.util;

import java.util.Locale;

public enum NdLanguage {
    EN, AR, FIL, UR, VI, ZH_CN, ZH_TW, TH, RU, PT_BR, IN, JA;

    /**
     * EN and the default branch both give Locale.US. FIL uses the older "tl" code, UR carries no
     * country, and ZH_TW uses Locale.TRADITIONAL_CHINESE, which is zh_TW.
     */
    public Locale getLocale() {
        Locale locale;
        switch (this) {
            case EN:
                locale = Locale.US;
                break;
            case AR:
                locale = new Locale("ar", "AE");
                break;
            case FIL:
                locale = new Locale("tl", "PH");
                break;
            case UR:
                locale = new Locale("ur");
                break;
            case VI:
                locale = new Locale("vi", "VN");
                break;
            case ZH_CN:
                locale = Locale.PRC;
                break;
            case ZH_TW:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case TH:
                locale = new Locale("th", "TH");
                break;
            case RU:
                locale = new Locale("ru", "RU");
                break;
            case PT_BR:
                locale = new Locale("pt", "BR");
                break;
            case IN:
                locale = new Locale("in", "ID");
                break;
            case JA:
                locale = Locale.JAPANESE;
                break;
            default:
                locale = Locale.US;
        }
        return locale;
    }

    /**
     * EN and any constant without a case return 0. LanguageUtil.getLanguageCode gives the same
     * values from a Locale, e.g. 9 for zh-TW, zh-HK and zh-MO.
     */
    public byte getCode() {
        byte code;
        switch (this) {
            case AR:
                code = 12;
                break;
            case FIL:
                code = 8;
                break;
            case UR:
                code = 13;
                break;
            case VI:
                code = 10;
                break;
            case ZH_CN:
                code = 1;
                break;
            case ZH_TW:
                code = 9;
                break;
            case TH:
                code = 14;
                break;
            case RU:
                code = 15;
                break;
            case PT_BR:
                code = 17;
                break;
            case IN:
                code = 18;
                break;
            case JA:
                code = 19;
                break;
            default:
                code = 0;
        }
        return code;
    }
}
