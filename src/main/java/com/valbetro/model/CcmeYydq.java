/*
 * Serializable record of one hospital's details: location, contact data, director, flow, grade,
 * departments, equipment, route and a URL. Each value sits in a private field behind a plain
 * getter and setter, with no checks or conversions. Being Serializable lets a whole instance be
 * written to a stream or an Android Bundle as one object.
 */
package com.valbetro.model;

import java.io.Serializable;

public class CcmeYydq implements Serializable{
/**
 * Kept as a String, unlike the int regionId, so it is null until set.
 */
private String id;
private String yyProvince;
private String yyCounty;//区县
private String yyHospital;
private String yyAddress;
private String yyPhone;
private String yyLeaver;//院长
private String yyEmail;//院长Email
/**
 * A primitive int here, unlike the String regionId in ChooseHopital, so an unset record reads 0
 * rather than null.
 */
private int regionId;//区县
/**
 * Primitive int: an unset flow reads 0, the same as a real flow of zero.
 */
private int yyFlow;//院区流量
private String yyGrade;//级别
private String yyPostcode;
private String yyDesk;//科室
private String yyDivice;//设备
private String yyRoute;//线路
private String yyUrl;
public String getYyProvince() {
	return yyProvince;
}
public void setYyProvince(String yyProvince) {
	this.yyProvince = yyProvince;
}
public String getYyCounty() {
	return yyCounty;
}
public void setYyCounty(String yyCounty) {
	this.yyCounty = yyCounty;
}
public String getYyHospital() {
	return yyHospital;
}
public void setYyHospital(String yyHospital) {
	this.yyHospital = yyHospital;
}
public String getYyAddress() {
	return yyAddress;
}
public void setYyAddress(String yyAddress) {
	this.yyAddress = yyAddress;
}
public String getYyPhone() {
	return yyPhone;
}
public void setYyPhone(String yyPhone) {
	this.yyPhone = yyPhone;
}

public String getYyLeaver() {
	return yyLeaver;
}
public void setYyLeaver(String yyLeaver) {
	this.yyLeaver = yyLeaver;
}
public int getRegionId() {
	return regionId;
}
public void setRegionId(int regionId) {
	this.regionId = regionId;
}
public int getYyFlow() {
	return yyFlow;
}
public void setYyFlow(int yyFlow) {
	this.yyFlow = yyFlow;
}
public String getYyGrade() {
	return yyGrade;
}
public void setYyGrade(String yyGrade) {
	this.yyGrade = yyGrade;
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
public String getYyEmail() {
	return yyEmail;
}
public void setYyEmail(String yyEmail) {
	this.yyEmail = yyEmail;
}
public String getYyPostcode() {
	return yyPostcode;
}
public void setYyPostcode(String yyPostcode) {
	this.yyPostcode = yyPostcode;
}
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}


}
