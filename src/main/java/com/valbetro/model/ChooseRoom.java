/*
 * Holds a department's id and name, with getters only.
 */
package com.valbetro.model;

/**
 * 科室（一级或二级科室），名称在 yyDesk。
 */
public class ChooseRoom {
	private String id;
	private String yyDesk;//科室
	public String getId() {
		return id;
	}
	public String getYyDesk() {
		return yyDesk;
	}
}
