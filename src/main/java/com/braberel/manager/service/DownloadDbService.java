/*
 * Downloads a database file on the IntentService worker thread and reports start, progress,
 * success and failure as broadcasts under DOWNLOAD_DB_ACTION. onHandleIntent reads the url and
 * lastModifyTime extras, initDownload runs a blocking Retrofit call and chooses the target file,
 * and downloadFile streams the body to disk. Each stage posts a message to a Handler on the main
 * looper, and this service's handleMessage turns it into a broadcast. Success and failure messages
 * carry the url and lastModifyTime as a two-element array, and both end with stopSelf().
 */
package com.braberel.manager.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.braberel.manager.retrofit.service.MainService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadDbService extends IntentService implements Handler.Callback {

    private String url;

    private Handler handler;
    /**
     * Static, so it is shared by every instance of the service; each success or failure message
     * copies it into its array when it is sent.
     */
    private static String lastModifyTime;

    /**
     * These codes serve both as Handler message ids and as the status extra in the broadcast.
     */
    public static final int START_DOWN = 17;
    public static final int DOWNING = 18;

    public static final String DOWNLOAD_DB_ACTION = "com.wishare.butlerforHangzhouMetro.downloadDB";
    public static final int DOWN_SUCCESS = 35;
    public static final int DOWN_FAIL = 36;

    public static final String DOWNLOAD_DB_EXTRA_STATUS = "com.wishare.butlerforHangzhouMetro.downloadDB.status";
    public static final String DOWNLOAD_DB_EXTRA_PROGRESS = "com.wishare.butlerforHangzhouMetro.downloadDB.progress";
    public static final String DOWNLOAD_DB_EXTRA_URL = "com.wishare.butlerforHangzhouMetro.downloadDB.url";
    public static final String DOWNLOAD_DB_EXTRA_LMT = "com.wishare.butlerforHangzhouMetro.downloadDB.lastmodifytime";

    public DownloadDbService() {
        super("Download Parameter Data");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Read from each queued intent on the worker thread, so a later start does not change the
        // download in progress; the success and failure messages carry both values.
        url = intent.getStringExtra("url");
        lastModifyTime = intent.getStringExtra("lastModifyTime");
        initDownload(url);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void initDownload(String path){

        // call.execute() blocks, which works here because onHandleIntent runs on the worker
        // thread; the full download path goes to downloadFile.
        Call<ResponseBody> call = new Retrofit.Builder().baseUrl("https://app.property-service.example/butler/").build()
                .create(MainService.class).downloadFile(path);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                // Default name, used when the path does not parse or has no segments. Otherwise
                // the last segment names the file: a path ending in /data/params.db is saved as
                // params.db in the app's databases directory.
                String filename = "device.db";
                HttpUrl httpUrl = HttpUrl.parse(path);
                if(httpUrl != null) {
                    List<String> pathSegments = httpUrl.pathSegments();
                    if(pathSegments != null && pathSegments.size() > 0)
                        filename = pathSegments.get(pathSegments.size() -1);
                }
                File dataBaseFile = getDatabasePath(filename);
                // Any existing database file with that name is deleted before writing, so after a
                // failed download the old copy is gone.
                if(dataBaseFile.exists())
                    dataBaseFile.delete();
                try {
                    downloadFile(response.body(), dataBaseFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The handler is created lazily on the main looper, so handleMessage and its
                    // broadcasts run on the main thread, not on the worker.
                    if(handler == null)
                        handler = new Handler(Looper.getMainLooper(), DownloadDbService.this);
                    handler.obtainMessage(DOWN_FAIL, new String[]{url, lastModifyTime}).sendToTarget();

                }
            } else {
                // A non-2xx response is reported as a failure without touching the file.
                if(handler == null)
                    handler = new Handler(Looper.getMainLooper(), this);
                handler.obtainMessage(DOWN_FAIL, new String[]{url, lastModifyTime}).sendToTarget();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(handler == null)
                handler = new Handler(Looper.getMainLooper(), this);
            handler.obtainMessage(DOWN_FAIL, new String[]{url, lastModifyTime}).sendToTarget();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void downloadFile(ResponseBody body, File saveFile) throws IOException {
        byte[] buffer = new byte[4096];
        long totalSize = body.contentLength();
        //操作完成后关闭输入输出流，出错时也关闭
        try (InputStream is = new BufferedInputStream(body.byteStream(), 8192);
             OutputStream fos = new FileOutputStream(saveFile)) {
            if(handler == null)
                handler = new Handler(Looper.getMainLooper(), this);
            handler.sendEmptyMessage(START_DOWN);
            // Progress is throttled to at most one DOWNING message per 500 ms.
            long lastPushTime = System.currentTimeMillis();
            int read = 0;
            long downLoadSize = 0;
            //读取文件
            while ((read = is.read(buffer)) != -1) {
                downLoadSize += read;
                fos.write(buffer, 0, read);
                long currentTimeMillis = System.currentTimeMillis();
                if(currentTimeMillis - lastPushTime > 500L){
                    // For example, 2,000,000 of 8,000,000 bytes gives a percent of 25, sent as
                    // arg1 with the total size as arg2.
                    int percent = (int)(100*downLoadSize/totalSize);
                    Message msg = handler.obtainMessage(DOWNING, percent, (int)totalSize);
                    msg.sendToTarget();
                    lastPushTime = currentTimeMillis;
                }
            }
            // Success is posted only after the body has been fully read. Try-with-resources closes
            // both streams when the block exits, even on IOException, and initDownload turns that
            // exception into DOWN_FAIL.
            handler.obtainMessage(DOWN_SUCCESS, new String[]{url, lastModifyTime}).sendToTarget();
            fos.flush();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Intent intent = new Intent();
        intent.setAction(DOWNLOAD_DB_ACTION);
        // Url and lastModifyTime of the download that this success or failure ends.
        String[] job = (String[]) msg.obj;
        // Only success and failure read job; START_DOWN and DOWNING messages carry no obj, so job
        // is null for them.
        switch (msg.what){
            case START_DOWN:
                intent.putExtra(DOWNLOAD_DB_EXTRA_STATUS, START_DOWN);
                sendBroadcast(intent);
                return true;
            case DOWNING:
                intent.putExtra(DOWNLOAD_DB_EXTRA_STATUS, DOWNING);
                intent.putExtra(DOWNLOAD_DB_EXTRA_PROGRESS, msg.arg1);
                sendBroadcast(intent);
                return true;
            case DOWN_SUCCESS:
                intent.putExtra(DOWNLOAD_DB_EXTRA_STATUS, DOWN_SUCCESS);
                // A success broadcast carries only the lastModifyTime, while a failure broadcast
                // also returns the url.
                intent.putExtra(DOWNLOAD_DB_EXTRA_LMT, job[1]);
                sendBroadcast(intent);
                stopSelf();
                return true;
            case DOWN_FAIL:
                intent.putExtra(DOWNLOAD_DB_EXTRA_STATUS, DOWN_FAIL);
                intent.putExtra(DOWNLOAD_DB_EXTRA_URL, job[0]);
                intent.putExtra(DOWNLOAD_DB_EXTRA_LMT, job[1]);
                sendBroadcast(intent);
                stopSelf();
                return true;
        }
        // Any other message code is left unhandled.
        return false;
    }
}
