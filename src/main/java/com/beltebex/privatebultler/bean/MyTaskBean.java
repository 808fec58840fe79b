/*
 * Serializable record of a task in which every field is a String, so an instance can travel in an
 * Intent or Bundle through putSerializable. The fields are public and also have a getter and
 * setter each, with no checks or conversion. Prices, counts and times therefore stay as text, and
 * any unset field reads as null. It carries the same fields as NearBeen, except that it has status
 * where NearBeen has distance.
 */
package com.beltebex.privatebultler.bean;

import java.io.Serializable;

/**
 * 我的任务实体类
 *
 */
public class MyTaskBean implements Serializable {
	/** 会员ID */
	public String memberid;
	/** 任务ID */
	public String taskid;
	/** 标题 */
	public String title;
	/** 标书截止时间 */
	public String endtime;
	/** 交易地点 */
	public String address;
	/** 任务状态 */
	public String status;
	/** 需求电话 */
	public String mobile;
	/** 收件电话 */
	public String sjmobile;
	/** 收件时间 */
	public String sjtime;
	/** 收件地址 */
	public String sjplace;
	/** 备注 */
	public String contents;
	/** 录音路径 */
	public String filepath;
	/** 投标数量 */
	public String subnum;
	/** 报价 */
	public String price;
	/** 实际金额 */
	public String amount;
	/** 任务类型 */
	public String taskmode;
	/** 用户头像 */
	public String photo;
	/** 添加时间 */
	public String addtime;
	/** 商品价格 */
    public String goodsprice;
	public String deliveryplace;
	/** 取件时间 */
	public String qjtime;
	/** 取件地址 */
	public String qjplace;
	/** 取件电话 */
	public String qjmobile;
	
	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getTaskmode() {
		return taskmode;
	}

	public void setTaskmode(String taskmode) {
		this.taskmode = taskmode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSubnum() {
		return subnum;
	}

	public void setSubnum(String subnum) {
		this.subnum = subnum;
	}

	/**
	 * Price and amount are independent fields; setting one leaves the other unchanged.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGoodsprice() {
		return goodsprice;
	}

	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}

	public String getDeliveryplace() {
		return deliveryplace;
	}

	public void setDeliveryplace(String deliveryplace) {
		this.deliveryplace = deliveryplace;
	}

	public String getSjtime() {
		return sjtime;
	}

	public void setSjtime(String sjtime) {
		this.sjtime = sjtime;
	}

	public String getSjplace() {
		return sjplace;
	}

	public void setSjplace(String sjplace) {
		this.sjplace = sjplace;
	}

	public String getSjmobile() {
		return sjmobile;
	}

	public void setSjmobile(String sjmobile) {
		this.sjmobile = sjmobile;
	}


	public String getQjtime() {
		return qjtime;
	}

	public void setQjtime(String qjtime) {
		this.qjtime = qjtime;
	}

	public String getQjmobile() {
		return qjmobile;
	}

	public void setQjmobile(String qjmobile) {
		this.qjmobile = qjmobile;
	}


	public String getQjplace() {
		return qjplace;
	}

	public void setQjplace(String qjplace) {
		this.qjplace = qjplace;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
