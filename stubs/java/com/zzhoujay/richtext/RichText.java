/* Stand-in for RichText (com.zzhoujay.richtext:richtext), which no registry serves: shows HTML in a
 * TextView with clickable links; pictures are downloaded in the background, cached on disk, and sized. */
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RichText {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RichText-image");
            t.setDaemon(true);
            return t;
        }
    });
    private static volatile File cacheDir;
    /** Bumped by recycle(): loads started before it are dropped. */
    private static volatile int generation;

    private final RichTextConfig config;
    private final TextView textView;

    RichText(RichTextConfig config, TextView textView) {
        this.config = config;
        this.textView = textView;
    }

    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "richText");
        if (dir.isDirectory() || dir.mkdirs()) {
            cacheDir = dir;
        }
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    /** Drops every picture load still under way (call when the screen goes away). */
    public static void recycle() {
        generation++;
    }

    @SuppressWarnings("deprecation")
    void render() {
        final int startGeneration = generation;
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The slot stays zero-sized and draws nothing until its download finishes, and it
                // stays that way if the download fails. There is no placeholder or error picture,
                // both of which the library's RichText can show.
                ImageSlot slot = new ImageSlot();
                load(source, slot, startGeneration);
                return slot;
            }
        };
        String html = config.source == null ? "" : config.source;
        textView.setText(Html.fromHtml(html, imageGetter, null));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void load(final String source, final ImageSlot slot, final int startGeneration) {
        if (source == null || source.isEmpty()) {
            return;
        }
        final String url = source.startsWith("//") ? "https:" + source : source;
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null || startGeneration != generation) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (startGeneration == generation) {
                            show(slot, bitmap);
                        }
                    }
                });
            }
        });
    }

    private void show(ImageSlot slot, Bitmap bitmap) {
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        boolean fit = config.autoFix || config.scaleType == ImageHolder.ScaleType.fit_auto;
        boolean shrink = config.scaleType == ImageHolder.ScaleType.center_inside && width > available;
        if (available > 0 && (fit || shrink)) {
            height = (int) ((long) height * available / width);
            width = available;
        }
        slot.setImage(new BitmapDrawable(textView.getResources(), bitmap), width, height);
        // Lays the text out again with the picture's real size.
        textView.setText(textView.getText());
    }

    private static Bitmap fetch(String url) {
        try {
            File cached = cacheDir == null ? null : new File(cacheDir, md5(url));
            if (cached != null && cached.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(cached.getPath());
                if (bitmap != null) {
                    return bitmap;
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                if (cached == null) {
                    InputStream in = connection.getInputStream();
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(cached);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return BitmapFactory.decodeFile(cached.getPath());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** What Html puts in the text for a picture: empty until the picture arrives. */
    private static class ImageSlot extends Drawable {
        private Drawable image;

        ImageSlot() {
            setBounds(0, 0, 0, 0);
        }

        void setImage(Drawable drawable, int width, int height) {
            image = drawable;
            image.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
