/*
 * Stand-in for the Baidu Frontia SDK (com.baidu.frontia), written for this project:
 * the SDK is not served by any registry here. Only what the app calls.
 */
package com.baidu.frontia;

import android.app.Application;

/**
 * 应用的Application基类；推送服务无需额外初始化。
 */
public class FrontiaApplication extends Application {
}
