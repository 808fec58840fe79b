/*
 * Plain holder for one butler list row: avatar path, nickname, place, praise and type, all
 * strings. praise is text too, so a rate has to be parsed by the caller before it is compared or
 * sorted.
 */
package com.beltebex.privatebultler.bean;

/**
 * 私人管家列表中的一项
 */
public class PrivateButlerBean {
	/** 头像 */
	private String imgaePath;
	/** 昵称 */
	private String nickName;
	/** 地区 */
	private String place;
	/** 好评率 */
	private String praise;
	/** 类型 */
	private String type;

	public void setImgaePath(String imgaePath) {
		this.imgaePath = imgaePath;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public void setType(String type) {
		this.type = type;
	}
}
