// Stand-in for Glide 4's Target (see com.bumptech.glide.Glide).
package com.bumptech.glide.request.target;

public interface Target<R> {
}
