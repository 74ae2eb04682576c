/*
 * Turns a null parse result into an IllegalStateException whose message carries the raw response
 * text.
 */
package com.ixdavan.lib.util;

/**
 * 服务器返回数据检查
 */
public class ResponseUtil {

	/**
	 * Gson 对空内容返回 null：解析结果为空即视为数据格式错误
	 * 
	 * @param parsed 解析后的对象
	 * @param content 服务器返回的原始内容
	 */
	public static void checkResponse(Object parsed, String content) {
		if (parsed == null) {
			throw new IllegalStateException("response is null, content: " + content);
		}
	}
}
