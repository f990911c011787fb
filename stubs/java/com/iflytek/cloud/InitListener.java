package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech service SDK (com.iflytek.cloud, not served by any registry):
 * told the result code of creating a recognizer.
 */
public interface InitListener {
    void onInit(int code);
}
