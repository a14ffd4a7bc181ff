/*
 * Mutable holder for share content, made of a Share object and a text string. Both are null until
 * set.
 */
package com.nd.overseas.third.share.entity;

import com.nd.tool.share.model.Share;

public class ShareContent {

    private Share share;
    private String text;

    public void setShare(Share share) {
        this.share = share;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
