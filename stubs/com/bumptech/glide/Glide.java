/*
 * Stand-in for Glide (com.github.bumptech.glide), whose served versions need androidx libraries
 * that aren't served here. It does the real work, small: Glide.with(context).load(url), then
 * optionally apply(options), then into(imageView) reads the picture at the URL (file: and http:
 * alike) off the main thread, decodes it, crops it to a circle when the options ask for that and
 * sets it on the view on the main thread; when it can't be read, the view keeps what its layout
 * gave it.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Glide {

    private String url;
    private boolean circleCrop;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public Glide apply(RequestOptions options) {
        circleCrop = options.circleCrop;
        return this;
    }

    /**
     * Unlike Glide, nothing is cached or cancelled: each call reads the URL again, and an older
     * load may land last.
     */
    public void into(final ImageView view) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    Bitmap shown = circleCrop ? circle(bitmap) : bitmap;
                    main.post(() -> view.setImageBitmap(shown));
                }
            } catch (IOException e) {
                // The view keeps its placeholder.
            }
        }).start();
    }

    /** The circle centred in the picture, as wide as its shorter side. */
    private static Bitmap circle(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(circle);
        canvas.translate((size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return circle;
    }
}
