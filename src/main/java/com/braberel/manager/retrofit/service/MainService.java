/*
 * Retrofit endpoints for the app's server. The multipart image upload and the file download go to
 * full URLs passed at call time, while the inspection feedback is posted relative to the base URL.
 * Upload and feedback return RxJava Observables; the download returns a plain Call, and @Streaming
 * lets a large body be read as a stream rather than held in memory.
 */
package com.braberel.manager.retrofit.service;

import cn.com.uama.imageuploader.UploadResultBean;
import cn.com.uama.retrofitmanager.bean.BaseResp;

import com.braberel.manager.ui.decoration.bean.DecorationFeedBackBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface MainService {

    @Multipart
    @POST
    Observable<UploadResultBean> upload(@Url String url, @Part List<MultipartBody.Part> parts);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @POST("inspection/feedback")
    Observable<BaseResp> submitInspectionFeedback(@Body DecorationFeedBackBean feedback);
}
