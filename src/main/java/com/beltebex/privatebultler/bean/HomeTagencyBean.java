/*
 * Serializable form data for a posted request. Generic fields (mode, title, pice, address, phone,
 * time, note) sit beside purchase fields (jiaofuaddress, shoppice, money) and pick-up and delivery
 * fields (the input and out groups). HomeTakesendBean and HomeshopBean extend it without adding
 * anything, so all three carry the same fields. Every value is a string, including amounts and
 * times, and nothing here validates or formats them.
 */
package com.beltebex.privatebultler.bean;

import java.io.Serializable;

/**
 * 发布需求时填写的内容（代办、代购、取送、私人定制、语音需求共用）
 */
public class HomeTagencyBean implements Serializable {
	/** 任务ID */
	private String ids;
	/** 任务类型 */
	private String mode;
	/** 标题 */
	private String title;
	/** 预算 */
	private String pice;
	/** 交付地点 */
	private String address;
	/** 联系电话 */
	private String phone;
	/** 完成时间 */
	private String time;
	/** 备注 */
	private String note;
	/** 交付地址 */
	private String jiaofuaddress;
	/** 商品价格 */
	private String shoppice;
	/** 服务费 */
	private String money;
	/** 取件地址 */
	private String inputaddress;
	/** 取件电话 */
	private String inputphonenumber;
	/** 取件时间 */
	private String inttime;
	/** 收件地址 */
	private String outaddress;
	/** 收件电话 */
	private String outphonenumber;
	/** 收件时间 */
	private String outtime;

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Like every amount here, pice is plain text. Null, empty or non-numeric values pass through
	 * unchanged.
	 */
	public String getPice() {
		return pice;
	}

	public void setPice(String pice) {
		this.pice = pice;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getJiaofuaddress() {
		return jiaofuaddress;
	}

	public void setJiaofuaddress(String jiaofuaddress) {
		this.jiaofuaddress = jiaofuaddress;
	}

	/**
	 * shoppice and money are separate strings that nothing here combines, so any total has to be
	 * computed by the caller.
	 */
	public String getShoppice() {
		return shoppice;
	}

	public void setShoppice(String shoppice) {
		this.shoppice = shoppice;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * The pick-up and receiving groups are independent strings, and nothing here checks that both
	 * ends are filled.
	 */
	public String getInputaddress() {
		return inputaddress;
	}

	public void setInputaddress(String inputaddress) {
		this.inputaddress = inputaddress;
	}

	public String getInputphonenumber() {
		return inputphonenumber;
	}

	public void setInputphonenumber(String inputphonenumber) {
		this.inputphonenumber = inputphonenumber;
	}

	public String getInttime() {
		return inttime;
	}

	public void setInttime(String inttime) {
		this.inttime = inttime;
	}

	public String getOutaddress() {
		return outaddress;
	}

	public void setOutaddress(String outaddress) {
		this.outaddress = outaddress;
	}

	public String getOutphonenumber() {
		return outphonenumber;
	}

	public void setOutphonenumber(String outphonenumber) {
		this.outphonenumber = outphonenumber;
	}

	public String getOuttime() {
		return outtime;
	}

	public void setOuttime(String outtime) {
		this.outtime = outtime;
	}
}
