package com.dalvario.common.base.http;

/**
 * The backend's answer envelope: {"code": 200, "msg": "...", "data": ...}. Code 200 is success;
 * any other code is a refusal whose reason is in msg.
 */
public class Result<T> {

    public static final int SUCCESS = 200;

    /**
     * Filled by Gson from the JSON; a missing code stays 0 and so counts as a refusal.
     */
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
