package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech service SDK (com.iflytek.cloud): an error of a session with the
 * service's code and description.
 */
public class SpeechError extends Exception {
    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
