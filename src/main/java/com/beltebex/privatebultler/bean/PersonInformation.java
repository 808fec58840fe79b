/*
 * Holds the user fields returned at login or registration.
 * PreferencesService.savePersonInformation copies all five into preferences in a single commit.
 */
package com.beltebex.privatebultler.bean;

/**
 * 登录、注册返回的个人信息
 */
public class PersonInformation {
	/** 会员名（即会员ID） */
	private String alias;
	/** 令牌 */
	private String token;
	/** 等级：0 未实名认证 */
	private String grade;
	/** 手机号 */
	private String phone;
	/** 头像 */
	private String photo;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * grade is a string, so compare it against "0", not the number 0.
	 */
	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
