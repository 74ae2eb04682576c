/*
 * Treats a null list the same as an empty one, so callers need no separate null check.
 */
package com.ixdavan.lib.util;

import java.util.List;

/**
 * List工具
 */
public class ListUtil {

	/**
	 * null 或没有元素
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
