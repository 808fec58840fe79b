/*
 * Serializable record of a task near the user, in which every field is a private String behind a
 * plain getter and setter. Values such as price, distance and bid count therefore stay as text and
 * read as null until set. TaskCollectionAdapter reads photo, price, title, subnum, distance,
 * endtime and address from it to fill a row. Being Serializable, an instance can be passed in an
 * Intent or Bundle.
 */
package com.beltebex.privatebultler.bean;

import java.io.Serializable;

/**
 * 附近的人的实体类
 * 
 */
public class NearBeen implements Serializable {
	/** 会员ID */
	private String memberid;
	/** 任务ID */
	private String taskid;
	/** 标题 */
	private String title;
	/** 标书截止时间 */
	private String endtime;
	/** 交易地点 */
	private String address;
	/** 需求电话 */
	private String mobile;
	/** 收件电话 */
	private String sjmobile;
	/** 收件时间 */
	private String sjtime;
	/** 收件地址 */
	private String sjplace;
	/** 备注 */
	private String contents;
	/** 录音路径 */
	private String filepath;
	/** 投标数量 */
	private String subnum;
	/** 报价 */
	private String price;
	/** 实际金额 */
	private String amount;
	/** 任务类型 */
	private String taskmode;
	/** 用户头像 */
	private String photo;
	/** 添加时间 */
	private String addtime;
	/** 商品价格 */
	private String goodsprice;
	private String deliveryplace;
	/** 取件时间 */
	private String qjtime;
	/** 取件地址 */
	private String qjplace;
	/** 取件电话 */
	private String qjmobile;
	/**距离*/
	private String distance;

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getQjtime() {
		return qjtime;
	}

	public void setQjtime(String qjtime) {
		this.qjtime = qjtime;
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

	/**
	 * A null title makes TaskCollectionAdapter show a fixed label instead of this value.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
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

	/**
	 * TaskCollectionAdapter places this string unchanged inside its bid label, e.g. "3" gives
	 * "投标3人".
	 */
	public String getSubnum() {
		return subnum;
	}

	public void setSubnum(String subnum) {
		this.subnum = subnum;
	}

	/**
	 * TaskCollectionAdapter shows this text after "已托付：", and its quote label when it is null.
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

	/**
	 * When this is null or empty, TaskCollectionAdapter shows its default drawable; otherwise
	 * Picasso loads the string as an image URL.
	 */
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

	/**
	 * Shown unchanged in the row's distance view, so any unit or formatting must already be part
	 * of the string.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
