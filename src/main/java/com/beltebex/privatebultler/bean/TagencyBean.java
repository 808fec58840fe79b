/*
 * Serializable request detail extended, with nothing added, by TakeSendBean, ShopingServiceBean
 * and PersonalizedBean. This class offers only getters. All values are strings except type.
 */
package com.beltebex.privatebultler.bean;

import java.io.Serializable;

/**
 * 需求详情（代办、取送、代购、私人定制共用）
 */
public class TagencyBean implements Serializable {
	/** 标题 */
	private String title;
	/** 报价 */
	private String pice;
	/** 交付地点 */
	private String place;
	/** 完成时间 */
	private String time;
	/** 备注 */
	private String remarks;
	/** 联系方式 */
	private String tellway;
	/** 所有报价 */
	private String allquotations;
	/** 接单人 */
	private String name;
	/** 类型 */
	private int type;

	public String getTitle() {
		return title;
	}

	public String getPice() {
		return pice;
	}

	public String getPlace() {
		return place;
	}

	public String getTime() {
		return time;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getTellway() {
		return tellway;
	}

	public String getAllquotations() {
		return allquotations;
	}

	public String getName() {
		return name;
	}

	/**
	 * type is the only int field; when never assigned, it reads 0.
	 */
	public int getType() {
		return type;
	}
}
