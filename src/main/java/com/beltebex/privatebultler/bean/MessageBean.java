/*
 * Plain holder for one message: id, sender nickname kept in title, sender photo, contents and add
 * time, all strings. Unlike several other beans here it is not Serializable, so it cannot be put
 * into an Intent extra as a Serializable.
 */
package com.beltebex.privatebultler.bean;

/**
 * 消息实体类
 */
public class MessageBean {
	/** 消息ID */
	private String id;
	/** 发送人昵称 */
	private String title;
	/** 发送人头像 */
	private String photo;
	/** 内容 */
	private String contents;
	/** 发送时间 */
	private String addtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
