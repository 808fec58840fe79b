/*
 * Serializable holder of three int counters with accessors. The fields are package-private and
 * start at 0, so an unset count reads as zero rather than null.
 */
package com.beltebex.privatebultler.bean;

import java.io.Serializable;

/**
 * 我的界面发布的需求总数和托付
 */
public class MyselfnumberBean implements Serializable {
	int myneedcount;
	int  mytaskcount;
	int amount;
	public int getAmount() {
		return amount;
	}


	public void setAmount(int amount) {
		this.amount = amount;
	}


	public int getMyneedcount() {
		return myneedcount;
	}


	public void setMyneedcount(int myneedcount) {
		this.myneedcount = myneedcount;
	}


	public int getMytaskcount() {
		return mytaskcount;
	}


	public void setMytaskcount(int mytaskcount) {
		this.mytaskcount = mytaskcount;
	}

}
