package com.dalvario.common.bean;

/**
 * EventBus message: a code (see EventCode) and an optional payload.
 */
public class Event<T> {
    private int code;
    private T data;

    /**
     * Without a payload, getData returns null.
     */
    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
