/*
 * Gson fills these private fields by reflection, so they need no setters; missing JSON keys leave
 * them false, null or 0.
 */
package com.valbetro.Http;

/**
 * 服务器 /ccmeupload/*.do 接口返回的 JSON 包装，由 Gson 按 TypeToken 解析。
 * 
 * @param <T>
 *            data 的类型
 */
public class BaseResponse<T> {

	/** 请求是否成功 */
	private boolean success;

	/** 服务器提示信息 */
	private String msg;

	/** 返回的数据 */
	private T data;

	/** 设定医生数（项目负责人列表） */
	private int count;

	/** 已学习医生数（项目负责人列表） */
	private int study;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public int getCount() {
		return count;
	}

	public int getStudy() {
		return study;
	}
}
