package com.dalvario.common.rxutil2.scheduler.task;

/**
 * Work for RxScheduler.execute: doInBackground(input) runs on an IO thread, onSuccess gets its
 * result (which may be null) on the main thread. P is the input type, R the result type.
 */
public abstract class RxTask<P, R> {

    /**
     * Fixed at construction; RxScheduler passes it to doInBackground.
     */
    private final P input;

    public RxTask(P input) {
        this.input = input;
    }

    public P getInput() {
        return input;
    }

    public abstract R doInBackground(P input);

    public abstract void onSuccess(R result);
}
