/*
 * Base presenter that owns a Retrofit service built from the API interface it is given. It runs
 * calls through request, which subscribes on an IO thread, delivers results on the main thread and
 * keeps each callback in one CompositeDisposable. detachView clears all of them and drops the
 * view.
 */
package com.dalvario.common.base;

import com.dalvario.common.base.http.ApiClient;
import com.dalvario.common.base.http.OnRequestCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public abstract class BasePresenter<A, V extends ToastView> {
    /**
     * 提供给外部使用的view，主要用于Toast的显示
     */
    public V view;

    /**
     * 主要处理，rxjava(rxbus,rx网络框架的订阅)
     */
    protected CompositeDisposable compositeDisposable;
    private Retrofit retrofit = null;

    /**
     * 请求接口集合
     */
    protected A apiService;

    public BasePresenter(Class apiClass, V view) {
        this.view = view;
        // A null apiClass leaves both retrofit and apiService null.
        if (apiClass != null) {
            retrofit = ApiClient.retrofit();
            this.apiService = (A) retrofit.create(apiClass);
        }
    }

    /**
     * Activity执行到onDestroy时，清除检查内存情况
     */
    public void detachView() {
        disposeAll();
        // 将引用对象值为null，以便gc回收此对象
        if (view != null) {
            view = null;
        }
    }

    /**
     * 解除注册监听事件
     */
    protected void disposeAll() {
        if (compositeDisposable != null)
            compositeDisposable.clear();
    }

    @SuppressWarnings("rawtypes")
    protected <T> void request(Observable observable,
            OnRequestCallback<T> call) {
        // Created on the first request. clear() in disposeAll disposes the callbacks it holds but
        // leaves the container usable for later requests.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(call);
        compositeDisposable.add(call);
    }

}
