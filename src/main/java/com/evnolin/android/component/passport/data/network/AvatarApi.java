package com.evnolin.android.component.passport.data.network;

import com.evnolin.android.component.passport.data.model.Result;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 头像Api。
 *
 */

public interface AvatarApi {

    /**
     * 上传头像
     */
    @POST("/sdk/saveimg")
    Observable<Result> uploadAvatar(@Body MultipartBody multipartBody);

}
