// Stand-in for the scale vendor SDK enum com.qn.device.constant.CheckStatus (outcomes of SDK calls).
package com.qn.device.constant;

public enum CheckStatus {
    OK(0, "success"),
    ERROR_REGISTER_DEVICE(1210, "device registration with the vendor failed");

    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
