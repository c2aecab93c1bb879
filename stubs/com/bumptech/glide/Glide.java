/*
 * Stand-in for Glide (com.github.bumptech.glide), whose served versions need androidx libraries
 * that aren't served here. It does the real work, small: Glide.with(context).load(url), then
 * optionally apply(options), then into(imageView) reads the picture at the URL (file: and http:
 * alike) off the main thread, decodes it and sets it on the view on the main thread; when it
 * can't be read, the view keeps what its layout gave it.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Glide {

    private String url;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public Glide apply(RequestOptions options) {
        return this;
    }

    public void into(final ImageView view) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    main.post(() -> view.setImageBitmap(bitmap));
                }
            } catch (IOException e) {
                // The view keeps its placeholder.
            }
        }).start();
    }
}
