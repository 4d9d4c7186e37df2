package com.dalvario.common.base.http;

import com.dalvario.common.base.http.bean.DomainNameHub;
import com.dalvario.common.base.http.urlmanager.RetrofitUrlManager;
import com.dalvario.common.util.UrlUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit (Gson answers, RxJava 2 Observables). A request's "Domain-Name: name" header
 * sends it to the base URL that RetrofitUrlManager holds for that name, with the domain's common
 * headers and parameters (form fields of a POST, query parameters otherwise).
 */
public final class ApiClient {

    public static final String DOMAIN_HEADER = "Domain-Name";
    /** Stands in until a request's domain replaces it; every ApiService call names its domain. */
    private static final String PLACEHOLDER_BASE_URL = "http://localhost/";

    private static Retrofit retrofit;

    private ApiClient() {
    }

    /**
     * Synchronized so that concurrent first calls build a single client. Timeouts and the
     * interceptor are fixed once it is built, and every later call returns that same instance.
     */
    public static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(ApiClient::toDomain)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(PLACEHOLDER_BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static Response toDomain(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String name = request.header(DOMAIN_HEADER);
        // A missing header skips the lookup. Both a missing header and an unknown name leave
        // domain null.
        DomainNameHub domain = name == null ? null : RetrofitUrlManager.getInstance().fetchDomain(name);
        if (domain == null) {
            return chain.proceed(request);
        }
        HttpUrl base = UrlUtil.parseUrl(domain.getBaseUrl());
        // Keeps the request's query and path but takes scheme, host and port from the base. The
        // base path loses its trailing slash before the request path is appended, so a base path
        // "/v1/" and a request path "/user/info" give "/v1/user/info" rather than a double slash.
        HttpUrl.Builder url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port())
                .encodedPath(base.encodedPath().replaceAll("/$", "") + request.url().encodedPath());
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_HEADER);
        DomainNameHub.AddRetrofitListener listener = domain.getListener();
        if (listener != null) {
            // builder.header replaces any header of the same name, so the domain's headers win
            // over the request's own. Values go through String.valueOf.
            for (Map.Entry<String, Object> head : listener.addHead().entrySet()) {
                builder.header(head.getKey(), String.valueOf(head.getValue()));
            }
            Map<String, Object> params = listener.addparams();
            RequestBody body = request.body();
            // A POST whose body is a form, absent or empty gets the parameters as form fields. Any
            // other POST body, such as JSON, and every other method get them as query parameters
            // instead.
            if ("POST".equals(request.method()) && (body instanceof FormBody || body == null || body.contentLength() == 0)) {
                FormBody.Builder form = new FormBody.Builder();
                // Existing fields are copied already encoded so they are not encoded twice. The
                // added parameters go through add, which encodes them, and a repeated name appears
                // twice.
                if (body instanceof FormBody) {
                    FormBody fields = (FormBody) body;
                    for (int i = 0; i < fields.size(); i++) {
                        form.addEncoded(fields.encodedName(i), fields.encodedValue(i));
                    }
                }
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    form.add(param.getKey(), String.valueOf(param.getValue()));
                }
                builder.post(form.build());
            } else {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        // The URL rewrite applies even when the domain has no listener.
        return chain.proceed(builder.url(url.build()).build());
    }
}
