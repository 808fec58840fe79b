/*
 * Plain holder for a monthly plan entry: name, pice and record strings with getters and setters
 * and no other logic.
 */
package com.beltebex.privatebultler.bean;

/**
 * 私人管家的包月项目
 */
public class Monthly {
	/** 名称 */
	private String name;
	/** 价格 */
	private String pice;
	/** 记录 */
	private String record;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPice() {
		return pice;
	}

	public void setPice(String pice) {
		this.pice = pice;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}
}
