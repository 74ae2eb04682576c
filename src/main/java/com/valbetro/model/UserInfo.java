/*
 * A serializable profile record for one user: login name, password hash, personal details, a
 * numeric role, and a location chain of province, city, hospital, desk and sub-desk, each kept as
 * an id plus a display name. The copy constructor makes a separate record whose setters can be
 * used without touching the one it came from. Ids and names are independent fields, and
 * Util.checkApplyData judges completeness by the ids, the name, the email and the address.
 */
package com.valbetro.model;

import java.io.Serializable;

/**
 * Serializable user record, stored as JSON by Constants.saveUserInfo and passed between screens
 * under "obj". Every field but userPost is a String.
 */
public class UserInfo implements Serializable{

	private String userId;//用户id
	private String userUname;//登录名（手机号）
	private String userPwd;//密码（MD5）
	private String userName;//真实姓名
	private String userGender;//性别 0 女 1 男
	private String userPhotoPath;//头像地址
	private String userEmail;//邮箱
	private String userAddress;//联系地址
	/**
	 * The only field that is not a String, so role codes are compared as ints, and a record whose
	 * role was never set reads 0.
	 */
	private int userPost;//用户身份 417 代表 418 项目负责人
	private String userPostionId;//职称id
	private String userPostion;//职称
	/**
	 * The unbound marker is the String "0", so compare it with equals and not as a number.
	 */
	private String userPid;//所属代表id，0 为未绑定
	private String userRemarks;//备注（医院）
	private String provinceId;//省份id
	private String province;//省份
	private String cityId;//城市id
	private String city;//城市
	private String hospitalId;//医院id
	private String hospital;//医院
	private String deskId;//科室id
	private String desk;//科室
	private String deskSubId;//二级科室id
	private String deskSub;//二级科室

	/**
	 * Builds an empty record: every String field starts null and userPost starts 0.
	 */
	public UserInfo() {
	}

	/**
	 * 复制一份，修改副本不影响原对象
	 */
	public UserInfo(UserInfo info) {
		// Copies field by field. The fields are Strings and an int, so the copy shares nothing
		// that can change. A field added to the class stays null in copies unless it is also added
		// here.
		this.userId = info.userId;
		this.userUname = info.userUname;
		this.userPwd = info.userPwd;
		this.userName = info.userName;
		this.userGender = info.userGender;
		this.userPhotoPath = info.userPhotoPath;
		this.userEmail = info.userEmail;
		this.userAddress = info.userAddress;
		this.userPost = info.userPost;
		this.userPostionId = info.userPostionId;
		this.userPostion = info.userPostion;
		this.userPid = info.userPid;
		this.userRemarks = info.userRemarks;
		this.provinceId = info.provinceId;
		this.province = info.province;
		this.cityId = info.cityId;
		this.city = info.city;
		this.hospitalId = info.hospitalId;
		this.hospital = info.hospital;
		this.deskId = info.deskId;
		this.desk = info.desk;
		this.deskSubId = info.deskSubId;
		this.deskSub = info.deskSub;
	}
	/**
	 * This class has getters but no setters for userId, userUname, userPwd, userPhotoPath and
	 * userPost. The remaining fields are changed through the setters below.
	 */
	public String getUserId() {
		return userId;
	}
	public String getUserUname() {
		return userUname;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserGender() {
		return userGender;
	}
	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}
	public String getUserPhotoPath() {
		return userPhotoPath;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	public int getUserPost() {
		return userPost;
	}
	public String getUserPostionId() {
		return userPostionId;
	}
	public void setUserPostionId(String userPostionId) {
		this.userPostionId = userPostionId;
	}
	public String getUserPostion() {
		return userPostion;
	}
	public void setUserPostion(String userPostion) {
		this.userPostion = userPostion;
	}
	public String getUserPid() {
		return userPid;
	}
	public void setUserPid(String userPid) {
		this.userPid = userPid;
	}
	public String getUserRemarks() {
		return userRemarks;
	}
	public void setUserRemarks(String userRemarks) {
		this.userRemarks = userRemarks;
	}
	public String getProvinceId() {
		return provinceId;
	}
	/**
	 * Each id and its display name are separate fields, and neither setter touches the other. A
	 * caller that picks a province should set provinceId and province together, and the same holds
	 * for city, hospital, desk and deskSub.
	 */
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public String getHospital() {
		return hospital;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	public String getDeskId() {
		return deskId;
	}
	public void setDeskId(String deskId) {
		this.deskId = deskId;
	}
	public String getDesk() {
		return desk;
	}
	public void setDesk(String desk) {
		this.desk = desk;
	}
	public String getDeskSubId() {
		return deskSubId;
	}
	public void setDeskSubId(String deskSubId) {
		this.deskSubId = deskSubId;
	}
	public String getDeskSub() {
		return deskSub;
	}
	public void setDeskSub(String deskSub) {
		this.deskSub = deskSub;
	}
}
