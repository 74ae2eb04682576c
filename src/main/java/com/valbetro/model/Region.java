/*
 * Holds a region's id and name, with getters only; ChooseProvicensInfo reuses the same shape.
 */
package com.valbetro.model;

/**
 * 地区（省、市），按上级编号逐级查询。
 */
public class Region {
	private String regionId;
	private String regionName;
	public String getRegionId() {
		return regionId;
	}
	public String getRegionName() {
		return regionName;
	}
}
