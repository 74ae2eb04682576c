/*
 * Plain holder for the same hospital fields as CcmeYydq, but every value is a String, including
 * regionId and yyFlow, and the class is not Serializable. All fields start null, and each getter
 * returns whatever its setter last stored, unchanged.
 */
package com.valbetro.model;

public class ChooseHopital {
	private String id;
	/**
	 * A String here, not an int, so a value such as "12" is stored as text. Converting it for
	 * CcmeYydq needs Integer.parseInt, which throws NumberFormatException on null or non-numeric
	 * text.
	 */
	private String regionId;
	private String yyAddress;
	private String yyCounty;
	private String yyDesk;
	private String yyDivice;
	private String yyEmail;//院长Email
	/**
	 * Flow is text too, so an unset flow reads null, not 0 as in CcmeYydq.
	 */
	private String yyFlow;//院区流量
	private String yyGrade;//级别
	private String yyHospital;
	private String yyLeaver;//院长
	private String yyPhone;
	private String yyPostcode;
	private String yyProvince;
	private String yyRoute;//线路
	private String yyUrl;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRegionId() {
		return regionId;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public String getYyAddress() {
		return yyAddress;
	}
	public void setYyAddress(String yyAddress) {
		this.yyAddress = yyAddress;
	}
	public String getYyCounty() {
		return yyCounty;
	}
	public void setYyCounty(String yyCounty) {
		this.yyCounty = yyCounty;
	}
	public String getYyDesk() {
		return yyDesk;
	}
	public void setYyDesk(String yyDesk) {
		this.yyDesk = yyDesk;
	}
	public String getYyDivice() {
		return yyDivice;
	}
	public void setYyDivice(String yyDivice) {
		this.yyDivice = yyDivice;
	}
	public String getYyEmail() {
		return yyEmail;
	}
	public void setYyEmail(String yyEmail) {
		this.yyEmail = yyEmail;
	}
	public String getYyFlow() {
		return yyFlow;
	}
	public void setYyFlow(String yyFlow) {
		this.yyFlow = yyFlow;
	}
	public String getYyGrade() {
		return yyGrade;
	}
	public void setYyGrade(String yyGrade) {
		this.yyGrade = yyGrade;
	}
	public String getYyHospital() {
		return yyHospital;
	}
	public void setYyHospital(String yyHospital) {
		this.yyHospital = yyHospital;
	}
	public String getYyLeaver() {
		return yyLeaver;
	}
	public void setYyLeaver(String yyLeaver) {
		this.yyLeaver = yyLeaver;
	}
	public String getYyPhone() {
		return yyPhone;
	}
	public void setYyPhone(String yyPhone) {
		this.yyPhone = yyPhone;
	}
	public String getYyPostcode() {
		return yyPostcode;
	}
	public void setYyPostcode(String yyPostcode) {
		this.yyPostcode = yyPostcode;
	}
	public String getYyProvince() {
		return yyProvince;
	}
	public void setYyProvince(String yyProvince) {
		this.yyProvince = yyProvince;
	}
	public String getYyRoute() {
		return yyRoute;
	}
	public void setYyRoute(String yyRoute) {
		this.yyRoute = yyRoute;
	}
	public String getYyUrl() {
		return yyUrl;
	}
	public void setYyUrl(String yyUrl) {
		this.yyUrl = yyUrl;
	}
}
