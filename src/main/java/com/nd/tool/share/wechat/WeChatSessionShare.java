/*
 * Sends each WeChat share with scene 0 in its request.
 */
package com.nd.tool.share.wechat;

import com.nd.tool.share.wechat.internal.WeChatShare;

public class WeChatSessionShare extends WeChatShare {

    // 会话场景
    @Override
    protected int getScene() {
        return 0;
    }
}
