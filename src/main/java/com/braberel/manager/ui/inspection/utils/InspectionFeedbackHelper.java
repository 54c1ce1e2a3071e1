/*
 * Chains two network steps for one feedback. The image paths are parsed from the bean and uploaded
 * through UploadImageHelper, and only when that emits does flatMap write the result into the bean
 * and post it through MainService. The outcome reaches a FeedbackListener on the main thread as
 * onSuccess or onError, followed by onEnd. Each helper builds its own Retrofit client against the
 * configured server's butler path.
 */
package com.braberel.manager.ui.inspection.utils;

import android.app.Activity;

import cn.com.uama.retrofitmanager.bean.BaseResp;

import com.alibaba.fastjson.JSON;
import com.braberel.manager.model.bean.BaseBean;
import com.braberel.manager.retrofit.ServerConfig;
import com.braberel.manager.retrofit.service.MainService;
import com.braberel.manager.rxjava.UploadImageApiException;
import com.braberel.manager.rxjava.UploadImageHelper;
import com.braberel.manager.ui.decoration.bean.DecorationFeedBackBean;
import com.uama.retrofit.converter.gson.LMGsonConverterFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Submits an inspection feedback: uploads its images, then sends it with their URLs.
 */
public class InspectionFeedbackHelper {

    /**
     * The status the server returns for an accepted feedback. For example, status 100 calls
     * onSuccess, while any other status, or a null one, goes to onError with the server's status
     * and message.
     */
    private static final String SUCCESS = "100";

    private final MainService api;

    public InspectionFeedbackHelper(Activity activity) {
        // The base URL ends with a slash, as Retrofit requires, so the relative path
        // inspection/feedback resolves under /butler/.
        api = new Retrofit.Builder()
                .baseUrl(ServerConfig.getServer() + "/butler/")
                .addConverterFactory(LMGsonConverterFactory.create(BaseBean.class))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MainService.class);
    }

    public void submitFeedback(DecorationFeedBackBean feedBackBean, FeedbackListener listener) {
        UploadImageHelper.getInstance()
                .upload(JSON.parseArray(feedBackBean.getImage(), String.class), "inspection")
                .flatMap(urls -> {
                    feedBackBean.setImage(urls);
                    // The post is subscribed on the io scheduler, so the network call stays off
                    // the main thread whichever thread the upload emits on.
                    return api.submitInspectionFeedback(feedBackBean).subscribeOn(Schedulers.io());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (SUCCESS.equals(resp.getStatus())) {
                        listener.onSuccess();
                    } else {
                        listener.onError(resp.getStatus(), resp.getMsg());
                    }
                    listener.onEnd();
                }, error -> {
                    // Only the upload server's own message is shown; other failures get the
                    // screen's fallback text.
                    listener.onError("", error instanceof UploadImageApiException ? error.getMessage() : null);
                    listener.onEnd();
                });
    }

    public interface FeedbackListener {
        void onSuccess();

        void onError(String errCode, String errMsg);

        /** Called after onSuccess or onError. */
        void onEnd();

        void onIntercepted(BaseResp respBean);
    }
}
