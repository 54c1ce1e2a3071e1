/*
 * Uploads local images in one multipart request and delivers the server's result data as a JSON
 * string on the Android main thread. A lazily created singleton builds the Retrofit client once,
 * against the upload path of the configured server. upload() turns paths into files, compressing
 * them if the flag is set, and uploadFiles() builds the form parts and maps the response. The
 * compress flag is shared by every caller of the singleton and stays set until it is changed
 * again.
 */
package com.braberel.manager.rxjava;

import android.text.TextUtils;

import cn.com.uama.imageuploader.UploadResultBean;

import com.alibaba.fastjson.JSON;
import com.braberel.manager.app.LMmanagerApplicaotion;
import com.braberel.manager.model.bean.BaseBean;
import com.braberel.manager.retrofit.ServerConfig;
import com.braberel.manager.retrofit.service.MainService;
import com.braberel.manager.uitls.ListUtils;
import com.uama.retrofit.converter.gson.LMGsonConverterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import uama.com.image.compress.ImageCompressFactory;

public class UploadImageHelper {

    /**
     * Holder idiom: the JVM runs this initializer once, on the first getInstance() call, so the
     * helper is created lazily without explicit locking.
     */
    private static class UploadImageHelperHolder {
        private static final UploadImageHelper sInstance = new UploadImageHelper();
    }

    private MainService api;
    private String uploadUrl;
    private boolean compressImage = true;

    public static UploadImageHelper getInstance() {
        return UploadImageHelperHolder.sInstance;
    }

    private UploadImageHelper() {
        init();
    }

    public UploadImageHelper setCompressImage(boolean compress) {
        compressImage = compress;
        return this;
    }

    private void init() {
        if (api != null) return;
        // ServerConfig is read only here, at construction, so the singleton never sees a later
        // server change.
        uploadUrl = ServerConfig.getServer() + "/upload";
        // Retrofit rejects a base URL that does not end in a slash, hence the separator check;
        // File.separator is "/" on Android.
        api = new Retrofit.Builder()
                .baseUrl(uploadUrl.endsWith(File.separator) ? uploadUrl : uploadUrl + File.separator)
                .addConverterFactory(LMGsonConverterFactory.create(BaseBean.class))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MainService.class);
    }


    private Observable<String> uploadFiles(List<File> files, String type) {
        if (api == null)
            throw new IllegalStateException("UploadImageHelperHolder.getInstance().init() should be first");

        // With no usable files, an empty string is emitted at once and no request is sent.
        if(ListUtils.isListEmpty(files)){
            return Observable.just("").subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
        }

        List<MultipartBody.Part> parts = new ArrayList<>();
        // The type part goes first, then one "files" part per file; every file is labelled
        // image/png whatever its real format.
        parts.add(MultipartBody.Part.createFormData("type", type));
        for (File file : files) {
            parts.add(MultipartBody.Part.createFormData("files", file.getName(), RequestBody.create(MediaType.parse("image/png"), file)));
        }

        return api.upload(uploadUrl, parts).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<UploadResultBean, String>() {
            @Override
            public String apply(UploadResultBean s) throws Exception {
                // Only status 100 counts as success; any other status reaches the subscriber's
                // onError as an UploadImageApiException carrying the server message.
                if (100 != s.getStatus()) {
                    throw new UploadImageApiException(s.getMsg());
                }
                // Empty result data also yields an empty string, the same value as the no-files
                // case.
                return ListUtils.isListEmpty(s.getData()) ? "" : JSON.toJSONString(s.getData());
            }
        });
    }

    public Observable<String> upload(List<String> localImgPaths, String type) {
        List<File> files = new ArrayList<>();
        for (String localImgPath : localImgPaths) {
            // Empty paths are skipped, and a null compression result drops that image too, so
            // fewer files than paths can be sent without any error.
            if(TextUtils.isEmpty(localImgPath)){
                continue;
            }
            File file = null;
            if (compressImage) {
                file = ImageCompressFactory.getNewFile(LMmanagerApplicaotion.context, localImgPath);
            } else {
                file = new File(localImgPath);
            }
            if (file != null) {
                files.add(file);
            }
        }
        return uploadFiles(files, type);
    }

}
