package com.snowfish.cn.ganga.helper;

import android.app.Application;

/** Stand-in for the channel SDK's Application (sign-in, billing, exit and data reports SDK). */
public class SFOnlineApplication extends Application {
}
