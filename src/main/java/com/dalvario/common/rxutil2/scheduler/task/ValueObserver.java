package com.dalvario.common.rxutil2.scheduler.task;

/**
 * Carries one value to onValue on the main thread through RxScheduler.execute.
 */
public abstract class ValueObserver<T> {

    private final T value;

    public ValueObserver(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    /**
     * Receives getValue() on the main thread, after execute has returned.
     */
    public abstract void onValue(T value);
}
