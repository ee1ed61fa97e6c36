package com.lanrenia.welfaresdk;

/**
 * Error handed to a LoginNotifier's onFailed: the server's code and its message
 * (read with getMessage()).
 */
public class SDK7477Exception extends Exception {
    private final String code;

    public SDK7477Exception(String code, String msg) {
        super(msg);
        this.code = code;
    }

    @Override
    public String toString() {
        return "SDK7477Exception{code=" + code + ", msg=" + getMessage() + "}";
    }
}
