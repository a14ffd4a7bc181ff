// Stand-in for com.umeng.analytics.social.UMPlatformData (Umeng analytics SDK): the account on a
// social platform that a social event names.
package com.umeng.analytics.social;

public class UMPlatformData {

    public enum UMedia {
        SINA_WEIBO, TENCENT_QZONE, TENCENT_QQ, WEIXIN_FRIENDS, WEIXIN_CIRCLE
    }

    public enum GENDER {
        MALE, FEMALE
    }

    private final UMedia meida;
    private final String usid;
    private GENDER gender;

    public UMPlatformData(UMedia media, String usid) {
        this.meida = media;
        this.usid = usid;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    public GENDER getGender() {
        return gender;
    }

    public UMedia getMeida() {
        return meida;
    }

    public String getUsid() {
        return usid;
    }
}
