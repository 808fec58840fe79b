/*
 * Plain holder for one order-taker row: avatar path, name, verification state, the send, hire and
 * contact strings, dates, contact way, address and introduction. All are strings and the class is
 * not Serializable. imgaePath is written through its setter only.
 */
package com.beltebex.privatebultler.bean;

/**
 * 接单人列表中的一项
 */
public class OrdersNumberBean {
	/** 头像 */
	private String imgaePath;
	/** 昵称 */
	private String name;
	/** 认证状态 */
	private String authenticationstate;
	/** 发消息 */
	private String send;
	/** 雇佣 */
	private String hire;
	/** 联系 */
	private String contact;
	/** 时间 */
	private String date;
	/** 完成时间 */
	private String finishtime;
	/** 联系方式 */
	private String contactway;
	/** 所在位置 */
	private String address;
	/** 介绍 */
	private String introduction;

	public void setImgaePath(String imgaePath) {
		this.imgaePath = imgaePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * authenticationstate is free text, and no fixed set of values is enforced here.
	 */
	public String getAuthenticationstate() {
		return authenticationstate;
	}

	public void setAuthenticationstate(String authenticationstate) {
		this.authenticationstate = authenticationstate;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}

	public String getHire() {
		return hire;
	}

	public void setHire(String hire) {
		this.hire = hire;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * date and finishtime are separate unparsed strings, and no ordering between them is checked.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFinishtime() {
		return finishtime;
	}

	public void setFinishtime(String finishtime) {
		this.finishtime = finishtime;
	}

	public String getContactway() {
		return contactway;
	}

	public void setContactway(String contactway) {
		this.contactway = contactway;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
