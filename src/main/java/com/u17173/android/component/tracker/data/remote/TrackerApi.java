/*
 * Retrofit endpoint that posts an event group as the request body, with the app key as the appKey
 * query parameter.
 */
package com.u17173.android.component.tracker.data.remote;

import com.u17173.android.component.tracker.data.model.TrackerEventGroup;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TrackerApi {
  @POST("/npd")
  Observable<String> uploadEventGroup(@Query("appKey") String appKey, @Body TrackerEventGroup eventGroup);
}
