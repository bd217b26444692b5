/*
 * Builds identifiers from a random UUID plus a counter, and order numbers from the current time in
 * milliseconds plus seven random digits.
 */
package com.base.library.utils;

import java.util.Random;
import java.util.UUID;

/**
 * UUID
 */
public final class UUIDFactory {

	private static String uuid;

	private static final int MAXTIME = 999;

	private static int count = 0;

	/**
	 * 禁止生成UUIDFactory 实例
	 */
	private UUIDFactory() {
	}

	/**
	 * 线程安全的UUID创建
	 */
	public static synchronized String createUUID() {
		if (null == uuid) {
			// 初始化
			getNewUUID();
		}
		// Once 999 ids have used one UUID, a new UUID replaces it and counting restarts, so
		// suffixes always run from 1 to 999.
		if (count >= MAXTIME) {
			getNewUUID();
			count = 0;
		}
		return uuid + (++count);
	}

	private static void getNewUUID() {
		uuid = UUID.randomUUID().toString();
	}

	/**
	 *
	 * 创建订单号
	 */
	public static String createOrderNum() {
		// Not synchronized: two calls in the same millisecond differ only in their seven random
		// digits.
		String orderNum = "" + System.currentTimeMillis();
		Random r = new Random();
		for (int i = 0; i < 7; i++) {
			orderNum += r.nextInt(10);
		}
		return orderNum;
	}
}
