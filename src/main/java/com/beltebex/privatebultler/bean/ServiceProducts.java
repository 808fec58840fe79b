/*
 * Serializable shop product: id, topic, price, contents, photopath and type as strings, which can
 * be passed between screens as an Intent extra. ServiceproductsBean extends it without adding
 * fields, so a saved product carries exactly the same data.
 */
package com.beltebex.privatebultler.bean;

import java.io.Serializable;

/**
 * 店铺的商品
 */
public class ServiceProducts implements Serializable {
	/** 商品ID */
	private String id;
	/** 名称 */
	private String topic;
	/** 价格 */
	private String price;
	/** 介绍 */
	private String contents;
	/** 图片 */
	private String photopath;
	/** 类型 */
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	/**
	 * The price is stored as text, with no currency or number format imposed.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
