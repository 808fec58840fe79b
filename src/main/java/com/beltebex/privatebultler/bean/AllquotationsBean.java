/*
 * Serializable value for one bid: task id, bidder member id, price and photo URL, all strings.
 * AllquotationsAdapter displays it and passes it whole to the message and hosting screens through
 * Intent extras. Serialization works because all four fields are Strings, which are themselves
 * Serializable.
 */
package com.beltebex.privatebultler.bean;

import java.io.Serializable;

/**
 * 报价实体类：投标人对一个需求的报价
 */
public class AllquotationsBean implements Serializable {
	/** 任务ID */
	private String taskid;
	/** 投标人（会员ID） */
	private String memberid;
	/** 报价 */
	private String price;
	/** 投标人头像 */
	private String photo;

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
