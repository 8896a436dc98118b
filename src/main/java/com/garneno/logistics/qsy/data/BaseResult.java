package com.garneno.logistics.qsy.data;

/**
 * Common reply envelope of the form requests: status 0 means success.
 */
public class BaseResult extends Base {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * A reply without a status key leaves 0, which reads as success.
     */
    public boolean ok() {
        return status == 0;
    }
}
