/*
 * Lists the languages the SDK supports and maps each one to a java.util.Locale.
 */
package com.nd.union.model;

import java.util.Locale;

public enum UnionLanguage {
    EN,//英文
    AR,//阿拉伯语（中东的阿拉伯语国家）
    FIL,//菲律宾
    UR,//乌尔都语（巴基斯坦）
    VI,//越南
    ZH_CN,//中国
    ZH_TW,//中国台湾
    TH,//泰国
    RU,//俄罗斯
    PT_BR,//巴西
    IN,//印尼
    JA;//日本

    public Locale getLocale() {
        // Locale.US is the fallback only for a constant that has no case below; every current
        // constant has its own case.
        Locale locale = Locale.US;
        switch (this) {
            case EN:
                locale = Locale.US;
                break;
            case AR:
                locale = new Locale("ar", "AE");
                break;
            case FIL:
                // Filipino maps to the language code tl.
                locale = new Locale("tl", "PH");
                break;
            case UR:
                // Urdu gets a language with no country, as JA does through Locale.JAPANESE.
                locale = new Locale("ur");
                break;
            case VI:
                locale = new Locale("vi", "VN");
                break;
            case ZH_CN:
                // Locale.PRC is zh_CN, and the TRADITIONAL_CHINESE used for ZH_TW is zh_TW.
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
                // Indonesian uses the language code in with the country ID.
                locale = new Locale("in", "ID");
                break;
            case JA:
                locale = Locale.JAPANESE;
                break;
        }
        return locale;
    }
}
