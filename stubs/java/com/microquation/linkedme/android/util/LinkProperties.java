// Stand-in for LinkedME's LinkProperties (deep-link SDK, not served; its getters are obfuscated a..d):
// the parcel of a deep link: a() control params, b() channel, c() link, d() new install.
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LinkProperties implements Parcelable {

    private HashMap<String, String> controlParams = new HashMap<String, String>();
    private String channel = "";
    private String link = "";
    private boolean newInstall;

    public LinkProperties() {
    }

    public LinkProperties(String channel, String link, boolean newInstall, HashMap<String, String> controlParams) {
        this.channel = channel;
        this.link = link;
        this.newInstall = newInstall;
        this.controlParams = controlParams;
    }

    public HashMap<String, String> a() {
        return controlParams;
    }

    public String b() {
        return channel;
    }

    public String c() {
        return link;
    }

    public boolean d() {
        return newInstall;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(link);
        dest.writeInt(newInstall ? 1 : 0);
        dest.writeSerializable(controlParams);
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        @SuppressWarnings("unchecked")
        public LinkProperties createFromParcel(Parcel in) {
            String channel = in.readString();
            String link = in.readString();
            boolean newInstall = in.readInt() == 1;
            return new LinkProperties(channel, link, newInstall, (HashMap<String, String>) in.readSerializable());
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
