/*
 * Serializable record of one course item: owner and project ids, a lock value, type data, image
 * and resource paths, name, hours, credit, descriptive texts, a creation time, six reserve slots,
 * and professor and signature image fields. The numeric fields are Integer objects exposed through
 * int getters and setters. Reading one of them before it has been set therefore fails, while an
 * unset String field simply returns null.
 */
package com.valbetro.model;

import java.io.Serializable;

public class Courseware implements Serializable{

	/**
	 * These Integer fields start null, and the int getters unbox them, so each must be set before
	 * its getter is called.
	 */
	private Integer userId;//用户id
	private Integer projectId;//项目id
	private Integer courseLock;//是否加锁
	private String courseType;
	private String typex;//返回字符
	private Integer courseTypeId;
	private String imagesPath;//图片路径
	private String courseName;//课程名称
	private String hour;//课时
	private String credit;//学分
	private String id;
	private String coursewareDescribe;//课程描述
	private String studyObjective;//学习目的
	private String objectiveStudent;//目标人群
	private String resourcePaht;//课程地址
	private String crtateTime;//创建时间
	/**
	 * reserve1 to reserve3 are free-form Strings that read back null when unset.
	 */
	private String reserve1;
	private String reserve2;
	private String reserve3;
	/**
	 * reserve4 to reserve6 follow the Integer-field rule: their int getters throw
	 * NullPointerException until the matching setter has run.
	 */
	private Integer reserve4;
	private Integer reserve5;
	private Integer reserve6;
    /**
     * The professor and signature fields are plain Strings with no checks in their setters; an
     * unset one reads null.
     */
    private String professorName;//专家——————
    private String professorWorkPlace;//专家——————
    private String professorPostion;//专家——————
    private String dianPing;//专家——————
    private String professorPhoto;//专家——————
    private String writeNameImage;//签名——————
	/**
	 * Unboxes userId: on a new object the field is null and this throws NullPointerException;
	 * after setUserId(5) it returns 5.
	 */
	public int getUserId() {
		return userId;
	}
	/**
	 * Takes a primitive and autoboxes it, so this setter can never put null back into the field.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}
	/**
	 * projectId follows the same rule: it stays null until setProjectId runs, so calling this
	 * getter earlier throws NullPointerException.
	 */
	public int getProjectId() {
		return projectId;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	/**
	 * courseLock is exposed only as an int, and nothing here gives meaning to particular values;
	 * it must be set before it is read.
	 */
	public int getCourseLock() {
		return courseLock;
	}
	public void setCourseLock(int courseLock) {
		this.courseLock = courseLock;
	}
	public String getCourseType() {
		return courseType;
	}
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	public String getTypex() {
		return typex;
	}
	public void setTypex(String typex) {
		this.typex = typex;
	}
	/**
	 * Same unboxing rule as getUserId: call setCourseTypeId first, or this throws
	 * NullPointerException.
	 */
	public int getCourseTypeId() {
		return courseTypeId;
	}
	public void setCourseTypeId(int courseTypeId) {
		this.courseTypeId = courseTypeId;
	}
	public String getImagesPath() {
		return imagesPath;
	}
	public void setImagesPath(String imagesPath) {
		this.imagesPath = imagesPath;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getCoursewareDescribe() {
		return coursewareDescribe;
	}
	public void setCoursewareDescribe(String coursewareDescribe) {
		this.coursewareDescribe = coursewareDescribe;
	}
	public String getStudyObjective() {
		return studyObjective;
	}
	public void setStudyObjective(String studyObjective) {
		this.studyObjective = studyObjective;
	}
	public String getObjectiveStudent() {
		return objectiveStudent;
	}
	public void setObjectiveStudent(String objectiveStudent) {
		this.objectiveStudent = objectiveStudent;
	}
	public String getResourcePaht() {
		return resourcePaht;
	}
	public void setResourcePaht(String resourcePaht) {
		this.resourcePaht = resourcePaht;
	}
	public String getCrtateTime() {
		return crtateTime;
	}
	public void setCrtateTime(String crtateTime) {
		this.crtateTime = crtateTime;
	}
	public String getReserve1() {
		return reserve1;
	}
	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}
	public String getReserve2() {
		return reserve2;
	}
	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}
	public String getReserve3() {
		return reserve3;
	}
	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}
	public int getReserve4() {
		return reserve4;
	}
	public void setReserve4(int reserve4) {
		this.reserve4 = reserve4;
	}
	public int getReserve5() {
		return reserve5;
	}
	public void setReserve5(int reserve5) {
		this.reserve5 = reserve5;
	}
	public int getReserve6() {
		return reserve6;
	}
	public void setReserve6(int reserve6) {
		this.reserve6 = reserve6;
	}
	public String getProfessorName() {
		return professorName;
	}
	public void setProfessorName(String professorName) {
		this.professorName = professorName;
	}
	public String getProfessorWorkPlace() {
		return professorWorkPlace;
	}
	public void setProfessorWorkPlace(String professorWorkPlace) {
		this.professorWorkPlace = professorWorkPlace;
	}
	public String getProfessorPostion() {
		return professorPostion;
	}
	public void setProfessorPostion(String professorPostion) {
		this.professorPostion = professorPostion;
	}
	public String getDianPing() {
		return dianPing;
	}
	public void setDianPing(String dianPing) {
		this.dianPing = dianPing;
	}
	public String getProfessorPhoto() {
		return professorPhoto;
	}
	public void setProfessorPhoto(String professorPhoto) {
		this.professorPhoto = professorPhoto;
	}
	public String getWriteNameImage() {
		return writeNameImage;
	}
	public void setWriteNameImage(String writeNameImage) {
		this.writeNameImage = writeNameImage;
	}
	/**
	 * id is a String even though userId and projectId are numbers, so compare ids with equals
	 * rather than ==.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
