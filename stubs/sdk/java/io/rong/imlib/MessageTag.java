/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib), written for this project:
 * the SDK is not served by any registry here. Only what the app calls.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息类型的标记，RongIM.registerMessageType 检查它。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
	String value();
}
