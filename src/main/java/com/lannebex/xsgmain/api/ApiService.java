package com.lannebex.xsgmain.api;

import com.lannebex.xsgmain.bean.ConfigBean;
import com.lannebex.xsgmain.bean.MineInfo;
import com.lannebex.xsgmain.bean.PopupCommon;
import com.lannebex.xsgmain.bean.ShareInfo;
import com.lannebex.xsgmain.bean.UpdateInfo;
import com.dalvario.common.base.http.Result;

import io.reactivex.q_2;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * The Domain-Name header tags the request for the xsg host rather than the default base URL.
     */
    @Headers("Domain-Name: xsg")
    @POST("/app/startUp/initConfig")
    q_2<Result<ConfigBean>> fetchInitConfig();

    @Headers("Domain-Name: xsg")
    @POST("/app/startUp/report")
    q_2<Result<Object>> reportStartUp();

    @Headers("Domain-Name: xsg")
    @POST("/app/startUp/popupConfig")
    q_2<Result<List<PopupCommon>>> fetchPopupConfig();

    @Headers("Domain-Name: xsg")
    @POST("/app/startUp/userVersionUpdate")
    q_2<Result<UpdateInfo>> checkVersionUpdate();

    @Headers("Domain-Name: xsg")
    @POST("/app/myTab/share")
    q_2<Result<ShareInfo>> fetchShareInfo();

    @Headers("Domain-Name: xsg")
    @POST("/app/myTab/config")
    q_2<Result<MineInfo>> fetchMineConfig();

    @FormUrlEncoded
    @Headers("Domain-Name: xsg")
    @POST("/app/feedback/submit")
    q_2<Result<Object>> submitFeedback(
            @Field("mobile") String mobile,
            @Field("content") String content);
}
