package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech service SDK (com.iflytek.cloud): one result of a session, the
 * service's JSON ({"sn":..,"ls":..,"ws":[{"cw":[{"w":"word"}]}]}).
 */
public class RecognizerResult {
    private final String mResultString;

    public RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
