// Stand-in for the Facebook SDK's com.facebook.share.Sharer (AAR, not on Maven Central).
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
