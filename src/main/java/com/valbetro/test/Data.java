/*
 * Builds a list of fifty placeholder Report objects, each with the same report type and
 * creation-time strings, as sample data.
 */
package com.valbetro.test;

import com.valbetro.model.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试数据
 */
public class Data {
	/**
	 * 测试数据
	 * @return 50 条测试报告
	 */
	public static List<Report> reports() {
		List<Report> reports = new ArrayList<Report>();
		for (int i = 0; i < 50; i++) {
			Report item = new Report();
			item.setReportType("test");
			item.setCreateTime("qqqq");
			reports.add(item);
		}
		return reports;
	}

}
