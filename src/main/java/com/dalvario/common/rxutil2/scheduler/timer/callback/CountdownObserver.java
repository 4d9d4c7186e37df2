package com.dalvario.common.rxutil2.scheduler.timer.callback;

/**
 * Callback of RxScheduler.countdown, on the main thread: next(seconds left) each second, then
 * complete() at the end.
 */
public interface CountdownObserver {

    /**
     * Boxed Long that counts down to 0; the first call comes one second after start.
     */
    void next(Long secondsLeft);

    void complete();
}
