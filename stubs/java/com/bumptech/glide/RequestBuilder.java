// Stand-in for Glide 4's RequestBuilder (see Glide): loads the url into an ImageView.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class RequestBuilder<T> {
    /** The latest load asked for each view; an earlier or cleared one shows nothing. */
    static final Map<ImageView, RequestBuilder<?>> PENDING = new WeakHashMap<ImageView, RequestBuilder<?>>();

    private final Context context;
    private final String url;
    private RequestListener<T> listener;

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void into(final ImageView view) {
        final Handler main = new Handler(Looper.getMainLooper());
        PENDING.put(view, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final GlideException failure = result == null ? new GlideException(String.valueOf(error)) : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PENDING.get(view) != RequestBuilder.this) {
                            return;
                        }
                        PENDING.remove(view);
                        if (result == null) {
                            if (listener != null) {
                                // The target is passed as null here and in onResourceReady, where
                                // Glide passes the view's target.
                                listener.onLoadFailed(failure, url, null, true);
                            }
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(context.getResources(), result);
                        if (listener == null || !listener.onResourceReady((T) drawable, url, null, DataSource.REMOTE, true)) {
                            view.setImageDrawable(drawable);
                        }
                    }
                });
            }
        }).start();
    }
}
