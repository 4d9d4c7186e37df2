package com.dalvario.common.rxutil2.scheduler;

import com.dalvario.common.rxutil2.scheduler.task.RxTask;
import com.dalvario.common.rxutil2.scheduler.task.ValueObserver;
import com.dalvario.common.rxutil2.scheduler.timer.callback.CountdownObserver;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's RxJava helper: background work with the answer on the main thread, values handed to
 * the main thread, a countdown and a one-shot delay. Every callback runs on the main thread.
 */
public final class RxScheduler {

    private RxScheduler() {
    }

    /**
     * Read by CrashHandler: a crash is passed on to the system's handler (nothing turns this off).
     */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * Runs task.doInBackground on an IO thread and hands its result, null included, to
     * task.onSuccess on the main thread.
     */
    public static <P, R> Disposable execute(final RxTask<P, R> task) {
        // RxJava 2 refuses null items, so the result travels in a one-element list.
        return Observable.fromCallable(() -> Collections.singletonList(task.doInBackground(task.getInput())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> task.onSuccess(result.get(0)));
    }

    /**
     * Hands observer's value to observer.onValue on the main thread.
     */
    public static <T> Disposable execute(final ValueObserver<T> observer) {
        // just() takes the observer now; only onValue waits for the main thread, and it is posted
        // even when execute is called from the main thread.
        return Observable.just(observer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> o.onValue(o.getValue()));
    }

    /**
     * Counts down from seconds: next(seconds left) once a second, then complete().
     */
    public static Disposable countdown(final int seconds, final CountdownObserver observer) {
        // Example: seconds 3 gives next(2), next(1) and next(0) at 1 s, 2 s and 3 s, then
        // complete(). The first value comes after one second, not at once. With seconds 0 it
        // completes at once.
        return Observable.interval(1, TimeUnit.SECONDS)
                .take(seconds)
                .map(tick -> seconds - 1 - tick)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer::next, Throwable::printStackTrace, observer::complete);
    }

    /**
     * Calls consumer once on the main thread after the given number of seconds (fractions allowed).
     */
    public static Disposable delay(Number seconds, Consumer<Long> consumer) {
        // Rounded to whole milliseconds: 1.5 gives 1500 ms. The consumer receives 0L, the timer's
        // single value.
        return Observable.timer(Math.round(seconds.doubleValue() * 1000), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}
