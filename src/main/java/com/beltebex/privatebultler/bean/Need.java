/*
 * Adds serviceid, the member who took the order, to the fields inherited from MyTaskBean.
 */
package com.beltebex.privatebultler.bean;

/**
 * 我发布的需求：我的任务的全部属性加上接单人
 */
public class Need extends MyTaskBean {
	/** 接单人（会员ID） */
	private String serviceid;

	public String getServiceid() {
		return serviceid;
	}

	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}
}
