/*
 * Holds a dictionary entry's id and display value, with getters only; ChooseType reuses the same
 * shape.
 */
package com.valbetro.model;

/**
 * 数据字典项（如职称），dictId 为编号，dictValue 为显示文字。
 */
public class CicDatadictionary {
	private String dictId;
	private String dictValue;
	public String getDictId() {
		return dictId;
	}
	public String getDictValue() {
		return dictValue;
	}
}
