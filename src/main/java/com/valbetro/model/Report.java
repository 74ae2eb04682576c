/*
 * Serializable, so a Report can be passed as an Intent or Bundle extra; id has only a getter,
 * while the type and time can also be set.
 */
package com.valbetro.model;

import java.io.Serializable;

/**
 * 个人报告。id 为报告编号，用来打开报告页。
 */
public class Report implements Serializable{
	private String id;
	private String reportType;//报告类型
	private String createTime;//创建时间
	public String getId() {
		return id;
	}
	public String getReportType() {
		return reportType;
	}
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
