/*
 * Serializable holder for agent data: member id, photo, share link and invite code, all strings
 * with plain getters and setters. Because it is Serializable, it can be passed between screens
 * whole in an Intent extra or Bundle.
 */
package com.beltebex.privatebultler.bean;

import java.io.Serializable;

/**
 * 代理商信息
 */
public class DLSBean implements Serializable {
	/** 会员ID（昵称） */
	private String memberid;
	/** 头像 */
	private String photo;
	/** 分享链接 */
	private String sharedlink;
	/** 邀请码 */
	private String invitcode;

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSharedlink() {
		return sharedlink;
	}

	public void setSharedlink(String sharedlink) {
		this.sharedlink = sharedlink;
	}

	public String getInvitcode() {
		return invitcode;
	}

	public void setInvitcode(String invitcode) {
		this.invitcode = invitcode;
	}
}
