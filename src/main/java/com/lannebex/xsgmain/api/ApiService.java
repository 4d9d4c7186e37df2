/*
 * Retrofit service whose methods each POST to one fixed path and return an RxJava Observable of a
 * Result wrapper, with the response type chosen per endpoint. Every method carries the same
 * Domain-Name header. With the RxJava adapter, no request is sent until the Observable is
 * subscribed.
 */
package com.lannebex.xsgmain.api;

import com.lannebex.xsgmain.bean.ConfigBean;
import com.lannebex.xsgmain.bean.MineInfo;
import com.lannebex.xsgmain.bean.PopupCommon;
import com.lannebex.xsgmain.bean.ShareInfo;
import com.lannebex.xsgmain.bean.UpdateInfo;
import com.dalvario.common.base.http.Result;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    @Headers("Domain-Name: xsg")
    @POST("/app/startUp/initConfig")
    Observable<Result<ConfigBean>> fetchInitConfig();

    @Headers("Domain-Name: xsg")
    @POST("/app/startUp/report")
    Observable<Result<Object>> reportStartUp();

    @Headers("Domain-Name: xsg")
    @POST("/app/startUp/popupConfig")
    Observable<Result<List<PopupCommon>>> fetchPopupConfig();

    @Headers("Domain-Name: xsg")
    @POST("/app/startUp/userVersionUpdate")
    Observable<Result<UpdateInfo>> checkVersionUpdate();

    @Headers("Domain-Name: xsg")
    @POST("/app/myTab/share")
    Observable<Result<ShareInfo>> fetchShareInfo();

    @Headers("Domain-Name: xsg")
    @POST("/app/myTab/config")
    Observable<Result<MineInfo>> fetchMineConfig();

    @FormUrlEncoded
    @Headers("Domain-Name: xsg")
    @POST("/app/feedback/submit")
    Observable<Result<Object>> submitFeedback(
            @Field("mobile") String mobile,
            @Field("content") String content);
}
