// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.base.VideoObject; AAR, not on Maven Central).
package com.bytedance.sdk.open.tiktok.base;

import java.util.ArrayList;

public class VideoObject implements IMediaObject {
    public ArrayList<String> mVideoPaths;
}
