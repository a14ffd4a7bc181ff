// Stand-in for Glide 4 (an AAR): Glide.with(context).load(url).apply(options).listener(l).into(imageView)
// fetches the image over HTTP on a worker thread and shows it, telling the listener either way.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        // A new manager comes back on each call, with no tie to an activity's lifecycle as in
        // Glide.
        return new RequestManager(context);
    }
}
