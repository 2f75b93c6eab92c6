/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib), written for this project:
 * the SDK is not served by any registry here. Only what the app calls.
 */
package io.rong.imlib;

/**
 * 注册的消息类型没有 MessageTag 注解。
 */
public class AnnotationNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public AnnotationNotFoundException(String message) {
		super(message);
	}
}
