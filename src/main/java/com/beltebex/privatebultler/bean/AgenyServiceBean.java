/*
 * Plain holder for one member entry, an alias and a phone number stored as strings, read and
 * written through getters and setters.
 */
package com.beltebex.privatebultler.bean;

/**
 * 代理商发展的会员（通讯录列表中的一项）
 */
public class AgenyServiceBean {
	/** 会员名（别名） */
	private String alias;
	/** 手机号 */
	private String phone;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
