package com.transsion.tvdata.bean;

/**
 * Envelope of every wefeed-tv-bff response: code 0 is success, message explains any other code.
 */
public class BffBaseResp<T> {
    /**
     * An unset code keeps the int default 0, which isSuccess counts as success.
     */
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
