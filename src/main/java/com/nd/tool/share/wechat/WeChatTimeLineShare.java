/*
 * Same WeChat share flow, but getScene gives 1 for each request.
 */
package com.nd.tool.share.wechat;

import com.nd.tool.share.wechat.internal.WeChatShare;

public class WeChatTimeLineShare extends WeChatShare {

    // 朋友圈场景
    @Override
    protected int getScene() {
        return 1;
    }
}
