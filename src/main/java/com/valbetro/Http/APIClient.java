/*
 * Wraps each server call as a static method. Each method puts its arguments into a
 * BaseRequestParams under the field names the server expects. It then passes them with a relative
 * path to AsyncHttpManager.post, which adds the base address and sends them on the shared client.
 * Methods that return a String send nothing: they join the base address, a path and sometimes
 * query values so the caller can open the page itself, for example in a WebView. Replies and
 * failures reach the caller only through the AsyncHttpResponseHandler it passes in.
 */
package com.valbetro.Http;

import android.text.TextUtils;

import com.valbetro.Http.net.BaseRequestParams;
import com.valbetro.Http.net.HomeRequest;
import com.valbetro.Http.net.LoginRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * APIClient
 * 
 * @description 接口请求
 */
public class APIClient {
	private static final String TAG = APIClient.class.getSimpleName();

	/**
	 * 获取更新地址
	 * 
	 * @return String
	 */
	public static String getUpdateUrl() {
		// Returns only the absolute address of the update descriptor; fetching and reading it is
		// up to the caller.
		return HttpClientConfig.getAbsoluteUrl("/app/android/update.xml");
	}

	/**
	 * 首页接口
	 * 
	 * 
	 * @param request
	 * @param responseHandler
	 */
	public static void home(HomeRequest request, AsyncHttpResponseHandler responseHandler) {

		// The HomeRequest object itself is handed over as the parameter set, so whatever it holds
		// is exactly what gets posted.
		AsyncHttpManager.post("/ccmeupload/appViewDetailJSON.do", request, responseHandler);
	}

	/**
	 * 学习界面WebView
	 * 
	 * @param courseId
	 * @param userId
	 * @return 生成链接
	 */
	public static String getViewStudy(String courseId, String userId) {
		// Both values are joined into the query as given; courseId 12 and userId u7 give a query
		// ending in ?courseId=12&user=u7.
		return HttpClientConfig.getAbsoluteUrl("/ccmeupload/appViewStudyCourseJSON.do?" + "courseId=" + courseId + "&user=" + userId);
	}

	/**
	 * 登录
	 * 
	 * @param request
	 * @param responseHandler
	 */
	public static void login(LoginRequest request, AsyncHttpResponseHandler responseHandler) {
		// As with home, the LoginRequest object is posted unchanged as the parameter set.
		AsyncHttpManager.post("/ccmeupload/appViewLoginJSON.do", request, responseHandler);
	}

	/**
	 * 修改密码接口
	 * 
	 * @param user
	 *            手机号
	 * @param oldUserPwd
	 *            当前使用的密码
	 * @param newUserPwd
	 *            新密码
	 */
	public static void updatePassWd(String user, String oldUserPwd, String newUserPwd, AsyncHttpResponseHandler responseHandler) {
		// The phone number goes under the key user, together with the current and the new
		// password.
		BaseRequestParams request = new BaseRequestParams();
		request.put("user", user);
		request.put("oldUserPwd", oldUserPwd);
		request.put("newUserPwd", newUserPwd);
		AsyncHttpManager.post("/ccmeupload/appViewLoginJSON.do", request, responseHandler);
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 * @param responseHandler
	 */
	public static void getPhoneVerification(String phone, AsyncHttpResponseHandler responseHandler) {
		// The phone number is sent under userUname, the same key that register and
		// retrieversPassWord use for the login name.
		BaseRequestParams params = new BaseRequestParams();
		params.put("userUname", phone);
		AsyncHttpManager.post("/ccmeupload/appViewPhoneVerification.do", params, responseHandler);
	}

	/**
	 * 忘记密码验证码
	 * 
	 * @param phone
	 * @param responseHandler
	 */
	public static void getFindPwdPhoneVerification(String phone, AsyncHttpResponseHandler responseHandler) {
		// Differs from getPhoneVerification only in the path it posts to; the single userUname
		// field is the same.
		BaseRequestParams params = new BaseRequestParams();
		params.put("userUname", phone);
		AsyncHttpManager.post("/ccmeupload/appViewGobackForPassword.do", params, responseHandler);
	}

	/**
	 * 注册接口
	 * 
	 * @param userName
	 *            手机号
	 * @param userVerification
	 *            验证码
	 * @param password
	 *            用户密码
	 * @param responseHandler
	 */
	public static void register(String userName, String userVerification, String password, AsyncHttpResponseHandler responseHandler) {
		// The new password is sent under password here, whereas retrieversPassWord uses userPwd
		// and updatePassWd uses newUserPwd.
		BaseRequestParams params = new BaseRequestParams();
		params.put("userUname", userName);
		params.put("userVerification", userVerification);
		params.put("password", password);
		AsyncHttpManager.post("/ccmeupload/appViewRegisterJSON.do", params, responseHandler);
	}

	/**
	 * 获取个人中心数据
	 * 
	 * @param userId
	 *            用户id
	 * @param cp
	 *            页码
	 * @param ps
	 *            每页返回记录数
	 * @param responseHandler
	 */
	public static void getPersonCenter(String userId, int cp, int ps, AsyncHttpResponseHandler responseHandler) {
		// Paging shared by the list calls below: cp is the page number and ps the page size, both
		// sent as decimal strings, so cp 2 with ps Constants.LOAD_COUNT posts cp=2 and ps=50. No
		// bounds are checked, so zero or negative values reach the server unchanged.
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", userId);
		params.put("cp", String.valueOf(cp));
		params.put("ps", String.valueOf(ps));
		AsyncHttpManager.post("/ccmeupload/appvViewPersonCenter.do", params, responseHandler);
	}

	/**
	 * 获取个人成绩单列表
	 * 
	 * @param userId
	 * @param cp
	 * @param ps
	 * @param responseHandler
	 */
	public static void getUserReport(String userId, int cp, int ps, AsyncHttpResponseHandler responseHandler) {
		// Same user, cp and ps fields as getPersonCenter; only the path differs.
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", userId);
		params.put("cp", String.valueOf(cp));
		params.put("ps", String.valueOf(ps));
		AsyncHttpManager.post("/ccmeupload/appViewUserReportJSON.do", params, responseHandler);
	}

	/**
	 * 成绩单列表连接（单个）
	 * 
	 * @param reportId
	 * @return
	 */
	public static String getUserReportPage(String reportId) {
		// Selects one report by reportId; the two-argument overload further down uses the same
		// path but selects by userId and courseId.
		return HttpClientConfig.getAbsoluteUrl("/ccmeupload/appViewUserReportPage.do?reportId=" + reportId);
	}

	/**
	 * 经理界面
	 * 
	 * @param userId
	 * @param cp
	 * @param ps
	 * @param responseHandler
	 */
	public static void getProjectLeaderData(String userId, int cp, int ps, AsyncHttpResponseHandler responseHandler) {
		// Paged list for the leader view, keyed by the caller's user id.
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", userId);
		params.put("cp", String.valueOf(cp));
		params.put("ps", String.valueOf(ps));
		AsyncHttpManager.post("/ccmeupload/appViewProjectLeaderJSON.do", params, responseHandler);
	}

	/**
	 * 经理中新增时获取未绑定的医生
	 * 
	 * @param userId
	 * @param cp
	 * @param ps
	 * @param responseHandler
	 */
	public static void getProjectLeaderDoctorForApplication(String userId, int cp, int ps, AsyncHttpResponseHandler responseHandler) {
		// Same paged user, cp and ps shape, posted to the path for doctors not yet bound.
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", userId);
		params.put("cp", String.valueOf(cp));
		params.put("ps", String.valueOf(ps));
		AsyncHttpManager.post("/ccmeupload/appViewDoctorForApplicantJSON.do", params, responseHandler);
	}

	/**
	 * 经理界面新增时所在的代表列表
	 * 
	 * @param userId
	 * @param cp
	 * @param ps
	 * @param responseHandler
	 */
	public static void getLeaderData(String userId, int cp, int ps, AsyncHttpResponseHandler responseHandler) {
		// Same paged shape again, returning the representatives under this user.
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", userId);
		params.put("cp", String.valueOf(cp));
		params.put("ps", String.valueOf(ps));
		AsyncHttpManager.post("/ccmeupload/appViewMedicalRepresentativeJSON.do", params, responseHandler);
	}

	/**
	 * 个人首页中获取未绑定的医生
	 * 
	 * @param userId
	 * @param cp
	 * @param ps
	 * @param responseHandler
	 */
	public static void getNewDoctor(String userId, int cp, int ps, AsyncHttpResponseHandler responseHandler) {
		// Same paged shape, for doctors not yet bound as seen from the personal home page.
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", userId);
		params.put("cp", String.valueOf(cp));
		params.put("ps", String.valueOf(ps));
		AsyncHttpManager.post("/ccmeupload/appViewNewDoctorJSON.do", params, responseHandler);
	}

	/**
	 * 添加医生（个人）
	 * 
	 * @param pid
	 * @param userId
	 * @param responseHandler
	 */
	public static void addDoctor(String pid, String userId, AsyncHttpResponseHandler responseHandler) {
		// The doctor goes under pid and the acting user under user; cancelDoctor sends the same
		// pair to another path, so a cancel needs the same values used to add.
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", userId);
		params.put("pid", pid);
		AsyncHttpManager.post("/ccmeupload/appViewAttentionJSON.do", params, responseHandler);
	}

	/**
	 * 添加医生（医药代表）
	 * 
	 * @param user
	 * @param userUname
	 * @param responseHandler
	 */
	public static void doctorRegisterJSON(String user, String userUname, AsyncHttpResponseHandler responseHandler) {
		// Unlike addDoctor, which names an existing doctor by pid, this names the doctor by login
		// name under userUname.
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", user);
		params.put("userUname", userUname);
		AsyncHttpManager.post("/ccmeupload/appViewDoctorRegisterJSON.do", params, responseHandler);
	}

	/**
	 * 取消添加医生
	 * 
	 * @param pid
	 * @param userId
	 * @param responseHandler
	 */
	public static void cancelDoctor(String pid, String userId, AsyncHttpResponseHandler responseHandler) {
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", userId);
		params.put("pid", pid);
		AsyncHttpManager.post("/ccmeupload/appViewCancelAttentionJSON.do", params, responseHandler);
	}

	/**
	 * 搜索医生
	 * 
	 * @param key
	 * @param userId
	 * @param cp
	 * @param ps
	 * @param responseHandler
	 */
	public static void searchDoctor(String key, String userId, int cp, int ps, AsyncHttpResponseHandler responseHandler) {
		// The search text is sent under content, not under search as in appQueryHospital and
		// appSearchCourseJSON; paging works as in getPersonCenter.
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", userId);
		params.put("content", key);
		params.put("cp", String.valueOf(cp));
		params.put("ps", String.valueOf(ps));
		AsyncHttpManager.post("/ccmeupload/appViewSearchJSON.do", params, responseHandler);
	}

	/**
	 * 添加医代表
	 * 
	 * @param userId
	 * @param phone
	 * @param responseHandler
	 */
	public static void addRepresentative(String userId, String phone, AsyncHttpResponseHandler responseHandler) {
		// The new representative is named by phone number under userUname, with the acting user's
		// id under user.
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", userId);
		params.put("userUname", phone);
		AsyncHttpManager.post("/ccmeupload/appViewLeaderRegisterJSON.do", params, responseHandler);
	}

	/**
	 * 删除医药代表
	 * 
	 * @param userId
	 * @param myUserId
	 * @param responseHandler
	 */
	public static void delRepresentative(String userId, String myUserId, AsyncHttpResponseHandler responseHandler) {
		// The userId argument is sent as user and myUserId as pid, so callers must pass the two
		// ids in that order.
		BaseRequestParams params = new BaseRequestParams();
		params.put("user", userId);
		params.put("pid", myUserId);
		AsyncHttpManager.post("/ccmeupload/appViewDeleteJSON.do", params, responseHandler);
	}

	/**
	 * 保存用户信息
	 * 
	 * @param requestParams
	 * @param responseHandler
	 */
	public static void saveUserInfo(BaseRequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
		// Posts a parameter set the caller built, unchanged; which fields it must contain is the
		// caller's responsibility.
		AsyncHttpManager.post("/ccmeupload/appViewSaveUserInfoJSON.do", requestParams, responseHandler);
	}

	/**
	 * 保存医药代表的地区和医院信息
	 * 
	 * @param diqu
	 * @param yiyuan
	 * @param user
	 * @param responseHandler
	 */
	public static void saveMedicalRepresentativeJSON(String diqu, String yiyuan, String user, AsyncHttpResponseHandler responseHandler) {
		// diqu is sent as province and yiyuan as userRemarks, next to the user id.
		BaseRequestParams params = new BaseRequestParams();
		params.put("province", diqu);
		params.put("userRemarks", yiyuan);
		params.put("user", user);
		AsyncHttpManager.post("/ccmeupload/appViewSaveMedicalRepresentativeJSON.do", params, responseHandler);
	}

	/**
	 * 注册代表接口
	 * 
	 * @param requestParams
	 * @param responseHandler
	 */
	public static void saveRepresentative(BaseRequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
		// Posts to the same path as saveMedicalRepresentativeJSON but with whatever fields the
		// caller placed in requestParams.
		AsyncHttpManager.post("/ccmeupload/appViewSaveMedicalRepresentativeJSON.do", requestParams, responseHandler);
	}

	/**
	 * 忘记密码
	 * 
	 * @param userUname
	 *            用户登录名
	 * @param userVerification
	 *            验证码
	 * @param userPwd
	 *            用户新密码
	 * @param responseHandler
	 */
	public static void retrieversPassWord(String userUname, String userVerification, String userPwd, AsyncHttpResponseHandler responseHandler) {
		// The new password goes under userPwd, sent with the login name and the verification code.
		BaseRequestParams params = new BaseRequestParams();
		params.put("userUname", userUname);
		params.put("userVerification", userVerification);
		params.put("userPwd", userPwd);
		AsyncHttpManager.post("/ccmeupload/appViewRetrieversPassWordJSON.do", params, responseHandler);
	}

	/**
	 * 查询省级行政区划数据
	 * 
	 * @param parentId
	 * @param responseHandler
	 */
	public static void queryAreaProvicens(String parentId, AsyncHttpResponseHandler responseHandler) {
		// Posts parentId to the same path as queryAreaCity, so the two calls return different data
		// only through the parentId passed.
		BaseRequestParams params = new BaseRequestParams();
		params.put("parentId", parentId);
		AsyncHttpManager.post("/cicusers/queryAreaCity.do", params, responseHandler);
	}

	/**
	 * 查询市级行政区划数据
	 * 
	 * @param parentId
	 * @param responseHandler
	 */
	public static void queryAreaCity(String parentId, AsyncHttpResponseHandler responseHandler) {
		BaseRequestParams params = new BaseRequestParams();
		params.put("parentId", parentId);
		AsyncHttpManager.post("/cicusers/queryAreaCity.do", params, responseHandler);
	}

	/**
	 * 查询医院
	 * 
	 * @param parentId
	 * @param responseHandler
	 */
	public static void queryHospital(String parentId, AsyncHttpResponseHandler responseHandler) {
		BaseRequestParams params = new BaseRequestParams();
		params.put("parentId", parentId);
		// Hospitals under parentId with no filter; appQueryHospital adds an optional search text.
		AsyncHttpManager.post("/cicusers/queryHospital.do", params, responseHandler);
	}

	/**
	 * 查询科室
	 * 
	 * @param parentId
	 * @param responseHandler
	 */
	public static void viewDesk(String parentId, AsyncHttpResponseHandler responseHandler) {
		BaseRequestParams params = new BaseRequestParams();
		params.put("parentId", parentId);
		// Departments under parentId; viewDeskSub and appViewUserPost send the same single field
		// to their own paths.
		AsyncHttpManager.post("/ccmeupload/appViewDesk.do", params, responseHandler);
	}

	/**
	 * 查询下级科室
	 * 
	 * @param parentId
	 * @param responseHandler
	 */
	public static void viewDeskSub(String parentId, AsyncHttpResponseHandler responseHandler) {
		BaseRequestParams params = new BaseRequestParams();
		params.put("parentId", parentId);
		AsyncHttpManager.post("/cicusers/viewDeskSub.do", params, responseHandler);
	}

	/**
	 * 查询课程类型
	 * 
	 * @param responseHandler
	 */
	public static void viewListPageCourseType(AsyncHttpResponseHandler responseHandler) {
		BaseRequestParams params = new BaseRequestParams();
		// The parent id is fixed here, so every call asks for the same branch and the caller
		// supplies only the handler.
		params.put("parentId", "736");
		AsyncHttpManager.post("/cicdatadictionary/viewListPageCourseType.do", params, responseHandler);
	}

	/**
	 * 我的学习中--待完成页面
	 * 
	 * @return
	 */
	public static String getLearnToComplete() {
		// Takes no arguments, so the returned address carries no user id.
		return HttpClientConfig.getAbsoluteUrl("/ccmeupload/html5ViewUserInfoPage.do");
	}

	/**
	 * 获取已完成单个页面
	 * 
	 * @param userId
	 * @param courseId
	 * @return
	 */
	public static String getUserReportPage(String userId, String courseId) {
		// Same path as the one-argument getUserReportPage, selected by userId and courseId
		// instead; u7 and 12 give ?userId=u7&courseId=12.
		return HttpClientConfig.getAbsoluteUrl("/ccmeupload/appViewUserReportPage.do?" + "userId=" + userId
				+ "&courseId=" + courseId);
	}

	/**
	 * 查询区域
	 * 
	 * @param parentid
	 *            为空时不传
	 * @param responseHandler
	 */
	public static void queryArea(String parentid, AsyncHttpResponseHandler responseHandler) {
		BaseRequestParams requestParams = new BaseRequestParams();
		// A null or empty parentid leaves the key out entirely instead of sending an empty value.
		if (!TextUtils.isEmpty(parentid)) {
			requestParams.put("parentId", parentid);
		}
		AsyncHttpManager.post("/ccmeupload/appQueryArea.do", requestParams, responseHandler);
	}

	/**
	 * 查询医院
	 * 
	 * @param parentId
	 * @param search
	 *            查询内容
	 * @param responseHandler
	 */
	public static void appQueryHospital(String parentId, String search, AsyncHttpResponseHandler responseHandler) {
		BaseRequestParams params = new BaseRequestParams();
		params.put("parentId", parentId);
		// search is added only when it is non-empty, while parentId is put on every call.
		if (!TextUtils.isEmpty(search)) {
			params.put("search", search);
		}
		AsyncHttpManager.post("/ccmeupload/appQueryHospital.do", params, responseHandler);
	}

	/**
	 * 查询科室
	 * 
	 * @param parentId
	 * @param responseHandler
	 */
	public static void appViewUserPost(String parentId, AsyncHttpResponseHandler responseHandler) {
		BaseRequestParams params = new BaseRequestParams();
		params.put("parentId", parentId);
		AsyncHttpManager.post("/ccmeupload/appViewUserPost.do", params, responseHandler);
	}

	/**
	 * 注册第二步，提交信息
	 * 
	 * @param params
	 * @param responseHandler
	 */
	public static void applySaveUserInfo(BaseRequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Posts the caller's parameter set for the second registration step without adding any
		// field.
		AsyncHttpManager.post("/ccmeupload/appSaveUserInfo.do", params, responseHandler);
	}

	/**
	 * 联系我们接口
	 */
	public static String getContact() {
		// Fixed page address; nothing is sent, the caller loads it.
		return HttpClientConfig.getAbsoluteUrl("/ccme/ccme_contactApp.jsp");
	}

	/**
	 * 条款接口
	 * 
	 * @return
	 */
	public static String getClause() {
		return HttpClientConfig.getAbsoluteUrl("/ccme/ccme_clauseApp.jsp");
	}

	/**
	 * 首页
	 * 
	 * @return
	 */
	public static String getHome() {
		return HttpClientConfig.getAbsoluteUrl("/ccme/ccme_homeApp.jsp");
	}

	/**
	 * 信息反馈
	 * 
	 * @param uid
	 * @param content
	 * @param responseHandler
	 */
	public static void feedBack(String uid, String content, AsyncHttpResponseHandler responseHandler) {
		BaseRequestParams params = new BaseRequestParams();
		// The user id goes under userId here, not under user as in most calls above.
		params.put("userId", uid);
		params.put("content", content);
		AsyncHttpManager.post("/ccmeupload/appSaveProblemFeedback.do", params, responseHandler);
	}

	/**
	 * 应用首页科目JSON
	 * 
	 * @param responseHandler
	 */
	public static void appSelectSearchDeskPageJSON(AsyncHttpResponseHandler responseHandler) {
		// Posts an empty parameter set; the reply arrives only in the handler.
		BaseRequestParams params = new BaseRequestParams();
		AsyncHttpManager.post("/ccmeupload/appSelectSearchDeskPageJSON.do", params, responseHandler);
	}

	/**
	 * 根据科目查询课程
	 * 
	 * @param userId
	 * @param search
	 * @param cp
	 * @param ps
	 * @param responseHandler
	 */
	public static void appSearchCourseJSON(String userId, String search, int cp, int ps, AsyncHttpResponseHandler responseHandler) {
		BaseRequestParams params = new BaseRequestParams();
		// userId is left out when null or empty, while search, cp and ps are put on every call.
		if (!TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		}
		params.put("search", search);
		params.put("cp", String.valueOf(cp));
		params.put("ps", String.valueOf(ps));
		AsyncHttpManager.post("/ccmeupload/appSearchCourseJSON.do", params, responseHandler);
	}

	/**
	 * 分享url
	 * 
	 * @return
	 */
	public static String getShareUrl() {
		// Returns the address used for sharing; no request is made.
		return HttpClientConfig.getAbsoluteUrl("/ccmeupload/appDowanload.do");
	}
}
