/*
 * Fetches a URL with OkHttp on a new thread per call and streams the body into a file named after
 * the URL's last path segment. Each callback is posted to the main looper. Progress is posted only
 * when the whole percentage changes, giving one update per percent instead of one per 8 KiB
 * buffer. get returns a new instance each time, and that instance holds the application context
 * rather than the caller's.
 */
package com.braberel.manager.uitls;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into the app's external Downloads folder on a worker thread. The callback is
 * called on the caller's (main) thread: onStart first, then progress, then success or error.
 */
public class FileDownloader {

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FileDownloader get(Context context) {
        return new FileDownloader(context);
    }

    public void download(String url, DownloadCallback callback) {
        // Runs synchronously, before download returns and before the worker thread exists.
        callback.onStart();
        new Thread(() -> {
            try {
                File file = save(url, callback);
                mainHandler.post(() -> callback.onSuccess(file));
            } catch (IOException | IllegalArgumentException e) {
                mainHandler.post(() -> callback.onError(e));
            }
        }).start();
    }

    private File save(String url, DownloadCallback callback) throws IOException {
        HttpUrl httpUrl = HttpUrl.get(url);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Fails when external storage is unavailable, which gives a null folder, or when the
        // folder can't be created.
        if (dir == null || !dir.exists() && !dir.mkdirs()) {
            throw new IOException("no download folder");
        }
        // A URL ending in /files/release.apk is saved as release.apk, replacing any existing file
        // with that name.
        File file = new File(dir, httpUrl.pathSegments().get(httpUrl.pathSize() - 1));
        try (Response response = client.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException that carries the HTTP
            // code.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    // contentLength is -1 when the size is unknown, and progress then stays at 0.
                    // With a known size, 3 MiB done of 12 MiB gives 25.
                    int percent = total > 0 ? (int) (100 * done / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // percent is a new variable on each pass, so every posted lambda reports
                        // the value from its own pass.
                        mainHandler.post(() -> callback.onProgress(percent));
                    }
                }
            }
        }
        return file;
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(int percent);

        void onSuccess(File file);

        void onError(Throwable t);
    }
}
