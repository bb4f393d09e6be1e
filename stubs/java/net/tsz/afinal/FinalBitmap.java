// Stand-in for the afinal FinalBitmap image loader: fetches a URL on a background thread (HttpURLConnection), keeps the bytes in a disk cache and shows the bitmap in the view.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private final Context context;
    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The URL each view was last asked to show, so a slower earlier fetch does not win. */
    private final Map<View, String> wanted = new WeakHashMap<>();
    private int loadingImage;
    private int loadFailImage;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        cacheDir = new File(this.context.getCacheDir(), "afinal");
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resourceId) {
        loadingImage = resourceId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resourceId) {
        loadFailImage = resourceId;
        return this;
    }

    public void display(final View view, final String url) {
        wanted.put(view, url);
        show(view, null, loadingImage);
        if (url == null || url.isEmpty()) {
            show(view, null, loadFailImage);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(wanted.get(view))) {
                            show(view, bitmap, loadFailImage);
                        }
                    }
                });
            }
        });
    }

    public void clearDiskCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** The bitmap from the disk cache, else from the network (then cached); null on failure. */
    private Bitmap load(String url) {
        File cached = new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        try {
            boolean fromCache = cached.isFile();
            byte[] bytes = fromCache ? readAll(new FileInputStream(cached)) : fetch(url);
            if (bytes == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null && !fromCache && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
                OutputStream out = new FileOutputStream(cached);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Shows the bitmap, or else the image resource (if one is set). */
    private void show(View view, Bitmap bitmap, int resourceId) {
        if (bitmap == null && resourceId == 0) {
            return;
        }
        if (view instanceof ImageView) {
            if (bitmap != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                ((ImageView) view).setImageResource(resourceId);
            }
        } else if (bitmap != null) {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            view.setBackgroundResource(resourceId);
        }
    }
}
