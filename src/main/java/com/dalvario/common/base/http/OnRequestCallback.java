package com.dalvario.common.base.http;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Subscriber of one BasePresenter request: a successful envelope goes to onSuccess(data, result);
 * a refused envelope or a failed call (network, HTTP status, unreadable answer) to onFailure(code, msg).
 */
public abstract class OnRequestCallback<T> extends DisposableObserver<Result<T>> {

    /** Code passed to onFailure when the call itself failed without an HTTP status. */
    public static final int NETWORK_ERROR = -1;

    public abstract void onSuccess(T data, Result<T> result);

    public abstract void onFailure(int code, String msg);

    @Override
    public void onNext(Result<T> result) {
        if (result.isSuccess()) {
            onSuccess(result.getData(), result);
        } else {
            // A null msg becomes "", so onFailure never gets null from a refused envelope.
            onFailure(result.getCode(), result.getMsg() == null ? "" : result.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // An HTTP status error passes its status, e.g. 404. Anything else, such as a timeout or an
        // unreadable answer, passes NETWORK_ERROR.
        int code = e instanceof HttpException ? ((HttpException) e).code() : NETWORK_ERROR;
        onFailure(code, e.getMessage() == null ? e.toString() : e.getMessage());
    }

    /**
     * Nothing to do: the one envelope was already handled in onNext.
     */
    @Override
    public void onComplete() {
    }
}
