/*
 * Checks the stored profile against the fields the credit application needs.
 */
package com.valbetro.util;

import android.text.TextUtils;

import com.valbetro.Constants;
import com.valbetro.model.UserInfo;

/**
 * 工具方法
 */
public class Util {

	/**
	 * 申请学分所需资料是否完整：姓名、省份、城市、医院、科室、二级科室、职位、邮箱（格式正确）、联系地址，
	 * 与申请学分表单提交时的检查一致
	 * 
	 * @return 缺少任一项时为 false（须已登录）
	 */
	public static boolean checkApplyData() {
		UserInfo info = Constants.getUserInfo();
		// Each field fails when null or empty. Location is checked by id only, so a name without
		// an id fails while an id without a name passes. The email must also match RegexUtil's
		// pattern.
		return !TextUtils.isEmpty(info.getUserName())
				&& !TextUtils.isEmpty(info.getProvinceId())
				&& !TextUtils.isEmpty(info.getCityId())
				&& !TextUtils.isEmpty(info.getHospitalId())
				&& !TextUtils.isEmpty(info.getDeskId())
				&& !TextUtils.isEmpty(info.getDeskSubId())
				&& !TextUtils.isEmpty(info.getUserPostionId())
				&& RegexUtil.isEmail(info.getUserEmail())
				&& !TextUtils.isEmpty(info.getUserAddress());
	}
}
